package com.baijiayun.livecore.models;

/**
 * A tutor's answer to a study-room request.
 */
public class LPStudyRoomTutorAnswerModel extends LPDataModel {
}
