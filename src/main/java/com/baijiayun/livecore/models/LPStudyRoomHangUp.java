package com.baijiayun.livecore.models;

/**
 * A study-room user's hang-up notice.
 */
public class LPStudyRoomHangUp extends LPDataModel {
}
