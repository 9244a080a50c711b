/*
 * Pairs a reward's chat text with its message data. Both are set by the constructor, and neither
 * field has a SerializedName.
 */
package com.baijiayun.livecore.models.livereward;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPMessageDataModel;

/**
 * The chat message that follows a reward.
 */
public class LPRewardMessageModel extends LPDataModel {
    public String content;
    public LPMessageDataModel dataModel;

    public LPRewardMessageModel(String content, LPMessageDataModel dataModel) {
        this.content = content;
        this.dataModel = dataModel;
    }
}
