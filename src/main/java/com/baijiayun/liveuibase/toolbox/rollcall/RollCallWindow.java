/*
 * Builds the student's roll call view and fills its tip with the seconds left from a
 * one-per-second countdown. The answer button sends the answer through the room's tool box. Both
 * an answer and a count reaching zero end in routerListener.onDismissRollCall(false).
 */
package com.baijiayun.liveuibase.toolbox.rollcall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseDialogRollCallBinding;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * A student's roll call: the seconds left to answer and the answer button. Answering, or the time
 * running out, asks the room to dismiss it.
 */
public class RollCallWindow extends BaseWindow {
    private UibaseDialogRollCallBinding binding;

    public RollCallWindow(Context context, int duration) {
        super(context);
        // The tip shows the full duration at once, because the countdown's first tick comes only a
        // second later, with duration - 1.
        binding.tvRollCallTip.setText(getString(R.string.base_roll_call_tip, duration));
        // Added to compositeDisposable, so clearing that container stops the ticks.
        compositeDisposable.add(RxUtils.countdown(duration).subscribe(left -> {
            binding.tvRollCallTip.setText(getString(R.string.base_roll_call_tip, left));
            // With duration 3 the tip reads 3, 2, 1, 0, and at 0 the same dismissal as answering
            // is requested.
            if (left == 0) routerListener.onDismissRollCall(false);
        }));
    }

    @Override
    protected View onCreateView(Context context) {
        // binding is assigned only here, yet the constructor reads it right after super(context),
        // so this method must have run by then.
        binding = UibaseDialogRollCallBinding.inflate(LayoutInflater.from(context));
        binding.getRoot().setBackground(ThemeDataUtil.getCommonWindowBg(context));
        binding.tvRollCallAnswer.setBackground(ThemeDataUtil.getEnableProductBgWithCorner(context));
        binding.tvRollCallAnswer.setOnClickListener(v -> {
            routerListener.getLiveRoom().getToolBoxVM().requestRollCallAnswer();
            showToastMessage(getString(R.string.base_roll_call_answered));
            routerListener.onDismissRollCall(false);
        });
        return binding.getRoot();
    }
}
