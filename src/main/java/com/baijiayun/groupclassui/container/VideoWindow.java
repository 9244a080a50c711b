/*
 * Decides how a seat's media plays and keeps playback from restarting without need. A local window
 * hands its LPCameraView to the recorder as the preview. A remote window asks the room's player
 * for the video or audio of a media id, and remembers which id and mode it started, so a repeated
 * play with the same state does nothing. close stops a remote stream, and showVideoOn hides the
 * view and switches the background whenever video is off.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;

/**
 * Where a seat's video plays: the camera's preview for the current user (local video), else the
 * user's stream from the room's player. Its colour tells whether the video is on.
 */
public class VideoWindow extends FrameLayout {
    private final LiveRoom liveRoom;
    private final boolean localVideo;
    private final LPVideoView videoView;
    /** The stream playing and whether with its video (remote), or whether the preview is on (local). */
    private String playingMediaId;
    private boolean playingVideo;

    public VideoWindow(Context context, LiveRoom liveRoom, boolean localVideo) {
        super(context);
        this.liveRoom = liveRoom;
        this.localVideo = localVideo;
        // The cast in play relies on this choice: a local window always holds an LPCameraView.
        videoView = localVideo ? new LPCameraView(context) : new LPVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showVideoOn(false);
    }

    public boolean isLocalVideo() {
        return localVideo;
    }

    /** Plays what the media has on (a stream already playing so is left as it is). */
    public void play(IMediaModel media) {
        boolean video = media.isVideoOn();
        if (localVideo) {
            // The preview is set only when video changes from off to on. A repeated "on" keeps the
            // existing preview, and "off" sets nothing because the view is simply hidden below.
            if (video && !playingVideo) {
                liveRoom.getRecorder().setPreview((LPCameraView) videoView);
            }
        } else if (!TextUtils.equals(playingMediaId, media.getMediaId()) || playingVideo != video) {
            // Closing first releases the previous id's stream, so it does not stay open alongside
            // the new one.
            close();
            if (video) {
                liveRoom.getPlayer().playVideo(media.getMediaId(), videoView);
            } else {
                liveRoom.getPlayer().playAudio(media.getMediaId());
            }
            playingMediaId = media.getMediaId();
        }
        playingVideo = video;
        showVideoOn(video);
    }

    /** Stops the remote stream (the local preview goes with the recorder). */
    public void close() {
        // A local window never stores an id, and a remote window with no id has nothing to close,
        // so the player is called only for a stream that was started.
        if (!localVideo && playingMediaId != null) {
            liveRoom.getPlayer().playAVClose(playingMediaId);
            playingMediaId = null;
        }
        // Clearing playingVideo makes the next play with video start fresh, and this holds for a
        // local window's preview too.
        playingVideo = false;
        showVideoOn(false);
    }

    private void showVideoOn(boolean on) {
        // INVISIBLE rather than GONE keeps the video view laid out at full size while it is off.
        videoView.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        setBackgroundColor(ContextCompat.getColor(getContext(), on ? R.color.bjy_group_seat_video_on : R.color.bjy_group_seat_video_off));
    }
}
