/*
 * Implements the recorder interface without any device. startRecording only stores the rate and
 * channels and starts a clock. Each read sleeps until the next buffer is due, advances the clock
 * by bufferMs and returns the requested number of zero bytes. stop and stopRecording just clear
 * the flag that read checks.
 */
package com.baijiayun.audio;

import android.media.AudioDeviceInfo;

import java.nio.ByteBuffer;

/**
 * A recorder that records nothing: it hands out silent buffers at the real-time pace, so the
 * engine keeps getting audio when the microphone is not used.
 */
class VloudFakeAudioRecord implements WebRtcAudioRecord.IAudioRecordWrap {
    private final int bufferMs;
    private final int audioFormat;
    private int sampleRate;
    private int channels;
    /**
     * Volatile because stop may be called from a thread other than the one blocked in read.
     */
    private volatile boolean recording;
    /**
     * The deadline of the next buffer on the System.nanoTime clock. It moves by a fixed step per
     * read, so timing does not drift with how long each read takes.
     */
    private long nextReadNs;

    VloudFakeAudioRecord(int bufferMs, int audioFormat) {
        this.bufferMs = bufferMs;
        this.audioFormat = audioFormat;
    }

    @Override
    public int getAudioFormat() {
        return audioFormat;
    }

    @Override
    public int getChannelCount() {
        return channels;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public boolean setPreferredDevice(AudioDeviceInfo preferredDevice) {
        return true;
    }

    @Override
    public Boolean getAudioSourceMatchingRecordingSession() {
        return Boolean.TRUE;
    }

    @Override
    public boolean startRecording(int sampleRate, int channels, int bufferSize, AudioDeviceInfo preferredDevice) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        nextReadNs = System.nanoTime();
        recording = true;
        return true;
    }

    @Override
    public void stopRecording() {
        recording = false;
    }

    @Override
    public void stop() {
        recording = false;
    }

    /**
     * Waits until the next buffer is due, then fills it with silence.
     */
    @Override
    public int read(ByteBuffer byteBuffer, int sizeInBytes) {
        if (!recording) {
            return -3;
        }
        // If the reader falls behind, waitNs is negative and reads return at once until the
        // schedule catches up. Example: a wait of 2,500,000 ns sleeps 2 ms plus 500,000 ns.
        long waitNs = nextReadNs - System.nanoTime();
        if (waitNs > 0) {
            try {
                Thread.sleep(waitNs / 1_000_000L, (int) (waitNs % 1_000_000L));
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and returns 0 bytes without advancing
                // the schedule.
                Thread.currentThread().interrupt();
                return 0;
            }
        }
        nextReadNs += bufferMs * 1_000_000L;
        byteBuffer.clear();
        for (int i = 0; i < sizeInBytes; i++) {
            byteBuffer.put((byte) 0);
        }
        // Resets the position to zero, so the caller reads the silent bytes from the start.
        byteBuffer.clear();
        return sizeInBytes;
    }
}
