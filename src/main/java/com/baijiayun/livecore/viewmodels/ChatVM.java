/*
 * The chat of a room: sending text with optional structured data, receiving messages as a stream,
 * uploading pictures and reading the emoji list.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import java.util.List;

import io.reactivex.Observable;

/**
 * The room's chat: every message of the room, the user's own included, as the room server
 * relays it.
 */
public interface ChatVM {
    void sendMessage(String content);

    void sendMessage(String content, LPMessageDataModel data);

    /**
     * LPChatViewModel produces this by parsing each LPRoomServer.MESSAGE_RECEIVE message into an
     * LPMessageModel.
     */
    Observable<IMessageModel> getObservableOfReceiveMessage();

    /** Uploads a picture file for a message (data type "image"); emits the picture's URL. */
    Observable<String> requestUploadImage(String filePath);

    /** The room's emoji (from the web API at entry), in their order. */
    List<LPExpressionModel> getExpressions();
}
