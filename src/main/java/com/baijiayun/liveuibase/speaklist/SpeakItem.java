/*
 * The identity and type by which ItemPositionHelper finds and orders speaker tiles, plus their
 * view.
 */
package com.baijiayun.liveuibase.speaklist;

import android.view.View;

/** A tile of the speaker list. */
public interface SpeakItem {
    String getIdentity();

    SpeakItemType getItemType();

    View getView();
}
