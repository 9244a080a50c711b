package com.baijiayun.livecore.models.imodels;

/**
 * A chat message of the room.
 */
public interface IMessageModel {
}
