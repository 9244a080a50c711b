/*
 * Lets uni-app scripts open one of four live-class UIs, either by join code and user name or by
 * room id, signature and a user JSON object. Every method first checks that the instance context
 * is an Activity and otherwise does nothing. The signed forms parse the room id as a long and
 * build the user through parseUserModel.
 */
package com.baijiayun.uniplugin.liveui;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.liveshow.ui.LiveShowSDKWithUI;
import com.baijiayun.liveuiee.LiveEESDKWithUI;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class LiveUiModule extends UniModule {

    @UniJSMethod(uiThread = true)
    public void startLiveTripleTemplateWithCode(String code, String username) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // Code and name go straight into the enter-room model; nothing is parsed here, so this
            // form cannot throw NumberFormatException.
            LiveSDKWithUI.enterRoom(mUniSDKInstance.getContext(), new LPJoinCodeEnterRoomModel(code, username));
        }
    }

    @UniJSMethod(uiThread = true)
    public void startLiveTripleTemplateWithSign(String roomId, String sign, JSONObject userInfo) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // Long.parseLong turns "1234" into 1234L and throws NumberFormatException for text
            // such as "abc", before any room is entered.
            LPSignEnterRoomModel roomModel = new LPSignEnterRoomModel(Long.parseLong(roomId), parseUserModel(userInfo), sign);
            LiveSDKWithUI.enterRoom(mUniSDKInstance.getContext(), roomModel);
        }
    }


    @UniJSMethod(uiThread = true)
    public void startLiveEETemplateWithCode(String code, String username) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // Same pair of entry forms as above, routed to LiveEESDKWithUI.
            LiveEESDKWithUI.enterRoom(mUniSDKInstance.getContext(), new LPJoinCodeEnterRoomModel(code, username));
        }
    }

    @UniJSMethod(uiThread = true)
    public void startLiveEETemplateWithSign(String roomId, String sign, JSONObject userInfo) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            LPSignEnterRoomModel roomModel = new LPSignEnterRoomModel(Long.parseLong(roomId), parseUserModel(userInfo), sign);
            LiveEESDKWithUI.enterRoom(mUniSDKInstance.getContext(), roomModel);
        }
    }

    @UniJSMethod(uiThread = true)
    public void startLiveSellTemplateWithCode(String code, String username) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // Same pair of entry forms, routed to LiveShowSDKWithUI.
            LiveShowSDKWithUI.enterRoom(mUniSDKInstance.getContext(), new LPJoinCodeEnterRoomModel(code, username));
        }
    }

    @UniJSMethod(uiThread = true)
    public void startLiveSellTemplateWithSign(String roomId, String sign, JSONObject userInfo) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            LPSignEnterRoomModel roomModel = new LPSignEnterRoomModel(Long.parseLong(roomId), parseUserModel(userInfo), sign);
            LiveShowSDKWithUI.enterRoom(mUniSDKInstance.getContext(), roomModel);
        }
    }


    @UniJSMethod(uiThread = true)
    public void startProfessionalLiveTemplateWithCode(String code, String username) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // Same pair of entry forms, routed to InteractiveClassUI.
            InteractiveClassUI.enterRoom(mUniSDKInstance.getContext(), new LPJoinCodeEnterRoomModel(code, username));
        }
    }

    @UniJSMethod(uiThread = true)
    public void startProfessionalLiveTemplateWithSign(String roomId, String sign, JSONObject userInfo) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            LPSignEnterRoomModel roomModel = new LPSignEnterRoomModel(Long.parseLong(roomId), parseUserModel(userInfo), sign);
            InteractiveClassUI.enterRoom(mUniSDKInstance.getContext(), roomModel);
        }
    }

    /**
     * Copies only keys that are present, so absent ones keep LPUserModel's defaults. A null
     * userInfo throws NullPointerException at the first containsKey. For example,
     * {"name":"x","groupId":2} sets name to "x" and groupId to 2 and leaves number, type and
     * avatar untouched.
     */
    public LPUserModel parseUserModel(JSONObject userInfo) {
        LPUserModel lpUserModel = new LPUserModel();
        if (userInfo.containsKey("name")) {
            lpUserModel.name = userInfo.getString("name");
        }
        if (userInfo.containsKey("number")) {
            lpUserModel.number = userInfo.getString("number");
        }
        if (userInfo.containsKey("type")) {
            // The integer type code is mapped through LPUserType.from rather than stored directly.
            lpUserModel.type = LPConstants.LPUserType.from(userInfo.getIntValue("type"));
        }
        if (userInfo.containsKey("avatar")) {
            lpUserModel.avatar = userInfo.getString("avatar");
        }
        if (userInfo.containsKey("groupId")) {
            lpUserModel.groupId = userInfo.getIntValue("groupId");
        }
        return lpUserModel;
    }
}
