/*
 * Speaking and stage control of a room behind one interface. It covers snapshots and streams of
 * who is on stage, the drawing right, the apply, invite and remote media-control flows, the phone
 * used as a camera, mixed streaming and mirror modes. Most request methods return nothing, and
 * their outcome comes back on a matching stream: requestActiveUsers answers through
 * getObservableOfActiveUsers, and requestSpeakApply reaches the teacher's side through
 * getObservableOfSpeakApply. The teacher's responseSpeakApply then ends the request, and a refusal
 * shows up on getObservableOfSpeakApplyDeny. The phone camera spans two devices: the user shows
 * getAttachPhoneCameraUrl, and requestStopAsCamera on that side reaches the phone through
 * getObservableOfStopAsCamera. isPresenterUser and the two presenter-change streams follow the
 * presenter, one stream for the normal room and one while streams are mixed.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPMediaControlModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

/**
 * The speak queue: who may speak and draw.
 */
public interface SpeakQueueVM {
    /** Whether the teacher has let the current user draw. */
    boolean getDrawingAuth();

    /** The teacher gives (true) or takes this user's drawing right. */
    Observable<Boolean> getObservableOfDrawingAuth();

    /** The users on stage (publishing audio or video). */
    List<IMediaModel> getSpeakQueueList();

    /** The same users on stage, as getObservableOfActiveUsers last gave them and media changes since. */
    List<IMediaModel> getActiveUserList();

    /** Asks the room server for the users publishing now; the answer comes through getObservableOfActiveUsers. */
    void requestActiveUsers();

    /**
     * Each emission is a complete list. getActiveUserList starts from the latest one and then
     * follows the media publishes that come after it.
     */
    Observable<List<IMediaModel>> getObservableOfActiveUsers();

    /** Another user's camera or microphone goes on or off. */
    Observable<IMediaModel> getObservableOfMediaPublish();

    /** A warm-up video plays before the class instead of the teacher's stream. */
    boolean enableWarmingUpVideo();

    /**
     * Streams the changes of the flag that enableWarmingUpVideo reads.
     */
    Observable<Boolean> getObservableOfEnableWarmingUpVideo();

    /** This user's stream is replaced by a phone used as its camera (the phone is in the room). */
    boolean isReplacedUser();

    /** This user may put a phone in place of its camera (the teacher or an assistant). */
    boolean enableAttachPhoneCamera();

    /**
     * The address a phone enters by to be this user's camera (shown as a QR code): the room, the
     * user it replaces (replace_user_number) and this user's room token.
     */
    String getAttachPhoneCameraUrl();

    /** Ends the phone camera that replaces this user: the phone leaves and this user's camera is back. */
    void requestStopAsCamera();

    /** On the phone: the user it replaces ends it (room server message "as_camera_stop"). */
    Observable<String> getObservableOfStopAsCamera();

    /** On the phone: the user it replaces, while that user is in the room (null otherwise). */
    IUserModel getReplacedUser();

    /** On the phone: it may publish, as the user it replaces is in the room. */
    boolean enableAsCamera();

    /** The user is the presenter now. */
    boolean isPresenterUser(IUserModel user);

    /** The presenter changes while the room's streams are mixed (its id). */
    Observable<String> getObservableOfMixModePresenterChange();

    /** Whether the room's streams go over RTC (true) rather than a mixed stream, on subscribing. */
    Observable<Boolean> getObservableOfWebrtcMode();

    /**
     * Paired with isMixModeOn. The mix-mode presenter stream and the mixed-stream publish stream
     * concern rooms whose streams are mixed.
     */
    boolean isSupportMixStreaming();

    boolean isMixModeOn();

    /** A new presenter closes the old presenter's camera and microphone. */
    boolean isCloseOldPresenterMedia();

    /** The teacher's mirror mode for everyone, as it changes (the sets below follow it first). */
    Observable<LPMirrorModeModel> getObservableOfMirrorMode();

    /** The numbers of the users whose video is mirrored horizontally. */
    Set<String> getHorizontalMirrorModeSet();

    /**
     * The vertical counterpart of getHorizontalMirrorModeSet. Both sets hold user numbers as
     * strings and follow getObservableOfMirrorMode.
     */
    Set<String> getVerticalMirrorModeSet();
    /** The students asking to speak, oldest first (the teacher's side keeps them). */
    List<IUserModel> getApplyList();

    /** A student asks to speak (room server message "speak_apply_req"). */
    Observable<IUserModel> getObservableOfSpeakApply();

    /** A student's request to speak is refused (message "speak_apply_res" with speak_state 2). */
    Observable<IUserModel> getObservableOfSpeakApplyDeny();

    /** This user asks to speak (room server message "speak_apply_req", this user in "from"). */
    void requestSpeakApply();

    /**
     * The teacher answers the request of the student (id) in the apply list: "speak_apply_res"
     * with the student in "from" and speak_state 1 agreed or 2 refused; the student leaves the list.
     */
    void responseSpeakApply(String userId, boolean agree);

    /** The teacher invites a student to speak (invite 1) or takes the invitation back (0). */
    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    /** Invites the user (id) to speak (invite 1) or takes the invitation back (0). */
    void requestSpeakInvite(String userId, int invite);

    /** The teacher turns a user's camera and microphone on or off ("media_remote_control"). */
    void requestMediaControl(IUserModel user, boolean audioOn, boolean videoOn);
    /** The presenter changes (room server message "presenter_change"): the new presenter's user id. */
    Observable<String> getObservableOfPresenterChange();

    /** The room's mixed stream goes on or off (a media publish of the mixed stream). */
    Observable<IMediaModel> getObservableOfMixModeMediaPublish();

    /** The teacher answers a student's request to speak. */
    Observable<LPMediaControlModel> getObservableOfSpeakResponse();

    /** The teacher turns a user's camera or microphone on or off. */
    Observable<LPMediaControlModel> getObservableOfMediaControl();
}
