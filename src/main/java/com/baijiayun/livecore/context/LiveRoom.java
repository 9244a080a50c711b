/*
 * Declares what the room UIs can do once a room is entered: read the room, the current user and
 * roles, send requests to the room server, and subscribe to RxJava streams of what the server
 * pushes. Plain getters answer from state the implementation keeps or from the shared SDK context.
 * Feature view models are built on first request and kept until quitRoom destroys them. Most
 * streams are hot, so a late subscriber misses earlier events unless replay or a start value is
 * noted.
 */
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.listener.OnLiveRoomListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAnnouncementModel;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPQuestionModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPLoginConflictModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;
import com.baijiayun.livecore.viewmodels.LiveEEVM;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;

import io.reactivex.Observable;

/**
 * An entered room, as the room UIs use it (see LiveSDK.enterRoom). The observables emit on the
 * room server's thread.
 */
public interface LiveRoom {
    /**
     * Read from the SDK context. Template types, seat count and enableSwitchClass all come from
     * fields of this room info.
     */
    LPRoomInfo getRoomInfo();

    /**
     * Read from the SDK context. Its type, group and user id drive isTeacher,
     * isGroupTeacherOrAssistant and the H5 courseware and class switch requests.
     */
    LPUserModel getCurrentUser();

    /** The teacher in the room, or null while there is none. */
    IUserModel getTeacherUser();

    /** The user whose video leads (SpeakQueueVM.getObservableOfPresenterChange), or null while there is none. */
    IUserModel getPresenterUser();

    LPPartnerConfig getPartnerConfig();

    /**
     * Held by the SDK context's global view model, not by the room.
     */
    LPAdminAuthModel getAdminAuth();

    /**
     * Gates requestClassStart, requestClassEnd and enableScreenShare.
     */
    boolean isTeacherOrAssistant();

    /**
     * True only for the Teacher user type, so an assistant gets false here but true from
     * isTeacherOrAssistant.
     */
    boolean isTeacher();

    /** A teacher or assistant of one group (group id not 0). */
    boolean isGroupTeacherOrAssistant();

    /**
     * Read from the user data of the web API's enter-room answer, so it reflects that answer as
     * stored at login.
     */
    boolean isOrganizationUser();

    /**
     * False until login. Set from the login answer, then turned on and off by the server's class
     * start and class end messages.
     */
    boolean isClassStarted();

    /**
     * Emits 1 for each class start message and replays nothing; use isClassStarted for the state
     * at subscription time.
     */
    Observable<Integer> getObservableOfClassStart();

    /**
     * Emits 1 for each class end message; like class start, it holds no earlier value.
     */
    Observable<Integer> getObservableOfClassEnd();

    /** Starts the class (teacher or assistant; others get error -13). */
    void requestClassStart();

    /**
     * Others are refused the same way as requestClassStart: a permission error goes to the room
     * error listener and nothing is sent.
     */
    void requestClassEnd();

    /** The same user logged in elsewhere; the room server has let this one go. */
    Observable<LPLoginConflictModel> getObservableOfLoginConflict();

    /**
     * Handed to the SDK context, which keeps it.
     */
    void setOnLiveRoomListener(OnLiveRoomListener listener);

    /** Leaves the room: the room server sees the user go. */
    void quitRoom();

    /** Saves the room's announcement (teacher or assistant); the room and later comers get it. */
    void changeRoomAnnouncement(String content, String link);

    /** Asks for the saved announcement; it comes through getObservableOfAnnouncementChange. */
    void requestAnnouncement();

    /**
     * Each call builds a new stream from live and cached broadcasts under the announcement key.
     * Subscribe before requestAnnouncement to catch its answer.
     */
    Observable<LPAnnouncementModel> getObservableOfAnnouncementChange();

    /** Sends a question of the Q&A to the room. */
    void sendQuestion(String content);

    /** The room's questions since it was entered (received and sent here), then each new one. */
    Observable<LPQuestionModel> getObservableOfQuestionReceive();

    /**
     * Shared from the SDK context rather than created by the room; the same applies to the online
     * user and speak queue view models.
     */
    ChatVM getChatVM();

    OnlineUserVM getOnlineUserVM();

    SpeakQueueVM getSpeakQueueVM();

    /**
     * Created on the first call and kept; later calls return the same instance until quitRoom
     * destroys it. The other feature view models below follow the same pattern.
     */
    LiveShowVM getLiveShowVM();

    StudyRoomVM getStudyRoomVM();

    CloudFileVM getCloudFileVM();

    DualTeacherVM getDualTeacherVM();

    ZXYBVM getZXYBVM();

    /** The room's documents and the page it shows. */
    com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel getDocListVM();

    /** The room's homework. */
    com.baijiayun.livecore.viewmodels.impl.LPHomeworkViewModel getHomeworkVM();

    // The EE room's reads and requests.

    LiveEEVM getLiveEEVM();

    /**
     * Lazily created and kept like the other feature view models.
     */
    ToolBoxVM getToolBoxVM();

    /** The teacher sends out a red packet (room server message "red_packet_publish"). */
    Observable<LPRedPacketModel> getObservableOfRedPacket();

    /**
     * Built with the room, sharing one RTC session with the player.
     */
    LPRecorder getRecorder();

    /**
     * Built on first call from the mixed-stream CDN URLs of the enter-room config, then reused.
     */
    LPPlayer getPlayer();

    /** Null when the web API sent none. */
    LPFeatureConfig getFeatureConfig();

    /**
     * The room info's live template type.
     */
    LPConstants.TemplateType getTemplateType();

    /** A trial user (audition) of the room. */
    boolean isAudition();

    /** The time (ms) the class really started, when it starts or at entry if it is on. */
    Observable<Long> getObservableOfRealStartTime();

    /** The student may operate the H5 courseware. */
    boolean hasH5PPTAuth();

    /** Asks for (true) or gives up (false) the right to operate the H5 courseware. */
    void requestH5PPTAuth(boolean auth);

    /** This student's H5 courseware right: the one held now, then each time the teacher gives or takes it. */
    Observable<Boolean> getObservableOfH5PPTAuth();

    /** Asks the room server to start (true) or stop the class's cloud recording. */
    void requestCloudRecord(boolean start);

    /** The cloud recording's status as the room server answers it (1: recording, 0: stopped). */
    Observable<Integer> getObservableOfCloudRecordStatus();

    /** Students may turn the courseware's pages themselves. */
    boolean getStudentSwitchPPTState();

    /** The teacher lets students turn the courseware's pages themselves, or stops them. */
    void requestStudentSwitchPPT(boolean enable);

    /** The teacher's switch that students see only the teacher's video. */
    void requestDisableOtherStudentVideo(boolean disable);

    /** Dual-teacher class: the users may switch between the parent room and the group rooms. */
    boolean enableSwitchClass();

    /**
     * True until a class switch message says otherwise; a message without the field also gives
     * true.
     */
    boolean isAllInParentRoom();

    /**
     * Follows the class switch message's group_teacher_switch_room field, which is false when the
     * field is absent.
     */
    boolean isGroupTeacherSwitchRoom();

    /**
     * Sends this user's id; the outcome arrives later as a class switch message.
     */
    void requestSwitchClass();

    /**
     * Emits the all_in_parent_room value of each class switch message, with no start value.
     */
    Observable<Boolean> getObservableOfClassSwitchState();

    /** The seats of the room (users on stage at once). */
    int getMaxActiveUsers();

    /** The teacher's switch that students see only the teacher's video (a broadcast the room keeps). */
    Observable<LPDisableOtherStuVideoModel> getObservableOfDisableOtherStudentVideo();

    /**
     * The room info's small-class template type.
     */
    LPConstants.SmallClassTemplateType getSmallClassTemplateType();

    /** The user may share the screen (the teacher and assistants). */
    boolean enableScreenShare();

    /**
     * Asks the room server to publish a red packet of num parts sharing score points, open for
     * seconds; the answer carries the packet's id (then {@link #requestRedPacket} sends it out).
     */
    Observable<com.baijiayun.livecore.models.LPRedPacketPublishModel> requestPublishRedPacket(int num, int score, int seconds);

    /** Sends the published red packet out to the room (message "red_packet_publish"). */
    void requestRedPacket(LPRedPacketModel redPacketModel);

    /** Gives an award of type to the users (numbers); record is the sender's record of all awards. */
    void requestAward(String from, java.util.List<String> userNumbers, String type, java.util.HashMap<String, com.baijiayun.livecore.models.LPAwardUserInfo> record);

    /**
     * Parses each award message. Subscribing also records the latest model for getAwardValue, so
     * without a subscriber that value does not change.
     */
    Observable<com.baijiayun.livecore.models.LPInteractionAwardModel> getObservableOfAward();

    /** The latest awards heard, or null. */
    com.baijiayun.livecore.models.LPInteractionAwardModel getAwardValue();

    /** Sends the value under the key to the others in the room; with cache the room keeps it for later comers. */
    void requestBroadcast(String key, com.google.gson.JsonElement value, boolean cache);

    /** The values the others send under the key, the kept one first (asked for at subscription). */
    Observable<com.google.gson.JsonElement> getObservableOfBroadcast(String key);

    /** Mirrors everyone's video horizontally and/or vertically (teacher or assistant). */
    void requestMirrorMode(boolean horizontal, boolean vertical);
}
