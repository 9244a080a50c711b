/*
 * Plain holder of a mixed stream's three playback URLs, one per protocol; each is null until set.
 */
package com.baijiayun.blive.bean;

/**
 * Where a mixed (CDN) stream of the room can be played.
 */
public class MixSteamAddressBean {
    public String rtmpUrl;
    public String flvUrl;
    public String hlsUrl;
}
