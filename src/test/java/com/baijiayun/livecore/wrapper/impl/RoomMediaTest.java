/*
 * Tests the publish, mute, camera-switch and play paths of LPRecorder and LPPlayer, reached
 * through LiveRoom, against LocalServer and the Vloud RTC engine. Each test enters rooms by join
 * code and may join a second engine client, peer. Peer's observers are dynamic proxies that log
 * every callback into peerEvents. The test then drives the recorder or player and waits on both
 * sides: the student room's media-publish observable and the peer's event log. await runs the main
 * looper with a moving clock until a supplier yields a value, so every check here is a poll, not a
 * callback. setUp starts the server and the engine globals. tearDown quits rooms, the peer and any
 * bare room-server client, then closes the server.
 */
package com.baijiayun.livecore.wrapper.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.baijiayun.blive.context.BLive;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPEnterRoomConfig;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.listener.LPRTMPPlayerListener;
import com.baijiayun.network.OkHttpClientSingleton;

import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudStreamObserver;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import localserver.LiveServer;
import localserver.LocalServer;

/**
 * The room's camera, microphone and remote video as the room UIs drive them through LiveRoom, down
 * to the RTC engine stand-in. A process has one RTC engine, so the other user's engine side is a
 * bare engine client in the same RTC room (the room id).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMediaTest {
    /**
     * Room 3001 with teacher code t3001 (role 1) and student code s3001 (role 0); joinPeer uses
     * the same id as its RTC room id.
     */
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 3001, \"title\": \"Music\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"codes\": [{\"code\": \"t3001\", \"role\": 1, \"number\": \"t-1\"}, {\"code\": \"s3001\", \"role\": 0}]}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private LocalServer server;
    private final List<LiveRoom> rooms = new ArrayList<>();
    /**
     * Each entry is the callback name followed by its arguments. The list is synchronized, and
     * readers iterate it inside synchronized (events), as a synchronizedList requires for
     * iteration.
     */
    private final List<Object[]> peerEvents = Collections.synchronizedList(new ArrayList<>());
    private VloudClient peer;
    private LPRoomServer bareRoomServer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before any room is entered, since the recorder tests turn
        // on the microphone and camera.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
        // Engine globals are set up once per test, before any peer client is created in joinPeer.
        VloudClient.initGlobals(app);
    }

    @After
    public void tearDown() throws Exception {
        for (LiveRoom room : rooms) {
            room.quitRoom();
        }
        // peer and bareRoomServer are set only by the tests that use them, hence the null checks.
        if (peer != null) {
            peer.leaveRoom();
        }
        if (bareRoomServer != null) {
            bareRoomServer.disconnect();
        }
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    @Test
    public void teachersRecorderPublishesAndTheStudentsRoomLearnsOfTheStream() {
        LiveRoom teacher = enter("t3001");
        LiveRoom student = enter("s3001");
        List<IMediaModel> studentSees = Collections.synchronizedList(new ArrayList<>());
        student.getSpeakQueueVM().getObservableOfMediaPublish().subscribe(studentSees::add);
        // The peer joins before the teacher publishes, so it is in the RTC room when
        // onStreamPublished is sent for the teacher's stream.
        joinPeer("77770");

        LPRecorder recorder = teacher.getRecorder();
        LPCameraView cameraView = new LPCameraView(app);
        cameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
        recorder.setPreview(cameraView);
        // Publishing and attaching are separate calls. The checks below therefore wait for the
        // newest media event to show both audio and video on, not just for the first event.
        recorder.publish();
        recorder.attachAVideo();

        await(recorder::isPublishing);
        // last() looks only at the newest event. Earlier events with audio or video still off are
        // passed over until one with both on arrives.
        IMediaModel media = await(() -> last(studentSees, m -> m.isAudioOn() && m.isVideoOn()));
        assertEquals(teacher.getCurrentUser().getUserId(), media.getUser().getUserId());
        assertEquals(1, student.getSpeakQueueVM().getActiveUserList().size());
        // The engine stream's user id must equal the media id the student's room was told about;
        // that is what ties the RTC stream to the room's media model.
        VloudStream stream = (VloudStream) await(peerEvents, "onStreamPublished", args -> true)[0];
        assertEquals(media.getMediaId(), stream.getUserId());
        // In onStreamAVStateChange the args after the stream are audio (args[1]) and video
        // (args[2]), as the mute test below shows.
        await(peerEvents, "onStreamAVStateChange", args -> args[1].equals(true) && args[2].equals(true));
        // While publishing, the preview view holds one child; after stopPublishing it holds none.
        assertEquals(1, cameraView.getChildCount());

        recorder.stopPublishing();
        // Stopping shows up to the student as a media event with audio and video both off, and the
        // student's active user list becomes empty.
        await(() -> last(studentSees, m -> !m.isAudioOn() && !m.isVideoOn()));
        await(() -> !recorder.isPublishing());
        assertTrue(student.getSpeakQueueVM().getActiveUserList().isEmpty());
        assertEquals(0, cameraView.getChildCount());
    }

    @Test
    public void muteAndUnmuteReachTheStudentsViewOfTheSound() {
        LiveRoom teacher = enter("t3001");
        LiveRoom student = enter("s3001");
        List<IMediaModel> studentSees = Collections.synchronizedList(new ArrayList<>());
        student.getSpeakQueueVM().getObservableOfMediaPublish().subscribe(studentSees::add);
        joinPeer("77770");
        LPRecorder recorder = teacher.getRecorder();
        recorder.setPreview(new LPCameraView(app));
        recorder.publish();
        recorder.attachAVideo();
        await(peerEvents, "onStreamAVStateChange", args -> args[1].equals(true) && args[2].equals(true));

        // Cleared so the wait below cannot match the earlier both-on event still in the log.
        peerEvents.clear();
        recorder.detachAudio();
        assertFalse(recorder.isAudioAttached());
        await(() -> last(studentSees, m -> !m.isAudioOn() && m.isVideoOn()));
        // With audio detached, the peer's event has args[1] false and args[2] true, which maps
        // args[1] to audio and args[2] to video.
        await(peerEvents, "onStreamAVStateChange", args -> args[1].equals(false) && args[2].equals(true));

        peerEvents.clear();
        recorder.attachAudio();
        await(() -> last(studentSees, m -> m.isAudioOn() && m.isVideoOn()));
        await(peerEvents, "onStreamAVStateChange", args -> args[1].equals(true) && args[2].equals(true));
    }

    @Test
    public void switchCameraTurnsThePublishingCamera() {
        LiveRoom teacher = enter("t3001");
        LPRecorder recorder = teacher.getRecorder();
        recorder.setPreview(new LPCameraView(app));
        recorder.publish();
        recorder.attachVideo();
        await(recorder::isPublishing);
        // The device manager comes from the engine's shared instance, so it reflects the
        // recorder's camera; publishing starts on the front camera.
        BLive.DeviceManager devices = BLive.sharedInstance(app).getDeviceManager();
        assertTrue(devices.isFrontCamera());

        recorder.switchCamera();
        // Each switchCamera toggles the camera, so two calls bring it back to the front one.
        await(() -> !devices.isFrontCamera());
        recorder.switchCamera();
        await(devices::isFrontCamera);
    }

    /**
     * The room server tells of the teacher's stream before the engine has it: the player waits
     * for it, then draws it.
     */
    @Test
    public void studentsRoomLearnsOfTheTeachersStreamAndPlaysIt() {
        LiveRoom student = enter("s3001");
        List<IMediaModel> studentSees = Collections.synchronizedList(new ArrayList<>());
        student.getSpeakQueueVM().getObservableOfMediaPublish().subscribe(studentSees::add);
        // the teacher's side: its room server client and engine client
        LPEnterRoomConfig entry = new LPWebServer(app, LiveSDK.getWebHost()).requestEnterRoomByCode("t3001", "Ms Li").blockingFirst();
        bareRoomServer = new LPRoomServer(OkHttpClientSingleton.getInstance());
        AtomicReference<Object> login = new AtomicReference<>();
        bareRoomServer.getObservableOf(LPRoomServer.LOGIN_RES).subscribe(login::set);
        bareRoomServer.connect(entry.roomServerUrl);
        bareRoomServer.requestLogin(entry.roomInfo.roomId, entry.token, entry.user, LPConstants.LPEndType.Android);
        // requestMediaPublish is sent only after LOGIN_RES has arrived.
        await(login::get);
        // The media id comes from the user id the same way the room's RTC session derives it, so
        // the announced media and the engine stream published later match.
        String teacherMediaId = LPRtcSession.mediaIdOf(entry.user.getUserId());
        // The room server now announces the teacher's media with audio and video on, while no
        // engine stream exists yet.
        bareRoomServer.requestMediaPublish(teacherMediaId, true, true);

        IMediaModel media = await(() -> last(studentSees, m -> m.isVideoOn()));
        LPPlayer player = student.getPlayer();
        List<String> played = Collections.synchronizedList(new ArrayList<>());
        player.addPlayerListener(new LPRTMPPlayerListener() {
            @Override
            public void onPlayVideoSuccess(String mediaId) {
                played.add("video " + mediaId);
            }

            @Override
            public void onPlayClose(String mediaId) {
                played.add("close " + mediaId);
            }
        });
        LPVideoView videoView = new LPVideoView(app);
        // playVideo puts one child into the view at once, before any stream exists.
        player.playVideo(media.getMediaId(), videoView);
        assertEquals(1, videoView.getChildCount());

        // The peer joins under the teacher's media id, so the stream it publishes is the one the
        // player is waiting for.
        joinPeer(teacherMediaId);
        // A stream with audio and video present and enabled and one 640x360 video layer, created
        // for the teacher's media id in RTC room 3001.
        VloudStream camera = VloudStream.create(VloudStreamConfig.Builder.create().setStreamId("teacher-camera")
                .setSubjectHasAudio(true).setSubjectHasVideo(true).setSubjectAudioEnable(true).setSubjectVideoEnable(true)
                .addVideoInfo(640, 360, 500).getConfig(), teacherMediaId, "3001");
        peer.addStream(camera);
        camera.publish();

        // onPlayVideoSuccess for the teacher's media id comes only once the engine stream is
        // published.
        await(() -> played.contains("video " + teacherMediaId));
        // playAVClose reports onPlayClose without any looper run, since the next line checks it at
        // once, and it removes the view's child.
        player.playAVClose(teacherMediaId);
        assertTrue(played.contains("close " + teacherMediaId));
        assertEquals(0, videoView.getChildCount());
    }

    /** A student who comes later asks for the users on stage and gets the teacher. */
    @Test
    public void laterComerGetsTheUsersOnStage() {
        LiveRoom teacher = enter("t3001");
        LPRecorder recorder = teacher.getRecorder();
        recorder.publish();
        recorder.attachAudio();
        // The teacher is on stage with audio only before the student enters, so the student learns
        // of it only by asking.
        await(recorder::isPublishing);

        LiveRoom student = enter("s3001");
        AtomicReference<List<IMediaModel>> active = new AtomicReference<>();
        student.getSpeakQueueVM().getObservableOfActiveUsers().subscribe(active::set);
        // The subscription is made before requestActiveUsers so the answer is not missed.
        student.getSpeakQueueVM().requestActiveUsers();
        List<IMediaModel> onStage = await(active::get);
        assertEquals(1, onStage.size());
        assertEquals(teacher.getCurrentUser().getUserId(), onStage.get(0).getUser().getUserId());
        assertTrue(onStage.get(0).isAudioOn());
        assertFalse(onStage.get(0).isVideoOn());

        // the teacher leaves: the student hears the media go off
        List<IMediaModel> studentSees = Collections.synchronizedList(new ArrayList<>());
        student.getSpeakQueueVM().getObservableOfMediaPublish().subscribe(studentSees::add);
        // Removed from rooms so tearDown does not quit this room a second time.
        teacher.quitRoom();
        rooms.remove(teacher);
        // Quitting alone turns the teacher's media off for the student and empties the speak
        // queue.
        await(() -> last(studentSees, m -> !m.isAudioOn()));
        assertTrue(student.getSpeakQueueVM().getSpeakQueueList().isEmpty());
    }

    private LiveRoom enter(String code) {
        AtomicReference<LiveRoom> entered = new AtomicReference<>();
        // The join code doubles as the display name.
        rooms.add(LiveSDK.enterRoom(app, new LPJoinCodeEnterRoomModel(code, code), new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError error) {
                fail(error.getMessage());
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                entered.set(liveRoom);
            }
        }));
        return await(entered::get);
    }

    /** A bare engine client in the room's RTC room that subscribes to what is published. */
    private void joinPeer(String uid) {
        // Stream callbacks are only logged; nothing else happens on them.
        VloudStreamObserver streamObserver = recorder(VloudStreamObserver.class, (name, args) -> { });
        VloudClientObserver clientObserver = recorder(VloudClientObserver.class, (name, args) -> {
            // Each published stream gets the logging stream observer and is subscribed to, so its
            // later callbacks also land in peerEvents.
            if (name.equals("onStreamPublished")) {
                ((VloudStream) args[0]).registerObserver(streamObserver);
                ((VloudStream) args[0]).subscribe();
            }
        });
        peer = VloudClient.create("peer", clientObserver);
        JoinConfig config = new JoinConfig();
        config.roomId = "3001";
        config.userId = uid;
        peer.joinRoom(config, "token-" + uid);
        // Returns once onRoomJoined has been logged.
        await(peerEvents, "onRoomJoined", args -> true);
    }

    private interface Hook {
        void on(String name, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, Hook hook) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are not logged as events. equals compares identity, and the rest
            // (hashCode, toString) run on peerEvents.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.invoke(peerEvents, args);
            }
            // args is null for a method with no parameters. Such an event is then just the name,
            // and the hook gets an empty array.
            Object[] event = new Object[1 + (args == null ? 0 : args.length)];
            event[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, event, 1, args.length);
            }
            peerEvents.add(event);
            hook.on(method.getName(), args == null ? new Object[0] : args);
            // Observer methods return nothing, so null is the return value for every logged call.
            return null;
        });
    }

    private static IMediaModel last(List<IMediaModel> seen, Predicate<IMediaModel> match) {
        // Locks the list because the subscription may add to it from another thread while this
        // reads.
        synchronized (seen) {
            // Yields null, not false, when nothing matches, so await keeps polling.
            return !seen.isEmpty() && match.test(seen.get(seen.size() - 1)) ? seen.get(seen.size() - 1) : null;
        }
    }

    /**
     * Scans the whole log, so a match logged before the call counts; tests clear peerEvents first
     * where that matters. copyOfRange drops the name, so match sees the callback's own arguments
     * from index 0.
     */
    private static Object[] await(List<Object[]> events, String name, Predicate<Object[]> match) {
        return await(() -> {
            synchronized (events) {
                for (Object[] event : events) {
                    Object[] args = java.util.Arrays.copyOfRange(event, 1, event.length);
                    if (event[0].equals(name) && match.test(args)) {
                        return args;
                    }
                }
            }
            return null;
        });
    }

    /**
     * Runs the main looper, moving its clock on as time passes, until the value is there (not
     * null, not false).
     */
    private static <T> T await(Supplier<T> value) {
        // 1000 passes, each moving the looper 10 ms and sleeping 10 ms: about 10 s of looper time
        // and at least 10 s of wall time before failing.
        for (int i = 0; i < 1000; i++) {
            // idleFor moves the paused looper's clock, so delayed posts also run, which plain
            // idle() would leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt status is restored and polling goes on.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
        return null;
    }
}
