/*
 * Builds a window for publishing a red packet: the user enters a count and a score total, picks
 * one of four durations and taps start. onCreateContentView inflates the layout, wires the
 * duration buttons and a text watcher that enables start only while checkInput passes, then loads
 * the room limit through initRoomData. sendPublish sends the request through the live room; on a
 * zero status it requests the packet by its returned id and the chosen duration and dismisses the
 * window. The duration buttons and the publish request share nowSelectTime, and the count and
 * score stay invalid until routerListener supplies a live room.
 */
package com.baijiayun.liveuibase.toolbox.redpacket;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseTitleWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;
import com.baijiayun.liveuibase.widgets.SimpleTextWatcher;

import io.reactivex.disposables.Disposable;

public class RedPacketPublishWindow extends BaseTitleWindow {
    private Disposable disposableOfPublish;
    private int maxRedPacketLimit;
    private int nowSelectTime;
    private TextView tvNumSuggest;
    private TextView tvScoreSuggest;
    private TextView tvTime1;
    private TextView tvTime2;
    private TextView tvTime3;
    private TextView tvTime4;
    private EditText etNum;
    private EditText etScore;
    private TextView tvStart;

    public RedPacketPublishWindow(Context context) {
        super(context);
        setTitle(getString(R.string.base_red_packet_title));
    }

    @Override
    protected void onCreateContentView(Context context) {

        // Only portrait gets this background, with the top two corners rounded by 12dp and the
        // bottom corners square.
        if (DisplayUtils.isPortrait(context)) {
            view.setBackground(new DrawableBuilder()
                .rectangle()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                    R.attr.base_theme_window_bg_color))
                .cornerRadii(Math.round(UtilsKt.getDp(12f)), Math.round(UtilsKt.getDp(12f)), 0, 0)
                .build());
        }


        LayoutInflater.from(context).inflate(R.layout.uibase_window_red_packet_publish_layout, clContentContainer);

        tvNumSuggest = clContentContainer.findViewById(R.id.base_red_packet_num_suggest);
        etNum = clContentContainer.findViewById(R.id.base_red_packet_num_input);
        tvTime1 = clContentContainer.findViewById(R.id.base_red_packet_num_time_1);
        initTimeSelView(tvTime1, 5);

        tvTime2 = clContentContainer.findViewById(R.id.base_red_packet_num_time_2);
        initTimeSelView(tvTime2, 10);

        tvTime3 = clContentContainer.findViewById(R.id.base_red_packet_num_time_3);
        initTimeSelView(tvTime3, 15);

        tvTime4 = clContentContainer.findViewById(R.id.base_red_packet_num_time_4);
        initTimeSelView(tvTime4, 30);

        // Runs only after all four duration views are assigned, because the click handler
        // deselects every one of them; it makes 5 the default, so nowSelectTime is set before any
        // publish.
        tvTime1.performClick();

        tvScoreSuggest = clContentContainer.findViewById(R.id.base_red_packet_score_suggest);
        etScore = clContentContainer.findViewById(R.id.base_red_packet_score_input);

        tvStart = clContentContainer.findViewById(R.id.base_red_packet_bt_start);
        tvStart.setBackground(ThemeDataUtil.getEnableProductBgWithCorner(context));
        tvStart.setTextColor(ThemeDataUtil.getColorEnableWhite2NegativeText(context));
        // Start stays disabled until the watcher below finds both fields valid.
        tvStart.setEnabled(false);
        // Clearing happens before the watcher is attached, so this reset does not run checkInput.
        clearInput();

        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                if (tvStart != null) {
                    tvStart.setEnabled(checkInput());
                }
            }
        };
        etScore.addTextChangedListener(watcher);
        etNum.addTextChangedListener(watcher);

        tvStart.setOnClickListener(v -> sendPublish());

        // Runs last because it writes hints and suggestions into views looked up above.
        initRoomData();
    }

    /**
     * Selected buttons are filled with the product colour; unselected ones show only a 1dp
     * outline. Subclasses may override the look.
     */
    protected Drawable getTimeSelBg() {
        return new StateListDrawableBuilder()
            .selected(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                    R.attr.base_theme_live_product_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build())
            .normal(new DrawableBuilder()
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .build())
            .build();
    }

    protected ColorStateList getTimeSelTextBg() {
        return ThemeDataUtil.getColorSelectWhite2MainText(context);
    }

    private void initRoomData() {
        if (routerListener.getLiveRoom() == null) {
            return;
        }
        // If the live room is missing, the limit stays 0, and checkInput rejects every input
        // anyway.
        maxRedPacketLimit = routerListener.getLiveRoom().getPartnerConfig().maxRedPacketCount;
        etNum.setHint(context.getString(R.string.base_red_packet_num_hint, String.valueOf(maxRedPacketLimit)));
        etScore.setHint(context.getString(R.string.base_red_packet_score_hint, String.valueOf(maxRedPacketLimit)));
        initSuggestViews();
    }

    private void sendPublish() {
        // Validation is repeated here because the click can arrive after the text changed.
        if (routerListener.getLiveRoom() == null || !checkInput()) {
            return;
        }
        DisplayUtils.hideKeyboard(etNum);
        // Any earlier publish subscription is dropped, so only the latest request's result is
        // handled.
        LPRxUtils.dispose(disposableOfPublish);
        disposableOfPublish = routerListener.getLiveRoom()
            .requestPublishRedPacket(
                Integer.parseInt(etNum.getText().toString()),
                Integer.parseInt(etScore.getText().toString()),
                nowSelectTime)
            .subscribe(publishRedPacketModel -> {

                // Only status 0 leads to requesting the packet and closing the window; other
                // statuses do nothing.
                if (publishRedPacketModel.status == 0 && routerListener != null) {

                    routerListener.getLiveRoom().requestRedPacket(
                        new LPRedPacketModel(String.valueOf(publishRedPacketModel.packageId), nowSelectTime));
                    routerListener.onDismissRedPacketPublish();
                }
            }, throwable -> {
                // Only LPException messages are shown as a centred toast; other errors end
                // silently.
                if (throwable instanceof LPException) {
                    ToastCompat.showToastCenter(context, throwable.getMessage(), Toast.LENGTH_LONG);
                }
            });
        // Adding it here lets it be disposed together with the window's other subscriptions.
        compositeDisposable.add(disposableOfPublish);
        // Inputs are cleared right after subscribing, not after the reply; the empty fields make
        // the watcher disable start.
        clearInput();
    }

    @Override
    protected void onCloseWindow() {
        if (routerListener != null) {
            routerListener.onDismissRedPacketPublish();
        }
    }

    /**
     * The view's layout parameters and styling are set up once here, while its click handler runs
     * on each tap.
     */
    private void initTimeSelView(TextView textView, int time) {
        textView.setLayoutParams(getTimeSelLayoutParams(textView.getLayoutParams()));
        textView.setBackground(getTimeSelBg());
        textView.setTextColor(getTimeSelTextBg());
        textView.setOnClickListener(v -> {
            nowSelectTime = time;
            // Clearing all four and then selecting the tapped one leaves exactly one button
            // selected.
            tvTime1.setSelected(false);
            tvTime2.setSelected(false);
            tvTime3.setSelected(false);
            tvTime4.setSelected(false);
            textView.setSelected(true);
        });
    }

    /**
     * Hook for subclasses; by default the params are returned unchanged.
     */
    protected ViewGroup.LayoutParams getTimeSelLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams;
    }

    private void initSuggestViews() {
        if (routerListener.getLiveRoom() == null) {
            return;
        }
        // Both suggestions are capped by the same room limit.
        tvNumSuggest.setText(initSuggestString(
            5, 20, maxRedPacketLimit,
            R.string.base_red_packet_num_suggest));
        tvScoreSuggest.setText(initSuggestString(
            10, 40, maxRedPacketLimit,
            R.string.base_red_packet_score_suggest));
    }

    /**
     * Scales the per-user multipliers by the online count and caps each at the limit. For example,
     * with 3 users online and a limit of 50, the values are min(15,50)=15 and min(60,50)=50,
     * giving "15~50". With 20 users online, both values cap at 50, so a single 50 is used instead
     * of a range.
     */
    private String initSuggestString(int first, int second, int limit, int strRes) {
        if (routerListener == null || routerListener.getLiveRoom() == null) {
            return "";
        }
        int online = routerListener.getLiveRoom().getOnlineUserVM().getUserCount();
        int suggestFirst = Math.min(first * online, limit);
        int suggestSecond = Math.min(second * online, limit);
        Object text;
        // When both values are equal, a plain number is passed to the format string instead of a
        // range text.
        if (suggestFirst == suggestSecond) {
            text = suggestSecond;
        } else {
            text = suggestFirst + "~" + suggestSecond;
        }
        return context.getString(strRes, text);
    }

    private boolean checkInput() {
        try {
            if (routerListener.getLiveRoom() == null) {
                return false;
            }

            String numStr = etNum.getText().toString();
            String scoreStr = etScore.getText().toString();
            // An empty or non-numeric field makes parseInt throw; the catch below turns that into
            // false.
            int num = Integer.parseInt(numStr);
            int score = Integer.parseInt(scoreStr);

            // The count must be at least 1, the score at least the count, and both at most the
            // limit. For example, with a limit of 100, count 10 and score 5 fail, while count 10
            // and score 40 pass.
            return num > 0 && score >= num && num <= maxRedPacketLimit && score <= maxRedPacketLimit;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each setText fires the watcher, which disables start while the fields are empty.
     */
    private void clearInput() {
        etScore.setText("");
        etNum.setText("");
    }
}
