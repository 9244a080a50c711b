/*
 * Hosts the check's fragments in a plain FrameLayout whose id is generated for each instance, and
 * switches between them by replacing that container's content. The activity-scoped
 * DeviceTestingViewModel holds the shared state: fragments change its test step, and this screen
 * observes the step to pick the next fragment. Saved results live in the default MMKV store under
 * three boolean keys, which both onCreate and hasPassed read.
 */
package com.baijiayun.liveuibase.devicetesting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel.NetState;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel.TestStep;
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingFragment;
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingPrepareFragment;
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingResultFragment;
import com.baijiayun.liveuibase.loading.LoadingWindow;
import com.baijiayun.liveuibase.utils.NetworkUtils;
import com.tencent.mmkv.MMKV;

/**
 * The device check's screen: the prepare step, then the checks (on Start), then the result (on
 * TestEnd), which saves it and ends the screen. After a saved check a new one is a repeat check
 * whose steps show the saved results. The screen tells the view model of network changes and of
 * earphones, and the listener it was opened for goes on when it ends.
 */
public class DeviceTestingActivity extends AppCompatActivity {
    /**
     * Static, so it lasts from start() until the screen that start() opened is destroyed. A second
     * start() before then replaces the first listener.
     */
    private static LoadingWindow.EnterRoomListener pendingListener;
    private final int containerId = View.generateViewId();
    private DeviceTestingViewModel viewModel;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registering for CONNECTIVITY_ACTION delivers the current sticky broadcast at once;
            // skipping it means only later changes are reported.
            if (isInitialStickyBroadcast()) return;
            int state = NetworkUtils.getNetworkState(context);
            // NetworkUtils state 0 maps to None, 1 maps to Wifi, and anything else maps to Mobile.
            viewModel.getNetState().setValue(state == 0 ? NetState.None : state == 1 ? NetState.Wifi : NetState.Mobile);
        }
    };

    /** Opens the check; the listener goes on when it ends. */
    public static void start(Context context, LoadingWindow.EnterRoomListener listener) {
        pendingListener = listener;
        context.startActivity(new Intent(context, DeviceTestingActivity.class));
    }

    /** The last check saved found the camera, speaker and microphone working. */
    public static boolean hasPassed() {
        MMKV saved = MMKV.defaultMMKV();
        // All three keys must be stored and true. A missing key counts as false, so this returns
        // false until a check has been saved.
        return saved.decodeBool("camera_status", false) && saved.decodeBool("speaker_status", false)
                && saved.decodeBool("mic_status", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(containerId);
        setContentView(content);
        viewModel = new ViewModelProvider(this).get(DeviceTestingViewModel.class);
        viewModel.setContext(this);
        MMKV saved = MMKV.defaultMMKV();
        // The camera key alone marks a repeat check; the other two results default to false if
        // they are absent.
        if (saved.containsKey("camera_status")) {
            viewModel.setRepeatCheck(true);
            viewModel.setCameraResult(saved.decodeBool("camera_status", false));
            viewModel.setSpeakerResult(saved.decodeBool("speaker_status", false));
            viewModel.setMicResult(saved.decodeBool("mic_status", false));
        }
        viewModel.getEarphoneStatus(this);
        viewModel.getTestStepChange().observe(this, step -> {
            if (step == TestStep.Start) show(new DeviceTestingFragment());
            if (step == TestStep.TestEnd) show(new DeviceTestingResultFragment());
        });
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Only on a fresh start; after recreation the fragment manager restores the current
        // fragment itself.
        if (savedInstanceState == null) show(new DeviceTestingPrepareFragment());
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        super.onDestroy();
        LoadingWindow.EnterRoomListener listener = pendingListener;
        // isFinishing separates a real close from a configuration change, so the listener goes on
        // only once. It is cleared before the call so it cannot run twice.
        if (isFinishing() && listener != null) {
            pendingListener = null;
            listener.onEnterRoom();
        }
    }
}
