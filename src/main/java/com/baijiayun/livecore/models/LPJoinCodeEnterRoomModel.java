/*
 * Plain pair of join code and display name, set only by the constructor and stored as given, null
 * included.
 */
package com.baijiayun.livecore.models;

/**
 * What a user enters a room with by join code: the code and the name to show.
 */
public class LPJoinCodeEnterRoomModel extends LPDataModel {
    public String joinCode;
    public String userName;

    public LPJoinCodeEnterRoomModel(String joinCode, String userName) {
        this.joinCode = joinCode;
        this.userName = userName;
    }
}
