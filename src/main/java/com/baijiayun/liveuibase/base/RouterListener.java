/*
 * Declares what room windows call on the screen that hosts them: the live room, a TV-mode flag,
 * one close notice per window, and inviting a user to speak. As a LifecycleOwner it also gives
 * them its lifecycle.
 */
package com.baijiayun.liveuibase.base;

import androidx.lifecycle.LifecycleOwner;

import com.baijiayun.livecore.context.LiveRoom;

/**
 * What the room's windows ask of the room screen (the context they are built on), a lifecycle
 * owner.
 */
public interface RouterListener extends LifecycleOwner {

    LiveRoom getLiveRoom();

    boolean isTvModel();

    void onDismissAnswerer();

    void onDismissRedPacketPublish();

    void onDismissAnnouncement();

    void onDismissQAInteractive();

    void onDismissSetting();

    void onDismissAdminTimer();

    void onDismissRollCall(boolean isAdmin);

    /** Invites the user (the quick answer's winner) to speak. */
    void inviteToSpeak(com.baijiayun.livecore.models.LPUserModel user);
}
