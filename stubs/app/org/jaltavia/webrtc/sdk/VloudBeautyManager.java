// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

/**
 * The levels of the engine's beauty filter (0..1).
 */
public class VloudBeautyManager {
    private volatile float beautyLevel;
    private volatile float whitenessLevel;

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(float level) {
        beautyLevel = Math.max(0f, Math.min(1f, level));
    }

    public float getWhitenessLevel() {
        return whitenessLevel;
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = Math.max(0f, Math.min(1f, level));
    }
}
