/*
 * Models an H5 document play-mode change message. The JSON "value" array becomes the list of
 * play-mode entries, alongside key, class id, sequence, user id and message type strings. Only the
 * list has a getter.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPH5DocPlayModeModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResH5PlayModeChangeModel extends LPDataModel {

    /**
     * Gson maps the JSON key "value" to this list, not to a single value.
     */
    @SerializedName(value = "value")
    public List<LPH5DocPlayModeModel> playModeModels;

    @SerializedName(value = "key")
    public String key;

    @SerializedName(value = "class_id")
    public String classId;

    @SerializedName(value = "seq")
    public String seq;

    @SerializedName(value = "user_id")
    public String userId;

    @SerializedName(value = "message_type")
    public String messageType;


    public List<LPH5DocPlayModeModel> getPlayModeModels() {
        return playModeModels;
    }
}
