package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.uber.autodispose.AutoDispose;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;

public class LPSpeakQueueViewModel extends LPBaseViewModel implements SpeakQueueVM {
    /** The room server's switch of the warm-up video (field "enable"). */
    public static final String WARMING_UP_VIDEO = "warming_up_video_change";
    private volatile boolean drawingAuth;
    /** The room server's last switch of the warm-up video; null until then (the partner config holds). */
    private volatile Boolean warmingUpVideo;
    private final List<IMediaModel> speakQueueList = new CopyOnWriteArrayList<>();

    public LPSpeakQueueViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        sdkContext.getRoomServer().getObservableOf(LPRoomServer.DRAWING_AUTH)
                .filter(json -> json.has("user_id") && TextUtils.equals(json.get("user_id").getAsString(),
                        sdkContext.getCurrentUser().getUserId()))
                .as(AutoDispose.autoDisposable(this))
                .subscribe(json -> drawingAuth = json.has("auth") && json.get("auth").getAsBoolean());
        getObservableOfEnableWarmingUpVideo().as(AutoDispose.autoDisposable(this)).subscribe(enable -> warmingUpVideo = enable);
    }

    @Override
    public boolean getDrawingAuth() {
        return drawingAuth;
    }

    @Override
    public List<IMediaModel> getSpeakQueueList() {
        return speakQueueList;
    }

    @Override
    public boolean enableWarmingUpVideo() {
        Boolean switched = warmingUpVideo;
        return switched != null ? switched : getLPSDKContext().getPartnerConfig().enableWarmingUpVideo;
    }

    @Override
    public Observable<Boolean> getObservableOfEnableWarmingUpVideo() {
        return getLPSDKContext().getRoomServer().getObservableOf(WARMING_UP_VIDEO)
                .map(json -> json.has("enable") && json.get("enable").getAsBoolean());
    }

    @Override
    public boolean isReplacedUser() {
        return false;
    }

    @Override
    public boolean enableAttachPhoneCamera() {
        return false;
    }

    @Override
    public boolean isSupportMixStreaming() {
        return !getLPSDKContext().getEnterRoomConfig().mixStreamCdnUrls.isEmpty();
    }

    @Override
    public boolean isMixModeOn() {
        return isSupportMixStreaming();
    }

    @Override
    public boolean isCloseOldPresenterMedia() {
        return false;
    }
}
