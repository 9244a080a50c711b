/*
 * Gson fills this from the room object of the enter-room reply, and the getters return the raw
 * fields. The three enum fields default to Multi and DEFAULT when the key is absent. A number with
 * no matching constant reads as null and replaces the default, so readers of these fields should
 * expect null.
 */
package com.baijiayun.livecore.context;

import com.google.gson.annotations.SerializedName;

/**
 * The room as the web API describes it.
 */
public class LPRoomInfo {
    @SerializedName("room_id")
    public long roomId;
    @SerializedName("title")
    public String title;
    @SerializedName("room_type")
    public LPConstants.LPRoomType roomType = LPConstants.LPRoomType.Multi;
    @SerializedName("template_type")
    public LPConstants.SmallClassTemplateType templateType = LPConstants.SmallClassTemplateType.DEFAULT;
    @SerializedName("live_template_type")
    public LPConstants.TemplateType liveTemplateType = LPConstants.TemplateType.DEFAULT;
    @SerializedName("enable_switch_class")
    public boolean enableSwitchClass;
    @SerializedName("webrtc_type")
    public int webRTCType;
    @SerializedName("class_sub_type")
    public int classSubType;
    /**
     * Several switches here (auto_start_cloud_record, enable_live_sell and the two self-study
     * ones) are ints as sent, not booleans.
     */
    @SerializedName("auto_start_cloud_record")
    public int autoStartCloudRecord;
    @SerializedName("enable_live_sell")
    public int enableLiveSell;
    @SerializedName("enable_self_study_tutor")
    public int enableSelfStudyTutor;
    @SerializedName("enable_self_study_discuss")
    public int enableSelfStudyDiscuss;
    @SerializedName("have_coach_assistant")
    public boolean haveCoachAssistant;
    @SerializedName("from_self_study_teach_outside")
    public boolean fromSelfStudyTeachOutside;
    /** The seats of the room: how many users may be on stage at once. */
    @SerializedName("max_active_users")
    public int maxActiveUsers;
    @SerializedName("is_push_live")
    public boolean isPushLive;
    @SerializedName("is_mock_live")
    public boolean isMockLive;
    /** The partner's decoration of the room, or null. */
    @SerializedName("custom_decorate")
    public CustomDecorate customDecorate;

    /**
     * Null unless the reply sends custom_decorate, so readers must check it before reading bgImg.
     */
    public static class CustomDecorate {
        /** The picture behind the main video area. */
        @SerializedName("bg_img")
        public String bgImg;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public LPConstants.LPRoomType getRoomType() {
        return roomType;
    }

    public int getWebRTCType() {
        return webRTCType;
    }
}
