/*
 * Base class for the player UI's dialogs that fixes the order of calls subclasses rely on.
 * onCreateView drops the dialog's title bar and inflates the subclass layout. onViewCreated then
 * passes the saved state and the fragment arguments to init. Each time the dialog starts, onStart
 * reads the window attributes, lets the subclass edit them in place and writes them back, so
 * changes to size or gravity take effect. The helper methods do nothing when the dialog, view or
 * context they need is absent.
 */
package com.baijiayun.videoplayer.ui.playback;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog of the player UI: inflates {@link #getLayoutId()}, calls {@link #init(Bundle, Bundle)}
 * with the arguments once the view is made, and lets the subclass shape its window through
 * {@link #setWindowParams(WindowManager.LayoutParams)} when it shows.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract int getLayoutId();

    public abstract void init(Bundle savedInstanceState, Bundle arguments);

    /** Called with the window's attributes before they apply; the default keeps them. */
    public void setWindowParams(WindowManager.LayoutParams windowParams) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // requestWindowFeature has to run before the dialog's content is set, which is why it
            // sits here and not in onStart.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs once the view exists, so init can find child views; arguments is null when
        // none were set.
        init(savedInstanceState, getArguments());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            setWindowParams(params);
            // The edits to params reach the window only through this call; changing the object
            // alone leaves the window unchanged.
            window.setAttributes(params);
        }
    }

    /** No dimmed backdrop and no window frame behind the content. */
    protected void hideBackground() {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    protected void contentBackgroundColor(int color) {
        if (getView() != null) {
            // Only the inflated layout root is colored; a call made before onCreateView has
            // returned a view does nothing.
            getView().setBackgroundColor(color);
        }
    }

    public void showToast(String msg) {
        // A null message or a fragment with no context is skipped silently instead of throwing.
        if (getContext() != null && msg != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
