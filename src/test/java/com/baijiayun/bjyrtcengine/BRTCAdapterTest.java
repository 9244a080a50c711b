/*
 * Tests BRTCAdapter end to end. setUp initialises the engine with a token and engine type, joins a
 * fresh room and waits for a successful join. Observers are dynamic proxies that append each
 * callback as [name, args...] to a synchronized list. await polls such a list while advancing the
 * main looper and its clock. joinPeer adds a VloudClient as REMOTE_UID in the same room, and it
 * subscribes to every stream published there. The peer's events show what the adapter really
 * sends, and the peer's own publications exercise the receiving side. tearDown disposes the
 * adapter and has the peer leave.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.blive.context.BLive;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jaltavia.sdk.adapter.vloudcore.ScreenCaptureRequestActivity;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudStreamObserver;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The RTC adapter as the live core drives it, over BLive, VloudRTC and the engine stand-in. A
 * second engine client in the same room plays the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class BRTCAdapterTest {
    private static final String LOCAL_UID = "12340";
    private static final String REMOTE_UID = "12350";
    /**
     * Static and pre-incremented, so each test in one run joins a room id that no earlier test
     * used.
     */
    private static int roomCounter;

    private Application app;
    private BRTCAdapter adapter;
    private String roomId;
    /**
     * Callbacks arrive on engine threads while the test thread scans, so both lists are
     * synchronized and await iterates them under their lock.
     */
    private final List<Object[]> hostEvents = Collections.synchronizedList(new ArrayList<>());
    private final List<Object[]> peerEvents = Collections.synchronizedList(new ArrayList<>());
    private VloudClient peer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Microphone and camera permissions are granted before any test publishes or switches
        // camera.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        roomId = "room-" + (++roomCounter);
        adapter = new BRTCAdapter(app);
        Map<String, Object> nativeParams = new HashMap<>();
        // The token is "token-" followed by the user id, the same form the peer uses in joinPeer.
        nativeParams.put("token", "token-" + LOCAL_UID);
        nativeParams.put("appId", "app");
        nativeParams.put("engine_type", BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD);
        assertTrue(adapter.initEngine(nativeParams));
        // The observer is set after initEngine but before joinRoom, so the join result is
        // recorded.
        adapter.setRtcEngineObserver(recorder(BJYRtcEventObserver.class, hostEvents));
        Map<String, Object> initParams = new HashMap<>();
        initParams.put("roomid", roomId);
        initParams.put("uid", LOCAL_UID);
        adapter.joinRoom(initParams);
        // The first argument of onJoinRoomResult is the result code, and 0 means the join
        // succeeded.
        await(hostEvents, "onJoinRoomResult", args -> args[0].equals(0));
    }

    @After
    public void tearDown() {
        // The adapter is disposed first; the peer exists only in tests that called joinPeer.
        adapter.dispose();
        if (peer != null) {
            peer.leaveRoom();
        }
    }

    @Test
    public void joinAndPublishGivesThePublishResultAndSendsTheStream() {
        joinPeer();
        adapter.publish(true, true);

        // onPublishResult carries the result code first and the publishing user's id second.
        await(hostEvents, "onPublishResult", args -> args[0].equals(0) && args[1].equals(LOCAL_UID));
        assertTrue(adapter.isPublished());
        // The peer's hook has already subscribed to this stream and registered the stream observer
        // on it, which is why stream-level events follow in peerEvents.
        VloudStream stream = (VloudStream) await(peerEvents, "onStreamPublished", args -> true)[0];
        assertEquals(LOCAL_UID, stream.getUserId());
        assertFalse(stream.isScreenShare());
        // As the mute test shows, the second and third arguments are the audio and video states,
        // so both must be on here.
        await(peerEvents, "onStreamAVStateChange", args -> args[1].equals(true) && args[2].equals(true));
        assertTrue(stream.isVideoEnable());
        // Statistics only come once idle has moved the clock on. This waits for a report at 15 fps
        // sent with a non-zero video bitrate.
        await(hostEvents, "onLocalStreamStats", args -> ((BJYRtcEventObserver.LocalStreamStats) args[0]).fpsSent == 15
                && ((BJYRtcEventObserver.LocalStreamStats) args[0]).videoBitrateSent > 0);
    }

    @Test
    public void muteAndUnmuteTheMicrophone() {
        joinPeer();
        adapter.publish(true, true);
        await(peerEvents, "onStreamAVStateChange", args -> args[1].equals(true) && args[2].equals(true));

        // muteLocalMic returns 0 on success. The peer then sees audio off while video stays on.
        assertEquals(0, adapter.muteLocalMic(true));
        await(peerEvents, "onStreamAVStateChange", args -> args[1].equals(false) && args[2].equals(true));
        assertFalse(adapter.isAudioAttached());

        // await also matches events recorded earlier, so the list is cleared to keep the first
        // audio-on event from satisfying the next wait.
        peerEvents.clear();
        assertEquals(0, adapter.muteLocalMic(false));
        await(peerEvents, "onStreamAVStateChange", args -> args[1].equals(true) && args[2].equals(true));
        assertTrue(adapter.isAudioAttached());
    }

    @Test
    public void switchCameraTurnsTheEngineToTheBackCamera() {
        // The adapter starts on the front camera.
        assertTrue(adapter.isFrontCamera());
        adapter.switchCamera();

        // The adapter's own flag flips at once, but BLive's device manager follows asynchronously,
        // hence waitFor.
        assertFalse(adapter.isFrontCamera());
        BLive.DeviceManager devices = BLive.sharedInstance(app).getDeviceManager();
        waitFor(() -> !devices.isFrontCamera());
        adapter.switchCamera();
        waitFor(devices::isFrontCamera);
    }

    @Test
    public void screenShareStartsAfterTheGrantAndStops() {
        joinPeer();
        // The capture request does not start an activity straight away, so the loop polls the
        // started-activity queue, idling and sleeping between tries.
        adapter.startScreenCapture(2, 1, null);

        Intent request = null;
        for (int i = 0; i < 1000 && request == null; i++) {
            idle();
            request = shadowOf(app).getNextStartedActivity();
            sleep();
        }
        assertNotNull(request);
        // Creating the request activity from the captured intent makes it ask for consent with a
        // result. That consent intent is then taken from the same activity.
        Activity grant = Robolectric.buildActivity(ScreenCaptureRequestActivity.class, request).create().get();
        Intent consent = shadowOf(grant).getNextStartedActivityForResult().intent;
        // Delivering RESULT_OK for that request plays the user's grant; the data intent only has
        // to be non-null.
        shadowOf(grant).receiveResult(consent, Activity.RESULT_OK, new Intent("granted"));

        await(hostEvents, "onScreenCaptureStarted", args -> true);
        // The filter accepts only a screen-share stream from the peer's publications.
        VloudStream screen = (VloudStream) await(peerEvents, "onStreamPublished", args -> ((VloudStream) args[0]).isScreenShare())[0];
        assertEquals(LOCAL_UID, screen.getUserId());

        adapter.stopScreenCapture();
        // The stop callback reports 0 as its first argument.
        await(hostEvents, "onScreenCaptureStoped", args -> args[0].equals(0));
        // Compared by identity: the peer unpublishes the same stream object it was given on
        // publish.
        await(peerEvents, "onStreamUnpublished", args -> args[0] == screen);
    }

    @Test
    public void speakerOrEarpieceGoesThroughTheAudioManagerUntilAHeadsetIsPlugged() {
        // With telephony declared, enableSpeakerphone switches between speaker and earpiece
        // through the AudioManager.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        adapter.enableSpeakerphone(false);
        assertFalse(audio.isSpeakerphoneOn());
        adapter.enableSpeakerphone(true);
        assertTrue(audio.isSpeakerphoneOn());

        // The plug broadcast is only delivered once idle runs the looper. After that a request for
        // the speaker no longer turns the flag on.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        adapter.enableSpeakerphone(true);
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void remoteStreamBecomesAvailableAndIsSubscribed() {
        joinPeer();
        // A remote camera stream with audio and video both present and enabled, with one 640x360
        // video layer.
        VloudStream remote = VloudStream.create(VloudStreamConfig.Builder.create().setStreamId("peer-camera")
                .setSubjectHasAudio(true).setSubjectHasVideo(true).setSubjectAudioEnable(true).setSubjectVideoEnable(true)
                .addVideoInfo(640, 360, 500).getConfig(), REMOTE_UID, roomId);
        peer.addStream(remote);
        remote.publish();

        // The host sees the peer's publication as onPublishResult for REMOTE_UID.
        await(hostEvents, "onPublishResult", args -> args[0].equals(0) && args[1].equals(REMOTE_UID));
        // The third argument is the availability flag: true after publish, and false again after
        // unPublish further down.
        await(hostEvents, "onRemoteVideoAvailable", args -> args[0].equals(REMOTE_UID) && args[2].equals(true));

        adapter.subscribe(REMOTE_UID, true, true, 0);
        await(hostEvents, "onSubscribeResult", args -> args[1].equals(REMOTE_UID));
        // The canvas view starts empty, and after the first frame it holds exactly one child.
        BJYRtcEngine.BJYVideoCanvas canvas = adapter.createVideoCanvas(REMOTE_UID, false);
        adapter.play(REMOTE_UID, canvas, 0);
        await(hostEvents, "onFirstFrameAvailable", args -> args[0].equals(REMOTE_UID));
        assertEquals(1, ((android.view.ViewGroup) canvas.getView()).getChildCount());

        remote.unPublish();
        await(hostEvents, "onRemoteVideoAvailable", args -> args[0].equals(REMOTE_UID) && args[2].equals(false));
    }

    private void joinPeer() {
        // The stream observer is created once and registered on every stream the peer sees
        // published, so stream-level events also land in peerEvents.
        VloudStreamObserver streamObserver = recorder(VloudStreamObserver.class, peerEvents);
        VloudClientObserver clientObserver = recorder(VloudClientObserver.class, peerEvents, (name, args) -> {
            if (name.equals("onStreamPublished")) {
                ((VloudStream) args[0]).registerObserver(streamObserver);
                ((VloudStream) args[0]).subscribe();
            }
        });
        // The peer joins with the same "token-" + uid form as the adapter.
        peer = VloudClient.create("peer", clientObserver);
        JoinConfig config = new JoinConfig();
        config.roomId = roomId;
        config.userId = REMOTE_UID;
        peer.joinRoom(config, "token-" + REMOTE_UID);
        // Waits until the peer itself has joined before the test goes on.
        await(peerEvents, "onRoomJoined", args -> true);
        await(hostEvents, "onJoinRoomResult", args -> true);
    }

    /**
     * Called after each callback has been recorded, with its method name and arguments.
     */
    private interface Hook {
        void on(String name, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<Object[]> events) {
        return recorder(type, events, (name, args) -> { });
    }

    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<Object[]> events, Hook hook) {
        // The proxy implements only the given observer interface and records every call on it.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // equals is answered by identity. Other Object methods such as hashCode and
                // toString are passed on to the events list.
                return method.getName().equals("equals") ? proxy == args[0] : method.invoke(events, args);
            }
            // Slot 0 holds the method name and the call's arguments follow. args is null for a
            // method without parameters, giving a one-element event.
            Object[] event = new Object[1 + (args == null ? 0 : args.length)];
            event[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, event, 1, args.length);
            }
            events.add(event);
            // The hook receives an empty array instead of null for calls without arguments.
            hook.on(method.getName(), args == null ? new Object[0] : args);
            // Every call returns null, so only void observer methods can be recorded. A primitive
            // return type would fail when null is unboxed.
            return null;
        });
    }

    /**
     * Runs the main looper until an event of that name whose arguments match arrives; returns its
     * arguments.
     */
    private static Object[] await(List<Object[]> events, String name, Predicate<Object[]> match) {
        // Up to 1000 rounds, each advancing looper time by 10 ms and sleeping 10 ms, so about 10 s
        // of wall time before failing.
        for (int i = 0; i < 1000; i++) {
            idle();
            // Iterating a synchronized list needs its own lock, or concurrent adds could break the
            // loop.
            synchronized (events) {
                for (Object[] event : events) {
                    // Strips the name so the predicate sees the same arguments the callback
                    // received.
                    Object[] args = java.util.Arrays.copyOfRange(event, 1, event.length);
                    // Events from earlier in the test match too; a test waiting for a later repeat
                    // must clear the list first.
                    if (event[0].equals(name) && match.test(args)) {
                        return args;
                    }
                }
            }
            sleep();
        }
        // On timeout the error lists the names of every event seen, in order.
        StringBuilder seen = new StringBuilder();
        synchronized (events) {
            for (Object[] event : events) {
                seen.append(event[0]).append(' ');
            }
        }
        throw new AssertionError("No " + name + " event; got " + seen);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Up to 1000 rounds of looper time plus a real sleep, then a final check that fails if the
        // condition still does not hold.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            sleep();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs the main looper and moves the clock on by 10 ms, so the engine threads' timed tasks
     * (statistics) come due as they would in real time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the waiting loop's caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
