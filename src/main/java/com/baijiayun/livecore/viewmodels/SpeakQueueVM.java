package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.imodels.IMediaModel;

import java.util.List;

import io.reactivex.Observable;

/**
 * The speak queue: who may speak and draw.
 */
public interface SpeakQueueVM {
    /** Whether the teacher has let the current user draw. */
    boolean getDrawingAuth();

    /** The users on stage (publishing audio or video). */
    List<IMediaModel> getSpeakQueueList();

    /** A warm-up video plays before the class instead of the teacher's stream. */
    boolean enableWarmingUpVideo();

    Observable<Boolean> getObservableOfEnableWarmingUpVideo();

    /** This user's stream is replaced by a phone used as its camera. */
    boolean isReplacedUser();

    boolean enableAttachPhoneCamera();

    boolean isSupportMixStreaming();

    boolean isMixModeOn();

    /** A new presenter closes the old presenter's camera and microphone. */
    boolean isCloseOldPresenterMedia();
}
