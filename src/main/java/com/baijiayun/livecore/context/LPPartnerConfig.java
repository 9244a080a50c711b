/*
 * Gson fills these from partner_config, and the enclosing config starts with an empty instance, so
 * every field keeps its initializer when its key is absent. Some switches arrive as numbers and
 * some as booleans, each typed as the reply sends it, so callers must compare the int ones against
 * a number.
 */
package com.baijiayun.livecore.context;

import com.google.gson.annotations.SerializedName;

/**
 * The partner's settings of the room's features, as the web API sends them.
 */
public class LPPartnerConfig {
    @SerializedName("customer_default_exception_message")
    public String customerDefaultExceptionMessage;
    /**
     * Defaults to an empty string rather than null, so checks on it need no null guard when the
     * key is absent.
     */
    @SerializedName("not_star_student_interface_type")
    public String notStarStudentInterfaceType = "";
    @SerializedName("self_study_teach_quickly")
    public int selfStudyTeachQuickly;
    @SerializedName("self_study_teach_outside")
    public boolean selfStudyTeachOutside;
    @SerializedName("live_enable_use_hand_writing_board")
    public boolean liveEnableUseHandWritingBoard;
    /**
     * This is an int and not a boolean, so the grant switch is read by its number.
     */
    @SerializedName("live_disable_grant_student_brush")
    public int liveDisableGrantStudentBrush;
    /** The device check runs before the room shows (unless the last one saved passed). */
    @SerializedName("enable_device_check")
    public boolean enableDeviceCheck;
    @SerializedName("enable_use_homework")
    public int enableUseHomeWork;
    @SerializedName("live_hide_record_status")
    public int liveHideRecordStatus;
    @SerializedName("use_secret_cloud_record")
    public boolean useSecretCloudRecord;
    /**
     * Also starts empty rather than null when the reply omits the key.
     */
    @SerializedName("disable_live_room_bottom_menus")
    public String disableLiveRoomBottomMenus = "";
    @SerializedName("enable_assistant_show_horse_lamp")
    public boolean enableAssistantShowHorseLamp;
    @SerializedName("distinguish_chat_identity")
    public boolean distinguishChatIdentity;
    @SerializedName("enable_warming_up_video")
    public boolean enableWarmingUpVideo;
    @SerializedName("enable_use_bonus_points")
    public boolean enableUseBonusPoints;
    @SerializedName("enable_sell_live_student_speak")
    public boolean enableSellLiveStudentSpeak;
    /** An explained product first shows as a large card (15 s) before the small one. */
    @SerializedName("enable_live_sell_recommend_product_popup")
    public boolean enableLiveSellrecommendProductPopup;
    /** The camera may capture in 720p (and, with support1080p, in 1080p). */
    @SerializedName("support_720p")
    public boolean support720p;
    @SerializedName("support_1080p")
    public boolean support1080p;
    /** The tools of the toolbox the partner turns on. */
    @SerializedName("enable_use_webpage")
    public boolean enableUseWebpage;
    @SerializedName("enable_use_snippet")
    public boolean enableUseSnippet;
    /**
     * Timer, answerer and race answer start switched on, unlike the other toolbox switches, so a
     * reply that omits their keys leaves them enabled and only an explicit false turns them off.
     */
    @SerializedName("enable_use_timer")
    public boolean enableUseTimer = true;
    @SerializedName("enable_use_answer")
    public boolean enableUseAnswer = true;
    @SerializedName("enable_use_race_answer")
    public boolean enableUseRaceAnswer = true;
    /** 1: the teacher may send red packets. */
    @SerializedName("enable_red_packet")
    public int enableRedPacket;
    /** The most parts and points a red packet may have. */
    @SerializedName("max_red_packet_count")
    public int maxRedPacketCount = 100;
}
