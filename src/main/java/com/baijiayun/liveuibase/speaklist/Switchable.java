/*
 * Implemented by BaseSwitchItem for the speaker tiles and the placeholder.
 */
package com.baijiayun.liveuibase.speaklist;

import android.view.View;

/**
 * An item that can move between the speaker list, the main video and the max screen.
 */
public interface Switchable {
    View getView();

    String getIdentity();

    boolean isPlaceholderItem();

    SwitchableStatus getSwitchableStatus();

    void setSwitchableStatus(SwitchableStatus status);

    SwitchableType getSwitchableType();

    int getPositionInParent();

    void switchToSpeakList();

    void switchToMainScreen();

    void switchToMaxScreen();

    /**
     * Moves this item's view into the argument's place in the layout and takes its status.
     */
    void replaceVideoSync(Switchable switchable);
}
