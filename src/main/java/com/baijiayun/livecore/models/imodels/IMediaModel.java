package com.baijiayun.livecore.models.imodels;

/**
 * A user's published media (camera, screen or media file).
 */
public interface IMediaModel {
    IUserModel getUser();
}
