/*
 * Sets up a JUnit rule that, before each test, writes the room definitions in ROOMS to a temp
 * file, points LiveServer at it through a system property and starts LocalServer. It also grants
 * camera and microphone permission. enter goes through InteractiveClassUI as a real join would,
 * then builds the started GroupClassActivity and keeps its controller so that after can take every
 * screen down, in entry order, before the server closes. The static helpers are shared by all
 * tests: await drives the main looper until a condition holds, and the others find a seat, a
 * dialog item or a text in a view tree.
 */
package com.baijiayun.groupclassui.global;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.groupclassui.container.VideoContainer;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import localserver.LiveServer;
import localserver.LocalServer;

/**
 * The local server with a study room (tutoring, discussion and outside tutors on, 5 seats, a note, a file, an emoji),
 * a class with groups (3002: teacher "t3002", students of group 1 "r3002" and 2 "b3002") and a study room of one seat
 * (3003), and group-class screens entering through InteractiveClassUI: the teacher by "t3001", students by "s3001".
 */
public class GroupClassRoom extends ExternalResource {
    /**
     * Room 3001 allows five seats and has tutoring and discussion turned on, along with a note,
     * one cloud file (fid "f1") and one emoji. Room 3002 has no class_sub_type and defines two
     * groups. Room 3003 has a single seat, which the denied-seat test depends on.
     */
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 3001, \"title\": \"Biology\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"partner_config\": {\"self_study_teach_quickly\": 1, \"self_study_teach_outside\": true},"
            + " \"room_info\": {\"class_sub_type\": 1, \"enable_self_study_tutor\": 1, \"enable_self_study_discuss\": 1, \"max_active_users\": 5,"
            + " \"have_coach_assistant\": true},"
            + " \"study_note\": {\"title\": \"Rules\", \"content\": \"Phones off\"},"
            + " \"cloud_files\": [{\"fid\": \"f1\", \"name\": \"Cells.pdf\", \"fext\": \".pdf\", \"is_directory\": 0, \"parent_finder_id\": \"\"}],"
            + " \"expressions\": [{\"name\": \"smile\", \"box_name\": \"[smile]\", \"url\": \"https://cdn.example/smile.png\"}],"
            + " \"codes\": [{\"code\": \"t3001\", \"role\": 1, \"number\": \"t-1\", \"user_data\": {\"is_organization_user\": true}},"
            + " {\"code\": \"s3001\", \"role\": 0}]},"
            // a class (not a study room) whose students are in groups; one study-room seat
            + " {\"room_id\": 3002, \"title\": \"Chemistry\", \"partner_id\": \"p1\", \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"room_info\": {\"max_active_users\": 6}, \"groups\": [{\"id\": 1, \"name\": \"Red\", \"color\": \"#E53935\"}, {\"id\": 2, \"name\": \"Blue\", \"color\": \"#1E88E5\"}],"
            + " \"codes\": [{\"code\": \"t3002\", \"role\": 1, \"number\": \"t-2\"}, {\"code\": \"r3002\", \"role\": 0, \"group\": 1},"
            + " {\"code\": \"b3002\", \"role\": 0, \"group\": 2}]},"
            + " {\"room_id\": 3003, \"title\": \"Quiet\", \"partner_id\": \"p1\", \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"room_info\": {\"class_sub_type\": 1, \"max_active_users\": 1},"
            + " \"codes\": [{\"code\": \"t3003\", \"role\": 1, \"number\": \"t-3\"}, {\"code\": \"s3003\", \"role\": 0}]}]}";

    /**
     * This folder holds rooms.json. It is created and deleted by hand in before and after, not as
     * a rule of its own.
     */
    private final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every screen that enter started, kept so that after can run each one down through pause,
     * stop and destroy.
     */
    private final List<ActivityController<GroupClassActivity>> controllers = new ArrayList<>();
    private LocalServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        // The property is set before LocalServer.start and cleared in after, so each test starts a
        // server over its own fresh rooms file.
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
        // the user lets the room use the camera and the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    protected void after() {
        for (ActivityController<GroupClassActivity> controller : controllers) {
            // Screens are closed before the server, so they shut down while their server is still
            // there.
            controller.pause().stop().destroy();
        }
        try {
            // A failure here is swallowed so that the property and the folder are still cleaned
            // up.
            server.close();
        } catch (Exception ignored) {
            // already down
        }
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
        folder.delete();
    }

    /** Enters by join code as the uni-app plug-in does, and runs the room screen it starts until the room is in. */
    public GroupClassActivity enter(String code, String name) throws InterruptedException {
        // Entry only starts an activity through the application. The screen itself is built in
        // started.
        InteractiveClassUI.enterRoom(RuntimeEnvironment.getApplication(), new LPJoinCodeEnterRoomModel(code, name));
        return started();
    }

    /** Runs the room screen the last entry started until the room is in. */
    GroupClassActivity started() throws InterruptedException {
        // This takes the oldest intent that has not been consumed, so each enter must be followed
        // by exactly one started for the intents and screens to stay paired.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs the activity through create, start and resume in one step.
        ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class, intent).setup();
        controllers.add(controller);
        GroupClassActivity activity = controller.get();
        // The screen counts as in once its router exists. Later helpers reach the live room
        // through that router.
        await(() -> activity.getRouter());
        return activity;
    }

    /** Runs the main looper until the value is there (not null, not false). */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        // The limit is ten seconds of wall time. Each pass runs every queued main-looper task and
        // then checks again, sleeping 10 ms between passes.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // Any non-null value other than Boolean.FALSE ends the wait and is returned, so the
            // same helper works for conditions and for fetching a view or dialog. An exception
            // thrown by the supplier is not caught and ends the wait at once.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        // fail throws, so the null returned below is never seen by a caller.
        fail("timed out");
        return null;
    }

    /** The seat of the named user in the screen's seats, or null. */
    public static VideoContainer seat(GroupClassActivity activity, String name) {
        // Only the direct children of seatLayer are checked, and only VideoContainers among them,
        // so placeholders and other views are skipped.
        for (int i = 0; i < activity.seatLayer.getChildCount(); i++) {
            View child = activity.seatLayer.getChildAt(i);
            if (child instanceof VideoContainer && name.equals(((VideoContainer) child).getMediaModel().getUser().getName())) {
                return (VideoContainer) child;
            }
        }
        return null;
    }

    /** Picks the item of the list dialog showing last (a seat's menu, the documents). */
    public static void choose(String item) {
        // Only the latest AlertDialog is used. A caller that needs a new dialog must wait for it
        // first, as openDocument does.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            // Each item is cast to CharSequence, so the adapter must hold text items. The first
            // item with equal text is clicked, and the method stops there.
            if (item.contentEquals((CharSequence) dialog.getListView().getAdapter().getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        fail("no item " + item);
    }

    /** The view under root whose text is the given one. */
    public static View withText(View root, String text) {
        // The search is depth first and starts with root itself. It returns the first TextView
        // whose text equals the given one, and null when none does.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
