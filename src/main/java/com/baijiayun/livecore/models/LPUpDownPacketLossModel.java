/*
 * Wraps one measured number. Unlike the other models here, it does not extend LPDataModel.
 */
package com.baijiayun.livecore.models;

/**
 * The publisher's upstream statistics of one period.
 */
public class LPUpDownPacketLossModel {
    /** Audio bitrate sent, in Kbps. */
    public int audioBitrateSent;

    public LPUpDownPacketLossModel(int audioBitrateSent) {
        this.audioBitrateSent = audioBitrateSent;
    }
}
