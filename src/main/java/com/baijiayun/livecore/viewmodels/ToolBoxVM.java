/*
 * The teaching tools of a room behind one interface: bonus points and awards, lotteries, the
 * answer sheet, the quick answer, roll call, the class timer, red packets and web quizzes. Each
 * tool follows the same split: the request methods return nothing, and the effects arrive on that
 * tool's streams. Only the two red-packet requests return an Observable with their own answer. The
 * answer sheet runs in order: start publishes it, students submit against its id, updates carry
 * the counts, and end closes or withdraws it. Pull and rank requests can then be answered for that
 * id.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPAnswerRankModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPBonusPointsRankList;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPRedPacketGrabModel;
import com.baijiayun.livecore.models.LPRollCallModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The room's teaching tools, as the room UIs ask about them.
 */
public interface ToolBoxVM {
    /**
     * The gate for the bonus-point features, such as requestBonusPointsRankList.
     */
    boolean enableUseBonusPoints();

    /** The awards of each group of the users in the room (group id to its users' awards, 0 for none), as the last award told. */
    Map<Integer, Integer> getAwardGroupMap();

    /** A lottery's result reaches the room (room server message "lottery_result"). */
    Observable<LPLotteryResultModel> getObservableOfLottery();

    /** A command lottery starts (message "command_lottery_start"). */
    Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart();

    // The answer sheet: the teacher starts and ends it, the students answer, the room server counts.

    /** Publishes the sheet (teacher); the room server gives it its id and start and sends it to all. */
    void requestAnswerStart(LPAnswerModel answerModel);

    /** Ends (revoke false) or withdraws (true) the running sheet. */
    void requestAnswerEnd(boolean revoke, long timeEnd);

    /** A student's answer: the indexes of the chosen options of the running sheet. */
    void requestAnswerSubmit(String answerId, List<Integer> answers);

    /** Asks for the answers given to a sheet; they come through getObservableOfAnswerPullRes. */
    void requestAnswerPullReq(String answerId);

    /** Asks for the fastest right answers (top range, of one group when groupId is not 0). */
    void requestAnswerRankList(int range, String userNumber, int groupId);

    /**
     * Carries the sheet as the room server publishes it after requestAnswerStart, with the id that
     * requestAnswerSubmit and requestAnswerPullReq need.
     */
    Observable<LPAnswerModel> getObservableOfAnswerStart();

    /**
     * The end of a sheet after requestAnswerEnd, whether it was ended or withdrawn.
     */
    Observable<LPAnswerEndModel> getObservableOfAnswerEnd();

    /** The running sheet's counts, as students answer. */
    Observable<LPAnswerModel> getObservableOfAnswerUpdate();

    /** The answers of a sheet, by sheet id. */
    Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes();

    /**
     * The answer to requestAnswerRankList.
     */
    Observable<LPAnswerRankModel> getObservableOfAnswerRankRes();

    /** The teacher closed a tool's window; the room hears of it. */
    void requestComponentDestroy(LPConstants.ComponentType componentType);

    // The quick answer (responder): the first student to grab it wins.

    void requestAnswerRacerStart(int countdown);

    /**
     * revoke works as in requestAnswerEnd: true withdraws the quick answer and false ends it.
     */
    void requestAnswerRacerEnd(boolean revoke);

    /** A student grabs the running quick answer. */
    void requestAnswerRacerParticipate();

    /**
     * The stream for requestAnswerRacerStart; the end comes on the next stream.
     */
    Observable<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart();

    Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd();

    // Bonus points

    void requestBonusPointsRankList(LPConstants.BonusPointType type, int count);

    /**
     * The answer to requestBonusPointsRankList.
     */
    Observable<LPBonusPointsRankList> getObservableOfBonusPointsRankList();

    // Roll call: the teacher starts it, the students answer, the teacher gets who answered.

    void requestRollCallStart(int duration);

    /** A student answers the running roll call. */
    void requestRollCallAnswer();

    /** A roll call starts (students): its duration. */
    Observable<LPRollCallModel> getObservableOfRollCall();

    /** The roll call ended (the teacher who started it): who answered and who did not. */
    Observable<LPRollCallModel> getObservableOfRollCallResult();

    // The class timer, shown to everyone.

    void requestTimerStart(LPBJTimerModel timerModel);

    /**
     * Ends the timer that requestTimerStart began.
     */
    void requestTimerEnd();

    /**
     * Carries the timer model of each start, so every client in the room can show the same timer.
     */
    Observable<LPBJTimerModel> getObservableOfTimerStart();

    Observable<LPBJTimerModel> getObservableOfTimerEnd();

    // A student grabs a red packet (LiveRoom.getObservableOfRedPacket) and sees who got what.

    /** The answer: the points this student got (status 0), or why none. */
    Observable<LPRedPacketGrabModel> requestGrabRedPacket(String id);

    /** The grabs of the packet so far, most points first. */
    Observable<List<LPRedPacketGrabModel>> requestRedPacketRankList(String id);

    /** The web quiz running in the room (when subscribed) and each one sent later: the url of its page. */
    Observable<String> getObservableOfQuizStart();
}
