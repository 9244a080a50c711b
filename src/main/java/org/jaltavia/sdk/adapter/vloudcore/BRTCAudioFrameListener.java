/*
 * Bridges the engine's captured-audio callback to the app's audio frame listener. The field is
 * volatile, so the listener can be swapped from any thread. With no listener the frame is dropped.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.webrtc.sdk.VloudCustomAudio;

/**
 * Hands the captured audio to the app's audio frame listener, when one is set.
 */
class BRTCAudioFrameListener implements VloudCustomAudio.AudioFrameCallback {
    private volatile BRTCListener.BRTCAudioFrameListener listener;

    void setListener(BRTCListener.BRTCAudioFrameListener listener) {
        this.listener = listener;
    }

    BRTCListener.BRTCAudioFrameListener getListener() {
        return listener;
    }

    @Override
    public void onCapturedAudioFrame(byte[] data, int sampleRate, int channels) {
        // The field is read once, so a listener cleared between the check and the call cannot
        // cause a call on null.
        BRTCListener.BRTCAudioFrameListener current = listener;
        if (current != null) {
            current.onCapturedAudioFrame(data, sampleRate, channels);
        }
    }
}
