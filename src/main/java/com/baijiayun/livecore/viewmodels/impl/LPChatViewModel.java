/*
 * Sends chat through the room server as the current user and reads received messages by parsing
 * the room server's MESSAGE_RECEIVE stream. Pictures are uploaded through the web server with the
 * room id and room token. The emoji list comes straight from the enter-room config.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.ChatVM;

import java.util.List;

import io.reactivex.Observable;

public class LPChatViewModel extends LPBaseViewModel implements ChatVM {

    public LPChatViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    @Override
    public void sendMessage(String content) {
        // Sends with no data, so empty text alone is dropped.
        sendMessage(content, null);
    }

    /** An empty message without data is not sent. */
    @Override
    public void sendMessage(String content, LPMessageDataModel data) {
        // Text may be empty as long as data is present; only the case where both are missing is
        // dropped.
        if (TextUtils.isEmpty(content) && data == null) {
            return;
        }
        getLPSDKContext().getRoomServer().requestMessageSend(content, data, getLPSDKContext().getCurrentUser());
    }

    @Override
    public Observable<IMessageModel> getObservableOfReceiveMessage() {
        // Each call builds a new mapped stream, so every subscriber subscribes to the room
        // server's stream separately.
        return getLPSDKContext().getRoomServer().getObservableOf(LPRoomServer.MESSAGE_RECEIVE)
                .map(json -> LPJsonUtils.parseJsonObject(json, LPMessageModel.class));
    }

    @Override
    public Observable<String> requestUploadImage(String filePath) {
        return getLPSDKContext().getWebServer().requestUploadImage(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), new java.io.File(filePath));
    }

    @Override
    public List<LPExpressionModel> getExpressions() {
        // Returns the config's own list, not a copy, so a change made through it reaches every
        // caller.
        return getLPSDKContext().getEnterRoomConfig().expressions;
    }
}
