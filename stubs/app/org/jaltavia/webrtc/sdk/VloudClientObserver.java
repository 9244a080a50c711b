// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

import org.jaltavia.webrtc.sdk.bean.VloudRoomInfo;

public interface VloudClientObserver {
    void onFailed(int code, String msg, int methodId, String streamId);

    void onClientStateChanged(int state, String msg);

    void onRoomJoined(String roomId, VloudRoomInfo roomInfo);

    void onLeaveRoom(String roomId);

    void onRoomClosed(String roomId);

    void onRoomSynced(String roomId, VloudRoomInfo roomInfo);

    void onUserList(String roomId, VloudClientImp.UsersPageInfo usersPageInfo);

    void onUserList(String roomId, VloudUser[] users, int total);

    void onQueryUser(String roomId, VloudUser[] users);

    void onMessage(String roomId, VloudClientImp.MessageInfo msgInfo);

    void onParticipantJoin(String roomId, VloudUser user);

    void onParticipantLeft(String roomId, VloudUser user);

    void onEvicted(String roomId, VloudUser kickedUser);

    void onUserRejoined(String roomId, VloudClientImp.UserRejoinedInfo rejoinedInfo);

    void onStreamPublished(VloudStream stream);

    void onStreamUnpublished(VloudStream stream);

    void OnRoomError(String errorMsg);

    void onReConnect();

    void onReConnectFailed();

    void onConnect();

    void onConnectFailed(int code, String msg);

    void onDisConnect();

    void onTryToReConnect();

    void onConnectLost();
}
