/*
 * A mutable settings holder with Opus as the only codec. Its defaults turn on the four basic
 * processing switches and leave the advanced ones off.
 */
package org.jaltavia.sdk.model.input;

/**
 * Local audio send settings: codec, bitrate and the audio processing switches.
 */
public class BRTCSendAudioConfig {
    public enum AudioCodec {
        OPUS
    }

    public AudioCodec codec = AudioCodec.OPUS;
    public int bitrate = 32;
    public boolean enableAec = true;
    public boolean enableNs = true;
    public boolean enableAgc = true;
    public boolean enableHighpassFilter = true;
    public boolean enableDaAec;
    public boolean enableAecDumpFile;
    public boolean enableAgc2;
    /**
     * Read together with enableAgc2; toString prints the pair as the flag, a slash and the gain.
     */
    public int valueAgc2GainDb;
    public boolean enableAEC3ExternalDelayEstimator;
    public boolean enableAec3;

    @Override
    public String toString() {
        // Prints every field, so a log line shows the whole configuration.
        return "BRTCSendAudioConfig{codec=" + codec + ", bitrate=" + bitrate + ", aec=" + enableAec + ", ns=" + enableNs
                + ", agc=" + enableAgc + ", highpass=" + enableHighpassFilter + ", daaec=" + enableDaAec
                + ", aecDump=" + enableAecDumpFile + ", agc2=" + enableAgc2 + "/" + valueAgc2GainDb
                + ", aec3Delay=" + enableAEC3ExternalDelayEstimator + ", aec3=" + enableAec3 + "}";
    }
}
