/*
 * Presenter contract: subscribe and unSubscribe alternate as the fragment's views come and go, and
 * destroy ends the presenter. setRouter hands it the room's PBRoomRouterListener.
 */
package com.baijiayun.videoplayer.ui.base;

import com.baijiayun.videoplayer.ui.activity.PBRoomRouterListener;

/**
 * A presenter of the player UI. Its fragment subscribes it once the view is made, unsubscribes it
 * when the view goes and destroys it with the fragment.
 */
public interface BasePresenter {
    void subscribe();

    void unSubscribe();

    void setRouter(PBRoomRouterListener listener);

    void destroy();
}
