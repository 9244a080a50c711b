/*
 * Holds the current VideoItem and derives from it the VideoInfo, the selected definition and the
 * address to play. setVideoItem resets the selection to the first VideoDefinition constant that
 * the video has a PlayItem for. changeSelectedDefinition overrides the selection without checking
 * it. getPlayItem, getPlayUrl and isOnlineVideo all read through the current selection, so they
 * change with it.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

/**
 * The video the player plays and its selected definition (at first the lowest one the video
 * has), and the address to play: the definition's first CDN.
 */
public class VideoSource {
    private VideoItem videoItem;
    private VideoInfo videoInfo;
    private VideoDefinition selectedDefinition;

    public void setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
        this.videoInfo = videoItem == null ? null : new VideoInfo(videoItem.videoId);
        selectedDefinition = null;
        if (videoItem != null) {
            // Walks the enum in declaration order and keeps the first definition present. If none
            // is present, the selection stays null and getPlayItem returns null.
            for (VideoDefinition definition : VideoDefinition.values()) {
                if (hasDefinition(definition)) {
                    selectedDefinition = definition;
                    break;
                }
            }
        }
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public VideoDefinition getSelectedDefinition() {
        return selectedDefinition;
    }

    public boolean hasDefinition(VideoDefinition definition) {
        return videoItem != null && videoItem.getPlayItem(definition) != null;
    }

    public void changeSelectedDefinition(VideoDefinition definition) {
        selectedDefinition = definition;
    }

    /** The selected definition's file, or null when the video has none in it. */
    public PlayItem getPlayItem() {
        return videoItem == null ? null : videoItem.getPlayItem(selectedDefinition);
    }

    /** Whether the file to play is fetched over the network (not a file on the device). */
    public boolean isOnlineVideo() {
        String url = getPlayUrl();
        // No address also counts as online; a url that does not start with http, such as a device
        // path, is offline.
        return url == null || url.startsWith("http");
    }

    /** The address of the selected definition on its first CDN, decoded when it came encoded. */
    public String getPlayUrl() {
        PlayItem playItem = getPlayItem();
        if (playItem == null || playItem.cdnList == null || playItem.cdnList.length == 0) {
            return null;
        }
        CDNInfo cdn = playItem.cdnList[0];
        // An empty plain url falls back to decoding enc_url.
        return TextUtils.isEmpty(cdn.url) ? VideoPlayerUtils.decodeUrl(cdn.enc_url) : cdn.url;
    }

    /** In seconds. */
    public int getDuration() {
        // The long duration is narrowed to int.
        return videoItem == null ? 0 : (int) videoItem.duration;
    }
}
