/*
 * Checks that the class's real start time reaches a student already in room 1001, and that a
 * student who enters afterwards gets the same value. enter starts a LiveSDK room with the join
 * code as both code and name, then pumps the main looper until the launch listener reports
 * success. The rooms are kept so tearDown can quit them before the server closes. The rooms file
 * is written to a temporary folder and passed to the local server through a system property.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.observers.TestObserver;
import localserver.LiveServer;
import localserver.LocalServer;

/** The time the class really started (the EE room's running time counts from it). */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomStartTimeTest {
    /**
     * Room 1001 has a teacher code t1001 with role 1 and a student code s1001 with role 0; no room
     * type or partner flags are needed here.
     */
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 1001, \"title\": \"Physics\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"codes\": [{\"code\": \"t1001\", \"role\": 1, \"number\": \"t-1\"}, {\"code\": \"s1001\", \"role\": 0}]}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private final List<LiveRoom> rooms = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        for (LiveRoom room : rooms) room.quitRoom();
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    private LiveRoom enter(String code) throws InterruptedException {
        AtomicReference<LiveRoom> entered = new AtomicReference<>();
        // The room is recorded as soon as enterRoom returns it, so tearDown quits it even if the
        // launch never succeeds.
        rooms.add(LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), new LPJoinCodeEnterRoomModel(code, code), new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError error) {
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                entered.set(liveRoom);
            }
        }));
        long end = System.currentTimeMillis() + 10_000;
        while (entered.get() == null && System.currentTimeMillis() < end) {
            // idle() runs only what is already due; the sleep lets replies from other threads
            // arrive between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (entered.get() == null) fail("timed out");
        return entered.get();
    }

    @Test
    public void classStartTimeReachesThoseInTheRoomAndThoseWhoComeLater() throws Exception {
        LiveRoom teacher = enter("t1001");
        LiveRoom student = enter("s1001");
        TestObserver<Long> startTime = student.getObservableOfRealStartTime().test();
        // Nothing is emitted before the class starts.
        startTime.assertNoValues();

        teacher.requestClassStart();
        startTime.awaitCount(1);
        long started = startTime.values().get(0);

        // A late comer gets the same start time when it enters, not its own entry time.
        Thread.sleep(20);
        // The 20 ms sleep makes a late comer's own entry time differ from the start time. Equality
        // therefore shows the stored start time was passed on.
        LiveRoom late = enter("s1001");
        assertEquals(started, (long) late.getObservableOfRealStartTime().blockingFirst());
    }
}
