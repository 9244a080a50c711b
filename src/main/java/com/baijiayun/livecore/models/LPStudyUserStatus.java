package com.baijiayun.livecore.models;

/**
 * A study-room user's active status and study time.
 */
public class LPStudyUserStatus extends LPDataModel {
}
