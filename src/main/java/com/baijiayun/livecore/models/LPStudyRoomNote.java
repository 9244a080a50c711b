package com.baijiayun.livecore.models;

/**
 * The study room's note, from the web API.
 */
public class LPStudyRoomNote extends LPDataModel {
}
