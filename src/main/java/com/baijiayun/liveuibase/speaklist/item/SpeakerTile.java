/*
 * Draws a speaker's tile: a video view filling the frame with the name at the bottom left, on a
 * background colour chosen by whether video or audio is on. play keeps two kinds of stream on the
 * player: one whose video renders into the video view, and a set played as sound only. It moves
 * each stream between them as its media model reports video and audio, and close ends all of them.
 * videoOn and audioOn are package fields that setState writes and LocalItem reads.
 */
package com.baijiayun.liveuibase.speaklist.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import java.util.HashSet;
import java.util.Set;

/**
 * The view of a speaker tile: the speaker's name over the place where the video renders, and
 * whether video and audio are on.
 */
public class SpeakerTile extends FrameLayout {
    private final TextView nameView;
    private final LPVideoView videoView;
    /** The stream whose video shows (null: none), and whether it has sound. */
    private String mediaId;
    /**
     * Meaningful only while mediaId is set; updated from the shown stream's model.
     */
    private boolean mediaAudio;
    /** The streams of which only the sound plays (a speaker with the microphone alone). */
    private final Set<String> audioIds = new HashSet<>();
    /**
     * Written in setState; LocalItem reads them through isVideoOn and isAudioOn.
     */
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
        // Video decides the colour first: video on picks the first colour whatever the audio is,
        // audio alone the second, neither the base colour set in the constructor.
        setBackgroundColor(videoOn ? 0xFF2E7D32 : audioOn ? 0xFF1565C0 : 0xFF3A3D44);
    }

    /**
     * Plays the speaker's stream as the room tells of it (a phone camera's in the speaker's place
     * too): its video while that is on, else its sound while that is on, until both are off.
     */
    public void play(LPPlayer player, IMediaModel media) {
        String id = media.getMediaId();
        // shown: this stream renders video here; heard: it is in the sound-only set.
        boolean shown = id.equals(mediaId), heard = audioIds.contains(id);
        // A stream is stopped when its state no longer fits its role (shown but video off, or
        // sound-only but video on or audio off), then treated as new below; e.g. a heard stream
        // whose video turns on is closed here and then played as video.
        if (shown && !media.isVideoOn() || heard && (media.isVideoOn() || !media.isAudioOn())) {
            player.playAVClose(id);
            if (shown) mediaId = null;
            audioIds.remove(id);
            shown = heard = false;
        }
        if (media.isVideoOn() && !shown) {
            // One video at a time: a different stream already shown is closed and replaced.
            if (mediaId != null) player.playAVClose(mediaId);
            mediaId = id;
            player.playVideo(id, videoView);
        } else if (!media.isVideoOn() && media.isAudioOn() && !heard) {
            audioIds.add(id);
            player.playAudio(id);
        }
        // The audio flag follows only the shown stream, so another stream's model does not change
        // it.
        if (id.equals(mediaId)) mediaAudio = media.isAudioOn();
        // Audio counts as on if the shown stream has sound or any sound-only stream plays; e.g. no
        // video and one sound-only stream gives setState(false, true).
        setState(mediaId != null, mediaId != null && mediaAudio || !audioIds.isEmpty());
    }

    /** Stops playing the streams it plays. */
    void close(LPPlayer player) {
        if (mediaId != null) player.playAVClose(mediaId);
        // The set is iterated before it is cleared, so every sound-only stream is closed.
        for (String id : audioIds) player.playAVClose(id);
        mediaId = null;
        audioIds.clear();
        setState(false, false);
    }

    CharSequence getName() {
        return nameView.getText();
    }
}
