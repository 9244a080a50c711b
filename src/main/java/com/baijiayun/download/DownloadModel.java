/*
 * Holds the state of one file of a download in public fields that callers read and write directly.
 * The parts of one task are chained through nextModel, so a task is walked from its first part
 * until nextModel is null. Progress is downloadLength measured against totalLength. Every new part
 * starts with the status New.
 */
package com.baijiayun.download;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.videoplayer.bean.PlayItem;

import java.util.LinkedList;

/**
 * One part (file) of a download, linked to the next part; the manager stores the chains.
 * targetFolder ends with "/".
 */
public class DownloadModel {
    /** The task's key, on its first part. */
    public String key;
    public String extraInfo;
    public TaskStatus status = TaskStatus.New;
    public DownloadModel nextModel;
    public String targetFolder;
    public String targetName;
    /** The url being fetched. */
    public String url;
    /** The CDN urls not tried yet; a download takes its url out when it starts. */
    public LinkedList<String> availableCDN = new LinkedList<>();
    public long videoId;
    public long roomId;
    public long sessionId;
    public long downloadLength;
    public long totalLength;
    public long speed;
    /** Seconds. */
    public long videoDuration;
    public FileType fileType;
    public VideoDefinition definition;
    /** The video's file on each CDN; null for a signal file. */
    public PlayItem playItem;
}
