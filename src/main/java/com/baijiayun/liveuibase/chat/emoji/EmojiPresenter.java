/*
 * Reads the emoji list from the router's live room and passes it to the panel, once per subscribe
 * call.
 */
package com.baijiayun.liveuibase.chat.emoji;

import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * Hands the room's emoji (the live core's list) to the emoji panel.
 */
public class EmojiPresenter {
    private final EmojiFragment view;
    private RouterViewModel routerViewModel;

    public EmojiPresenter(EmojiFragment view) {
        this.view = view;
    }

    public void setRouter(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    void subscribe() {
        // Before the router is set or the live room is initialized, subscribe shows nothing.
        if (routerViewModel != null && routerViewModel.isLiveRoomInitialized()) {
            view.showEmoji(routerViewModel.getLiveRoom().getChatVM().getExpressions());
        }
    }
}
