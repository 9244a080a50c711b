/*
 * Gson fills this from the enter-room reply. Fields with initializers (partnerConfig, the two
 * lists, userData) keep their defaults when the key is absent, so readers can use them without a
 * null check unless the reply sends an explicit null. roomInfo, user, adminAuth and featureConfig
 * stay null when absent.
 */
package com.baijiayun.livecore.context;

import java.util.ArrayList;
import java.util.List;

import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.google.gson.annotations.SerializedName;

/**
 * The web API's answer to entering a room: the room, the user as the room knows them (with their
 * role), the token for the room server and its address, and the partner's settings.
 */
public class LPEnterRoomConfig {
    @SerializedName("room")
    public LPRoomInfo roomInfo;
    @SerializedName("user")
    public LPUserModel user;
    @SerializedName("token")
    public String token;
    @SerializedName("room_server")
    public String roomServerUrl;
    @SerializedName("partner_id")
    public String partnerId;
    @SerializedName("partner_config")
    public LPPartnerConfig partnerConfig = new LPPartnerConfig();
    @SerializedName("admin_auth")
    public LPAdminAuthModel adminAuth;
    @SerializedName("mix_stream_cdn_urls")
    public List<String> mixStreamCdnUrls = new ArrayList<>();
    @SerializedName("expressions")
    public List<LPExpressionModel> expressions = new ArrayList<>();
    @SerializedName("feature_config")
    public LPFeatureConfig featureConfig;
    @SerializedName("user_data")
    public UserData userData = new UserData();

    /**
     * Both flags default to false when the reply omits user_data or either key.
     */
    public static class UserData {
        @SerializedName("is_organization_user")
        public boolean isOrganizationUser;
        @SerializedName("is_audition")
        public boolean isAudition;
    }
}
