/*
 * Lets players and lists read any published stream through one interface: its owner, engine id,
 * audio and video state, and two flags for special streams.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * A user's published media (camera, screen or media file).
 */
public interface IMediaModel {
    IUserModel getUser();

    /** The id the media engine knows the stream by (what the player plays). */
    String getMediaId();

    boolean isVideoOn();

    boolean isAudioOn();

    /** The teacher's warm-up video, played before the class in place of a camera. */
    boolean isWarmingUpVideo();

    /** The room's mixed stream (everyone on stage in one picture) rather than one user's. */
    boolean isMixedStream();
}
