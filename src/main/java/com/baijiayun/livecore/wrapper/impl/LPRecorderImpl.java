/*
 * Keeps the local user's wishes for publishing, microphone and camera in volatile flags, and every
 * change runs through publish, stopPublishing or setAttached into apply. apply first tells the
 * room server, through notifyRoom, any audio or video state it has not heard yet, then queues
 * applyToEngine on the shared LPRtcSession so the engine is only touched after it has joined. The
 * session calls back into onPublishResult, onLocalStreamStats and onScreenShareState, which set
 * flags and feed the Rx subjects the UI observes. Preview, beauty levels and screen capture reach
 * the engine directly or through whenJoined in the same way.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.view.View;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.BaseAdapter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUpDownPacketLossModel;
import com.baijiayun.livecore.wrapper.LPRecorder;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The publisher over the room's RTC engine: what the UI asks for (on stage, camera, microphone)
 * is kept and brought to the engine once it has joined; the room server hears of each change
 * ("media_publish"), so the others can play the stream.
 */
public class LPRecorderImpl implements LPRecorder {
    /**
     * The session owns the engine and the join; this recorder registers itself with it in the
     * constructor so engine events come back here.
     */
    private final LPRtcSession session;
    private volatile boolean audioAttached;
    private volatile boolean videoAttached;
    /**
     * What the UI asked for: true from publish() until stopPublishing(). isPublishing() reports
     * published instead, so the two differ while the engine has not yet answered.
     */
    private volatile boolean publishing;
    /** The engine's publish result. */
    private volatile boolean published;
    /**
     * Kept here so applyToEngine can hand it to the engine before each publish, as the engine may
     * be made after this is set.
     */
    private volatile boolean musicModeOn;
    /**
     * True only between the engine's START and the next STOP or ERROR; it turns the room's video
     * flag on even when not publishing.
     */
    private volatile boolean screenSharing;
    /** What the room server last heard. */
    private boolean sentAudioOn;
    private boolean sentVideoOn;
    /**
     * The view holding the local canvas; replaced under this object's lock in setPreview and
     * cleared in stopPublishing.
     */
    private LPCameraView preview;
    /**
     * Serialized because onNext comes both from UI calls and from engine callbacks; a
     * PublishSubject gives a late subscriber no past value, only later changes.
     */
    private final Subject<Boolean> cameraOn = PublishSubject.<Boolean>create().toSerialized();
    private final Subject<Boolean> micOn = PublishSubject.<Boolean>create().toSerialized();
    private final Subject<LPUpDownPacketLossModel> upStats = PublishSubject.<LPUpDownPacketLossModel>create().toSerialized();
    private final Subject<LPConstants.LPScreenShareState> screenShareState = PublishSubject.<LPConstants.LPScreenShareState>create().toSerialized();
    /** The screen goes in the camera's slot (BRTCVideoStreamType Big) at 1280x720 (level 2). */
    private static final int SCREEN_STREAM_TYPE = 0, SCREEN_LEVEL = 2;
    /** Capture definitions from the lowest up; the camera stand-in goes up to 720p. */
    private static final List<LPConstants.LPResolutionType> DEFINITIONS = Arrays.asList(LPConstants.LPResolutionType.LOW,
            LPConstants.LPResolutionType._360, LPConstants.LPResolutionType.HIGH, LPConstants.LPResolutionType._540,
            LPConstants.LPResolutionType._720);
    /**
     * Changed only by setCaptureVideoDefinition, and only to one of DEFINITIONS.
     */
    private volatile LPConstants.LPResolutionType videoDefinition = LPConstants.LPResolutionType.LOW;
    /**
     * Kept here so LPRtcSession.engine() can pass both levels to an engine it makes later, through
     * applyBeauty.
     */
    private volatile float beautyLevel;
    private volatile float whitenessLevel;

    public LPRecorderImpl(LPRtcSession session) {
        this.session = session;
        // Registering lets the session send this recorder its engine events and apply its beauty
        // levels when it makes the engine; setRecorder keeps one recorder, so a second one on the
        // same session replaces this.
        session.setRecorder(this);
    }

    @Override
    public boolean isAudioAttached() {
        return audioAttached;
    }

    @Override
    public boolean isVideoAttached() {
        return videoAttached;
    }

    /**
     * Reports the engine's confirmed result, not the request: after publish() it stays false until
     * the session's onPublishResult(true) arrives, and turns false again on the engine's unpublish
     * result.
     */
    @Override
    public boolean isPublishing() {
        return published;
    }

    @Override
    public void setPreview(LPCameraView view) {
        // session.engine() makes the engine and starts the join if need be, so setting a preview
        // alone brings the engine up; it is null only once the session is disposed.
        BaseAdapter engine = session.engine();
        if (engine == null) {
            return;
        }
        // The canvas is made at once so the view can hold it before the join; the preview itself
        // starts only after the join.
        BJYRtcEngine.BJYVideoCanvas canvas = engine.createVideoCanvas(session.getLocalMediaId(), true);
        // A former view that this one replaces loses its canvas; setting the same view again keeps
        // it and only gives it the new canvas.
        synchronized (this) {
            if (preview != null && preview != view) {
                preview.setCanvas(null);
            }
            preview = view;
        }
        view.setCanvas(canvas);
        session.whenJoined(() -> {
            BaseAdapter joined = session.engineIfMade();
            // The view may have been given another canvas, or none, before the join finished; only
            // the canvas it still shows is started, so a stale request does nothing.
            if (joined != null && view.getCanvas() == canvas) {
                joined.startPreview(joined.isFrontCamera(), canvas);
            }
        });
    }

    @Override
    public void startLocalPreview(LPCameraView view) {
        setPreview(view);
    }

    @Override
    public void publish() {
        // Set before apply so notifyRoom and applyToEngine both see it; apply then makes the
        // engine if it was not yet made.
        publishing = true;
        apply();
    }

    @Override
    public void stopPublishing() {
        // Clearing publishing first makes the apply inside setAttached report audio and video off
        // to the room and unpublish in the engine; both attached flags go false, so a later
        // publish() starts with nothing on.
        publishing = false;
        setAttached(false, false);
        synchronized (this) {
            if (preview != null) {
                preview.setCanvas(null);
                preview = null;
            }
        }
    }

    /**
     * Changes only the audio flag and keeps the current video flag; the other attach and detach
     * methods follow the same pattern.
     */
    @Override
    public void attachAudio() {
        setAttached(true, videoAttached);
    }

    @Override
    public void detachAudio() {
        setAttached(false, videoAttached);
    }

    @Override
    public void attachVideo() {
        setAttached(audioAttached, true);
    }

    @Override
    public void detachVideo() {
        setAttached(audioAttached, false);
    }

    @Override
    public void attachAVideo() {
        setAttached(true, true);
    }

    /**
     * Both flags are written before either subject emits, so an observer that reads
     * isAudioAttached and isVideoAttached sees the new pair; a subject emits only on a real
     * change, e.g. attachVideo with video already on emits nothing.
     */
    private void setAttached(boolean audio, boolean video) {
        boolean audioChanged = audio != audioAttached;
        boolean videoChanged = video != videoAttached;
        audioAttached = audio;
        videoAttached = video;
        if (audioChanged) {
            micOn.onNext(audio);
        }
        if (videoChanged) {
            cameraOn.onNext(video);
        }
        // Runs even when nothing changed, so an unchanged call still retries the room and engine
        // state.
        apply();
    }

    /** Tells the room of the change and brings it to the engine (made only to go on stage). */
    private void apply() {
        notifyRoom();
        // Without publishing and with no engine yet nothing is made, so a detach before any
        // publish only reaches the room; once an engine exists, for instance from a preview,
        // changes go to it after the join.
        if (publishing || session.engineIfMade() != null) {
            session.whenJoined(this::applyToEngine);
        }
    }

    /** The room hears whether the microphone and the video (the camera, or the shared screen) are on. */
    private synchronized void notifyRoom() {
        // && binds before ||, so video counts as on while the screen is shared even without
        // publishing; e.g. publishing with audio only while sharing sends (true, true).
        boolean audioOn = publishing && audioAttached;
        boolean videoOn = publishing && videoAttached || screenSharing;
        // Only a change from what was last sent goes out, so repeated apply calls send the room
        // server one request per real change.
        if (audioOn != sentAudioOn || videoOn != sentVideoOn) {
            sentAudioOn = audioOn;
            sentVideoOn = videoOn;
            session.getSDKContext().getRoomServer().requestMediaPublish(session.getLocalMediaId(), audioOn, videoOn);
        }
    }

    /**
     * Reached only after the join, through whenJoined; synchronized like notifyRoom, so two queued
     * runs never interleave their engine calls.
     */
    private synchronized void applyToEngine() {
        BaseAdapter engine = session.engineIfMade();
        if (engine == null) {
            return;
        }
        // Not publishing: the whole stream is unpublished rather than each track muted.
        if (!publishing) {
            if (engine.isPublished()) {
                engine.unpublish();
            }
            return;
        }
        // Read once, so both steps below work from the same pair even if a flag changes meanwhile.
        boolean audio = audioAttached;
        boolean video = videoAttached;
        // what goes off first: publish() below turns on, and leaves on what it is not asked for
        if (engine.isPublished()) {
            if (!audio && engine.isAudioAttached()) {
                engine.muteLocalMic(true);
            }
            if (!video && engine.isVideoAttached()) {
                engine.muteLocalCamera(true);
            }
        }
        // Publishes when nothing is out yet or a wanted track is missing; e.g. published with
        // audio only and video now attached calls publish(true, true). When only a track went off,
        // the mute above is all that happens.
        if (!engine.isPublished() || (audio && !engine.isAudioAttached()) || (video && !engine.isVideoAttached())) {
            // Set again before every publish, so a mode chosen before the engine was made still
            // reaches it.
            engine.changeMusicMode(musicModeOn);
            engine.publish(audio, video);
        }
    }

    @Override
    public void switchCamera() {
        // Needs an engine already made: switching the camera alone never brings the engine up.
        if (session.engineIfMade() != null) {
            session.whenJoined(() -> {
                BaseAdapter engine = session.engineIfMade();
                if (engine != null) {
                    engine.switchCamera();
                }
            });
        }
    }

    @Override
    public Observable<Boolean> getObservableOfCameraOn() {
        return cameraOn;
    }

    @Override
    public Observable<Boolean> getObservableOfMicOn() {
        return micOn;
    }

    /** The engine's publish result for this user's stream (false: unpublished). */
    void onPublishResult(boolean published) {
        this.published = published;
    }

    /**
     * Each stats event becomes one model built from the sent audio bitrate and goes to the
     * subscribers of getObservableOfUpPacketLossRate.
     */
    void onLocalStreamStats(BJYRtcEventObserver.LocalStreamStats stats) {
        upStats.onNext(new LPUpDownPacketLossModel(stats.audioBitrateSent));
    }

    /** Takes effect when the microphone next starts. */
    @Override
    public void changeMusicModeOn(boolean on) {
        musicModeOn = on;
        // engineIfMade never makes an engine: before one exists the mode is only stored, and
        // applyToEngine hands it on before the next publish.
        BaseAdapter engine = session.engineIfMade();
        if (engine != null) {
            engine.changeMusicMode(on);
        }
    }

    @Override
    public boolean isMusicModeOn() {
        return musicModeOn;
    }

    @Override
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        // The last entry of DEFINITIONS, which is _720.
        return DEFINITIONS.get(DEFINITIONS.size() - 1);
    }

    @Override
    public LPConstants.LPResolutionType getVideoDefinition() {
        return videoDefinition;
    }

    @Override
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition) {
        // Only the five DEFINITIONS are accepted; any other value, null included, returns an error
        // and leaves videoDefinition as it was. A null return means the value was taken.
        if (!DEFINITIONS.contains(definition)) {
            return new LPError(LPError.CODE_ERROR_PERMISSION_DENY, "definition not supported: " + definition);
        }
        videoDefinition = definition;
        return null;
    }

    @Override
    public float getBeautyLevel() {
        return beautyLevel;
    }

    @Override
    public void setBeautyLevel(float level) {
        beautyLevel = level;
        // Before an engine exists the level is only stored; engine() passes it on through
        // applyBeauty when it makes one.
        applyBeauty(session.engineIfMade());
    }

    @Override
    public float getWhitenessLevel() {
        return whitenessLevel;
    }

    @Override
    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
        applyBeauty(session.engineIfMade());
    }

    /** The engine's camera capture filters its frames with these levels (from when it is made). */
    void applyBeauty(BaseAdapter engine) {
        if (engine != null) {
            engine.setBeautyLevel(beautyLevel);
            engine.setWhitenessLevel(whitenessLevel);
        }
    }

    @Override
    public boolean startScreenCapture(View floatingView) {
        // False only when no engine can be had, after the session is disposed. True means the
        // capture was asked for, not that it started: the outcome comes as START, STOP or ERROR on
        // getObservableOfScreenShareState.
        if (session.engine() == null) {
            return false;
        }
        session.whenJoined(() -> {
            BaseAdapter engine = session.engineIfMade();
            if (engine != null) {
                engine.startScreenCapture(SCREEN_STREAM_TYPE, SCREEN_LEVEL, floatingView);
            }
        });
        return true;
    }

    @Override
    public void stopScreenCapture() {
        // Never makes an engine; without one there is nothing to stop. The STOP state comes back
        // through onScreenShareState.
        BaseAdapter engine = session.engineIfMade();
        if (engine != null) {
            engine.stopScreenCapture();
        }
    }

    @Override
    public Observable<LPConstants.LPScreenShareState> getObservableOfScreenShareState() {
        return screenShareState;
    }

    /** The engine's screen capture started, stopped or was refused. */
    void onScreenShareState(LPConstants.LPScreenShareState state) {
        // Any state but START, ERROR included, ends sharing; the room server hears of it before
        // the observers do.
        screenSharing = state == LPConstants.LPScreenShareState.START;
        notifyRoom();
        screenShareState.onNext(state);
    }

    /** The engine's local statistics (every 2 seconds while publishing). */
    @Override
    public Observable<LPUpDownPacketLossModel> getObservableOfUpPacketLossRate() {
        return upStats;
    }
}
