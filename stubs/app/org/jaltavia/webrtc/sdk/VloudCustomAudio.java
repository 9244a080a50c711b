// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

/**
 * Where the engine hands the captured audio to the app.
 */
public class VloudCustomAudio {
    public interface AudioFrameCallback {
        void onCapturedAudioFrame(byte[] data, int sampleRate, int channels);
    }

    private volatile AudioFrameCallback callback;

    public void setAudioFrameCallback(AudioFrameCallback callback) {
        this.callback = callback;
    }

}
