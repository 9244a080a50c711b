/*
 * Gives read access to a chat message: its id, text, sender, time, extra data and message type.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageDataModel;

/**
 * A chat message of the room.
 */
public interface IMessageModel {
    String getId();

    String getContent();

    IUserModel getFrom();

    long getTime();

    LPMessageDataModel getData();

    LPConstants.MessageType getMessageType();
}
