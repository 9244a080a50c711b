// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk.video;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Dumps a user's received frames to a folder. The stand-in's frames hold no pixels, so it writes
 * one line per frame (time and size) to <folder>/<userId>_frames.txt.
 */
public class VideoFrameSaver implements VideoSink {
    private final File file;
    private volatile boolean saving;

    public VideoFrameSaver(String folder, String userId) {
        this.file = new File(folder, userId + "_frames.txt");
    }

    public void startSave() {
        saving = true;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!saving) {
            return;
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(frame.getTimestampNs() + " " + frame.getRotatedWidth() + "x" + frame.getRotatedHeight() + "\n");
        } catch (IOException e) {
            saving = false;
        }
    }
}
