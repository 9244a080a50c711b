// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

public interface VloudMusicObserver {
    void onStart(int id, int errCode);

    void onComplete(int id, int errCode);
}
