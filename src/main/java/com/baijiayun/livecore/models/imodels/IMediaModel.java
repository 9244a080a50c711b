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
}
