package com.baijiayun.livecore.models;

/**
 * What the web API tells a user re-entering a study room.
 */
public class LPStudyReEnterInfo extends LPDataModel {
}
