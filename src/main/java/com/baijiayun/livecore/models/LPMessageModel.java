/*
 * Gson model of a chat message that serves IMessageModel readers. getFrom returns the LPUserModel
 * as an IUserModel, and getData returns the raw extra data. getMessageType derives the kind from
 * data.type alone and never looks at content.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * A chat message as the room server relays it.
 */
public class LPMessageModel extends LPDataModel implements IMessageModel {
    @SerializedName("id")
    public String id;
    @SerializedName("content")
    public String content;
    @SerializedName("from")
    public LPUserModel from;
    @SerializedName("time")
    public long time;
    @SerializedName("data")
    public LPMessageDataModel data;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public LPMessageDataModel getData() {
        return data;
    }

    /** A message whose data names a reward is a reward, "emoji" an emoji, "image" a picture; any other is text. */
    @Override
    public LPConstants.MessageType getMessageType() {
        // Checked first and by prefix, so "reward-cash", "reward-gift" or any type starting with
        // "reward" gives Reward.
        if (data != null && data.type != null && data.type.startsWith("reward")) {
            return LPConstants.MessageType.Reward;
        }
        // The emoji and image checks are exact and case-sensitive, so "Emoji", a null data or a
        // null type falls through to Text.
        if (data != null && "emoji".equals(data.type)) {
            return LPConstants.MessageType.Emoji;
        }
        if (data != null && "image".equals(data.type)) {
            return LPConstants.MessageType.Image;
        }
        return LPConstants.MessageType.Text;
    }
}
