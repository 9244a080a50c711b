// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

/**
 * A background music track to play.
 */
public class VloudMusicParam {
    public int id;
    public String path;
    public int loopCount;
    public boolean publish;
    public long startTimeMS;
    public long endTimeMS;
}
