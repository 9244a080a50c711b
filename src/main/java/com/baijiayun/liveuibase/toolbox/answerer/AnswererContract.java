/*
 * Splits the student answer sheet into a View, which only shows what it is told, and a Presenter,
 * which AnswererPresenter implements; the presenter calls initView first, then the countdown and
 * end callbacks.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import com.baijiayun.livecore.models.LPAnswerModel;

/** The student's answer sheet: the window (View) and what drives it (Presenter). */
public interface AnswererContract {
    interface View {
        void initView(LPAnswerModel answerModel);

        /** Seconds left to answer. */
        void timeDown(long countDown);

        /** Seconds until the closed sheet goes away. */
        void timeDownClose(long countDown);

        /** Answering is closed: the sheet locks. */
        void doOnClose();

        /**
         * Called when the sheet ends and no answer is shown.
         */
        void endAnswer();

        /**
         * Called after reset, with the options cleared.
         */
        void onReset(LPAnswerModel answerModel);

        /**
         * Called when the sheet ends and its answer is to be shown.
         */
        void onShowAnswer(LPAnswerModel answerModel);
    }

    interface Presenter {
        void setAnswererDatas(LPAnswerModel answerModel);

        /** Sends the chosen options; false when none is chosen or the room is gone. */
        boolean submitAnswers();

        /** The student changes the answer: the choices are cleared. */
        void reset();

        void closeWindow();

        void destroy();
    }
}
