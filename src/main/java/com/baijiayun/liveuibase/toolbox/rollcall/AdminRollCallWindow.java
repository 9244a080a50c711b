/*
 * Steps a teacher through a roll call inside one container. showStart offers four durations and
 * sends the start request, and showGoing counts down the chosen seconds. showResult, called from
 * outside when results arrive, lists who answered and who did not. Each step empties the container
 * through page() before inflating its layout, so only one page shows at a time. The countdown is
 * kept in a field so showResult can stop it, and also in the window's composite disposable.
 */
package com.baijiayun.liveuibase.toolbox.rollcall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.livecore.models.LPRollCallModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseDialogRollCallAdminBinding;
import com.baijiayun.liveuibase.databinding.UibaseLayoutRollCallGoingBinding;
import com.baijiayun.liveuibase.databinding.UibaseLayoutRollCallResultBinding;
import com.baijiayun.liveuibase.databinding.UibaseLayoutRollCallStartBinding;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.UtilsKt;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The teacher's roll call: how long the students have (10 to 60 seconds) and start; while it runs,
 * the seconds left (RollCallStatus.Going); at its end (the room hands the result to showResult),
 * how many answered, each student by name, and a new roll call. The close button asks the room to
 * dismiss it, which keeps a running roll call's window to show it again.
 */
public class AdminRollCallWindow extends BaseWindow {
    /**
     * Index-aligned with the four option views in showStart, so option i offers DURATIONS[i]
     * seconds.
     */
    private static final int[] DURATIONS = {10, 20, 30, 60};
    private UibaseDialogRollCallAdminBinding binding;
    private int duration;
    private Disposable countdown;

    public AdminRollCallWindow(Context context) {
        super(context);
        // This runs in the constructor, so the binding from onCreateView must already be set once
        // super(context) returns.
        showStart();
    }

    @Override
    protected View onCreateView(Context context) {
        binding = UibaseDialogRollCallAdminBinding.inflate(LayoutInflater.from(context));
        binding.getRoot().setBackground(ThemeDataUtil.getCommonWindowBg(context));
        // Dismissal goes through the router with true rather than closing the window here.
        binding.ivClose.setOnClickListener(v -> routerListener.onDismissRollCall(true));
        return binding.getRoot();
    }

    /** The page container, emptied. */
    private ViewGroup page() {
        // Emptying the container here means each page replaces the one before it.
        binding.llUserContainer.removeAllViews();
        return binding.llUserContainer;
    }

    private void showStart() {
        UibaseLayoutRollCallStartBinding start = UibaseLayoutRollCallStartBinding.inflate(LayoutInflater.from(context), page(), true);
        TextView[] options = {start.tv10s, start.tv20s, start.tv30s, start.tv60s};
        for (int i = 0; i < options.length; i++) {
            // Copied on each loop pass so every click listener keeps its own seconds.
            int seconds = DURATIONS[i];
            options[i].setText(getString(R.string.base_roll_call_seconds, seconds));
            options[i].setTextColor(ThemeDataUtil.getColorSelectProduct2MainText(context));
            options[i].setOnClickListener(v -> {
                // Only the tapped option stays selected.
                for (TextView option : options) option.setSelected(option == v);
                duration = seconds;
                start.tvRollCallTime.setText(getString(R.string.base_roll_call_time, seconds));
            });
        }
        // Preselects the first option, so duration is 10 unless the teacher picks another.
        options[0].performClick();
        start.tvConfirm.setBackground(ThemeDataUtil.getEnableProductBgWithCorner(context));
        start.tvConfirm.setOnClickListener(v -> {
            // The going page shows right after the request, without waiting for the room's answer.
            routerListener.getLiveRoom().getToolBoxVM().requestRollCallStart(duration);
            showGoing();
        });
    }

    private void showGoing() {
        // Marks the roll call as going through the shared status setter in the utils.
        UtilsKt.setRollCallStatus(RollCallStatus.Going);
        UibaseLayoutRollCallGoingBinding going = UibaseLayoutRollCallGoingBinding.inflate(LayoutInflater.from(context), page(), true);
        going.tvCountdownTip.setText(getString(R.string.base_roll_call_going, duration));
        // Counts down from the chosen duration, e.g. from 30 after the teacher picks 30 seconds.
        countdown = RxUtils.countdown(duration).subscribe(left -> going.tvCountdownTip.setText(getString(R.string.base_roll_call_going, left)));
        compositeDisposable.add(countdown);
    }

    /** The roll call ended: who answered and who did not. */
    public void showResult(LPRollCallModel result) {
        // The countdown is stopped first so it can't write to the going page after that page is
        // replaced.
        RxUtils.dispose(countdown);
        UibaseLayoutRollCallResultBinding page = UibaseLayoutRollCallResultBinding.inflate(LayoutInflater.from(context), page(), true);
        page.tvRollCallAckCount.setText(getString(R.string.base_roll_call_ack, result.ackList.size()));
        page.tvRollCallNackCount.setText(getString(R.string.base_roll_call_nack, result.nackList.size()));
        // Answered users come first, then the rest, all in the result page's own list: 3 answered
        // and 2 not gives counts of 3 and 2 and five rows.
        addUsers(page.llUserContainer, result.ackList, R.string.base_roll_call_ack_user);
        addUsers(page.llUserContainer, result.nackList, R.string.base_roll_call_nack_user);
        page.tvRollCall.setBackground(ThemeDataUtil.getEnableProductBgWithCorner(context));
        // A new roll call goes back to the start page, which preselects 10 seconds again.
        page.tvRollCall.setOnClickListener(v -> showStart());
    }

    private void addUsers(ViewGroup list, List<LPUserModel> users, int format) {
        for (LPUserModel user : users) {
            TextView row = new TextView(context);
            row.setText(getString(format, user.getName()));
            row.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
            list.addView(row);
        }
    }
}
