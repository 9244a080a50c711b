/*
 * A confirmation dialog built in two stages: the chained setters only store text, colours, icon,
 * button labels, listeners, mode and size, and onCreate later inflates the layout and applies that
 * stored state to the views. onStart then applies the stored window size. Because onCreate runs
 * only when the dialog is first created, setters called after that do not reach the views;
 * setCancelOnPressBack is the exception, since it goes straight to the dialog. Each visible button
 * calls its listener, if one is set, and then dismisses the dialog.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

public class CommonDialog extends BaseDialog {

    private Context context;
    private int iconDrawableId;
    /**
     * The constructor overwrites this default, and setDisplayMode can change it until onCreate
     * reads it.
     */
    private ChoiceMode choiceMode = ChoiceMode.None;
    private String negativeText, positiveText;
    private int windowWidth;
    private int windowHeight;
    private String mainDisplayText, subtitleDisplayText;
    private Integer mainTextColor;
    private Integer subtitleTextColor;
    private Drawable windowBg;

    private NegativeType negativeType = NegativeType.Gray;

    public CommonDialog(Context context, ChoiceMode choiceMode) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.choiceMode = choiceMode;
        windowWidth = context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_dialog_container_width);
        // -2 is the value of WindowManager.LayoutParams.WRAP_CONTENT, so by default the height
        // wraps the content and the width comes from a dimension resource.
        windowHeight = -2;
    }

    public CommonDialog setMainDisplayText(String mainDisplayText) {
        this.mainDisplayText = mainDisplayText;
        return this;
    }

    public CommonDialog setMainTextColor(int color) {
        this.mainTextColor = color;
        return this;
    }

    public CommonDialog setSubtitleDisplayText(String subtitleDisplayText) {
        this.subtitleDisplayText = subtitleDisplayText;
        return this;
    }

    public CommonDialog setSubtitleTextColor(int color) {
        this.subtitleTextColor = color;
        return this;
    }

    public CommonDialog setIconDrawableId(int drawableId) {
        this.iconDrawableId = drawableId;
        return this;
    }

    public CommonDialog setNegative(String negativeTxt, OnClickListener onNegativeClickListener) {
        this.negativeText = negativeTxt;
        this.onNegativeClickListener = onNegativeClickListener;
        return this;
    }

    public CommonDialog setNegativeType(NegativeType negativeType) {
        this.negativeType = negativeType;
        return this;
    }

    public CommonDialog setPositive(String positiveTxt, OnClickListener onPositiveClickListener) {
        this.positiveText = positiveTxt;
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    public CommonDialog setDisplayMode(ChoiceMode choiceMode) {
        this.choiceMode = choiceMode;
        return this;
    }

    public CommonDialog setCancelOnPressBack(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    private OnClickListener onPositiveClickListener, onNegativeClickListener;

    private OnClickListener onStudyReportClickListener;

    /**
     * The flag and listener are read only in onCreate; with false, the study report view is left
     * as the layout defines it.
     */
    public CommonDialog setStudyReportBtn(boolean showStudyReport, OnClickListener clickListener) {
        this.showStudyReport = showStudyReport;
        this.onStudyReportClickListener = clickListener;
        return this;
    }

    boolean showStudyReport;

    /**
     * The sign of mode selects the buttons in onCreate. A negative value shows both the negative
     * and the positive button. The absolute value chooses the positive style: 1 is blue and 2 is
     * red. For example, Double_Red is -2, so abs gives 2, which picks the red positive button, and
     * the negative button shows because -2 < 0. Single_Negative (3) matches neither positive
     * style.
     */
    public enum ChoiceMode {

        None(0),
        Single_Negative(3),
        Single_Blue(1),
        Single_Red(2),
        Double_Blue(-1),
        Double_Red(-2);

        int mode;


        ChoiceMode(int val) {
            this.mode = val;
        }
    }

    public enum NegativeType {
        Gray,
        Red
    }

    public CommonDialog setWindowBackground(Drawable drawable) {
        this.windowBg = drawable;
        return this;
    }

    /**
     * Both values go straight into the window LayoutParams in onStart, so they take pixels or the
     * constants -1 (MATCH_PARENT) and -2 (WRAP_CONTENT).
     */
    public CommonDialog setWindowSize(int windowWidth, int windowHeight) {
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        container.setGravity(Gravity.CENTER);
        // With a non-null root, inflate attaches the layout to container and returns container, so
        // the content view is the centring LinearLayout that wraps the dialog layout.
        View root = inflater.inflate(R.layout.uibase_base_dialog_layout, container);
        setContentView(root);
        ImageView iconImgView = root.findViewById(R.id.bjysc_base_dialog_icon);
        TextView tvMainDisplay = root.findViewById(R.id.bjysc_base_dialog_main_display);
        TextView tvSub = root.findViewById(R.id.bjysc_base_dialog_subtitle);
        TextView tvNegative = root.findViewById(R.id.bjysc_base_dialog_negative);
        TextView tvPositiveBlue = root.findViewById(R.id.bjysc_base_dialog_positive_blue);
        TextView tvPositiveRed = root.findViewById(R.id.bjysc_base_dialog_positive_red);
        TextView tvStudyReport = root.findViewById(R.id.bjysc_base_dialog_show_study_report);

        Drawable drawable;
        // If setIconDrawableId was never called, the id is still 0. An id that does not resolve
        // makes getDrawable throw, and the catch logs it and falls back to hiding the icon.
        try {
            drawable = ContextCompat.getDrawable(context, iconDrawableId);
        } catch (Exception e) {
            LPLogger.e("CommonDialog", "iconDrawableId:(" + this.iconDrawableId + ") not found!!");
            drawable = null;
        }
        if (drawable != null) {
            iconImgView.setImageDrawable(drawable);
        } else {
            iconImgView.setVisibility(View.GONE);
        }

        tvMainDisplay.setText(mainDisplayText);
        if (TextUtils.isEmpty(subtitleDisplayText)) {
            tvSub.setVisibility(View.GONE);
        } else {
            tvSub.setText(subtitleDisplayText);
            tvSub.setVisibility(View.VISIBLE);
        }

        // The negative button shows only when it has text and the mode value is negative or the
        // mode is Single_Negative, so the Double_* modes and Single_Negative show it; None,
        // Single_Blue and Single_Red hide it even if setNegative was called.
        if (TextUtils.isEmpty(negativeText) || (choiceMode.mode >= 0 && choiceMode != ChoiceMode.Single_Negative)) {
            tvNegative.setVisibility(View.GONE);
        } else {
            tvNegative.setText(negativeText);
            // Gray takes its colour from the theme attribute; Red uses the fixed warning colour
            // resource.
            tvNegative.setTextColor(negativeType == NegativeType.Gray ? CommonUtils.getColorByAttributeId(context, R.attr.base_theme_dialog_negative_text_color) : getContext().getResources().getColor(R.color.base_live_warning_color));
            tvNegative.setOnClickListener(v -> {
                // The listener runs while the dialog is still showing, and the dismiss follows
                // whether or not a listener was set.
                if (onNegativeClickListener != null)
                    onNegativeClickListener.onClick(CommonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                dismiss();
            });
        }

        if (TextUtils.isEmpty(positiveText)) {
            tvPositiveBlue.setVisibility(View.GONE);
            tvPositiveRed.setVisibility(View.GONE);
        } else {
            // If the mode is None or Single_Negative, neither abs check matches, so applyOn stays
            // null and neither positive view is changed.
            TextView applyOn = null;
            if (Math.abs(choiceMode.mode) == ChoiceMode.Single_Blue.mode) {
                tvPositiveRed.setVisibility(View.GONE);
                applyOn = tvPositiveBlue;
            } else if (Math.abs(choiceMode.mode) == ChoiceMode.Single_Red.mode) {
                tvPositiveBlue.setVisibility(View.GONE);
                applyOn = tvPositiveRed;
            }
            if (applyOn != null) {
                applyOn.setVisibility(View.VISIBLE);
                applyOn.setText(positiveText);
                applyOn.setOnClickListener(v -> {
                    if (onPositiveClickListener != null)
                        onPositiveClickListener.onClick(CommonDialog.this, DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                });
            }
        }

        // The study report button reports BUTTON_NEUTRAL, which keeps its clicks apart from the
        // positive and negative callbacks.
        if (showStudyReport) {
            tvStudyReport.setVisibility(View.VISIBLE);
            tvStudyReport.setOnClickListener(v -> {
                if (onStudyReportClickListener != null)
                    onStudyReportClickListener.onClick(CommonDialog.this, DialogInterface.BUTTON_NEUTRAL);
                dismiss();
            });
        }

        // A null Integer means no colour was set, so the colour from the layout or theme is kept.
        if (mainTextColor != null)
            tvMainDisplay.setTextColor(mainTextColor);

        if (subtitleTextColor != null)
            tvSub.setTextColor(subtitleTextColor);


        // A drawable passed to setWindowBackground replaces the built one. Otherwise the
        // background is the theme window colour with rounded corners and a 1 dp stroke.
        View rootContainer = root.findViewById(R.id.bjysc_common_dialog_root_container);
        rootContainer.setBackground(windowBg != null ? windowBg : new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeWidth(DisplayUtils.dip2px(context, 1f))
                .strokeColor(ContextCompat.getColor(context,R.color.base_live_bg_stroke_10))
                .build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = windowWidth;
        layoutParams.height = windowHeight;
        getWindow().setAttributes(layoutParams);
    }
}
