/*
 * Starts the live room screen and passes room-wide settings through to static setters on
 * LiveRoomBaseActivity. Each enterRoom overload first registers a built-in enter-room conflict
 * handler through setEnterRoomConflictListener. It then launches LiveEERoomActivity with the room
 * model under the extra key "code" for a join-code model or "sign" for a signed model. The class
 * works only as a static facade: its constructor throws, and every other member is static.
 */
package com.baijiayun.liveuiee;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity;
import com.baijiayun.liveuibase.listeners.LPRoomListener;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder;

/**
 * Description:带 UI 的直播 SDK 入口
 */
public class LiveEESDKWithUI {

    public static void enterRoom(@NonNull Context context, @NonNull LPJoinCodeEnterRoomModel enterRoomModel) {
        addDefaultLoginConflictCallback(context);
        Intent intent = new Intent(context, LiveEERoomActivity.class);
        // The key tells the room activity which kind of model arrived, since the signed overload
        // uses "sign"; a reader of this intent has to check both keys.
        intent.putExtra("code", enterRoomModel);
        // No FLAG_ACTIVITY_NEW_TASK is added, and Android requires it when starting from a
        // non-Activity context, so callers are expected to pass an Activity.
        context.startActivity(intent);
    }

    public static void enterRoom(@NonNull Context context, @NonNull LPSignEnterRoomModel enterRoomModel) {
        addDefaultLoginConflictCallback(context);
        Intent intent = new Intent(context, LiveEERoomActivity.class);
        intent.putExtra("sign", enterRoomModel);
        context.startActivity(intent);
    }

    public static void setRoomExitListener(LPRoomListener.LPRoomExitListener listener) {
        LiveRoomBaseActivity.setRoomExitListener(listener);
    }

    public static void setShareListener(LPShareListener listener) {
        LiveRoomBaseActivity.setShareListener(listener);
    }

    public static void setEnterRoomConflictListener(LPRoomListener.RoomEnterConflictListener listener) {
        LiveRoomBaseActivity.setEnterRoomConflictListener(listener);
    }

    public static void setRoomLifeCycleListener(LPRoomListener.LPRoomResumeListener listener) {
        LiveRoomBaseActivity.setRoomLifeCycleListener(listener);
    }

    /**
     * 禁用上台排麦弹窗
     */
    public static void disableSpeakQueuePlaceholder() {
        LiveRoomBaseActivity.disableSpeakQueuePlaceholder();
    }

    /**
     * 设置跑马灯内容
     *
     * @param content 跑马灯内容
     */
    public static void setLiveRoomMarqueeTape(String content) {
        LiveRoomBaseActivity.setLiveRoomMarqueeTape(content);
    }

    /**
     * 设置跑马灯内容
     *
     * @param content 跑马灯内容
     */
    public static void setLiveRoomMarqueeTape(String content, int showTimeSeconds) {
        LiveRoomBaseActivity.setLiveRoomMarqueeTape(content, showTimeSeconds);
    }

    private static void addDefaultLoginConflictCallback(Context context) {
        // The handler reads the message string through the context passed to enterRoom but builds
        // the dialog on the roomContext it is handed. Its only action is callback.exit(), run when
        // the user confirms.
        LiveEESDKWithUI.setEnterRoomConflictListener((roomContext, type, callback) -> {
            String typeName;
            // Maps the other client's type to a label for the message. PC_H5 and PC_HTML share one
            // label, and any type without a case, such as a newly added constant, falls to default
            // and shows its raw enum name.
            switch (type) {
                case iOS:
                    typeName = "iOS";
                    break;
                case PC_H5:
                case PC_HTML:
                    typeName = "PC网页";
                    break;
                case PC_Client:
                    typeName = "PC客户";
                    break;
                case PC_MAC_Client:
                    typeName = "MAC客户";
                    break;
                case Android:
                    typeName = "Android";
                    break;
                default:
                    typeName = type.name();
            }
            // Outside taps cannot close this dialog, so the confirm button is the path that
            // reaches callback.exit().
            new ThemeMaterialDialogBuilder(roomContext)
                    .content(String.format(context.getString(R.string.live_login_conflict), typeName))
                    .positiveText(R.string.confirm)
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> callback.exit())
                    .show();
        });
    }



    protected LiveEESDKWithUI() {
        throw new UnsupportedOperationException();
    }
}
