/*
 * Gson model of an award message. Its value holds the recipients, the award type and the full
 * record of awards.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Awards given in the room (message "award"): who was given one, and the record of all by user number. */
public class LPInteractionAwardModel extends LPDataModel {
    @SerializedName("value")
    public AwardValue value;

    public static class AwardValue extends LPDataModel {
        @SerializedName("to")
        public List<String> to;
        @SerializedName("type")
        public String type;
        @SerializedName("record")
        public HashMap<String, LPAwardUserInfo> record;

        /**
         * Never returns null: a missing record yields a new empty HashMap that is not stored back,
         * so writes into it are not kept.
         */
        public Map<String, LPAwardUserInfo> getRecordAward() {
            return record == null ? new HashMap<>() : record;
        }
    }
}
