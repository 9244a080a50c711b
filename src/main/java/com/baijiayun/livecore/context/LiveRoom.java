package com.baijiayun.livecore.context;

import com.baijiayun.livecore.listener.OnLiveRoomListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAnnouncementModel;
import com.baijiayun.livecore.models.LPQuestionModel;
import com.baijiayun.livecore.models.LPLoginConflictModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.livecore.viewmodels.ZXYBVM;

import io.reactivex.Observable;

/**
 * An entered room, as the room UIs use it (see LiveSDK.enterRoom). The observables emit on the
 * room server's thread.
 */
public interface LiveRoom {
    LPRoomInfo getRoomInfo();

    LPUserModel getCurrentUser();

    /** The teacher in the room, or null while there is none. */
    IUserModel getTeacherUser();

    LPPartnerConfig getPartnerConfig();

    LPAdminAuthModel getAdminAuth();

    boolean isTeacherOrAssistant();

    boolean isTeacher();

    /** A teacher or assistant of one group (group id not 0). */
    boolean isGroupTeacherOrAssistant();

    boolean isOrganizationUser();

    boolean isClassStarted();

    Observable<Integer> getObservableOfClassStart();

    Observable<Integer> getObservableOfClassEnd();

    /** Starts the class (teacher or assistant; others get error -13). */
    void requestClassStart();

    void requestClassEnd();

    /** The same user logged in elsewhere; the room server has let this one go. */
    Observable<LPLoginConflictModel> getObservableOfLoginConflict();

    void setOnLiveRoomListener(OnLiveRoomListener listener);

    /** Leaves the room: the room server sees the user go. */
    void quitRoom();

    /** Saves the room's announcement (teacher or assistant); the room and later comers get it. */
    void changeRoomAnnouncement(String content, String link);

    /** Asks for the saved announcement; it comes through getObservableOfAnnouncementChange. */
    void requestAnnouncement();

    Observable<LPAnnouncementModel> getObservableOfAnnouncementChange();

    /** Sends a question of the Q&A to the room. */
    void sendQuestion(String content);

    /** The questions the others send. */
    Observable<LPQuestionModel> getObservableOfQuestionReceive();

    ChatVM getChatVM();

    OnlineUserVM getOnlineUserVM();

    SpeakQueueVM getSpeakQueueVM();

    LiveShowVM getLiveShowVM();

    StudyRoomVM getStudyRoomVM();

    CloudFileVM getCloudFileVM();

    DualTeacherVM getDualTeacherVM();

    ZXYBVM getZXYBVM();
}
