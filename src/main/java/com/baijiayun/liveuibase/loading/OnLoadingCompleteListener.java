/*
 * Receives what LoadingWindow's Launch forwards: step counts as they arrive, then either
 * onLoadingComplete or onLoadingError.
 */
package com.baijiayun.liveuibase.loading;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

/** The loading page's steps of entering a room, then the room or the error. */
public interface OnLoadingCompleteListener {
    void onLoadingSteps(int step, int totalSteps);

    void onLoadingComplete(LiveRoom liveRoom);

    void onLoadingError(LPError error);
}
