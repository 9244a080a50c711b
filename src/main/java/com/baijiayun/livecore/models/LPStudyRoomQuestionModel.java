package com.baijiayun.livecore.models;

/**
 * A question of the study room's Q&A.
 */
public class LPStudyRoomQuestionModel extends LPDataModel {
}
