/*
 * Chooses and drives the local video capturer and keeps the camera controls' state. A real camera
 * is used only when the CameraManager lists cameras and the camera permission is granted;
 * otherwise the fake capturer stands in. The capturer is built lazily from the current facing and
 * camera list and reused until dispose. A change of facing or enumerator settings disposes it, and
 * the next getCameraCapture builds a new one. Switch results and closing are reported to the
 * listener; with no listener set they go nowhere.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.baijiayun.Camera2Capturer;
import com.baijiayun.CameraEnumerationAndroid;
import com.baijiayun.CameraVideoCapturer;
import com.baijiayun.Size;
import com.baijiayun.VideoCapturer;
import com.baijiayun.VloudFakeCameraCapturer;
import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks and drives the local camera: the device's cameras when there are any and the camera
 * permission is granted, else the engine's fake camera. Keeps the facing and the camera controls'
 * state and reports device events to its listener.
 */
class CameraCaptureWrapper {
    private static final String TAG = "CameraCaptureWrapper";
    /**
     * The capture sizes the camera capturer offers, largest first.
     */
    private static final Size[] SUPPORTED_SIZES = {
            new Size(1920, 1080), new Size(1280, 720), new Size(960, 540), new Size(640, 480),
            new Size(640, 360), new Size(480, 360), new Size(320, 240), new Size(320, 180)};

    enum CameraFacing {
        FRONT,
        BACK
    }

    interface CameraDeviceEventListener {
        void onCameraError(String error);

        void onCameraDisconnected();

        void onCameraClosed();

        void onCameraFreezed(String freezedState);

        void onCameraSwitchDone(boolean isFrontFacing);

        void onCameraSwitchError(String errorMessage);

        void onFirstFrameAvailable();
    }

    private final Context context;
    private CameraDeviceEventListener listener;
    private CameraFacing cameraFacing = CameraFacing.FRONT;
    /**
     * Null until getCameraCapture builds it and again after dispose; a null value means the next
     * request rebuilds it from the current facing.
     */
    private VideoCapturer capturer;
    private String enumeratorType = "camera2";
    private boolean toTexture = true;
    private int zoom;
    private boolean torchOn;
    private boolean autoFocus = true;
    private int forceOrientation = -1;

    CameraCaptureWrapper(Context context) {
        this.context = context;
    }

    static boolean hasMicPhonePermission(Context context) {
        // Static, so audio permission can be checked without creating a wrapper.
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    void setCameraDeviceListener(CameraDeviceEventListener listener) {
        this.listener = listener;
    }

    CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    /**
     * A new facing takes effect with the next capturer, so the current one is released.
     */
    void setCameraFacing(CameraFacing facing) {
        // The same facing returns early, so a running capturer is not torn down and no
        // onCameraClosed fires.
        if (facing == cameraFacing) {
            return;
        }
        cameraFacing = facing;
        dispose();
    }

    void setCameraEnumerator(String type, boolean toTexture) {
        // An unchanged pair leaves the current capturer running.
        if (type.equals(enumeratorType) && toTexture == this.toTexture) {
            return;
        }
        LogUtil.i(TAG, "Camera enumerator: " + type + ", toTexture: " + toTexture);
        enumeratorType = type;
        this.toTexture = toTexture;
        dispose();
    }

    String[] getCameraNames() {
        // With no permission no cameras are reported, which makes isCameraFake true and sends
        // getCameraCapture to the fake capturer.
        if (!hasCameraPermission()) {
            return new String[0];
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // A missing manager and an access error both give an empty list as well.
            return manager == null ? new String[0] : manager.getCameraIdList();
        } catch (CameraAccessException e) {
            LogUtil.e(TAG, "Cannot list cameras: " + e.getMessage());
            return new String[0];
        }
    }

    List<CameraEnumerationAndroid.CaptureFormat> getCameraSupportFormats(String cameraName) {
        List<CameraEnumerationAndroid.CaptureFormat> formats = new ArrayList<>();
        // An unknown name, or no permission, gives an empty list.
        if (!Arrays.asList(getCameraNames()).contains(cameraName)) {
            return formats;
        }
        for (Size size : SUPPORTED_SIZES) {
            // Every listed camera gets the same fixed sizes with a 15 to 30 frame range; the
            // device itself is not asked.
            formats.add(new CameraEnumerationAndroid.CaptureFormat(size.width, size.height, 15, 30));
        }
        return formats;
    }

    /**
     * The supported size nearest to the wanted one (by the sum of the differences).
     */
    Size getClosestSizeByResolution(int width, int height) {
        // Starts from the largest size. Because the test is strict, a tie keeps the earlier,
        // larger size: for 800x420, both 640x480 and 640x360 score 220 and 640x480 wins. For
        // 1000x600, 960x540 scores 100 and wins.
        Size closest = SUPPORTED_SIZES[0];
        for (Size size : SUPPORTED_SIZES) {
            int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (diff < Math.abs(closest.width - width) + Math.abs(closest.height - height)) {
                closest = size;
            }
        }
        // Returns a copy, so callers cannot change the shared table's entries.
        return new Size(closest.width, closest.height);
    }

    boolean isCameraFake() {
        // True whenever no camera can be listed, including when permission is missing.
        return getCameraNames().length == 0;
    }

    /**
     * The capturer for the current facing, created on first use.
     */
    VideoCapturer getCameraCapture() {
        if (capturer == null) {
            String[] names = getCameraNames();
            if (names.length == 0) {
                capturer = new VloudFakeCameraCapturer(cameraFacing == CameraFacing.FRONT);
            } else {
                boolean[] front = new boolean[names.length];
                int current = 0;
                CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                for (int i = 0; i < names.length; i++) {
                    try {
                        // A lens whose facing cannot be read counts as not front.
                        Integer facing = manager.getCameraCharacteristics(names[i]).get(CameraCharacteristics.LENS_FACING);
                        front[i] = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
                    } catch (CameraAccessException e) {
                        front[i] = false;
                    }
                    // current ends at the last camera that matches the wanted facing, or 0 if none
                    // does; for a back camera and a front camera with FRONT wanted, it ends at 1.
                    if (front[i] == (cameraFacing == CameraFacing.FRONT)) {
                        current = i;
                    }
                }
                capturer = new Camera2Capturer(names, front, current);
            }
            LogUtil.i(TAG, "Camera capturer: " + capturer.getClass().getSimpleName() + ", facing " + cameraFacing);
        }
        return capturer;
    }

    void switchCamera() {
        // Builds the capturer if needed. A capturer that is not a CameraVideoCapturer is left
        // alone and the listener hears nothing.
        VideoCapturer current = getCameraCapture();
        if (!(current instanceof CameraVideoCapturer)) {
            return;
        }
        ((CameraVideoCapturer) current).switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                // The facing is updated only from a successful switch, so a rebuilt capturer
                // starts on the camera actually in use.
                cameraFacing = isFrontCamera ? CameraFacing.FRONT : CameraFacing.BACK;
                if (listener != null) {
                    listener.onCameraSwitchDone(isFrontCamera);
                }
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {
                if (listener != null) {
                    listener.onCameraSwitchError(errorDescription);
                }
            }
        });
    }

    void stopCapture() {
        if (capturer != null) {
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    void dispose() {
        if (capturer != null) {
            // Stops capture before disposing; onCameraClosed fires only when a capturer existed.
            stopCapture();
            capturer.dispose();
            capturer = null;
            if (listener != null) {
                listener.onCameraClosed();
            }
        }
    }

    boolean isCameraZoomSupported() {
        return !isCameraFake();
    }

    float getCameraZoomMaxRatio() {
        // 4 with a real camera, 1 with the fake one.
        return isCameraZoomSupported() ? 4.0f : 1.0f;
    }

    void setZoom(int distance) {
        if (isCameraZoomSupported()) {
            // Negative values clamp to 0; the fake camera ignores the call.
            zoom = Math.max(0, distance);
        }
    }

    boolean isCameraTorchSupported() {
        // The torch counts as available only for a real, back-facing camera.
        return !isCameraFake() && cameraFacing == CameraFacing.BACK;
    }

    boolean enableTorch(boolean enable) {
        if (!isCameraTorchSupported()) {
            return false;
        }
        // Returns true only when the request was accepted.
        torchOn = enable;
        return true;
    }

    boolean isCameraAutoFocusEnable() {
        return autoFocus;
    }

    int enableCameraAutoFocus(boolean enable) {
        // Returns -1 on the fake camera and 0 once the flag is stored.
        if (isCameraFake()) {
            return -1;
        }
        autoFocus = enable;
        return 0;
    }

    int setFocusPosition(int x, int y) {
        // Returns -1 on the fake camera or while autofocus is on, otherwise 0.
        return isCameraFake() || autoFocus ? -1 : 0;
    }

    void setForceOrientation(int orientation) {
        forceOrientation = orientation;
    }

    private boolean hasCameraPermission() {
        return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
