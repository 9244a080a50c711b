/*
 * Remembers which of the three voice effects the recorder should enable, and refuses to turn on
 * one the device lacks. VloudAudioRecord reads these flags when it starts recording and creates
 * the effects itself.
 */
package com.baijiayun.audio;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

/**
 * The device's built-in voice effects (echo canceller, noise suppressor, gain control): which are
 * there and which the recorder should use.
 */
class WebRtcAudioEffects {
    private boolean shouldEnableAec;
    private boolean shouldEnableNs;
    private boolean shouldEnableAgc;

    /**
     * Asks the platform whether the device offers the effect at all, independent of any recording
     * session.
     */
    static boolean isAcousticEchoCancelerSupported() {
        return AcousticEchoCanceler.isAvailable();
    }

    static boolean isNoiseSuppressorSupported() {
        return NoiseSuppressor.isAvailable();
    }

    static boolean isAutomaticGainControlSupported() {
        return AutomaticGainControl.isAvailable();
    }

    /**
     * Returns false when the device has no such effect.
     */
    boolean setAEC(boolean enable) {
        // Turning an unsupported effect on clears the flag and returns false, while turning it off
        // always succeeds. setNS and setAGC follow the same rule.
        if (enable && !isAcousticEchoCancelerSupported()) {
            shouldEnableAec = false;
            return false;
        }
        shouldEnableAec = enable;
        return true;
    }

    boolean setNS(boolean enable) {
        if (enable && !isNoiseSuppressorSupported()) {
            shouldEnableNs = false;
            return false;
        }
        shouldEnableNs = enable;
        return true;
    }

    boolean setAGC(boolean enable) {
        if (enable && !isAutomaticGainControlSupported()) {
            shouldEnableAgc = false;
            return false;
        }
        shouldEnableAgc = enable;
        return true;
    }

    boolean isAecEnabled() {
        return shouldEnableAec;
    }

    boolean isNsEnabled() {
        return shouldEnableNs;
    }

    boolean isAgcEnabled() {
        return shouldEnableAgc;
    }

    /**
     * Only clears the flags; the effect objects are owned and released by the recorder.
     */
    void release() {
        shouldEnableAec = false;
        shouldEnableNs = false;
        shouldEnableAgc = false;
    }
}
