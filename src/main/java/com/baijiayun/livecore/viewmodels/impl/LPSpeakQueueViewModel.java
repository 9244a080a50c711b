package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.uber.autodispose.AutoDispose;

public class LPSpeakQueueViewModel extends LPBaseViewModel implements SpeakQueueVM {
    private volatile boolean drawingAuth;

    public LPSpeakQueueViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        sdkContext.getRoomServer().getObservableOf(LPRoomServer.DRAWING_AUTH)
                .filter(json -> json.has("user_id") && TextUtils.equals(json.get("user_id").getAsString(),
                        sdkContext.getCurrentUser().getUserId()))
                .as(AutoDispose.autoDisposable(this))
                .subscribe(json -> drawingAuth = json.has("auth") && json.get("auth").getAsBoolean());
    }

    @Override
    public boolean getDrawingAuth() {
        return drawingAuth;
    }
}
