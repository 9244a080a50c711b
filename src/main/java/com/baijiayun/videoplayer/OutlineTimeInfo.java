/*
 * Serializable holder for an outline page's offset, kept in both seconds and milliseconds as two
 * separate fields.
 */
package com.baijiayun.videoplayer;

import java.io.Serializable;

/**
 * When a page of the outline shows: its offset from the start, in seconds and in milliseconds.
 */
public class OutlineTimeInfo implements Serializable {
    public int offsetTimeStamp;
    public int offsetTimeStampMs;
}
