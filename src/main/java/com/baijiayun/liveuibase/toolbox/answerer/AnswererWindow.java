/*
 * Shows a student's answer sheet, either multiple choice or true/false, built from the options of
 * an LPAnswerModel. The student picks options, submits them and can switch back to edit them,
 * while a countdown runs. Afterwards the window shows the student's picks against the correct
 * answers. Picks are stored straight into each option model's isActive flag, and ClickListener
 * pushes the updated list through a stored emitter so the submit button's enabled state follows
 * the selection. The canSubmit flag switches the one button between submit and modify, and in TV
 * mode focus and key listeners replace touch click listeners.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnswererWindow extends BaseWindow implements AnswererContract.View {

    /**
     * Created in the constructor with this view and the base router listener; submitting,
     * resetting, closing and destroying all go through it.
     */
    private final AnswererContract.Presenter presenter;
    /**
     * studentQuery wraps the answering layout inflated in initView, and answerShowQuery wraps the
     * result layout inflated in onShowAnswer. timeDownClose, doOnClose and onReset dereference
     * studentQuery, so initView must run before any of them.
     */
    private QueryPlus studentQuery, answerShowQuery;
    private TextView tvEndTimeTip, tvRemark, tvSubmit;
    /**
     * The check mark and label of the option picked last when only one answer is allowed, so the
     * next pick in that mode can clear them.
     */
    private ImageView singleCheckedImageView;
    private TextView singleCheckedTextView;
    /**
     * True while the button submits; false after a successful submit, when the same button means
     * modify.
     */
    private boolean canSubmit = true;
    /**
     * 8dp converted to pixels once; it is used as every margin of each option cell.
     */
    private final int commonMargin = DisplayUtils.dip2px(context, 8);
    /**
     * Captured when the options observable in initView is subscribed. Every option click pushes
     * the option list through it so the submit button's enabled state is recomputed.
     */
    private ObservableEmitter<List<LPAnswerSheetOptionModel>> emitter;
    /**
     * Reassigned for every option view that is built. Each view keeps its own instance through its
     * own listener, so this field only refers to the most recently built one.
     */
    private ClickListener clickListener;

    public AnswererWindow(Context context, LPAnswerModel lpAnswerModel) {
        super(context);
        presenter = new AnswererPresenter(this, routerListener);
        // Hands the model to the presenter right after it is created, before any view callbacks
        // use it.
        presenter.setAnswererDatas(lpAnswerModel);
        allowTouch = true;
    }

    /**
     * Inflates the window layout and picks a background by orientation. Portrait gets a solid
     * window-colour rectangle with only the two top corners rounded by 12dp. Landscape uses the
     * base class's focusable drawable in the same colour.
     */
    @Override
    protected View onCreateView(Context context) {

        setNeedShowShadow(true);
        View windowView = View.inflate(context, R.layout.uibase_answerer_window, null);
        if (DisplayUtils.isPortrait(context)) {
            windowView.setBackground(new DrawableBuilder()
                    .rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .cornerRadii(Math.round(UtilsKt.getDp(12)), Math.round(UtilsKt.getDp(12)), 0, 0)
                    .build());
        } else {
            windowView.setBackground(getCommonFocusableDrawable(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                    R.attr.base_theme_window_bg_color)));
        }

        // Turns off the touch flag that the constructor turned on.
        allowTouch = false;

        // The container is forced to wrap its content, so the window grows or shrinks with the
        // number of option lines instead of keeping the height from the layout file.
        LinearLayout llContainer = windowView.findViewById(R.id.ll_container);
        ViewGroup.LayoutParams linearLayoutParams = llContainer.getLayoutParams();
        linearLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        llContainer.setLayoutParams(linearLayoutParams);

        return windowView;
    }

    /**
     * Builds the answering screen from scratch. It clears ll_container, inflates the student
     * layout, wires the submit button and the options stream, shows the remark and the first
     * countdown value, then generates either the true/false or the multiple-choice views.
     */
    @Override
    public void initView(LPAnswerModel answerModel) {
        canSubmit = true;
        // The close icon stays hidden until a successful submit. Tapping it only hides the content
        // view (GONE); it does not close the window through the presenter.
        $.id(R.id.iv_close).invisible();
        $.id(R.id.iv_close).clicked(view -> $.contentView().setVisibility(View.GONE));
        TextView tvName = (TextView) $.id(R.id.tv_name).view();
        // setTextSize without a unit is in sp, so this is 12sp.
        tvName.setTextSize(12);
        LinearLayout linearLayout = (LinearLayout) $.id(R.id.ll_container).view();
        // Removes anything from an earlier build so a second call does not stack two answer
        // sheets.
        linearLayout.removeAllViews();
        View studentView = View.inflate(context, R.layout.uibase_answerer_window_student, null);
        studentQuery = QueryPlus.with(studentView);
        linearLayout.addView(studentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout llOptionsContainer = (RelativeLayout) studentQuery.id(R.id.ll_options_container).view();
        tvSubmit = (TextView) studentQuery.id(R.id.tv_submit).view();
        tvSubmit.setBackground(getSubmitDrawable(context));
        // In TV mode the button is reachable with the D-pad, and Right moves focus to the content
        // view. Its key listener has no click listener, so it only handles BACK; SELECT falls
        // through to default handling, which clicks the view and feeds the clicks() stream below.
        if (isTvMode()) {
            tvSubmit.setFocusable(true);
            tvSubmit.setFocusableInTouchMode(false);
            tvSubmit.setNextFocusRightId($.contentView().getId());
            tvSubmit.setOnKeyListener(new KeyEventListener(null));
        }
        // throttleFirst passes the first tap and drops further taps for 500 ms, so a double tap
        // cannot submit and then at once switch to modify.
        compositeDisposable.add(studentQuery
                .id(R.id.tv_submit)
                .clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        ___ -> {
                            if (canSubmit) {
                                // Only a true result from the presenter counts as a successful
                                // submit; a false result keeps canSubmit true so the student can
                                // try again.
                                if (presenter.submitAnswers()) {
                                    showToastMessage(getString(R.string.base_answerer_submit_success));
                                    tvSubmit.setText(getString(R.string.base_answerer_modify));
                                    canSubmit = false;
                                    // Disables every descendant of the options container, so the
                                    // picks cannot change while the answer stands as submitted.
                                    setClickable(llOptionsContainer, false);
                                    // With the options disabled, pressing Up from the button moves
                                    // focus to the content view instead.
                                    tvSubmit.setNextFocusUpId($.contentView().getId());
                                    $.id(R.id.iv_close).visible();
                                } else {
                                    showToastMessage(getString(R.string.base_answerer_submit_fail));
                                    LPLogger.w("submit onError");
                                }
                            } else {
                                // Modify mode: the presenter is reset, the options are enabled
                                // again and the button text and focus rule go back to the submit
                                // state.
                                canSubmit = true;
                                presenter.reset();
                                setClickable(llOptionsContainer, true);
                                tvSubmit.setNextFocusUpId(View.NO_ID);
                                tvSubmit.setText(getString(R.string.base_answerer_submit));
                            }
                            // Returns D-pad focus to the content view after either branch.
                            if (isTvMode()) {
                                $.contentView().requestFocus();
                            }
                        }));
        // The emitter is stored when the stream is subscribed, and the starting option list is
        // emitted at once. The filter below therefore runs once for the initial state, and later
        // runs each time ClickListener calls onNext.
        Observable<List<LPAnswerSheetOptionModel>> optionsObservable = Observable.create(e -> {
            emitter = e;
            e.onNext(answerModel.options);
        });
        compositeDisposable.add(optionsObservable
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpAnswerSheetOptionModels -> {
                    for (LPAnswerSheetOptionModel lpAnswerSheetOptionModel : lpAnswerSheetOptionModels) {
                        if (lpAnswerSheetOptionModel.isActive) {
                            // Returns on the first active option found; the rest of the list is
                            // not checked.
                            return !tvSubmit.isEnabled();
                        }
                    }
                    tvSubmit.setEnabled(!canSubmit);
                    return false;
                })
                .subscribe(
                        lpAnswerSheetOptionModels -> {
                            tvSubmit.setEnabled(true);
                        }));
        tvEndTimeTip = studentView.findViewById(R.id.tv_endtime_tip);
        tvRemark = studentView.findViewById(R.id.tv_remark);
        // TextUtils.isEmpty is true for both null and "", so the remark row is hidden in either
        // case.
        tvRemark.setVisibility(TextUtils.isEmpty(answerModel.getDescription()) ? View.GONE : View.VISIBLE);
        tvRemark.setText(answerModel.getDescription());
        // Shows the full duration right away; later timeDown calls update the same text.
        timeDown(answerModel.duration);
        List<LPAnswerSheetOptionModel> options = answerModel.options;
        if (answerModel.isJudgement()) {
            generateJudgementViews(llOptionsContainer, options);
        } else {
            generateOptionsViews(llOptionsContainer, options);

        }
    }

    /**
     * Two-state background for the submit button. Disabled uses the dialog negative colour with
     * the common corner radius; the normal state uses the base focusable drawable in the product
     * colour.
     */
    private Drawable getSubmitDrawable(Context context) {
        Drawable disableDraw = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build();
        return new StateListDrawableBuilder()
                .normal(getCommonFocusableDrawable(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)))
                .disabled(disableDraw)
                .build();
    }

    /**
     * Sets enabled, not clickable, on the view and, by recursion, on every descendant at any
     * depth. Option listeners sit on inner child views, so all levels need the change.
     */
    private void setClickable(View v, boolean flag) {
        v.setEnabled(flag);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                setClickable(((ViewGroup) v).getChildAt(i), flag);
            }
        }
    }

    /**
     * A true/false sheet needs exactly two options. Any other count logs a warning, shows an error
     * toast and returns, leaving the container empty.
     */
    private void generateJudgementViews(RelativeLayout container, List<LPAnswerSheetOptionModel> options) {
        if (options.size() != 2) {
            LPLogger.w("judgement size more than 2 ,onError");
            showToastMessage(getString(R.string.base_answerer_judgement_error));
            return;
        }
        int size = options.size();
        // Both option views go in one horizontal row, centered in the container.
        LinearLayout linearLayout = new LinearLayout(context);

        for (int i = 0; i < size; i++) {
            addJudgementView(linearLayout, options, i);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(linearLayout, layoutParams);
    }

    /**
     * Builds one true/false option: index 0 gets the "right" icon and index 1 the "wrong" icon.
     * Both are tinted and ringed with the product colour. The check mark is shown if the model is
     * already active, for example when a sheet is rebuilt after picks were made.
     */
    private void addJudgementView(LinearLayout container, List<LPAnswerSheetOptionModel> options, int index) {
        LPAnswerSheetOptionModel model = options.get(index);
        View view = View.inflate(context, R.layout.uibase_answerer_item_judgement, null);
        TextView textView = view.findViewById(R.id.tv_option);
        ImageView ivOption = view.findViewById(R.id.iv_option);
        ivOption.setColorFilter(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
        ivOption.setBackground(new DrawableBuilder().oval().strokeWidth(DisplayUtils.dip2px(context, 2))
                .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build());
        ImageView ivCheck = view.findViewById(R.id.iv_check);
        ivOption.setImageResource(index == 0
                ? R.drawable.base_answer_judgement_right
                : R.drawable.base_answer_judgement_wrong);
        textView.setText(model.text);
        ivCheck.setVisibility(model.isActive
                ? View.VISIBLE
                : View.INVISIBLE);
        // TV mode: the whole item takes focus and the icon restyles on focus. SELECT goes to a
        // ClickListener in true/false mode bound to the row and index. Up leads to the content
        // view and Down to submit. Left from the first item and Right from the second also go to
        // the content view.
        if (isTvMode()) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(false);
            ivCheck.setFocusable(false);
            view.setOnFocusChangeListener(new FocusChangeListener(ivOption));
            clickListener = new ClickListener(container, index);
            clickListener.options = options;
            view.setOnKeyListener(new KeyEventListener(clickListener));
            view.setNextFocusUpId($.contentView().getId());
            view.setNextFocusDownId(tvSubmit.getId());
            if (index == 0) {
                view.setNextFocusLeftId($.contentView().getId());
            } else {
                view.setNextFocusRightId($.contentView().getId());
            }
        } else {
            // Touch mode: both the icon and its check mark respond to taps with the same listener.
            clickListener = new ClickListener(container, index);
            clickListener.options = options;
            ivOption.setOnClickListener(clickListener);
            ivCheck.setOnClickListener(clickListener);
        }
        // Orientation and gravity are set again on each call; doing so twice has no further
        // effect.
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtils.dip2px(context, 12);
        layoutParams.rightMargin = DisplayUtils.dip2px(context, 12);
        layoutParams.topMargin = DisplayUtils.dip2px(context, 8);
        layoutParams.bottomMargin = DisplayUtils.dip2px(context, 8);
        container.addView(view, layoutParams);
    }

    /**
     * Counts options flagged as correct, by either isCorrect or isRight, and stops as soon as two
     * are found. True means at most one correct answer, so picks behave like radio buttons; false
     * means picks toggle freely. Example: [A correct, B, C correct] → count reaches 2 at C →
     * false. An empty list gives true.
     */
    private boolean checkSingleOption(List<LPAnswerSheetOptionModel> options) {
        int count = 0;
        for (LPAnswerSheetOptionModel model : options) {
            if (model.isCorrect || model.isRight) {
                count++;
            }
            if (count >= 2) {
                return false;
            }
        }
        return true;
    }


    /**
     * Oval backgrounds: solid red when selected, and a 2dp product-colour ring otherwise. The
     * result view uses the selected state to mark wrong picks.
     */
    private Drawable getStateListDrawable(Context context) {
        Drawable selected = new DrawableBuilder().oval()
                .solidColor(ContextCompat.getColor(context, R.color.base_toolbar_red)).build();
        Drawable normal = new DrawableBuilder().oval()
                .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .strokeWidth(DisplayUtils.dip2px(context, 2)).build();
        return new StateListDrawableBuilder()
                .normal(normal)
                .selected(selected)
                .build();
    }

    /**
     * Lays out the multiple-choice options in lines of four. Every line except the last is full
     * and is built in the first loop. The last line, which may hold one to four options, is built
     * in the second loop and is also the only line whose Down key leads to submit.
     */
    private void generateOptionsViews(RelativeLayout container, List<LPAnswerSheetOptionModel> options) {
        int size = options.size();
        RelativeLayout bottomLayout = new RelativeLayout(context);
        // options are laid out four per line
        int lineNum = (size - 1) / 4 + 1;
        // count is the size of the last line. Example: 10 options → lineNum = 9/4 + 1 = 3 and
        // count = 10 % 4 = 2, so lines hold 4, 4 and 2. With 8 options, 8 % 4 is 0, so count
        // becomes 4: two full lines.
        int count = size % 4;
        count = count == 0 ? 4 : count;
        // Id of the line built last; each new line is placed below it.
        int lineStartId = View.NO_ID;
        LinearLayout linearLayout = null;
        for (int i = 0; i < lineNum - 1; i++) {
            for (int j = i * 4; j < (i + 1) * 4; j++) {
                View view = generateOptionsView(options, j);
                // D-pad edges: the top line's Up, the first item's Left and the last item's Right
                // all lead to the content view. A new line container is started at the first index
                // of each line.
                if (i == 0) {
                    view.setNextFocusUpId($.contentView().getId());
                }
                if (j == (i + 1) * 4 - 1) {
                    view.setNextFocusRightId($.contentView().getId());
                }
                if (j == i * 4) {
                    linearLayout = addOptionsLineLayout(bottomLayout, lineStartId);
                    lineStartId = linearLayout.getId();
                    view.setNextFocusLeftId($.contentView().getId());
                }
                addOptionsView(linearLayout, view);
            }
        }
        for (int i = 0; i < count; i++) {
            View view = generateOptionsView(options, (lineNum - 1) * 4 + i);
            view.setNextFocusDownId(tvSubmit.getId());
            // With a single line, the last line is also the top line, so it needs the Up rule too.
            if (lineNum == 1) {
                view.setNextFocusUpId($.contentView().getId());
            }
            if (i == 0) {
                linearLayout = addOptionsLineLayout(bottomLayout, lineStartId);
                lineStartId = linearLayout.getId();
                view.setNextFocusLeftId($.contentView().getId());
            }
            if (i == count - 1) {
                view.setNextFocusRightId($.contentView().getId());
            }
            addOptionsView(linearLayout, view);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(bottomLayout, layoutParams);

    }

    /**
     * Inflates one round option label with its check mark. The label starts in the product colour
     * with the state-list background, and the check mark shows if the model is already active.
     * Each item gets its own ClickListener bound to its model, check image and label. In TV mode
     * that listener is reached through SELECT on the focusable item; otherwise the label and the
     * check mark take taps directly.
     */
    private View generateOptionsView(List<LPAnswerSheetOptionModel> options, int index) {
        LPAnswerSheetOptionModel optionModel = options.get(index);
        View item = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
        TextView tvOption = item.findViewById(R.id.tv_option);
        tvOption.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
        tvOption.setBackground(getStateListDrawable(context));
        ImageView ivCheck = item.findViewById(R.id.iv_check);
        if (isTvMode()) {
            item.setFocusable(true);
            item.setFocusableInTouchMode(false);
            ivCheck.setFocusable(false);
            item.setOnFocusChangeListener(new FocusChangeListener(tvOption));
            clickListener = new ClickListener(optionModel, ivCheck, tvOption);
            clickListener.options = options;
            item.setOnKeyListener(new KeyEventListener(clickListener));
        } else {
            clickListener = new ClickListener(optionModel, ivCheck, tvOption);
            clickListener.options = options;
            tvOption.setOnClickListener(clickListener);
            ivCheck.setOnClickListener(clickListener);
        }
        ivCheck.setVisibility(optionModel.isActive
                ? View.VISIBLE
                : View.INVISIBLE);
        tvOption.setText(optionModel.text);
        return item;
    }

    /**
     * Adds an empty horizontal line to the options layout with a generated id, so later lines can
     * refer to it. The first line is centered. Each later line sits below the previous one and
     * shares its start edge, so every line starts at the first line's left edge. The first line is
     * always full when there are several lines.
     */
    private LinearLayout addOptionsLineLayout(RelativeLayout bottomLayout, int lineId) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.START);
        linearLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (lineId == View.NO_ID) {
            layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            layoutParams1.addRule(RelativeLayout.BELOW, lineId);
            layoutParams1.addRule(RelativeLayout.ALIGN_START, lineId);
        }
        bottomLayout.addView(linearLayout, layoutParams1);
        return linearLayout;
    }

    /**
     * Wraps the item with commonMargin on all four sides.
     */
    private void addOptionsView(LinearLayout linearLayout, View item) {
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.leftMargin = commonMargin;
        layoutParams2.rightMargin = commonMargin;
        layoutParams2.topMargin = commonMargin;
        layoutParams2.bottomMargin = commonMargin;
        linearLayout.addView(item, layoutParams2);
    }

    /**
     * Writes the remaining time as mm:ss into the end-time tip. The null check covers calls made
     * before initView has found the tip view.
     */
    @Override
    public void timeDown(long countDown) {
        if (tvEndTimeTip != null) {
            tvEndTimeTip.setText(context.getString(R.string.base_answerer_endtime_countdown, getTimeString(countDown)));
        }
    }

    /**
     * Shows the countdown until the window closes in the close tip. The number is passed to the
     * string resource unformatted.
     */
    @Override
    public void timeDownClose(long countDown) {
        studentQuery.id(R.id.tv_close_tip)
                .text(context.getString(R.string.base_answerer_endtime_close, countDown));
    }

    /**
     * Locks the sheet when answering closes. It hides the close icon, shows the close tip,
     * disables all option views and the submit button, and in TV mode takes focus back to the
     * window.
     */
    @Override
    public void doOnClose() {
        $.id(R.id.iv_close).invisible();
        studentQuery.id(R.id.tv_close_tip).visible();
        setClickable(studentQuery.id(R.id.ll_options_container).view(), false);
        tvSubmit.setEnabled(false);
        if (isTvMode()) {
            requestFocus();
        }
    }

    /**
     * Shows the "answering ended" toast before asking the presenter to close the window.
     */
    @Override
    public void endAnswer() {
        showToastMessage(getString(R.string.base_answerer_end));
        presenter.closeWindow();
    }

    @Override
    public void handleBackKey() {
        presenter.closeWindow();
    }

    /**
     * Formats seconds as mm:ss with zero padding. Example: 125 → min 2, sec 5 → "02:05". Minutes
     * are not capped, so 6000 becomes "100:00".
     */
    private String getTimeString(long totalSec) {
        long min = totalSec / 60;
        long sec = totalSec % 60;
        StringBuilder sb = new StringBuilder();
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min).append(":");
        if (sec < 10) {
            sb.append("0");
        }
        sb.append(sec);
        return sb.toString();
    }

    /**
     * Lets the presenter release its resources before the base class tears down the window.
     */
    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    /**
     * Reuses the existing answering layout for a new model instead of inflating it again. It
     * restores submit mode, re-enables the options, updates the remark, hides the close tip and
     * regenerates the option views. The submit button stays disabled until a click emits through
     * the emitter from initView and the filter finds an active option.
     */
    @Override
    public void onReset(LPAnswerModel answerModel) {
        $.contentView().setVisibility(View.VISIBLE);
        $.id(R.id.iv_close).invisible();
        RelativeLayout llOptionsContainer = (RelativeLayout) studentQuery.id(R.id.ll_options_container).view();
        canSubmit = true;
        tvSubmit.setText(getString(R.string.base_answerer_submit));
        tvSubmit.setNextFocusUpId(View.NO_ID);
        tvSubmit.setEnabled(false);
        setClickable(llOptionsContainer, true);
        tvRemark.setVisibility(TextUtils.isEmpty(answerModel.getDescription()) ? View.GONE : View.VISIBLE);
        tvRemark.setText(answerModel.getDescription());
        studentQuery.id(R.id.tv_close_tip).gone();
        // The old option views are removed first; each generate method only adds views.
        llOptionsContainer.removeAllViews();
        if (answerModel.isJudgement()) {
            generateJudgementViews(llOptionsContainer, answerModel.options);
        } else {
            generateOptionsViews(llOptionsContainer, answerModel.options);
        }
        llOptionsContainer.requestLayout();
        if (isTvMode()) {
            requestFocus();
        }
    }

    /**
     * Replaces the answering layout with the result layout. The close icon now closes the window
     * through the presenter instead of just hiding the content.
     */
    @Override
    public void onShowAnswer(LPAnswerModel answerModel) {
        $.contentView().setVisibility(View.VISIBLE);
        showToastMessage(getString(R.string.base_answerer_end));
        $.id(R.id.iv_close).visible();
        $.id(R.id.iv_close).clicked(view -> presenter.closeWindow());
        TextView tvName = (TextView) $.id(R.id.tv_name).view();
        tvName.setTextSize(12);
        tvName.setText(context.getString(R.string.base_tool_box_answerer));
        LinearLayout linearLayout = (LinearLayout) $.id(R.id.ll_container).view();
        linearLayout.removeAllViews();
        View answerView = View.inflate(context, R.layout.uibase_answer_show, null);
        answerShowQuery = QueryPlus.with(answerView);
        linearLayout.addView(answerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout llAnswerContainer = (RelativeLayout) answerShowQuery.id(R.id.ll_answer_container).view();
        List<LPAnswerSheetOptionModel> options = answerModel.options;
        List<String> rightAnswers = new ArrayList<>();
        List<String> userAnswers = new ArrayList<>();
        // Collects the texts of the correct options and of the student's picks. For true/false it
        // also keeps their indices; if more than one option is flagged, the last one wins.
        // Multiple-choice answers are joined with a space after each, so A and C correct give "A C
        // ", while true/false appends the text alone.
        StringBuilder rightAnswerStringBuilder = new StringBuilder();
        int size = options.size();
        int rightOption = -1;
        int userCheck = -1;
        for (int i = 0; i < size; i++) {
            LPAnswerSheetOptionModel optionModel = options.get(i);
            if (optionModel.isRight) {
                rightAnswers.add(optionModel.text);
                rightAnswerStringBuilder.append(optionModel.text);
                if (answerModel.isJudgement()) {
                    rightOption = i;
                } else {
                    rightAnswerStringBuilder.append(" ");
                }
            }
            if (optionModel.isActive) {
                userAnswers.add(optionModel.text);
                if (answerModel.isJudgement()) {
                    userCheck = i;
                }
            }
        }
        if (answerModel.isJudgement()) {
            showAnswerJudgement(llAnswerContainer, userAnswers, userCheck, rightOption);
        } else {
            showAnswerOption(llAnswerContainer, userAnswers, rightAnswers);
        }
        String tvRightAnswer = context.getString(R.string.base_answerer_right, rightAnswerStringBuilder.toString());
        answerShowQuery.id(R.id.tv_standard_answer).text(tvRightAnswer);
        if (isTvMode()) {
            requestFocus();
        }
    }

    /**
     * With no pick it shows the "no answer" text and hides the container; with anything other than
     * exactly one pick it stops there. The icon follows which option was picked: index 0 uses the
     * "right" image, otherwise the "wrong" image. The "checked" variants on the checked background
     * mark a wrong pick, and the plain ones on a product-colour oval mark a correct pick. Example:
     * userCheck 1, rightOption 0 → error → wrong_checked on the checked background.
     */
    private void showAnswerJudgement(RelativeLayout llAnswerContainer, List<String> userAnswers, int userCheck, int rightOption) {
        int size = userAnswers.size();
        answerShowQuery.id(R.id.tv_no_answer).visibility(size == 0 ? View.VISIBLE : View.GONE);
        llAnswerContainer.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        if (size != 1) {
            return;
        }
        String text = userAnswers.get(0);
        boolean error = userCheck != rightOption;
        View view = View.inflate(context, R.layout.uibase_answerer_item_judgement, null);
        TextView textView = view.findViewById(R.id.tv_option);
        ImageView ivOption = view.findViewById(R.id.iv_option);
        ImageView ivCheck = view.findViewById(R.id.iv_check);
        textView.setText(text);
        ivCheck.setVisibility(View.GONE);
        int padding = DisplayUtils.dip2px(context, 4);
        ivOption.setPadding(padding, padding, padding, padding);
        ivOption.setImageResource(error
                ? (userCheck == 0 ? R.drawable.base_show_answer_right_checked : R.drawable.base_show_answer_wrong_checked)
                : (userCheck == 0 ? R.drawable.base_answer_judgement_right : R.drawable.base_answer_judgement_wrong));
        Drawable selected = ContextCompat.getDrawable(context, R.drawable.base_bg_check_answerer_option_checked);
        Drawable normal = new DrawableBuilder().oval().
                solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .build();
        ivOption.setBackground(error ? selected : normal);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtils.dip2px(context, 12);
        layoutParams.rightMargin = DisplayUtils.dip2px(context, 12);
        layoutParams.topMargin = DisplayUtils.dip2px(context, 12);
        layoutParams.bottomMargin = DisplayUtils.dip2px(context, 12);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        llAnswerContainer.addView(view, layoutParams);
    }

    /**
     * Lays out the student's picks four per line. Each pick is checked against the correct texts:
     * a wrong one is set selected (red fill, white text), and a correct one keeps the ring and
     * product-colour text. Matching is by option text, not index.
     */
    private void showAnswerOption(RelativeLayout llAnswerContainer, List<String> userAnswers, List<String> rightAnswers) {
        int size = userAnswers.size();
        answerShowQuery.id(R.id.tv_no_answer).visibility(size == 0 ? View.VISIBLE : View.GONE);
        llAnswerContainer.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        llAnswerContainer.setGravity(Gravity.CENTER);
        LinearLayout option = null;
        for (int i = 0; i < size; i++) {
            String text = userAnswers.get(i);
            View view = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
            TextView tvOption = view.findViewById(R.id.tv_option);
            tvOption.setBackground(getStateListDrawable(context));
            ImageView ivCheck = view.findViewById(R.id.iv_check);
            ivCheck.setVisibility(View.GONE);
            tvOption.setText(text);
            tvOption.setSelected(!rightAnswers.contains(text));
            tvOption.setTextColor(ContextCompat.getColor(context, rightAnswers.contains(text) ? R.color.base_theme_live_product : R.color.base_white));
            // Starts a new line every four picks. The two fixed ids let the second line sit below
            // the first and the third below the second, each start-aligned with the line above;
            // the first line is centered.
            if (i % 4 == 0) {
                option = new LinearLayout(context);
                option.setOrientation(LinearLayout.HORIZONTAL);
                option.setGravity(Gravity.START);
                int temp = i / 4;
                if (temp == 0) {
                    option.setId(R.id.bjy_base_question_options_line_1);
                } else if (temp == 1) {
                    option.setId(R.id.bjy_base_question_options_line_2);
                }
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (temp == 1) {
                    layoutParams1.addRule(RelativeLayout.BELOW, R.id.bjy_base_question_options_line_1);
                    layoutParams1.addRule(RelativeLayout.ALIGN_START, R.id.bjy_base_question_options_line_1);
                } else if (temp == 2) {
                    layoutParams1.addRule(RelativeLayout.BELOW, R.id.bjy_base_question_options_line_2);
                    layoutParams1.addRule(RelativeLayout.ALIGN_START, R.id.bjy_base_question_options_line_2);
                } else {
                    layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                llAnswerContainer.addView(option, layoutParams1);
            }
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.leftMargin = commonMargin;
            layoutParams2.rightMargin = commonMargin;
            layoutParams2.topMargin = commonMargin;
            layoutParams2.bottomMargin = commonMargin;
            option.addView(view, layoutParams2);
        }
    }

    /**
     * Handles a pick in one of two modes, chosen by the constructor used. Option mode has the
     * model, check image and label; true/false mode has the row and the tapped index. The creator
     * sets options after construction, and onClick needs it in both modes.
     */
    class ClickListener implements View.OnClickListener {
        private LPAnswerSheetOptionModel optionModel;
        private ImageView imageView;
        private TextView textView;
        private LinearLayout linearLayout;
        private int index;
        private List<LPAnswerSheetOptionModel> options;

        public ClickListener(LPAnswerSheetOptionModel optionModel, ImageView v, TextView textView) {
            this.optionModel = optionModel;
            this.imageView = v;
            this.textView = textView;
        }

        public ClickListener(LinearLayout linearLayout, int index) {
            this.linearLayout = linearLayout;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Option mode. For a single-answer sheet, the previous pick is cleared first: its
            // check is hidden, its model (kept in the image's tag) is set inactive and its label
            // goes back to the ring style. Then this option becomes the single pick and is set
            // active. Tapping the current pick again clears it and sets it active again, so it
            // stays picked. For a multi-answer sheet the flag just toggles.
            if (imageView != null) {
                if (checkSingleOption(options)) {
                    if (singleCheckedImageView != null) {
                        singleCheckedImageView.setVisibility(View.INVISIBLE);
                        Object tag = singleCheckedImageView.getTag();
                        // The tag is set only when an option becomes the single pick, so the
                        // instanceof check also skips views that never held a model.
                        if (tag instanceof LPAnswerSheetOptionModel) {
                            ((LPAnswerSheetOptionModel) tag).isActive = false;
                        }
                    }
                    if (singleCheckedTextView != null) {
                        singleCheckedTextView.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
                        singleCheckedTextView.setBackground(new DrawableBuilder().oval()
                                .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                                .strokeWidth(DisplayUtils.dip2px(context, 2)).build());
                    }
                    singleCheckedImageView = imageView;
                    singleCheckedTextView = textView;
                    singleCheckedImageView.setTag(optionModel);
                    optionModel.isActive = true;
                } else {
                    optionModel.isActive = !optionModel.isActive;
                }
                // Restyles this option from its new state: check mark shown, white text on a solid
                // product-colour oval when active; hidden check, product-colour text on a ring
                // when inactive.
                imageView.setVisibility(optionModel.isActive
                        ? View.VISIBLE
                        : View.INVISIBLE);
                textView.setTextColor(ContextCompat.getColor(context, optionModel.isActive ? R.color.base_white : R.color.base_theme_live_product));
                textView.setBackground(optionModel.isActive
                        ? new DrawableBuilder().oval()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build()
                        : new DrawableBuilder().oval()
                        .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                        .strokeWidth(DisplayUtils.dip2px(context, 2)).build());
            }
            // True/false mode. index2 is the other of the two options (0 ↔ 1). Nothing changes
            // when the tapped option is already active, so an answer can be switched but not
            // cleared. Both models and both row children are updated by index, which relies on the
            // row holding the views in option order.
            if (linearLayout != null) {
                int index2 = 1 - index;
                if (!options.get(index).isActive) {
                    options.get(index).isActive = true;
                    options.get(index2).isActive = false;
                    linearLayout.getChildAt(index).findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
                    linearLayout.getChildAt(index2).findViewById(R.id.iv_check).setVisibility(View.INVISIBLE);
                    ImageView activeImageView = linearLayout.getChildAt(index).findViewById(R.id.iv_option);
                    ImageView unActiveImageView = linearLayout.getChildAt(index2).findViewById(R.id.iv_option);
                    activeImageView.setColorFilter(ContextCompat.getColor(context, R.color.base_white));
                    unActiveImageView.setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));
                    activeImageView.setBackground(new DrawableBuilder().oval()
                            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build());
                    unActiveImageView.setBackground(new DrawableBuilder().oval()
                            .strokeWidth(DisplayUtils.dip2px(context, 2))
                            .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                            .build());
                }
            }
            // Pushes the updated options so the filter in initView can enable or disable the
            // submit button; it stays null until that stream is subscribed.
            if (emitter != null) {
                emitter.onNext(options);
            }
        }
    }

    /**
     * Only key-down events are handled. KEY_EVENT_ACTIONS maps the key code to a symbol. SELECT
     * runs the click listener, when there is one, and consumes the event. BACK returns whatever
     * handleChildBackKey reports. Anything else returns false so default handling runs.
     */
    class KeyEventListener implements View.OnKeyListener {

        private final ClickListener clickListener;

        public KeyEventListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                KeyEventSymbolize keyEventSymbolize = KEY_EVENT_ACTIONS.get(keyCode);
                if (clickListener != null && keyEventSymbolize == KeyEventSymbolize.SELECT) {
                    clickListener.onClick(v);
                    return true;
                } else if (keyEventSymbolize == KeyEventSymbolize.BACK) {
                    return handleChildBackKey();
                }
            }
            return false;
        }
    }

    /**
     * Highlights the focused option in TV mode: white text or tint on a solid product-colour oval
     * when focused, product colour on a 2dp ring when not. Only one of the two views is set,
     * depending on the constructor. The background goes on the label if there is one, otherwise on
     * the image.
     */
    class FocusChangeListener implements View.OnFocusChangeListener {

        private ImageView imageView;
        private TextView tvOption;

        public FocusChangeListener(TextView tvOption) {
            this.tvOption = tvOption;
        }

        public FocusChangeListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (tvOption != null) {
                tvOption.setTextColor(ContextCompat.getColor(context, hasFocus ? R.color.base_white : R.color.base_theme_live_product));
            }
            if (imageView != null) {
                imageView.setColorFilter(ContextCompat.getColor(context, hasFocus ? R.color.base_white : R.color.base_theme_live_product));
            }
            View targetView = tvOption == null ? imageView : tvOption;
            if (targetView != null) {
                targetView.setBackground(hasFocus
                        ? new DrawableBuilder().oval()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build()
                        : new DrawableBuilder().oval()
                        .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                        .strokeWidth(DisplayUtils.dip2px(context, 2)).build());
            }
        }
    }
}
