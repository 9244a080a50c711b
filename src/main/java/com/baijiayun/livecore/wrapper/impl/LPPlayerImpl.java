/*
 * Plays remote streams through the engine held by an LPRtcSession. Each request is kept in plays
 * by media id and tried once the session has joined. start() subscribes only when the session
 * reports the needed media available, and onRemoteAvailable retries it or clears its subscribed
 * flag so that a later return subscribes again. The constructor registers the player with the
 * session, and its events come in through the package-private callbacks. Warm-up positions are
 * counted from the wall clock, and pausing mutes the stream in the engine.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BaseAdapter;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.listener.LPRTMPPlayerListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player over the room's RTC engine: a stream asked for by media id is subscribed and drawn
 * once the engine has it (the room server may tell of it before the engine does). Also the mixed
 * stream's CDN lines (from the room's config) and the line in use.
 */
public class LPPlayerImpl implements LPPlayer {
    private final List<String> cdnUrls;
    /**
     * Set only by switchCdnOfMixStream, which keeps it inside cdnUrls; it starts at 0, even when
     * the list is empty.
     */
    private volatile int cdnIndex;
    private final LPRtcSession session;
    private final List<LPRTMPPlayerListener> listeners = new CopyOnWriteArrayList<>();
    /** Where each warm-up video is, by media id. */
    private final Map<String, RtmpPosition> rtmpPositions = new HashMap<>();
    /** What is asked to be played, by media id. */
    private final Map<String, Play> plays = new HashMap<>();

    /** One stream asked for: into a canvas, or only its sound (canvas null). */
    private static final class Play {
        final LPVideoView view;
        final BJYRtcEngine.BJYVideoCanvas canvas;
        /**
         * Whether engine.subscribe was issued for this request. It is set under the plays lock
         * before the call, so two start() calls for one id subscribe only once.
         */
        boolean subscribed;

        Play(LPVideoView view, BJYRtcEngine.BJYVideoCanvas canvas) {
            this.view = view;
            this.canvas = canvas;
        }
    }

    /** A warm-up video's place: the position at the last seek, pause or resume, and whether it runs on. */
    private static final class RtmpPosition {
        int position;
        long since = System.currentTimeMillis();
        boolean paused;

        /**
         * Adds the seconds since the last rebase while running. Example: position 30, rebased 12.5
         * s ago and running, gives 42 because the division truncates; when paused it stays 30.
         */
        int now() {
            return position + (paused ? 0 : (int) ((System.currentTimeMillis() - since) / 1000));
        }
    }

    /**
     * Creates an entry at 0, running from now, the first time an id is touched, including a query
     * of its position.
     */
    private RtmpPosition rtmpPosition(String mediaId) {
        synchronized (rtmpPositions) {
            return rtmpPositions.computeIfAbsent(mediaId, id -> new RtmpPosition());
        }
    }

    public LPPlayerImpl(LPRtcSession session, List<String> cdnUrls) {
        this.session = session;
        this.cdnUrls = cdnUrls;
        session.setPlayer(this);
    }

    @Override
    public void playVideo(String mediaId, LPVideoView view) {
        // Without an engine the request is dropped: nothing is stored, so no later availability
        // event starts it.
        BaseAdapter engine = session.engine();
        if (engine == null) {
            return;
        }
        BJYRtcEngine.BJYVideoCanvas canvas = engine.createVideoCanvas(mediaId, false);
        view.setCanvas(canvas);
        play(mediaId, new Play(view, canvas));
    }

    @Override
    public void playAudio(String mediaId) {
        play(mediaId, new Play(null, null));
    }

    private void play(String mediaId, Play play) {
        synchronized (plays) {
            // A new request replaces an earlier one for the same id. Its flag starts false, so
            // start() subscribes again with the new canvas.
            plays.put(mediaId, play);
        }
        session.whenJoined(() -> start(mediaId));
    }

    /** Subscribes the stream asked for if the engine has it and it is not yet. */
    private void start(String mediaId) {
        Play play;
        synchronized (plays) {
            play = plays.get(mediaId);
            // Stops if the request was closed, is already subscribed, or the session lacks what it
            // needs: video when there is a canvas, sound otherwise. onRemoteAvailable calls
            // start() again when that media arrives.
            if (play == null || play.subscribed
                    || !session.isAvailable(mediaId, play.canvas != null)) {
                return;
            }
            play.subscribed = true;
        }
        BaseAdapter engine = session.engineIfMade();
        if (engine == null) {
            return;
        }
        engine.subscribe(mediaId, true, play.canvas != null, 0);
        // Video success waits for onFirstFrame. An audio-only play has no frame to wait for, so it
        // reports success right after subscribing.
        if (play.canvas != null) {
            engine.play(mediaId, play.canvas, 0);
        } else {
            for (LPRTMPPlayerListener listener : listeners) {
                listener.onPlayAudioSuccess(mediaId);
            }
        }
    }

    @Override
    public void playAVClose(String mediaId) {
        Play play;
        synchronized (plays) {
            // Removed under the lock first, so a concurrent start() finds nothing and cannot
            // subscribe a closed stream.
            play = plays.remove(mediaId);
        }
        if (play == null) {
            return;
        }
        BaseAdapter engine = session.engineIfMade();
        if (play.subscribed && engine != null) {
            engine.unsubscribe(mediaId, 0);
        }
        // Clears the view only if it still shows this play's canvas, so a newer playVideo into the
        // same view keeps its own canvas.
        if (play.view != null && play.view.getCanvas() == play.canvas) {
            play.view.setCanvas(null);
        }
        for (LPRTMPPlayerListener listener : listeners) {
            listener.onPlayClose(mediaId);
        }
    }

    @Override
    public void addPlayerListener(LPRTMPPlayerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        session.whenJoined(() -> {
            BaseAdapter engine = session.engineIfMade();
            if (engine != null) {
                engine.muteAllRemoteAudio(mute);
            }
        });
    }

    /** The engine now has (or no longer has) a user's video or sound. */
    void onRemoteAvailable(String mediaId, boolean video, boolean available) {
        // Video or sound arriving retries start(), which still checks the kind of media this play
        // needs.
        if (available) {
            start(mediaId);
        } else {
            synchronized (plays) {
                Play play = plays.get(mediaId);
                // what the play needs went: it is subscribed again when it comes back
                if (play != null && (play.canvas != null) == video) {
                    play.subscribed = false;
                }
            }
        }
        if (video) {
            for (LPRTMPPlayerListener listener : listeners) {
                listener.onStreamConnectionChange(mediaId, available);
            }
        }
    }

    void onFirstFrame(String mediaId) {
        synchronized (plays) {
            Play play = plays.get(mediaId);
            // Audio-only and closed plays report nothing, and the lock is released before
            // listeners run.
            if (play == null || play.canvas == null) {
                return;
            }
        }
        for (LPRTMPPlayerListener listener : listeners) {
            listener.onPlayVideoSuccess(mediaId);
            listener.onReadyToPlay(mediaId);
        }
    }

    @Override
    public int getCdnCountOfMixStream() {
        return cdnUrls.size();
    }

    @Override
    public int getCdnIndexOfMixStream() {
        return cdnIndex;
    }

    @Override
    public void switchCdnOfMixStream(int index) {
        // Out-of-range indices are ignored: with 3 lines, switching to 3 or -1 keeps the current
        // one.
        if (index >= 0 && index < cdnUrls.size()) {
            cdnIndex = index;
        }
    }

    @Override
    public void seekRtmpStream(String mediaId, int position) {
        RtmpPosition rtmp = rtmpPosition(mediaId);
        synchronized (rtmpPositions) {
            // Negative positions clamp to 0 and the clock restarts from now. The paused state is
            // kept, so a paused stream seeked to 10 stays at 10 until resumed.
            rtmp.position = Math.max(0, position);
            rtmp.since = System.currentTimeMillis();
        }
        for (LPRTMPPlayerListener listener : listeners) {
            listener.onSeekComplete(mediaId);
        }
    }

    @Override
    public void pauseRtmpStream(String mediaId) {
        setRtmpPaused(mediaId, true);
    }

    @Override
    public void resumeRtmpStream(String mediaId) {
        setRtmpPaused(mediaId, false);
    }

    /** The engine stops (or goes on) receiving the stream's picture and sound; the position stays. */
    private void setRtmpPaused(String mediaId, boolean paused) {
        RtmpPosition rtmp = rtmpPosition(mediaId);
        synchronized (rtmpPositions) {
            // A repeated pause or resume does nothing, so the position is not rebased and the
            // engine is not called again.
            if (rtmp.paused == paused) {
                return;
            }
            // Elapsed time is folded in before the flag flips. Example: position 10, running for 5
            // s and then paused, becomes 15 and stays there.
            rtmp.position = rtmp.now();
            rtmp.since = System.currentTimeMillis();
            rtmp.paused = paused;
        }
        BaseAdapter engine = session.engineIfMade();
        if (engine != null) {
            engine.muteRemoteAudio(mediaId, paused, 0);
            engine.muteRemoteVideo(mediaId, paused, 0);
        }
    }

    /** The RTC engine tells no length of what it receives. */
    @Override
    public int getDurationOfRtmpStream(String mediaId) {
        return 0;
    }

    @Override
    public int getCurrentPositionOfRtmpStream(String mediaId) {
        synchronized (rtmpPositions) {
            return rtmpPosition(mediaId).now();
        }
    }
}
