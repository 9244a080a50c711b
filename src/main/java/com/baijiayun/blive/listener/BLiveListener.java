/*
 * The listener contract: every engine-listener callback plus live-level events. The mix-stream
 * callbacks carry the stream's id and its playback addresses.
 */
package com.baijiayun.blive.listener;

import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;

import org.jaltavia.sdk.BRTCListener;

/**
 * The RTC room's events plus the live (role, mixed stream, transcoding) events.
 */
public interface BLiveListener extends BRTCListener {

    /**
     * Fires after every switchRole, including the automatic switch to anchor when an audience
     * member starts publishing.
     */
    void onSwitchRole(BLiveDef.BLiveRoleType role);

    void onEnterBLiveRoom(long elapsed);

    void onExitBLiveRoom(int reason);

    void onMixStreamAdded(String streamId, MixSteamAddressBean address);

    void onMixStreamUpdate(String streamId, MixSteamAddressBean address);

    void onMixStreamRemoved(String streamId);

    void onStartTranscode(String streamId);

    void onStopTranscode(String streamId);
}
