/*
 * Shows the running time in a centered white-on-blue TextView built in code, attached to a
 * TimerPresenter. The presenter must be set before the view is created. onViewCreated then
 * attaches and starts it, and onDestroyView detaches it, which also stops local ticking.
 */
package com.baijiayun.liveuibase.toolbox.livetimer;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.liveuibase.utils.UtilsKt;

/** The timer as the room shows it to everyone (the "showy" timer): the running time. */
public class TimerShowyFragment extends Fragment implements TimerPresenter.TimerView {
    private TimerPresenter presenter;
    private TextView timeView;

    public void setPresenter(TimerPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        timeView = new TextView(inflater.getContext());
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextColor(0xFFFFFFFF);
        timeView.setBackgroundColor(0xCC1795FF);
        timeView.setTextSize(18);
        return timeView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.setView(this);
            presenter.start();
        }
    }

    @Override
    public void showTime(long seconds) {
        // The null check covers updates that arrive after onDestroyView cleared the view; negative
        // seconds show as 0.
        if (timeView != null) timeView.setText(UtilsKt.getFormatterTime((int) Math.max(0, seconds)));
    }

    @Override
    public void showRunning(boolean running) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) presenter.destroy();
        timeView = null;
    }
}
