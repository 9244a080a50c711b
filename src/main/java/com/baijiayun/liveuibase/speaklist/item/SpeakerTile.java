package com.baijiayun.liveuibase.speaklist.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The view of a speaker tile: the speaker's name over the place where the video renders, and
 * whether video and audio are on.
 */
class SpeakerTile extends FrameLayout {
    private final TextView nameView;
    boolean videoOn;
    boolean audioOn;

    SpeakerTile(Context context, String name) {
        super(context);
        setBackgroundColor(0xFF3A3D44);
        nameView = new TextView(context);
        nameView.setTextColor(0xFFFFFFFF);
        nameView.setText(name);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    void setState(boolean videoOn, boolean audioOn) {
        this.videoOn = videoOn;
        this.audioOn = audioOn;
        setBackgroundColor(videoOn ? 0xFF2E7D32 : 0xFF3A3D44);
    }

    CharSequence getName() {
        return nameView.getText();
    }
}
