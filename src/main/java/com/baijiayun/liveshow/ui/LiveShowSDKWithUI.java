package com.baijiayun.liveshow.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;

/**
 * 直播间 UI Entrance
 */
public class LiveShowSDKWithUI {

    /**
     * Receives a hint string when entering the room fails, so the host app can show it.
     */
    public interface LiveSDKEnterRoomListener {
        void onError(String hint);
    }

    /**
     * The exit callback passed in lets the host app finish leaving the room or cancel it once its
     * own handling is done.
     */
    public interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback callback);
    }

    public interface LPShopProductCallback {
        /**
         * 讲解商品.
         *
         * @param context                           上下文参数
         * @param contollerWebView                  展示 Webview，用于自定义调用js方法
         * @param lpExplainProductModel             商品数据
         */
        void onExplainProduct(Context context,
                              ControllerWebView contollerWebView,
                              LPLiveProductModel lpExplainProductModel);

        /**
         * 打开商品详情
         *
         * @param context                           上下文参数
         * @param contollerWebView                  展示 Webview，用于自定义调用js方法
         * @param lpExplainProductModel             商品数据
         */
        void onOpenProductDetail(Context context,
                                 ControllerWebView contollerWebView,
                                 @NonNull LPLiveProductModel lpExplainProductModel);

        /**
         * 去购买商品：用于自定义打开浏览器
         *
         * @param context                           上下文参数
         * @param contollerWebView                  展示 Webview，用于自定义调用js方法
         * @param lpExplainProductModel             商品数据
         */
        void onOpenBrowserToBuy(Context context,
                                ControllerWebView contollerWebView,
                                @NonNull LPLiveProductModel lpExplainProductModel);

        /**
         * 商品上下架状态改变时接收该回调
         *
         * @param context
         * @param lpExplainProductModel
         * @param isOnShelf
         */
        void onProductShelfStateChanged(Context context,
                                        LPLiveProductModel lpExplainProductModel,
                                        boolean isOnShelf);
    }

    /**
     * Handles a tap on the cash (reward) button. The server error and gift url may each be null.
     */
    public interface LPRoomCashClickListener {
        /**
         * get cash click event
         *
         * @param view            点击的 Button 实例 Instance of the clicked button
         * @param liveRoom        直播房间对象 LiveRoom Instance
         * @param serverError     服务端异常对象 Instance of the error exception from server
         * @param rewardGiftUrl   打赏链接 Url of the gift
         * @param requestCode     请求码 Code for the request
         */
        void onClick(View view,
                     LiveRoom liveRoom,
                     @Nullable LPError serverError,
                     @Nullable String rewardGiftUrl,
                     int requestCode);
    }

    /**
     * Handles a tap on the new gift button, together with the reward config item that was tapped
     * and its position.
     */
    public interface LPRoomNewGiftClickListener {
        /**
         * get gift info click event
         *
         * @param view                  点击的 Button 实例 Instance of the clicked button
         * @param liveRoom              直播房间对象 LiveRoom Instance
         * @param serverError           服务端异常对象 Instance of the error exception from server
         * @param lpLiveRewardConfigItem 直播礼物配置对象 Instance of the config for live reward gift
         * @param position              position
         */
        void onClick(View view,
                     LiveRoom liveRoom,
                     LPError serverError,
                     LPLiveRewardConfigModel lpLiveRewardConfigItem,
                     int position);
    }

    /**
     * 直播间退出的回调， 用于退出后的回调
     */
    /**
     * Callback for exiting Live Room.
     */
    public interface LPRoomExitCallback {
        /**
         * exit Live room action.
         */
        void exit();

        /**
         * cancel action.
         */
        void cancel();
    }

    /**
     * 直播间互踢回调,回调时将用户踢出房间，进入房间后需要做什么操作请重写
     */
    /**
     * Callback for login conflict in live room,
     * if conflict happens,user will exit from the room. Rewrite this
     * callback if you want to do something after user exit from room.
     */
    public interface RoomEnterConflictListener {
        /**
         * 房间冲突的回调.
         *
         * @param endType  结束类型
         * @param callback 房间退出回调
         */
        void onConflict(Context context, LPConstants.LPEndType endType, LPRoomExitCallback callback);
    }

    /**
     * 进入直播间方式一，通过参加码(joinCode)和用户名(userName)进入直播间。
     * <p>
     * Enter Live Room WAY 1 : By using join code and user name to enter LiveRoom.
     *
     * @param model 进入直播间参数
     *              LiveRoom Options
     */
    public static void enterRoom(Context context, final LPJoinCodeEnterRoomModel model) {
        // A null model, an empty user name or an empty join code only logs an error and returns.
        // No room is opened and no callback fires.
        if (model == null) {
            LPLogger.e("lpJoinCodeEnterRoomModel is null");
            return;
        }
        if (TextUtils.isEmpty(model.userName)) {
            LPLogger.e("name is empty");
            return;
        }
        if (TextUtils.isEmpty(model.joinCode)) {
            LPLogger.e("code is empty");
            return;
        }
        // This runs before the activity starts, so the default conflict dialog replaces any
        // listener set earlier. To use a custom listener, set it again after this call.
        addDefaultLoginConflictCallback(context);

        Intent intent = new Intent(context, LiveShowActivity.class);
        // The extra key "code" tells the activity this is a join-code entry. The sign path uses
        // "sign", so the activity has to read the matching key.
        intent.putExtra("code", model);
        context.startActivity(intent);
    }

    /**
     * Installs a conflict listener that shows a dialog naming the other device's platform.
     * Confirming the dialog exits the room.
     */
    private static void addDefaultLoginConflictCallback(final Context context) {
        LiveShowSDKWithUI.setEnterRoomConflictListener((context1, endType, callback) -> {

            String typeStr;
            // Endpoint types with no case here fall back to the enum constant's name, so a new
            // type still yields a readable label.
            switch (endType) {
                case iOS:
                    typeStr = "iOS";
                    break;
                case PC_H5:
                case PC_HTML:
                    typeStr = "PC网页";
                    break;
                case PC_Client:
                    typeStr = "PC客户";
                    break;
                case PC_MAC_Client:
                    typeStr = "MAC客户";
                    break;
                case Android:
                    typeStr = "Android";
                    break;
                default:
                    typeStr = endType.name();
            }
            // The tip format string is read through the context given at registration, while the
            // dialog is built on the callback's context. The registering context is held by the
            // lambda.
            String loginConflictTip = String.format(context.getString(R.string.live_show_login_conflict_tip), typeStr);
            // The dialog cannot be dismissed by an outside tap and offers only a positive button,
            // so exit() is the only way out.
            new MaterialDialog.Builder(context1)
                    .content(loginConflictTip)
                    .positiveText(R.string.live_confirm)
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> callback.exit()).show();
        });
    }

    /**
     * 进入直播间方式二，通过 Web 后台获取的签名进入直播间。
     * <p>
     * Enter LiveRoom WAY 2： By using signature get from Web server and then enter LiveRoom.
     *
     * @param lpSignEnterRoomModel 包含加密信息的实体类。
     *                             包含参数及说明可前往网校后台参阅。
     *                             Info of the model.
     *                             Options: go to Weiassistance's background for further info
     */
    public static void enterRoom(Context context, final LPSignEnterRoomModel lpSignEnterRoomModel) {
        if (lpSignEnterRoomModel == null) {
            LPLogger.e("lpSignEnterRoomModel is null");
            return;
        }
        // A roomId of zero or below is rejected, as is an empty sign, and both only log. The model
        // is not checked any further.
        if (lpSignEnterRoomModel.roomId <= 0) {
            LPLogger.e("roomId is wrong");
            return;
        }
        if (TextUtils.isEmpty(lpSignEnterRoomModel.sign)) {
            LPLogger.e("sign is empty");
            return;
        }
        addDefaultLoginConflictCallback(context);

        Intent intent = new Intent(context, LiveShowActivity.class);
        intent.putExtra("sign", lpSignEnterRoomModel);
        context.startActivity(intent);
    }

    /**
     * 设置离开直播间时回调.
     */
    public static void setRoomExitListener(LPRoomExitListener roomExitListener) {
        LiveShowActivity.setRoomExitListener(roomExitListener);
    }

    /**
     * 设置登录冲突回调
     */
    public static void setEnterRoomConflictListener(final RoomEnterConflictListener conflictListener) {
        LiveShowActivity.setEnterRoomConflictListener(conflictListener);
    }

    /**
     * 设置购物车 Fragment 的实现类
     */
    public static void setShopFragment(Fragment fragment) {
        LiveShowActivity.setLiveShowShopFragment(fragment);
    }

    /**
     * 设置送礼物的超时时间，小于 10 时忽略.
     *
     * @param time 超时时间
     */
    public static void setGiftSendTimeOut(long time) {
        // Values below 10 are dropped silently and the previous timeout stays. For example, 5 is
        // ignored and 10 is applied.
        if (time >= 10) {
            LiveShowActivity.setGiftSendTimeOut(time);
        }
    }

    /**
     * 点击分享按钮回调.
     */
    public static void setOnShareClickListener(LPShareListener shareListener) {
        LiveShowActivity.setShareListener(shareListener);
    }

    /**
     * 点击 上新 按钮回调.
     */
    public static void setOnNewGiftClickListener(LPRoomNewGiftClickListener lPNewRoomGiftClickListener) {
        LiveShowActivity.setLPNewRoomGiftClickListener(lPNewRoomGiftClickListener);
    }

    /**
     * 点击打赏按钮回调.
     */
    public static void setOnCashClickListener(LPRoomCashClickListener mLPRoomCashClickListener) {
        LiveShowActivity.setLPRoomCashClickListener(mLPRoomCashClickListener);
    }

    /**
     * 修改商品展示移动H5实现类
     */
    public static void setShopProductCallback(LPShopProductCallback lpShopProductCallback) {
        LiveShowActivity.setLPShopProductCallback(lpShopProductCallback);
    }

    /**
     * 设置跑马灯信息
     */
    //Set marquee tape information
    public static void setLiveRoomMarqueeTape(String text) {
        LiveShowActivity.setLiveRoomMarqueeTape(text);
    }

    /**
     * 设置跑马灯信息
     */
    public static void setLiveRoomMarqueeTape(String text, int updateInterval) {
        LiveShowActivity.setLiveRoomMarqueeTape(text, updateInterval);
    }
}
