/*
 * Launches AsCameraActivity for a room URL and passes listeners through to it. enterRoom checks
 * that the URL and its replace-user-number query parameter are present, reporting a failure
 * through LiveSDKEnterRoomListener.onError. It then installs a default login-conflict listener
 * that shows a confirmation dialog, and starts the activity with the URL as the "url" extra. The
 * static setters hand listeners to AsCameraActivity's companion. enterRoom itself calls
 * setEnterRoomConflictListener with that default, so it runs after any earlier call by the app.
 */
package com.baijiayun.liveuibase;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.ascamera.AsCameraActivity;
import com.baijiayun.liveuibase.listeners.LPRoomListener;

public class LiveCameraWithUI {

    /**
     * A public mutable static that any caller can change.
     */
    public static LPConstants.LPResolutionType defaultResolution=LPConstants.LPResolutionType.LOW;


    public interface LiveSDKEnterRoomListener{

        void onError(String message);
    }

    public static void enterRoom(Context context, String url,LiveSDKEnterRoomListener callBack) {
        if(TextUtils.isEmpty(url))
        {
            if(callBack!=null)
                callBack.onError("url is empty");
            return;
        }
        // The snake_case name is tried first, then the camelCase one; a URL carrying only
        // "?replaceUserNumber=12" passes through the fallback.
        Uri uri= Uri.parse(url);
        String number=uri.getQueryParameter("replace_user_number");
        if(TextUtils.isEmpty(number))
            number=uri.getQueryParameter("replaceUserNumber");
        if(TextUtils.isEmpty(number))
        {
            if(callBack!=null)
                callBack.onError("replace_user_number is empty");
            return;
        }
        // Installed before startActivity, so the dialog handler is already in place when the
        // activity opens.
        addDefaultLoginConflictCallback(context);
        Intent intent = new Intent(context, AsCameraActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private static boolean isPad(Context context) {
        // Masks out the screen-size class and accepts large or xlarge layouts.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }

    /**
     * 退出房间监听
     */
    public static void setRoomExitListener(LPRoomListener.LPRoomExitListener listener) {
        AsCameraActivity.Companion.setRoomExitListener(listener);
    }

    /**
     * 强制下线监听，被强制下线时，可以拿到信息，如果设置了监听，
     * 提示信息请自定义,引导用户不要进入房间等处理请自定义。
     */
    public static void setEnterRoomConflictListener(LPRoomListener.RoomEnterConflictListener listener) {
        AsCameraActivity.Companion.setEnterRoomConflictListener(listener);
    }

    /**
     * 被强踢回调
     */
    private static void addDefaultLoginConflictCallback(Context context) {
        // The lambda builds its dialog on the context it is handed (context1), while the message
        // format string comes from the context captured by enterRoom.
        setEnterRoomConflictListener((context1, terminalType, callback) -> {
            String terminalName = "";
            switch (terminalType) {
                case Android:
                    terminalName = "Android";
                    break;
                case iOS:
                    terminalName = "iOS";
                    break;
                case PC_Client:
                    terminalName = "PC客户";
                    break;
                case PC_MAC_Client:
                    terminalName = "MAC客户";
                    break;
                case PC_HTML:
                // Both web terminal types share one label.
                case PC_H5:
                    terminalName = "PC网页";
                    break;
                default:
                    // Any other terminal type is shown by its enum constant name.
                    terminalName = terminalType.name();
                    break;
            }

            // The dialog cannot be dismissed by touching outside it; confirming calls
            // callback.exit().
            new MaterialDialog.Builder(context1)
                    .content(String.format(context.getString(R.string.base_live_login_conflict), terminalName))
                    .positiveText(R.string.base_live_confirm)
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> callback.exit()).show();
        });
    }

}
