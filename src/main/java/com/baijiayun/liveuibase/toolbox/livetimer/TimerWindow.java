/*
 * Teacher-side timer controls bound to a TimerPresenter. Plus and minus change the total by a
 * minute through setTotal, and the start view toggles between start and stop depending on
 * isRunning. Close asks the router to dismiss the window. The presenter reports back through
 * showTime and showRunning, which rewrite the time text and the start label.
 */
package com.baijiayun.liveuibase.toolbox.livetimer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.utils.UtilsKt;

/**
 * The teacher's timer window: the time, a minute more or less (while it does not run), start or
 * stop, and close.
 */
public class TimerWindow extends BaseWindow implements TimerPresenter.TimerView {
    private TimerPresenter presenter;
    private TextView timeView;
    private TextView startView;
    private boolean allowMove = true;

    public TimerWindow(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.uibase_window_timer, null);
        timeView = view.findViewById(R.id.uibase_timer_time);
        startView = view.findViewById(R.id.uibase_timer_start);
        view.findViewById(R.id.uibase_timer_plus).setOnClickListener(v -> addMinutes(1));
        view.findViewById(R.id.uibase_timer_minus).setOnClickListener(v -> addMinutes(-1));
        // Each tap asks isRunning. In setting mode that reflects the room's timer, so a tap sends
        // stop only once the room reports the timer as running.
        startView.setOnClickListener(v -> {
            if (presenter == null) return;
            if (presenter.isRunning()) presenter.stop();
            else presenter.start();
        });
        view.findViewById(R.id.uibase_timer_close).setOnClickListener(v -> routerListener.onDismissAdminTimer());
        return view;
    }

    private void addMinutes(int minutes) {
        // Works only in setting mode. setTotal ignores the change while running and clamps at 0,
        // so a total of 30 seconds minus one minute becomes 0.
        if (presenter != null && presenter.isSetting()) presenter.setTotal(presenter.getLpbjTimerModel().total + minutes * 60L);
    }

    public void setPresenter(TimerPresenter presenter) {
        this.presenter = presenter;
        // setView pushes the time and label immediately, and showTime and showRunning use the
        // views without null checks, so the window's view must exist by then.
        presenter.setView(this);
    }

    /** Whether the window may be dragged. */
    public void setAllowMove(boolean allowMove) {
        this.allowMove = allowMove;
        setAllowTouch(allowMove);
    }

    @Override
    public void showTime(long seconds) {
        timeView.setText(UtilsKt.getFormatterTime((int) Math.max(0, seconds)));
    }

    @Override
    public void showRunning(boolean running) {
        startView.setText(running ? R.string.base_timer_stop : R.string.base_timer_start);
    }

    @Override
    public void onDestroy() {
        // Repeated destroy calls return early, and presenter.destroy leaves a room timer running.
        if (isDestroy()) return;
        if (presenter != null) presenter.destroy();
        super.onDestroy();
    }
}
