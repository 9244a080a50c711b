/*
 * Exercises LiveSDK's room entry and room use, with no UI, against the local server, which serves
 * room 1001 from a rooms file written for each test. Launch collects what the launch listener
 * reports, and await pumps the main looper until a supplier yields a non-null value, so callers
 * turn booleans into true or null. Every room entered is quit in tearDown before the server stops,
 * except the one a test quits itself.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLoginConflictModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import io.reactivex.observers.TestObserver;
import localserver.LiveServer;
import localserver.LocalServer;

/** Entering and using a room through LiveSDK, as the room UIs do, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * room_type 1 is what enterByJoinCode expects back as a Multi room; the teacher code carries
     * number t-1 and the student code has none.
     */
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 1001, \"title\": \"Physics\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"codes\": [{\"code\": \"t1001\", \"role\": 1, \"number\": \"t-1\"}, {\"code\": \"s1001\", \"role\": 0}]}]}";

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
        for (LiveRoom room : rooms) {
            room.quitRoom();
        }
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    /** What the launch listener heard: the steps, then the room or the error. */
    private static class Launch implements LPLaunchListener {
        /**
         * Each reported step number, in order; enterByJoinCode expects exactly 1 and then 2.
         */
        final List<Integer> steps = new ArrayList<>();
        final AtomicReference<LiveRoom> room = new AtomicReference<>();
        final AtomicReference<LPError> error = new AtomicReference<>();

        @Override
        public void onLaunchSteps(int step, int totalStep) {
            steps.add(step);
        }

        @Override
        public void onLaunchError(LPError lpError) {
            error.set(lpError);
        }

        @Override
        public void onLaunchSuccess(LiveRoom liveRoom) {
            room.set(liveRoom);
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the value is there. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // Unlike the UI test's await, false counts as a value here, so conditions must return
            // true or null.
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
        }
        fail("timed out");
        return null;
    }

    private LiveRoom enterByCode(String code, String name) throws InterruptedException {
        Launch launch = new Launch();
        rooms.add(LiveSDK.enterRoom(context(), new LPJoinCodeEnterRoomModel(code, name), launch));
        // The list gets the room at once, so tearDown quits it even if the launch fails.
        return await(launch.room::get);
    }

    @Test
    public void enterByJoinCode() throws Exception {
        Launch launch = new Launch();
        LiveRoom returned = LiveSDK.enterRoom(context(), new LPJoinCodeEnterRoomModel("t1001", "Ms Li"), launch);
        rooms.add(returned);
        LiveRoom room = await(launch.room::get);

        // The callback delivers the same object that enterRoom returned.
        assertTrue(room == returned);
        assertEquals(List.of(1, 2), launch.steps);
        assertEquals(1001, room.getRoomInfo().getRoomId());
        assertEquals("Physics", room.getRoomInfo().getTitle());
        assertEquals(LPConstants.LPRoomType.Multi, room.getRoomInfo().getRoomType());
        assertEquals("Ms Li", room.getCurrentUser().getName());
        assertEquals("t-1", room.getCurrentUser().getNumber());
        assertEquals(LPConstants.LPUserType.Teacher, room.getCurrentUser().getType());
        assertTrue(room.isTeacherOrAssistant());
        assertFalse(room.isClassStarted());
        // Only the teacher is online.
        assertEquals(1, room.getOnlineUserVM().getUserCount());
    }

    @Test
    public void enterBySign() throws Exception {
        LPUserModel user = new LPUserModel();
        user.number = "s-9";
        user.name = "Wang";
        user.type = LPConstants.LPUserType.Student;
        Launch launch = new Launch();
        rooms.add(LiveSDK.enterRoom(context(), new LPSignEnterRoomModel(1001, user,
                LiveServer.sign(1001, "s-9", 0, "k1")), launch));
        LiveRoom room = await(launch.room::get);

        assertEquals("s-9", room.getCurrentUser().getNumber());
        assertEquals("Wang", room.getCurrentUser().getName());
        assertEquals(LPConstants.LPUserType.Student, room.getCurrentUser().getType());
        assertNotNull(room.getCurrentUser().getUserId());
        assertFalse(room.isTeacherOrAssistant());

        // A sign for another role does not let the user in.
        Launch forged = new Launch();
        rooms.add(LiveSDK.enterRoom(context(), new LPSignEnterRoomModel(1001, user,
                LiveServer.sign(1001, "s-9", 1, "k1")), forged));
        assertEquals(LPError.CODE_ERROR_ENTER_ROOM_FAILED, await(forged.error::get).getCode());
    }

    @Test
    public void wrongJoinCodeReachesTheErrorListener() throws Exception {
        Launch launch = new Launch();
        rooms.add(LiveSDK.enterRoom(context(), new LPJoinCodeEnterRoomModel("nope", "Zhang"), launch));
        LPError error = await(launch.error::get);

        assertEquals(LPError.CODE_ERROR_ENTER_ROOM_FAILED, error.getCode());
        // The server's message reaches the listener unchanged.
        assertEquals("join code not found: nope", error.getMessage());
        assertEquals(null, launch.room.get());
    }

    @Test
    public void studentSeesTheClassStartAndTheTeachersChat() throws Exception {
        LiveRoom teacher = enterByCode("t1001", "Ms Li");
        LiveRoom student = enterByCode("s1001", "Zhao");
        TestObserver<Integer> classStart = student.getObservableOfClassStart().test();
        TestObserver<IMessageModel> chat = student.getChatVM().getObservableOfReceiveMessage().test();
        // Two users means the student's entry has reached the teacher; false is mapped to null
        // because await waits only for non-null.
        await(() -> teacher.getOnlineUserVM().getUserCount() == 2 ? true : null);
        assertEquals("Ms Li", student.getTeacherUser().getName());

        // Only a teacher or assistant may start the class.
        AtomicReference<LPError> denied = new AtomicReference<>();
        // The room listener receives the error, and a student's start request is answered with
        // permission denied.
        student.setOnLiveRoomListener(denied::set);
        student.requestClassStart();
        assertEquals(LPError.CODE_ERROR_PERMISSION_DENY, await(denied::get).getCode());

        teacher.requestClassStart();
        teacher.getChatVM().sendMessage("hello class");

        classStart.awaitCount(1);
        chat.awaitCount(1);
        // Exactly one start event, even after the chat message.
        classStart.assertValueCount(1);
        assertTrue(student.isClassStarted());
        IMessageModel message = chat.values().get(0);
        assertEquals("hello class", message.getContent());
        assertEquals("Ms Li", message.getFrom().getName());
        assertEquals(LPConstants.LPUserType.Teacher, message.getFrom().getType());

        // A user who comes later learns from the login that the class is on.
        LiveRoom late = enterByCode("s1001", "Sun");
        // Checked without await, since the late room is already fully entered when enterByCode
        // returns.
        assertTrue(late.isClassStarted());
    }

    @Test
    public void sameUserEnteringElsewhereEndsTheFirstLogin() throws Exception {
        LiveRoom first = enterByCode("t1001", "Ms Li");
        TestObserver<LPLoginConflictModel> conflict = first.getObservableOfLoginConflict().test();
        AtomicReference<LPError> lost = new AtomicReference<>();
        first.setOnLiveRoomListener(lost::set);

        LiveRoom second = enterByCode("t1001", "Ms Li");
        conflict.awaitCount(1);
        // The conflict reports the second login's end type, Android.
        assertEquals(LPConstants.LPEndType.Android, conflict.values().get(0).getConflictEndType());
        // Only the second login is still counted online.
        assertEquals(1, second.getOnlineUserVM().getUserCount());
        // The room server let the first login go: that is not a lost connection.
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled once more so that a late connection-lost error would have arrived
        // before this check.
        assertEquals(null, lost.get());
    }

    @Test
    public void logBatchReachesTheLogEndpoint() throws Exception {
        LiveRoom room = enterByCode("t1001", "Ms Li");
        // Taken off the list so tearDown does not quit it a second time.
        rooms.remove(room);
        room.quitRoom();
        // A simulated second lets delayed work, such as a batched log upload, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The quit entry may arrive in a later batch than the entry line, so all batches are
        // searched.
        String batch = await(() -> LiveServer.current().logBatches().stream()
                .filter(body -> body.contains("quit room")).findFirst().orElse(null));
        // The batch body carries the logs key, the room id as a string and the entry line written
        // when the room was entered.
        assertTrue(batch.contains("\"__logs__\""));
        assertTrue(batch.contains("\"roomId\":\"1001\""));
        assertTrue(batch.contains("enter room 1001 as Teacher"));
    }
}
