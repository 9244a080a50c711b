/*
 * Tells whether a task carries only a video file or also a signal file.
 */
package com.baijiayun.download.constant;

/** A download of a video alone, or of a playback (its video and signal file). */
public enum DownloadType {
    VIDEO, PLAYBACK
}
