// Stand-in for the RTC engine's WebRTC class (native-backed, not served): called members only.
package com.baijiayun;

/**
 * A device camera capturer. The stand-in opens no camera: it keeps which camera is in use,
 * whether it captures and at what size, and switches between the cameras it is given.
 */
public class Camera2Capturer implements CameraVideoCapturer {
    private final String[] cameraNames;
    private final boolean[] cameraFront;
    private int current;
    private boolean capturing;
    private int width;
    private int height;
    private int framerate;

    public Camera2Capturer(String[] cameraNames, boolean[] cameraFront, int current) {
        this.cameraNames = cameraNames;
        this.cameraFront = cameraFront;
        this.current = current;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        capturing = true;
    }

    @Override
    public void stopCapture() {
        capturing = false;
    }

    @Override
    public void dispose() {
        capturing = false;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /**
     * Moves to the next camera facing the other way and reports it to the handler.
     */
    @Override
    public void switchCamera(CameraSwitchHandler handler) {
        // WebRTC's capturer moves to the next camera in its list whichever way it faces, so two
        // cameras facing the same way switch there but report an error here.
        for (int i = 1; i <= cameraNames.length; i++) {
            int next = (current + i) % cameraNames.length;
            if (cameraFront[next] != cameraFront[current]) {
                current = next;
                if (handler != null) {
                    handler.onCameraSwitchDone(cameraFront[current]);
                }
                return;
            }
        }
        if (handler != null) {
            handler.onCameraSwitchError("No camera to switch to");
        }
    }

}
