/*
 * Drives a timer model and reports to one TimerView. setTimerModel, setRouter and setIsSetting
 * configure it, and setView attaches the display and pushes the current state at once. Outside
 * setting mode, start ticks locally every second and tick moves current until stop. In setting
 * mode, start and stop only send requests to the room, and running is read from the router's showy
 * timer LiveData rather than from local ticks. destroy detaches the view and stops local ticks
 * without telling the room.
 */
package com.baijiayun.liveuibase.toolbox.livetimer;

import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Runs a class timer: counts down from the model's total (or up, when it does not count down)
 * once a second, and shows the time in its view. In setting mode (the teacher's window) the view
 * lets the teacher set the total, and start and stop go to the whole room through the room server
 * (the room then shows the running timer to everyone, see RouterViewModel.getShowTimerShowy).
 */
public class TimerPresenter {
    public interface TimerView {
        void showTime(long seconds);

        void showRunning(boolean running);
    }

    private LPBJTimerModel lpbjTimerModel;
    private RouterViewModel routerViewModel;
    private boolean isSetting;
    private TimerView view;
    private Disposable ticking;

    public void setTimerModel(LPBJTimerModel timerModel) {
        lpbjTimerModel = timerModel;
        // A countdown model that arrives with current 0 starts from its total, so total 300 gives
        // current 300; an up-counting model keeps current 0.
        if (timerModel.current == 0 && timerModel.isCountDown) timerModel.current = timerModel.total;
    }

    public LPBJTimerModel getLpbjTimerModel() {
        return lpbjTimerModel;
    }

    public void setRouter(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    public void setIsSetting(boolean isSetting) {
        this.isSetting = isSetting;
    }

    public boolean isSetting() {
        return isSetting;
    }

    public void setView(TimerView view) {
        this.view = view;
        // Pushes the time and the running state at once, so a newly attached view doesn't wait for
        // the next tick.
        if (view != null && lpbjTimerModel != null) view.showTime(lpbjTimerModel.current);
        if (view != null) view.showRunning(isRunning());
    }

    /** Sets the total (setting mode, before it runs). */
    public void setTotal(long seconds) {
        // Ignored while running; otherwise a model must be set. Negative input becomes 0, and
        // current resets to the new total for a countdown or to 0 for counting up.
        if (isRunning()) return;
        lpbjTimerModel.total = Math.max(0, seconds);
        lpbjTimerModel.current = lpbjTimerModel.isCountDown ? lpbjTimerModel.total : 0;
        if (view != null) view.showTime(lpbjTimerModel.current);
    }

    /** This timer ticks; in setting mode: the room's timer runs. */
    public boolean isRunning() {
        if (isSetting) {
            // Needs setRouter first; when the showy LiveData holds no value yet, the timer counts
            // as not running.
            kotlin.Pair<Boolean, LPBJTimerModel> showy = routerViewModel.getShowTimerShowy().getValue();
            return showy != null && showy.getFirst();
        }
        return ticking != null && !ticking.isDisposed();
    }

    public void start() {
        // In setting mode only the request goes out, and local ticking never starts.
        if (isRunning() || lpbjTimerModel == null) return;
        if (isSetting) {
            routerViewModel.getLiveRoom().getToolBoxVM().requestTimerStart(lpbjTimerModel);
            return;
        }
        lpbjTimerModel.startTime = System.currentTimeMillis() / 1000;
        // The interval's first emission comes one second after start. Ticks are observed on the
        // main thread because they touch the view.
        ticking = Observable.interval(1, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(i -> tick());
        if (view != null) view.showRunning(true);
    }

    private void tick() {
        // Counting down from 2 shows 1, then 0, and reaching 0 or below stops the timer; counting
        // up never stops by itself.
        lpbjTimerModel.current += lpbjTimerModel.isCountDown ? -1 : 1;
        if (view != null) view.showTime(lpbjTimerModel.current);
        if (lpbjTimerModel.isCountDown && lpbjTimerModel.current <= 0) stop();
    }

    public void stop() {
        // The end request goes out only while the room's timer runs. Local ticks are disposed and
        // the view shows stopped either way.
        if (isSetting && isRunning()) routerViewModel.getLiveRoom().getToolBoxVM().requestTimerEnd();
        if (ticking != null) ticking.dispose();
        if (view != null) view.showRunning(false);
    }

    /** The view goes; a room's timer keeps running. */
    public void destroy() {
        // No end request is sent here, so a room timer keeps going after its view is gone.
        if (ticking != null) ticking.dispose();
        view = null;
    }
}
