// Stand-in for the RTC engine's WebRTC class (native-backed, not served): called members only.
package com.baijiayun;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
