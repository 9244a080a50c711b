package com.baijiayun.liveuibase.speaklist.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;

/**
 * The view of a speaker tile: the speaker's name over the place where the video renders, and
 * whether video and audio are on.
 */
public class SpeakerTile extends FrameLayout {
    private final TextView nameView;
    private final LPVideoView videoView;
    /** The stream whose video shows (null: none). */
    private String mediaId;
    boolean videoOn;
    boolean audioOn;

    SpeakerTile(Context context, String name) {
        super(context);
        setBackgroundColor(0xFF3A3D44);
        videoView = new LPVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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

    /**
     * Shows the video of the speaker's stream as the room tells of it (a phone camera's in the
     * speaker's place too), until that stream's video goes off.
     */
    public void play(LPPlayer player, IMediaModel media) {
        if (media.isVideoOn() && !media.getMediaId().equals(mediaId)) {
            if (mediaId != null) player.playAVClose(mediaId);
            mediaId = media.getMediaId();
            player.playVideo(mediaId, videoView);
        } else if (!media.isVideoOn() && media.getMediaId().equals(mediaId)) {
            player.playAVClose(mediaId);
            mediaId = null;
        }
        setState(mediaId != null, audioOn);
    }

    /** Stops showing the stream it shows. */
    void close(LPPlayer player) {
        if (mediaId != null) player.playAVClose(mediaId);
        mediaId = null;
        setState(false, audioOn);
    }

    CharSequence getName() {
        return nameView.getText();
    }
}
