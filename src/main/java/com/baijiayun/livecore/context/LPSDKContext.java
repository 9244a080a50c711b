/*
 * Gives each of the room's view models one shared handle on the context, the web and room servers,
 * the entered room's details and the other room-wide view models. The room details come from the
 * enter-room reply, so those getters can only be used once that reply has been stored.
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
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;

/**
 * What the room's view models share: the entered room, its servers and the room-wide view models.
 */
public interface LPSDKContext {
    Context getContext();

    LPEnterRoomConfig getEnterRoomConfig();

    LPWebServer getWebServer();

    LPRoomServer getRoomServer();

    LPGlobalViewModel getGlobalVM();

    ChatVM getChatVM();

    OnlineUserVM getOnlineUserVM();

    SpeakQueueVM getSpeakQueueVM();

    String getRoomToken();

    LPUserModel getCurrentUser();

    LPRoomInfo getRoomInfo();

    LPPartnerConfig getPartnerConfig();

    String getPartnerId();

    /**
     * True for teachers and assistants, false for students and visitors.
     */
    boolean isTeacherOrAssistant();

    /** Hands an error to the room's listener, if one is set. */
    OnLiveRoomListener getRoomErrorListener();
}
