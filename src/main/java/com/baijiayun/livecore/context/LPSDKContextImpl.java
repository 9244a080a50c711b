/*
 * Holds the servers and room-wide view models for one room, and later receives the enter-room
 * reply and the room listener through package-private setters. The getters about the room, the
 * user and the partner read straight through the stored reply, so they fail with a
 * NullPointerException until setEnterRoomConfig has run. destroy tears down the four view models
 * that this class built.
 */
package com.baijiayun.livecore.context;

import android.content.Context;

import com.baijiayun.livecore.listener.OnLiveRoomListener;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.impl.LPChatViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPOnlineUserViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel;

class LPSDKContextImpl implements LPSDKContext {
    private final Context context;
    private final LPWebServer webServer;
    private final LPRoomServer roomServer;
    private final LPGlobalViewModel globalVM;
    private final LPChatViewModel chatVM;
    private final LPOnlineUserViewModel onlineUserVM;
    private final LPSpeakQueueViewModel speakQueueVM;
    /**
     * These two are volatile because they are set after construction and read through the getters,
     * so a write here is seen by readers on other threads.
     */
    private volatile LPEnterRoomConfig enterRoomConfig;
    private volatile OnLiveRoomListener roomListener;

    /** The room-wide view models listen to the room server from the start, before the login. */
    LPSDKContextImpl(Context context, LPWebServer webServer, LPRoomServer roomServer) {
        this.context = context;
        this.webServer = webServer;
        this.roomServer = roomServer;
        // The fields a view model may read are assigned before any view model is built, because
        // each one receives this half-built context. The enter-room reply is still null at this
        // point, so no view model may read room details in its constructor.
        globalVM = new LPGlobalViewModel(this);
        chatVM = new LPChatViewModel(this);
        onlineUserVM = new LPOnlineUserViewModel(this);
        speakQueueVM = new LPSpeakQueueViewModel(this);
    }

    void setEnterRoomConfig(LPEnterRoomConfig enterRoomConfig) {
        this.enterRoomConfig = enterRoomConfig;
    }

    void setRoomListener(OnLiveRoomListener roomListener) {
        this.roomListener = roomListener;
    }

    /**
     * Only the view models are torn down; the stored reply and the listener stay set.
     */
    void destroy() {
        globalVM.destroy();
        chatVM.destroy();
        onlineUserVM.destroy();
        speakQueueVM.destroy();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public LPEnterRoomConfig getEnterRoomConfig() {
        return enterRoomConfig;
    }

    @Override
    public LPWebServer getWebServer() {
        return webServer;
    }

    @Override
    public LPRoomServer getRoomServer() {
        return roomServer;
    }

    @Override
    public LPGlobalViewModel getGlobalVM() {
        return globalVM;
    }

    @Override
    public ChatVM getChatVM() {
        return chatVM;
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        return onlineUserVM;
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        return speakQueueVM;
    }

    @Override
    public String getRoomToken() {
        // Throws a NullPointerException before setEnterRoomConfig, and the same holds for the
        // getters below.
        return enterRoomConfig.token;
    }

    @Override
    public LPUserModel getCurrentUser() {
        return enterRoomConfig.user;
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return enterRoomConfig.roomInfo;
    }

    @Override
    public LPPartnerConfig getPartnerConfig() {
        return enterRoomConfig.partnerConfig;
    }

    @Override
    public String getPartnerId() {
        return enterRoomConfig.partnerId;
    }

    @Override
    public boolean isTeacherOrAssistant() {
        // Student and Visitor give false, and a null user in the reply throws here.
        LPConstants.LPUserType type = getCurrentUser().getType();
        return type == LPConstants.LPUserType.Teacher || type == LPConstants.LPUserType.Assistant;
    }

    @Override
    public OnLiveRoomListener getRoomErrorListener() {
        // Returns a new wrapper on every call, and the wrapper reads roomListener only when an
        // error arrives, so a listener set later still hears the error.
        return error -> {
            // Reads the volatile field once, so a listener cleared to null between the check and
            // the call can't cause a NullPointerException.
            OnLiveRoomListener listener = roomListener;
            if (listener != null) {
                listener.onError(error);
            }
        };
    }
}
