/*
 * Dialog base that wraps the subclass's layout in a vertical LinearLayout under a padded title
 * TextView, coloured from the theme. onCreateView builds that tree and then calls init with the
 * arguments, so init can already find views through contentView. onStart clears the window's own
 * background and lets setWindowParams edit the window's attributes before they are applied. The
 * chain methods change views made in onCreateView, so they work only once it has run, for example
 * from init.
 */
package com.baijiayun.liveuibase.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * A dialog of a title bar over the subclass's layout (contentView). init runs once the content is
 * inflated; setWindowParams lets the subclass place the dialog's window when it starts.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;
    private LinearLayout rootView;
    private TextView titleView;

    public abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState, Bundle arguments);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title is the TextView added below, so the platform's own dialog title is turned off.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = new LinearLayout(inflater.getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        // The colour is read from the current theme through ThemeDataUtil rather than fixed;
        // hideBackground later replaces it with transparent.
        rootView.setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(inflater.getContext(), R.attr.base_theme_window_bg_color));
        titleView = new TextView(inflater.getContext());
        // 12dp on every side is converted to pixels for the screen density, for example about 36px
        // at density 3.
        int padding = DisplayUtils.dip2px(inflater.getContext(), 12);
        titleView.setPadding(padding, padding, padding, padding);
        rootView.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated against rootView with attachToRoot false, so the layout's root keeps its own
        // layout params, then added below the title.
        contentView = inflater.inflate(getLayoutId(), rootView, false);
        rootView.addView(contentView);
        // Runs before the view is returned, so contentView is ready here but getView() is still
        // null inside init.
        init(savedInstanceState, getArguments());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Nothing is set when there is no dialog or window, for example when the fragment is shown
        // embedded rather than as a dialog.
        if (dialog == null || dialog.getWindow() == null) return;
        Window window = dialog.getWindow();
        // A transparent window background means only rootView's colour shows around the content,
        // or nothing after hideBackground.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // The same params object is edited in place and written back, so only the fields
        // setWindowParams changes differ from the defaults.
        setWindowParams(params);
        window.setAttributes(params);
    }

    /** Places the dialog's window; the default leaves it as it is. */
    protected void setWindowParams(WindowManager.LayoutParams windowParams) {
    }

    public BaseDialogFragment title(String title) {
        titleView.setText(title);
        return this;
    }

    public BaseDialogFragment hideTitleBar() {
        titleView.setVisibility(View.GONE);
        return this;
    }

    public BaseDialogFragment hideBackground() {
        rootView.setBackgroundColor(Color.TRANSPARENT);
        return this;
    }

    public BaseDialogFragment contentBackgroundColor(int color) {
        contentView.setBackgroundColor(color);
        return this;
    }
}
