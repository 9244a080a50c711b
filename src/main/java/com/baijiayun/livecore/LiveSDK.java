/*
 * Sets up process-wide state once (the application context, crash capture, log reporting) and
 * builds a LiveRoomImpl for each of three ways into a room: a join code, a signed room id, or a
 * camera address. Every enterRoom takes the same path: it builds the room against getWebHost, tags
 * the shared log helper, asks the room's own web server for the matching enter request, passes
 * that to the room's enterRoom and returns the room before it is usable. getWebHost reads
 * customEnvironmentPrefix on each call, so the prefix must be set before a room is entered, and
 * getContext stays null until init runs.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.network.alilog.AliYunLogHelper;
import com.baijiayun.livecore.utils.CrashHandler;

/**
 * The live core's entry: the host sets the custom environment and calls {@link #init} once when
 * the application starts.
 */
public class LiveSDK {
    /** The partner's own domain prefix (the host's BJY_CUSTOM_DOMAIN); set before init. */
    public static String customEnvironmentPrefix;
    /** The WeChat app id that recharge pays with; none is set here, so recharge stays unpaid. */
    public static String WX_PAY_APP_ID;
    /**
     * Whether a teacher's entry should check that no other teacher is in the room; the room UI
     * keeps it (off to enter anyway after that conflict) and hands it on when it re-enters.
     */
    public static boolean checkTeacherUnique = true;
    /** The video of the RTC layer is captured in landscape resolutions (the EE room sets false). */
    public static boolean IS_TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = true;

    /**
     * Holds only the application context and never the caller's activity, so this static field
     * keeps no screen alive.
     */
    private static Context context;

    /**
     * Keeps the application context, installs the crash capture and starts the log reporting
     * from its saved configuration (uploading a crash file left by an earlier run).
     */
    public static void init(Context context) {
        LiveSDK.context = context.getApplicationContext();
        CrashHandler.getInstance().initCrashHandler(LiveSDK.context);
        AliYunLogHelper.getInstance().setDefaultConfig(LiveSDK.context, false);
    }

    /**
     * Enters a room by join code: the web API tells the room and the user's role from the code.
     * The room is returned at once; the listener hears when it can be used.
     */
    public static LiveRoom enterRoom(Context context, LPJoinCodeEnterRoomModel model, LPLaunchListener listener) {
        LiveRoomImpl liveRoom = new LiveRoomImpl(context, getWebHost(), listener);
        // The log helper is a shared singleton, so the join code is tagged before the request is
        // made and stays until the next entry replaces it.
        AliYunLogHelper.getInstance().setCode(model.joinCode);
        liveRoom.enterRoom(liveRoom.getWebServer().requestEnterRoomByCode(model.joinCode, model.userName));
        return liveRoom;
    }

    /**
     * Enters a room by room id, user and the sign the partner's server computed for them.
     */
    public static LiveRoom enterRoom(Context context, LPSignEnterRoomModel model, LPLaunchListener listener) {
        LiveRoomImpl liveRoom = new LiveRoomImpl(context, getWebHost(), listener);
        // Clears any join code that an earlier join-code entry left on the shared log helper, so
        // this room's logs are not tagged with it.
        AliYunLogHelper.getInstance().setCode(null);
        AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(model.roomId), model.sign, model.user);
        liveRoom.enterRoom(liveRoom.getWebServer().requestEnterRoomBySign(model.roomId, model.user, model.sign));
        return liveRoom;
    }

    /**
     * Enters as a phone used as the camera of a user in a room: by the address that user's room
     * shows as a QR code (see SpeakQueueVM.getAttachPhoneCameraUrl).
     */
    public static LiveRoom enterRoom(Context context, String asCameraUrl, LPLaunchListener listener) {
        Uri uri = Uri.parse(asCameraUrl);
        // The camera address may name the user in snake_case or camelCase, and the snake_case key
        // wins; isEmpty treats a missing key (null) and an empty value alike, so either falls
        // through to the camelCase key, which may itself be null.
        String number = uri.getQueryParameter("replace_user_number");
        if (TextUtils.isEmpty(number)) {
            number = uri.getQueryParameter("replaceUserNumber");
        }
        LiveRoomImpl liveRoom = new LiveRoomImpl(context, getWebHost(), listener);
        AliYunLogHelper.getInstance().setCode(null);
        // room_id and token are passed on as read from the address, so a missing key gives null.
        liveRoom.enterRoom(liveRoom.getWebServer().requestEnterRoomAsCamera(uri.getQueryParameter("room_id"), number,
                uri.getQueryParameter("token")));
        return liveRoom;
    }

    /** The live web API's host: the partner's own domain when one is set. */
    public static String getWebHost() {
        return TextUtils.isEmpty(customEnvironmentPrefix) ? "https://www.live-vendor.example"
                : "https://" + customEnvironmentPrefix + ".at.live-vendor.example";
    }

    /** The application context that init kept, or null before init. */
    public static Context getContext() {
        return context;
    }
}
