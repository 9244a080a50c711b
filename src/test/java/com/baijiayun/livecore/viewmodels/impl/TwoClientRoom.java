/*
 * A JUnit rule for tests that enter one room as a teacher and as students. Before each test it
 * writes the room's definition to a temporary rooms file, points LiveServer at it through a system
 * property, and starts LocalServer. After the test it quits every LiveRoom entered, closes the
 * server and clears the property. teacher() and student() enter by join code through LiveSDK. They
 * then block, running the main looper, until the launch listener hands back the LiveRoom. Every
 * room entered is kept in rooms so that after() can quit it.
 */
package com.baijiayun.livecore.viewmodels.impl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import localserver.LiveServer;
import localserver.LocalServer;

/**
 * The local server with one room (a study room that sells, with products, a gift, cloud files and
 * the handwriting board on), and a teacher ("t2001", an organization user) and students ("s2001")
 * entering it as clients.
 */
class TwoClientRoom extends ExternalResource {
    /**
     * Teacher code t2001 has role 1 and student code s2001 has role 0. The partner_config flag for
     * the handwriting board is what LPZXYBViewModelTest checks with enableUseHandWritingBoard.
     */
    static final String ROOMS = "{\"rooms\": [{\"room_id\": 2001, \"title\": \"Chemistry\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"room_info\": {\"class_sub_type\": 1, \"enable_live_sell\": 1},"
            + " \"partner_config\": {\"self_study_teach_quickly\": 1, \"live_enable_use_hand_writing_board\": true},"
            + " \"codes\": [{\"code\": \"t2001\", \"role\": 1, \"number\": \"t-1\", \"user_data\": {\"is_organization_user\": true}},"
            + "   {\"code\": \"s2001\", \"role\": 0}],"
            + " \"products\": [{\"id\": \"p1\", \"name\": \"Tea\"}, {\"id\": \"p2\", \"name\": \"Cup\"}, {\"id\": \"p3\", \"name\": \"Pot\"}],"
            + " \"reward_config\": [{\"type\": \"2\", \"enable\": 1, \"list\": [{\"gift_url\": \"rose.svga\", \"custom_img\": \"rose.png\", \"special_effects\": 1}]}],"
            + " \"cloud_files\": [{\"fid\": \"d1\", \"finder_id\": \"F1\", \"name\": \"Slides\", \"is_directory\": 1, \"parent_finder_id\": \"\"},"
            + "   {\"fid\": \"c1\", \"name\": \"intro.pdf\", \"fext\": \".pdf\", \"size\": 10, \"is_directory\": 0, \"parent_finder_id\": \"F1\"}]}]}";

    private final TemporaryFolder folder = new TemporaryFolder();
    private final List<LiveRoom> rooms = new ArrayList<>();
    private LocalServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        // The property must be set before LocalServer.start() so the server loads this file rather
        // than another one.
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
    }

    @Override
    protected void after() {
        for (LiveRoom room : rooms) {
            room.quitRoom();
        }
        // A failure to close is swallowed so that the property is still cleared and the folder
        // still deleted.
        try {
            server.close();
        } catch (Exception ignored) {
            // already down
        }
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
        folder.delete();
    }

    LiveRoom teacher() throws InterruptedException {
        return enter("t2001", "Ms Li");
    }

    LiveRoom student(String name) throws InterruptedException {
        return enter("s2001", name);
    }

    private LiveRoom enter(String code, String name) throws InterruptedException {
        AtomicReference<LiveRoom> entered = new AtomicReference<>();
        // enterRoom's return value is recorded at once, before the launch finishes, so after()
        // quits the room even if the test fails while waiting.
        rooms.add(LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), new LPJoinCodeEnterRoomModel(code, name),
                new LPLaunchListener() {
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
        // Waits until onLaunchSuccess has stored the room. Each call enters anew, so calling
        // teacher() twice gives two LiveRoom instances for the same code.
        return await(entered::get);
    }

    /** Runs the main looper until the value is there (not null, not false). */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // Gives up after 10 seconds of wall time. Each pass runs every queued main-looper task,
        // checks the value, then sleeps 10 ms. A Supplier of Boolean counts as ready only once it
        // yields true, so the same method serves as a condition wait.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        fail("timed out");
        // fail always throws, so this return is never reached; Java still requires it.
        return null;
    }
}
