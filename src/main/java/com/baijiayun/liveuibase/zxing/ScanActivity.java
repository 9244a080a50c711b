/*
 * A full-screen activity that hosts a barcode view and drives a CaptureManager, which reads scan
 * settings from the launching intent and returns the decoded result to the caller. onCreate builds
 * the views and then starts decoding. The pause, resume, destroy and state-saving callbacks are
 * passed to the manager, each guarded against the manager being null. Key presses go to the
 * barcode view first.
 */
package com.baijiayun.liveuibase.zxing;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseScreenActivity;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScanActivity extends BaseScreenActivity implements DecoratedBarcodeView.TorchListener {

    private CaptureManager captureManager;
    private DecoratedBarcodeView dBarcodeView;
    /**
     * Kept so that startScan, which runs after onCreate, can give the manager any state saved
     * before the activity was re-created.
     */
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // init must run first because startScan uses dBarcodeView.
        init();
        startScan();
    }

    @Override
    public int getLayoutId() {
        return R.layout.uibase_activity_scanner;
    }

    protected void init() {
        dBarcodeView = findViewById(R.id.dbarcode_view);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // A pill-shaped translucent white background with a 30 dp corner radius; alpha 0x4d is
        // about 30% opaque.
        findViewById(R.id.tv_scanner).setBackground(new DrawableBuilder()
                .rectangle()
                .cornerRadius(DisplayUtils.dip2px(this, 30))
                .solidColor(0x4dffffff)
                .build());
    }

    /**
     * 启动扫码功能
     */
    public void startScan() {
        dBarcodeView.setTorchListener(this);
        captureManager = new CaptureManager(this, dBarcodeView);
        // Reads the scan options from the launching intent and the saved state, then decode()
        // starts looking for a code.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (captureManager != null) {
            captureManager.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (captureManager != null) {
            captureManager.onDestroy();
        }
    }

    @Override
    public void onTorchOff() {

    }

    @Override
    public void onTorchOn() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (captureManager != null) {
            captureManager.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the barcode view consumes the key, the activity's default handling is skipped.
        return dBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
