/*
 * Runs a student's answer sheet from setAnswererDatas to its dismissal. It shows the sheet,
 * listens for the room's end event, and counts the remaining seconds down to zero. A short close
 * countdown follows and dismisses the window through the router listener. Both timers are held in
 * timeDisposable so the end event can stop whichever is running. Every subscription also goes into
 * one CompositeDisposable that destroy disposes. Submitting and resetting work on the option
 * models' isActive flags.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.base.RouterListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Drives a student's answer sheet: counts down the sheet's time from its start, sends the chosen
 * options, and when the teacher ends the sheet shows the right answer (if the sheet says so) or
 * closes it after a short countdown.
 */
public class AnswererPresenter implements AnswererContract.Presenter {
    /** Seconds a closed sheet stays before it goes away. */
    private static final int CLOSE_SECONDS = 3;
    private final AnswererContract.View view;
    private final RouterListener routerListener;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds whichever countdown runs now, the answer timer or the close timer.
     */
    private Disposable timeDisposable;
    private LPAnswerModel answerModel;

    public AnswererPresenter(AnswererContract.View view, RouterListener routerListener) {
        this.view = view;
        this.routerListener = routerListener;
    }

    @Override
    public void setAnswererDatas(LPAnswerModel answerModel) {
        this.answerModel = answerModel;
        view.initView(answerModel);
        LiveRoom liveRoom = routerListener.getLiveRoom();
        if (liveRoom != null) {
            // Subscribed before the countdown starts; without a live room no end event is heard,
            // and only the timers close the sheet.
            disposables.add(liveRoom.getToolBoxVM().getObservableOfAnswerEnd().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(end -> {
                        // Stopping the timer first keeps onTimeUp from locking and closing a sheet
                        // that the end event already handled.
                        LPRxUtils.dispose(timeDisposable);
                        // A revoked sheet does not show its answer, even when isShowAnswer is set.
                        if (!end.isRevoke && this.answerModel.isShowAnswer) {
                            view.onShowAnswer(this.answerModel);
                        } else {
                            view.endAnswer();
                        }
                    }));
        }
        long now = System.currentTimeMillis() / 1000;
        // Times are in seconds; a started sheet subtracts the time already gone, e.g. duration 60,
        // started at 1000 and now 1025 leaves 35; a timeStart of 0 or less uses the full duration.
        long left = answerModel.timeStart > 0 ? answerModel.duration - (now - answerModel.timeStart) : answerModel.duration;
        // Clamped at 0, so a sheet past its time gets take(0), which completes at once and goes
        // straight to onTimeUp.
        startCountDown(Math.max(0, left));
    }

    private void startCountDown(long seconds) {
        LPRxUtils.dispose(timeDisposable);
        // The full count shows at once, since interval's first tick comes after one second.
        view.timeDown(seconds);
        // Tick i (from 0) shows seconds - i - 1, so 10 seconds shows 9 after the first second and
        // 0 on the last tick; errors are ignored and completion calls onTimeUp.
        timeDisposable = Observable.interval(1, TimeUnit.SECONDS).take(seconds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> view.timeDown(seconds - i - 1), e -> { }, this::onTimeUp);
        disposables.add(timeDisposable);
    }

    private void onTimeUp() {
        // Locks the sheet before the close countdown is shown.
        view.doOnClose();
        view.timeDownClose(CLOSE_SECONDS);
        // Same pattern as the answer timer: CLOSE_SECONDS 3 shows 3, then 2, 1, 0, and completion
        // dismisses the window.
        timeDisposable = Observable.interval(1, TimeUnit.SECONDS).take(CLOSE_SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> view.timeDownClose(CLOSE_SECONDS - i - 1), e -> { }, this::closeWindow);
        disposables.add(timeDisposable);
    }

    @Override
    public boolean submitAnswers() {
        LiveRoom liveRoom = routerListener.getLiveRoom();
        List<Integer> answers = new ArrayList<>();
        // Answers are option indices from 0 in option order; e.g. the first and third options
        // active give [0, 2].
        for (int i = 0; i < answerModel.options.size(); i++) {
            if (answerModel.options.get(i).isActive) answers.add(i);
        }
        // Nothing is sent when either check fails.
        if (liveRoom == null || answers.isEmpty()) {
            return false;
        }
        liveRoom.getToolBoxVM().requestAnswerSubmit(answerModel.id, answers);
        return true;
    }

    @Override
    public void reset() {
        for (LPAnswerSheetOptionModel option : answerModel.options) {
            // Clears the flags in place on the model the view was given, then lets the view redraw
            // it.
            option.isActive = false;
        }
        view.onReset(answerModel);
    }

    @Override
    public void closeWindow() {
        // Dismisses through the router listener; the timers are stopped only by destroy or by the
        // end event, not here.
        routerListener.onDismissAnswerer();
    }

    @Override
    public void destroy() {
        // Disposes every subscription added, both timers and the end listener included; once
        // disposed, anything added later is disposed at once.
        disposables.dispose();
    }
}
