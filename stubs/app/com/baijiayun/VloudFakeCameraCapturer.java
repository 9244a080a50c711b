// Stand-in for the RTC engine's WebRTC class (native-backed, not served): called members only.
package com.baijiayun;

/**
 * The engine's fake camera, used when no camera can be opened. It keeps the facing and whether
 * it captures; switching only flips the facing.
 */
public class VloudFakeCameraCapturer implements CameraVideoCapturer {
    private boolean front;
    private boolean capturing;

    public VloudFakeCameraCapturer(boolean front) {
        this.front = front;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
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

    @Override
    public void switchCamera(CameraSwitchHandler handler) {
        front = !front;
        if (handler != null) {
            handler.onCameraSwitchDone(front);
        }
    }

}
