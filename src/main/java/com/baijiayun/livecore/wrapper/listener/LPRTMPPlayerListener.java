/*
 * Every callback is empty by default, so a subclass overrides only the events it needs; each one
 * carries the media id of the stream it concerns.
 */
package com.baijiayun.livecore.wrapper.listener;

/**
 * What the player tells of the streams it plays, each by media id. A listener overrides what it
 * needs.
 */
public abstract class LPRTMPPlayerListener {
    /** The first picture of the stream is shown. */
    public void onReadyToPlay(String mediaId) {
    }

    public void onPlayComplete(String mediaId) {
    }

    /** The stream's sound is received. */
    public void onPlayAudioSuccess(String mediaId) {
    }

    /** The stream's video is received and drawn. */
    public void onPlayVideoSuccess(String mediaId) {
    }

    public void onSeekComplete(String mediaId) {
    }

    /** The publisher's stream came (true) or went (false). */
    public void onStreamConnectionChange(String mediaId, boolean isConnected) {
    }

    public void onBufferingUpdate(String mediaId, int percent) {
    }

    /** The stream is no longer played. */
    public void onPlayClose(String mediaId) {
    }
}
