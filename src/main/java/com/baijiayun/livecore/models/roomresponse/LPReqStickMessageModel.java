/*
 * Carries a sticky-message payload with a message type, content, the list of messages under
 * "sticky_list", and an "is_sticky" flag. The single constructor sets all four fields.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPReqStickMessageModel {

    @SerializedName(value = "message_type")
    public String messageType;// 服务端返回消息类型

    @SerializedName(value = "content")
    public String content;

    /**
     * Stores the caller's list reference as given; elements are typed by the IMessageModel
     * interface.
     */
    @SerializedName(value = "sticky_list")
    public List<IMessageModel> messageModels;

    @SerializedName(value = "is_sticky")
    public boolean isSticky;

    public LPReqStickMessageModel(String messageType, String content, List<IMessageModel> messageModels,
                                  boolean isSticky) {
        this.messageType = messageType;
        this.content = content;
        this.messageModels = messageModels;
        this.isSticky = isSticky;
    }
}
