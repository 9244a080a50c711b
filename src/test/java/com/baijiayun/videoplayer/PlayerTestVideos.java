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

    public static VideoItem video(long videoId, long durationSeconds) {
        CDNInfo cdn = new CDNInfo();
        cdn.url = "https://cdn-a.vod.example/files/" + videoId + "_high.mp4";
        PlayItem high = new PlayItem();
        high.size = 4096;
        high.cdnList = new CDNInfo[]{cdn};
        VideoItem item = new VideoItem();
        item.videoId = videoId;
        item.duration = durationSeconds;
        item.playInfo = new HashMap<>();
        item.playInfo.put("high", high);
        return item;
    }

    /** A clip of clipSeconds placed at start..end of a timeline of mixedDuration seconds. */
    public static VideoItem mixedClip(long videoId, long start, long end, long mixedDuration, long clipSeconds) {
        VideoItem item = video(videoId, clipSeconds);
        item.mixedId = 900 + videoId;
        item.mixedStartTime = start;
        item.mixedEndTime = end;
        item.mixedDuration = mixedDuration;
        return item;
    }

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
