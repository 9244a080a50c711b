/*
 * Static helpers for QR codes. startScan asks for camera permission and then opens ScanActivity
 * through the zxing intent integrator, which starts the scan for a result that is delivered to the
 * calling activity. generateQRCodeBitmap renders a string into a black-and-white Bitmap of the
 * requested size.
 */
package com.baijiayun.liveuibase.zxing;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.baijiahulian.common.permission.AppPermissions;
import com.baijiahulian.common.permission.PermissionTipsView;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具
 */
public class ZxingUtils {
    public static void startScan(Activity activity) {
        // The tips view explains the camera request; setOrientation gets true when the activity is
        // not in landscape.
        PermissionTipsView tipsView = new PermissionTipsView.Builder(activity)
                .setIcon(R.drawable.bjy_base_permission_camera)
                .setTitle(activity.getResources().getString(R.string.bjy_base_setting_type_camera))
                .setMessage(activity.getResources().getString(R.string.bjy_base_zxing_camera_permission_tips))
                .setOrientation(!UtilsKt.isOrientationLandscape(activity))
                .build();
        AppPermissions.newPermissions(activity).request(
                tipsView,
                Manifest.permission.CAMERA
        ).subscribe(granted -> {
            // Scanning starts only if the permission is granted; a denial shows a long toast
            // instead.
            if (granted) {
                new IntentIntegrator(activity)
                        .setCaptureActivity(ScanActivity.class)
                        .setBeepEnabled(false)//屏蔽提示音
                        .initiateScan();//开启扫码
            } else {
                ToastCompat.showToast(activity, activity.getString(R.string.base_live_no_camera_permission), Toast.LENGTH_LONG);
            }
        });
    }

    /*------------------- 生成二维码 -------------------*/

    /**
     * 生成二维码
     *
     * @param string 二维码内容
     * @param widthPix 二维码宽
     * @param heightPix 二维码高
     * @return 生成出的二维码
     */
    public static Bitmap generateQRCodeBitmap(String string, int widthPix, int heightPix) {
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content, such as Chinese text, encode correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            /*生成二维码*/
            BitMatrix bitMatrix = writer.encode(string, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Row-major layout: pixel (x, y) sits at y * widthPix + x, so with a width of 200, (3,
            // 2) lands at index 403.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0x00000000;//黑色
                    } else {
                        pixels[y * widthPix + x] = 0x00ffffff;//白色
                    }
                }
            }
            // The stride equals widthPix because the rows are packed; RGB_565 keeps only the
            // colour bits, so the two values render as black and white.
            return Bitmap.createBitmap(pixels, 0, widthPix, widthPix, heightPix, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Null is returned when encoding throws a WriterException, so callers must check for it.
        return null;
    }
}
