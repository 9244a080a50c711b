/*
 * Pairs a chat file segment's remote url with the local file it is saved to; both are plain public
 * fields.
 */
package com.baijiayun.videoplayer;

import java.io.File;

/**
 * One segment of a playback's chat file: where it is served and where it is saved.
 */
public class FileSegment {
    public File file;
    public String url;
}
