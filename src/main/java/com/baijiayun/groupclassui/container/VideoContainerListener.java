/*
 * Implemented by GroupClassActivity, which builds the seat's menu from the media of the tapped
 * container.
 */
package com.baijiayun.groupclassui.container;

/**
 * Hears of the seats: the user tapped the seat of a video (the screen shows its menu).
 */
public interface VideoContainerListener {
    void onVideoClick(VideoContainer container);
}
