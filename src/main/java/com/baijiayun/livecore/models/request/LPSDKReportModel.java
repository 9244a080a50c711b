/*
 * Builds a data-report payload that Gson writes out under the snake_case keys given in the
 * annotations. The constructor reads app, network, carrier, OS, device and screen details from the
 * Context and the platform build info. Room, user, partner, clip, WebRTC and SDK fields are not
 * set here, so they stay null or 0 until a caller assigns them. The platform code, system name and
 * empty session, video and ext strings come from field defaults.
 */
package com.baijiayun.livecore.models.request;

import android.content.Context;
import android.os.Build;

import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPDeviceUuidFactory;
import com.baijiayun.livecore.utils.LPReportUtil;
import com.google.gson.annotations.SerializedName;

/**
 * 数据上报model
 */
public class LPSDKReportModel extends LPRequestModel {

    /**
     * Defaults to 4 and is never changed by this class.
     */
    @SerializedName(value = "app_platform")
    public int appPlatForm = 4;
    @SerializedName(value = "partner_id")
    public String partnerId;
    @SerializedName(value = "session_id")
    public String sessionId = "";
    @SerializedName(value = "video_id")
    public String videoId = "";
    // 直播场次ID
    @SerializedName(value = "room_id")
    public String roomId;
    // 直播间类型
    @SerializedName(value = "room_type")
    public int roomType;
    @SerializedName(value = "user_role")
    public int userRole;
    @SerializedName(value = "user_id")
    public String userId;
    @SerializedName(value = "clip_version")
    public int clipVersion;
    //系统名称
    @SerializedName(value = "system_name")
    public String systemName = "Android";
    @SerializedName(value = "webrtc_type")
    public int webrtcType;
    @SerializedName(value = "ext_info")
    public String extInfo = "";
    @SerializedName(value = "user_group")
    public int userGroup;
    // app包名
    @SerializedName(value = "app_id")
    public String appId;
    // app名
    @SerializedName(value = "app_name")
    public String appName;
    // app软件版本
    @SerializedName(value = "app_version")
    public String appVersion;
    // app软件build号
    @SerializedName(value = "app_build_version")
    public String appBuildVersion;
    // 网络状态类型
    @SerializedName(value = "network_type")
    public String networkType;
    // 运营商名称
    @SerializedName(value = "carrier_name")
    public String carrierName;
    //android系统版本
    @SerializedName(value = "system_version")
    public String systemVersion;
    //设备提供商
    @SerializedName(value = "device_supplier")
    public String deviceSupplier;
    //设备型号
    @SerializedName(value = "device_model")
    public String deviceModel;
    //设备id
    @SerializedName(value = "device_id")
    public String deviceId;
    //屏幕分辨率
    @SerializedName(value = "screen_resolution")
    public String screenResolution;
    //屏幕尺寸
    @SerializedName(value = "screen_size")
    public String screenSize;
    //版本号
    @SerializedName(value = "sdk_version")
    public String sdkVersion;
    @SerializedName(value = "sdk_name")
    public String sdkName;
    //用户number
    @SerializedName(value = "user_number")
    public String userNumber;


    /**
     * Fills only the app, network, device and screen fields, one helper call each; nothing here
     * touches roomId, userId, partnerId, sdkVersion or the other caller-owned fields.
     */
    public LPSDKReportModel(Context context) {
        this.appId = LPReportUtil.getPackageName(context);
        this.appName = LPReportUtil.getAppName(context);
        this.appVersion = LPReportUtil.getVersionName(context);
        // The version code is turned into text because app_build_version is sent as a string.
        this.appBuildVersion = String.valueOf(LPReportUtil.getVersionCode(context));
        this.networkType = CommonUtils.getAPNType(context);
        this.carrierName = LPReportUtil.getCellularOperatorType(context);

        // These three come from android.os.Build for the running device, not from the Context.
        this.systemVersion = Build.VERSION.RELEASE;
        this.deviceSupplier = Build.MANUFACTURER;
        this.deviceModel = Build.MODEL;

        // A new LPDeviceUuidFactory is built for each model, and deviceId stores its UUID's string
        // form.
        LPDeviceUuidFactory uuidFactory = new LPDeviceUuidFactory(context);
        this.deviceId = uuidFactory.getDeviceUuid().toString();

        this.screenResolution = LPReportUtil.getScreenResolution(context);
        this.screenSize = LPReportUtil.getScreenPointSize(context);
    }
}
