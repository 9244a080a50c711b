package com.baijiayun.livecore.models;

/**
 * A gift sent in a live-sell room.
 */
public class LPLiveGiftModel extends LPDataModel {
}
