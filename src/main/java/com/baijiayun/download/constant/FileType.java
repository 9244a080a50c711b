/*
 * Marks each DownloadModel part as a video, an audio or a signal file.
 */
package com.baijiayun.download.constant;

/** What a part of a download is. */
public enum FileType {
    VIDEO, AUDIO, SIGNAL
}
