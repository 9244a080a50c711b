/*
 * State and actions of the self-study room: mode switches, tutor applications and sessions,
 * hang-up, the time ranking and questions to teachers. Most request methods return nothing and are
 * paired with a stream for the room's answer. For example, requestTimeRank goes with
 * getObservableOfTimeRank and getTimeRankList, requestActiveUserStatus with
 * getObservableOfActiveUserStatus, and requestTutorGroup with getObservableOfStudyRoomTutorGroup.
 * Submitting and recalling a question instead return their own Observable of Boolean.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyRoomHangUp;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;

import java.util.List;

import io.reactivex.Observable;

/**
 * The self-study room: its modes, one-to-one tutoring, hang-up, time ranking and Q&A.
 */
public interface StudyRoomVM {
    void destroy();

    void start();

    boolean enableTutorMode();

    boolean enableSingleTutor();

    boolean enableTutorOutside();

    boolean enableDiscussMode();

    List<LPStudyUserStatus> getTimeRankList();

    List<LPStudyRoomTutorModel> getStudyRoomCurrentTutorGroup();

    LPConstants.StudyRoomMode getStudyRoomMode();

    boolean isFromTutorOutside();

    boolean isStudyRoom();

    Observable<List<LPStudyUserStatus>> getObservableOfActiveUserStatus();

    Observable<LPStudyRoomTutorModel> getObservableOfStuTutorApply();

    Observable<List<LPStudyUserStatus>> getObservableOfTimeRank();

    Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorEnd();

    Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorStart();

    Observable<LPStudyRoomNote> getObservableOfStudyRoomNote();

    Observable<LPStudyRoomTutorModel> getObservableOfTutorApplyResponse();

    Observable<List<LPStudyRoomTutorModel>> getObservableOfStudyRoomTutorGroup();

    Observable<LPConstants.StudyRoomMode> getObservableOfStudyRoomSwitch();

    Observable<LPStudyRoomHangUp> getObservableOfHangUp();

    Observable<LPStudyRoomTutorAnswerModel> getObservableOfTutorAnswer();

    Observable<List<LPStudyRoomQuestionModel>> getObservableOfQuestionAndAnswerList();

    Observable<LPStudyReEnterInfo> getObservableOfReEnterInfo();

    Observable<LPStudyRoomQuestionModel> getObservableOfQuestionNotAnswer();

    /**
     * Teachers are named by their numbers, and docUrls attaches documents. The Boolean arrives
     * only once the returned Observable is subscribed.
     */
    Observable<Boolean> getObservableOfSubmitQuestion(List<String> toTeacherNumbers, String questionContent, List<String> docUrls);

    Observable<Boolean> getObservableOfRecallQuestion();

    Observable<Boolean> getObservableOfTutorClose();

    void requestActiveUserStatus();

    /**
     * The timeout and the listener let the caller count down the wait. cancelTutorApply withdraws
     * an application by the same teacher number.
     */
    void requestTutorApply(String toTeacherNumber, int timeOut, OnCountDownListener listener);

    void requestTimeRank();

    void switchStudyRoomMode(LPConstants.StudyRoomMode mode);

    void requestHangUp(boolean hangUp, String number);

    void requestTutorGroup();

    /**
     * agreeTutorApply and disagreeTutorApply answer one application, identified by its tutor
     * number.
     */
    void agreeTutorApply(String tutorNumber);

    void disagreeTutorApply(String tutorNumber);

    void cancelTutorApply(String toTeacherNumber);

    void requestTutorEnd(String tutorNumber);
}
