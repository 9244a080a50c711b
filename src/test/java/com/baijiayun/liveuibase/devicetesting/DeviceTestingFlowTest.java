/*
 * Runs DeviceTestingActivity end to end under Robolectric. The setup provides a local server, a
 * faked connected Wi-Fi network, granted camera and microphone permissions, and a microphone that
 * returns a steady square wave. It also empties the default MMKV store, so each test starts with
 * no saved results unless it writes some. The flow moves through prepare, network, camera,
 * speaker, microphone and result pages, driven by DeviceTestingViewModel's test step. Tests either
 * click through the pages or set view-model values and the step directly. Saved results make the
 * run a repeat check, which shows earlier outcomes on each step's indicator.
 */
package com.baijiayun.liveuibase.devicetesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.DeviceTestingRoutes;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceTestingFlowTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The speed test talks to this server; its received uploads are read back through
        // DeviceTestingRoutes.current().
        server = LocalServer.start();
        // Clears results left by earlier tests, since saved statuses turn the next run into a
        // repeat check.
        MMKV.defaultMMKV().clearAll();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, shown as WIFI on the pages; the no-network test replaces it
        // with null.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("192.168.1.23"));
        // the microphone hears a steady voice
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Fills each requested slice with samples alternating between +3000 and -3000, so
                // every read has the same nonzero level; returning sizeInShorts reports a full
                // read.
                for (int i = 0; i < sizeInShorts; i++) audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 3000 : -3000);
                return sizeInShorts;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Unlike the room tests' await, this one waits up to 20 s and checks the condition before
        // anything else. Each round advances the main looper's clock by 50 ms, so timers such as
        // the 2 s of mic metering actually elapse.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static boolean shown(View view) {
        // A view counts as shown only when it is attached, it and its ancestors are visible, and
        // it is enabled; null, for a page not yet added, counts as not shown.
        return view != null && view.isShown() && view.isEnabled();
    }

    @Test
    public void stepsThroughTheChecksAndSavesTheResult() throws Exception {
        DeviceTestingActivity activity = Robolectric.buildActivity(DeviceTestingActivity.class).setup().get();
        Button start = activity.findViewById(R.id.bjy_base_fragment_device_testing_positive_btn);
        // The start button is ready only once it is visible, enabled and labelled with the start
        // text.
        await(() -> shown(start) && activity.getString(R.string.bjy_base_device_testing_start).contentEquals(start.getText()));
        assertEquals(activity.getString(R.string.bjy_base_device_testing_result_ok),
                ((TextView) activity.findViewById(R.id.bjy_base_fragment_device_testing_progress_description_tv)).getText().toString());
        start.performClick();

        // net: upload 10 MiB, download 25 MiB, from the local server
        await(() -> shown(activity.findViewById(R.id.bjy_base_fragment_device_testing_net_next_step_btn)));
        assertEquals("127.0.0.1", ((TextView) activity.findViewById(R.id.bjy_base_fragment_device_testing_net_ip_tv)).getText().toString());
        assertEquals("WIFI", ((TextView) activity.findViewById(R.id.bjy_base_fragment_device_testing_net_type_tv)).getText().toString());
        // The first upload the server saw must exceed 10 × 1024 × 1024 = 10,485,760 bytes.
        assertTrue(DeviceTestingRoutes.current().uploads.get(0) > 10L * 1024 * 1024);
        activity.findViewById(R.id.bjy_base_fragment_device_testing_net_next_step_btn).performClick();
        // Each later page is waited for through its own positive button appearing, since the pages
        // replace one another.
        await(() -> activity.findViewById(R.id.bjy_base_fragment_device_testing_camera_positive_btn) != null);
        TextView title = activity.findViewById(R.id.bjy_base_fragment_device_testing_title_tv);
        assertEquals(activity.getString(R.string.bjy_base_device_testing_check_camera), title.getText().toString());
        // An enabled result indicator marks the network step as passed; a failed step shows a
        // disabled one, as the mic indicator does in the retry test.
        assertTrue(activity.findViewById(R.id.bjy_base_fragment_device_testing_net_check_result_iv).isEnabled());

        activity.findViewById(R.id.bjy_base_fragment_device_testing_camera_positive_btn).performClick();
        await(() -> activity.findViewById(R.id.bjy_base_fragment_device_testing_speaker_positive_btn) != null);
        assertEquals(activity.getString(R.string.bjy_base_device_testing_check_speaker), title.getText().toString());
        activity.findViewById(R.id.bjy_base_fragment_device_testing_speaker_positive_btn).performClick();

        // mic: the answer buttons show after 2 s of metering
        await(() -> shown(activity.findViewById(R.id.bjy_base_fragment_device_testing_mic_positive_btn)));
        // The mic answer buttons appear only after the metering delay, which await reaches by
        // advancing the looper clock.
        assertEquals(activity.getString(R.string.bjy_base_device_testing_check_mic), title.getText().toString());
        activity.findViewById(R.id.bjy_base_fragment_device_testing_mic_positive_btn).performClick();

        await(() -> activity.findViewById(R.id.bjy_base_fragment_device_testing_result_text1) != null);
        assertEquals(activity.getString(R.string.bjy_base_device_testing_result_good_tip1),
                ((TextView) activity.findViewById(R.id.bjy_base_fragment_device_testing_result_text1)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) activity.findViewById(R.id.bjy_base_fragment_device_testing_result_net_ip_tv)).getText().toString());
        assertEquals("WIFI", ((TextView) activity.findViewById(R.id.bjy_base_fragment_device_testing_result_net_name_tv)).getText().toString());
        // A fully passed result ends at once without asking and stores the network IP in MMKV
        // under "ip".
        activity.findViewById(R.id.bjy_base_fragment_device_testing_result_positive_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("127.0.0.1", MMKV.defaultMMKV().decodeString("ip", null));
    }

    @Test
    public void withoutNetworkThePrepareStepOnlyOffersARetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the prepare step offers only a retry, and only the network
        // indicator is disabled.
        shadowOf(cm).setActiveNetworkInfo(null);
        DeviceTestingActivity activity = Robolectric.buildActivity(DeviceTestingActivity.class).setup().get();
        Button retry = activity.findViewById(R.id.bjy_base_fragment_device_testing_positive_btn);
        await(() -> shown(retry));
        assertEquals(activity.getString(R.string.bjy_base_window_loading_retry), retry.getText().toString());
        assertEquals(activity.getString(R.string.bjy_base_device_testing_net_fail),
                ((TextView) activity.findViewById(R.id.bjy_base_fragment_device_testing_progress_description_tv)).getText().toString());
        assertFalse(activity.findViewById(R.id.bjy_base_fragment_device_testing_net_check_result_iv).isEnabled());
        assertTrue(activity.findViewById(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).isEnabled());
    }

    @Test
    public void aFailedCheckAsksBeforeEndingAndCanBeRetried() throws Exception {
        // The controller is kept so the activity can be destroyed at the end, after the retry has
        // started a new speed test.
        ActivityController<DeviceTestingActivity> controller = Robolectric.buildActivity(DeviceTestingActivity.class).setup();
        DeviceTestingActivity activity = controller.get();
        // The same activity-scoped view model the pages use, so values set here drive them
        // directly.
        DeviceTestingViewModel viewModel = new ViewModelProvider(activity).get(DeviceTestingViewModel.class);
        viewModel.getNetIp().setValue("10.0.0.8");
        // An upload speed of 0.3 and a download speed of 20 map to the terrible and good labels
        // asserted below.
        viewModel.getUploadSpeed().setValue(0.3f);
        viewModel.getDownloadSpeed().setValue(20f);
        viewModel.setMicResult(false);
        // Jumping straight to TestEnd skips the real checks and builds the result page from these
        // values alone.
        viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestEnd);
        await(() -> activity.findViewById(R.id.bjy_base_fragment_device_testing_result_text1) != null);
        assertEquals(activity.getString(R.string.bjy_base_device_testing_result_fail_tip1),
                ((TextView) activity.findViewById(R.id.bjy_base_fragment_device_testing_result_text1)).getText().toString());
        assertEquals(activity.getString(R.string.bjy_base_device_testing_mic_no),
                ((TextView) activity.findViewById(R.id.bjy_base_fragment_device_testing_result_mic_tv)).getText().toString());
        assertEquals(activity.getString(R.string.bjy_base_device_testing_result_net_terrible),
                ((TextView) activity.findViewById(R.id.bjy_base_fragment_device_testing_result_upload_quality_tv)).getText().toString());
        assertEquals(activity.getString(R.string.bjy_base_device_testing_result_net_good),
                ((TextView) activity.findViewById(R.id.bjy_base_fragment_device_testing_result_download_quality_tv)).getText().toString());

        // finishing with a failed device asks first; "retry" starts over as a repeat check
        activity.findViewById(R.id.bjy_base_fragment_device_testing_result_positive_btn).performClick();
        // Idling runs the transaction that adds the confirmation dialog, a DialogFragment tagged
        // "result".
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("result");
        assertEquals(activity.getString(R.string.bjy_base_device_testing_result_confirm_question),
                ((TextView) ask.requireView().findViewById(R.id.bjy_base_device_testing_dialog_title_tv)).getText().toString());
        // The dialog's positive button restarts the flow as a repeat check instead of finishing
        // the activity.
        ask.requireView().findViewById(R.id.bjy_base_device_testing_dialog_positive_btn).performClick();
        await(() -> activity.findViewById(R.id.bjy_base_fragment_device_testing_title_tv) != null);
        assertTrue(viewModel.isRepeatCheck());
        assertFalse(activity.isFinishing());
        // a repeat check shows every earlier result on the steps: the mic one failed
        assertFalse(activity.findViewById(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).isEnabled());
        // In a repeat check the mic indicator is visible and disabled, showing the earlier
        // failure.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).getVisibility());
        // leaving ends the new speed test with the view model
        controller.pause().stop().destroy();
    }

    @Test
    public void aLaterCheckShowsTheSavedResultsOnItsSteps() throws Exception {
        MMKV saved = MMKV.defaultMMKV();
        // Statuses saved by an earlier run; with these present the view model reports a repeat
        // check right after setup.
        saved.encode("camera_status", true);
        saved.encode("speaker_status", true);
        saved.encode("mic_status", false);
        DeviceTestingActivity activity = Robolectric.buildActivity(DeviceTestingActivity.class).setup().get();
        DeviceTestingViewModel viewModel = new ViewModelProvider(activity).get(DeviceTestingViewModel.class);
        assertTrue(viewModel.isRepeatCheck());
        // Setting Start shows the step pages with the saved outcomes: mic false disables its
        // indicator, camera true enables it.
        viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start);
        await(() -> activity.findViewById(R.id.bjy_base_fragment_device_testing_title_tv) != null);
        assertFalse(activity.findViewById(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).isEnabled());
        assertTrue(activity.findViewById(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).isEnabled());
    }
}
