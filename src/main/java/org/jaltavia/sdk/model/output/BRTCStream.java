/*
 * A mutable per-stream record whose user id is fixed at creation. The stream id and six flags can
 * be set freely, and setting one flag never changes another.
 */
package org.jaltavia.sdk.model.output;

/**
 * A user's stream as the app sees it: its ids and what it carries.
 */
public class BRTCStream {
    private final String userId;
    /**
     * Mutable, unlike userId, so a stream can take a new id while keeping its owner.
     */
    private String streamId;
    /**
     * A stream starts muted: nothing is sent (local) or received (remote) until it is unmuted.
     */
    private boolean muteAudio = true;
    private boolean muteVideo = true;
    /**
     * The availability and has flags all start false, so a new stream reports neither until they
     * are set.
     */
    private boolean audioAvailable;
    private boolean videoAvailable;
    private boolean hasAudio;
    private boolean hasVideo;

    public BRTCStream(String userId, String streamId) {
        this.userId = userId;
        this.streamId = streamId;
    }

    public String getUserId() {
        return userId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public boolean isMuteVideo() {
        return muteVideo;
    }

    public void setMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
    }

    public boolean isAudioAvailable() {
        return audioAvailable;
    }

    public void setAudioAvailable(boolean audioAvailable) {
        this.audioAvailable = audioAvailable;
    }

    public boolean isVideoAvailable() {
        return videoAvailable;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        this.videoAvailable = videoAvailable;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }
}
