/*
 * Checks two helpers. One renders text as a QR code bitmap, verified by decoding the bitmap's
 * pixels with the ZXing reader. The other opens the scan screen, tried with the camera permission
 * granted and then denied, using Robolectric's record of started activities and toasts.
 */
package com.baijiayun.liveuibase.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.liveuibase.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ZxingUtilsTest {

    @Test
    public void qrBitmapDecodesBackToTheText() throws Exception {
        // The text includes non-ASCII characters, and the reader below is told to decode it as
        // UTF-8.
        String text = "https://live.example/camera?room_id=1001&replace_user_number=学生-7";
        Bitmap bitmap = ZxingUtils.generateQRCodeBitmap(text, 240, 240);
        assertNotNull(bitmap);
        assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig());
        // 240 × 240 = 57600 ints, one per pixel, read with a row stride of 240.
        int[] pixels = new int[240 * 240];
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        // HybridBinarizer turns the luminance into black and white, which QRCodeReader then
        // decodes.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        String decoded = new QRCodeReader().decode(binary,
                Collections.singletonMap(DecodeHintType.CHARACTER_SET, "utf-8")).getText();
        assertEquals(text, decoded);
    }

    @Test
    public void scanOpensTheScanScreenOnlyWithTheCameraPermission() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted, startScan starts ScanActivity for a result straight away.
        ZxingUtils.startScan(activity);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // With the permission denied, startScan first starts the permission request. The idle lets
        // that request be started.
        ZxingUtils.startScan(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // the system's answer to the permission request: refused
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Returning CAMERA with grant result -1, PackageManager.PERMISSION_DENIED, makes the
        // contract report a refusal.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, new String[]{Manifest.permission.CAMERA})
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, new int[]{-1}));
        shadowOf(Looper.getMainLooper()).idle();
        // A refusal shows the no-camera-permission toast and starts no scan screen, so no further
        // started activity is queued.
        assertEquals(activity.getString(R.string.base_live_no_camera_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }
}
