/*
 * Builds VideoItem and KeyFrameModel beans directly, in the shape the player API returns, for the
 * player tests. Each definition gets one play item with a single CDN URL made from the video id
 * and the definition.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameBean;
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel;

import java.util.ArrayList;
import java.util.HashMap;

/** Video infos and key frames as the player API gives them. */
public final class PlayerTestVideos {
    private PlayerTestVideos() {
    }

    /** A video in the given definitions ("high" when none is given). */
    public static VideoItem video(long videoId, long durationSeconds, String... definitions) {
        VideoItem item = new VideoItem();
        item.videoId = videoId;
        item.duration = durationSeconds;
        item.playInfo = new HashMap<>();
        // E.g. video(11, 300, "low", "high") yields two play items whose URLs end in 11_low.mp4
        // and 11_high.mp4; every size is 4096.
        for (String definition : definitions.length == 0 ? new String[]{"high"} : definitions) {
            CDNInfo cdn = new CDNInfo();
            cdn.url = "https://cdn-a.vod.example/files/" + videoId + "_" + definition + ".mp4";
            PlayItem playItem = new PlayItem();
            playItem.size = 4096;
            playItem.cdnList = new CDNInfo[]{cdn};
            item.playInfo.put(definition, playItem);
        }
        return item;
    }

    /** A clip of clipSeconds placed at start..end of a timeline of mixedDuration seconds. */
    public static VideoItem mixedClip(long videoId, long start, long end, long mixedDuration, long clipSeconds) {
        // The item's own duration is the clip length, while the mixed fields carry the outer
        // timeline; mixedId is 900 plus the id, e.g. 907 for 7.
        VideoItem item = video(videoId, clipSeconds);
        item.mixedId = 900 + videoId;
        item.mixedStartTime = start;
        item.mixedEndTime = end;
        item.mixedDuration = mixedDuration;
        return item;
    }

    /**
     * One bean per offset string, titled "at " plus the offset, e.g. "0:00:10" gives the title "at
     * 0:00:10".
     */
    public static KeyFrameModel keyFrames(String... timeOffsets) {
        KeyFrameModel model = new KeyFrameModel();
        model.list = new ArrayList<>();
        for (String time : timeOffsets) {
            KeyFrameBean bean = new KeyFrameBean();
            bean.timeOffset = time;
            bean.title = "at " + time;
            model.list.add(bean);
        }
        return model;
    }
}
