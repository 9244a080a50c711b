/*
 * Checks end to end, against a local server loaded with one room, that a phone can take the
 * teacher's camera place and that a shared screen can replace the teacher's video. setUp writes
 * the rooms JSON to a temporary file and points the server at it through a system property. It
 * then starts the server, grants permissions and builds a plain host activity from which every
 * room is entered. tearDown destroys what open built and stops the server. Waiting uses await,
 * which, unlike AsCameraStart.run, fails on timeout and hands back the awaited value.
 */
package com.baijiayun.liveuibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.baijiayun.groupclassui.dialog.QRcodeDialog;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.liveuibase.ascamera.AsCameraActivity;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.speaklist.item.LocalItem;
import com.baijiayun.liveuibase.speaklist.item.RemoteItem;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareDialog;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareService;
import com.baijiayun.live.ui.LiveRoomTripleActivity;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.liveuiee.LiveEERoomActivity;
import com.baijiayun.liveuiee.LiveEESDKWithUI;
import com.tencent.mmkv.MMKV;

import org.jaltavia.sdk.adapter.vloudcore.ScreenCaptureRequestActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import localserver.LiveServer;
import localserver.LocalServer;

/**
 * The teacher's camera as a teacher and a student see it: a phone as the camera (the QR code of the
 * phone-camera address in the EE teacher's menu, the phone entering by it with LiveCameraWithUI and
 * publishing in the teacher's place) and the screen shared in its place from the triple room.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCameraAndScreenShareTest {
    /**
     * One room, 1001, with teacher code t1001 (role 1, number t-1) and student code s1001 (role
     * 0); the phone-camera address must carry t-1 as the replaced user.
     */
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 1001, \"title\": \"Physics\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"codes\": [{\"code\": \"t1001\", \"role\": 1, \"number\": \"t-1\"}, {\"code\": \"s1001\", \"role\": 0}]}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private Activity host;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        // The property must be set before LocalServer.start so the server reads this file.
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_CONNECT);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the phone passed its device check before (its entry runs the check until one has passed)
        for (String device : new String[]{"camera_status", "speaker_status", "mic_status"}) MMKV.defaultMMKV().encode(device, true);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> controller : controllers) {
            // Activities the test already destroyed itself, such as the phone in the first test,
            // are skipped.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        server.close();
        // Clearing the property keeps this rooms file from leaking into later tests in the same
        // JVM.
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    /**
     * Each pass runs the main looper's pending tasks, then reads the value. A null or
     * Boolean.FALSE keeps waiting, and anything else, such as TRUE or an Intent, is returned.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            Thread.sleep(10);
        }
        // fail throws, so the return after it is never reached.
        fail("timed out");
        return null;
    }

    private <T extends Activity> T open(Class<T> type) {
        // open does not wait: the started intent must already be queued on the host and must name
        // the expected class.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private LiveEERoomActivity enterEE(String code, String name) throws InterruptedException {
        LiveEESDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel(code, name));
        LiveEERoomActivity activity = open(LiveEERoomActivity.class);
        await(() -> activity.routerViewModel.isLiveRoomInitialized());
        return activity;
    }

    /** The main video shows a stream (its video view holds the engine's canvas). */
    private static boolean showsVideo(View tile) {
        // Only direct children of the tile are searched, and the first LPVideoView found decides
        // the answer.
        if (!(tile instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) tile).getChildCount(); i++) {
            View child = ((ViewGroup) tile).getChildAt(i);
            if (child instanceof LPVideoView) return ((ViewGroup) child).getChildCount() > 0;
        }
        return false;
    }

    @Test
    public void phoneEntersByTheTeachersQRCodeAndPublishesInTheTeachersPlaceUntilTheTeacherEndsIt() throws Exception {
        LiveEERoomActivity teacher = enterEE("t1001", "Ms Li");
        // The class is started before the student enters, so the student joins a running class.
        teacher.getLiveRoom().requestClassStart();
        await(() -> teacher.getLiveRoom().isClassStarted());
        LiveEERoomActivity student = enterEE("s1001", "Zhao");
        // Before the phone enters, the teacher's main video is the teacher's own local item.
        assertTrue(teacher.routerViewModel.getMainVideoItem() instanceof LocalItem);

        String menuEntry = teacher.getString(com.baijiayun.liveuiee.R.string.live_menu_as_camera_status);
        AsCameraStart.tapInFunctionGrid(teacher, menuEntry);
        String url = AsCameraStart.shownQRCode((DialogFragment) teacher.getSupportFragmentManager()
                .findFragmentByTag(QRcodeDialog.class.getSimpleName()));
        // The decoded address must name the teacher's number from ROOMS as replace_user_number, or
        // the phone would not take the teacher's place.
        assertEquals("t-1", Uri.parse(url).getQueryParameter("replace_user_number"));

        List<String> errors = new ArrayList<>();
        LiveCameraWithUI.enterRoom(host, url, errors::add);
        AsCameraActivity phone = open(AsCameraActivity.class);
        View preview = phone.findViewById(R.id.cameraView);
        await(() -> preview.getVisibility() == View.VISIBLE);
        // No refusal reached the callback, so the address was accepted.
        assertEquals(List.of(), errors);
        // the room's main video, the teacher's tile, shows the phone's stream on both sides
        await(() -> showsVideo(teacher.routerViewModel.getMainVideoItem().getView()));
        await(() -> showsVideo(student.routerViewModel.getMainVideoItem().getView()));
        // The student sees the phone's stream as a remote item in the teacher's place.
        assertTrue(student.routerViewModel.getMainVideoItem() instanceof RemoteItem);
        await(() -> teacher.getLiveRoom().getSpeakQueueVM().isReplacedUser());

        // Tapping the same menu entry a second time ends the phone camera, which finishes the
        // phone's activity.
        AsCameraStart.tapInFunctionGrid(teacher, menuEntry);
        await(phone::isFinishing);
        // Finishing does not destroy an activity under Robolectric, so the phone's controller, the
        // last one added, is destroyed here.
        controllers.get(controllers.size() - 1).pause().stop().destroy();
        await(() -> !showsVideo(student.routerViewModel.getMainVideoItem().getView()));
        // the teacher's own tile, which presents, stays for the next phone
        await(() -> !showsVideo(teacher.routerViewModel.getMainVideoItem().getView()));
        assertTrue(teacher.routerViewModel.getMainVideoItem() instanceof LocalItem);
    }

    @Test
    public void screenShareFromTheTripleRoomsToolboxShowsTheScreenInTheTeachersPlaceUntilItsDialogStopsIt() throws Exception {
        // Settings.canDrawOverlays now reports true for the screen share.
        ShadowSettings.setCanDrawOverlays(true);
        LiveSDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel("t1001", "Ms Li"));
        LiveRoomTripleActivity teacher = open(LiveRoomTripleActivity.class);
        await(() -> teacher.routerViewModel.isLiveRoomInitialized());
        teacher.getLiveRoom().requestClassStart();
        // a student's room (its live core: one RTC engine serves one process) hears of the teacher's video
        LiveRoom student = LiveSDK.enterRoom(host, new LPJoinCodeEnterRoomModel("s1001", "Zhao"), new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError error) {
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
            }
        });
        List<Boolean> teacherVideo = new ArrayList<>();
        // Each media publish event the student hears adds its video flag, in order.
        student.getSpeakQueueVM().getObservableOfMediaPublish().subscribe(media -> teacherVideo.add(media.isVideoOn()));
        // Both users must be online and the class started before the toolbox is used.
        await(() -> teacher.getLiveRoom().getOnlineUserVM().getUserCount() == 2 && teacher.getLiveRoom().isClassStarted());

        teacher.findViewById(com.baijiayun.live.ui.R.id.ivToolBox).performClick();
        AsCameraStart.tapInToolbox(teacher.getString(R.string.bjy_base_toolbox_screen_share));
        // the system asks the user to let the screen be captured: granted
        Intent request = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity grant = Robolectric.buildActivity(ScreenCaptureRequestActivity.class, request).create().get();
        shadowOf(grant).receiveResult(shadowOf(grant).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        ScreenShareDialog dialog = await(() -> (ScreenShareDialog) teacher.getSupportFragmentManager().findFragmentByTag("screenShareDialog"));
        // The teacher's room must have started the screen-share service.
        assertEquals(ScreenShareService.class.getName(), shadowOf(teacher).getNextStartedService().getComponent().getClassName());
        // Exactly one publish event, with video on, means the shared screen took the teacher's
        // video place.
        await(() -> teacherVideo.equals(List.of(true)));

        dialog.requireView().findViewById(R.id.screen_share_stop_iv).performClick();
        // Stopping adds a second event with video off, and the dialog is gone afterwards.
        await(() -> teacherVideo.equals(List.of(true, false)));
        assertTrue(!dialog.isAdded());
        // The student room was not built through open, so it is quit here rather than in tearDown.
        student.quitRoom();
    }

    @Test
    public void anAddressWithoutTheReplacedUserIsRefusedBeforeAnythingOpens() {
        List<String> errors = new ArrayList<>();
        // The first address has no replace_user_number and the second is empty. Both are refused
        // in call order with these exact messages, and no activity is started.
        LiveCameraWithUI.enterRoom(host, "https://www.live-vendor.example/web/room/as_camera?room_id=1001", errors::add);
        LiveCameraWithUI.enterRoom(host, "", errors::add);
        assertEquals(List.of("replace_user_number is empty", "url is empty"), errors);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }
}
