/*
 * Drives LiveRoomActivity against a local server holding one room, and provides startServer, enter
 * and await as a shared harness for the other room tests. startServer writes the room list to a
 * temporary file and names it in a system property; tests may rewrite that file mid-run to change
 * which codes the server accepts. RoomActivity builds a root container and a toolbox layer, then
 * enters in onCreate. It records whether the loading page appeared and the room title on each
 * navigation to the main screen. The tests cover entry by join code and by signature, a failed
 * code's error page and retry, a login conflict, and the exit confirmation.
 */
package com.baijiayun.liveuibase.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.listeners.LPRoomListener;
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import localserver.LiveServer;
import localserver.LocalServer;

/** The room screen's entry (LoadingWindow), its error page and its login conflict, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {
    /**
     * The two join codes differ in role, and only the first carries a user number; the wrong-code
     * test swaps s1001 for another code by plain string replacement, and the sign test signs with
     * this room's partner_key.
     */
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 1001, \"title\": \"Physics\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"codes\": [{\"code\": \"t1001\", \"role\": 1, \"number\": \"t-1\"}, {\"code\": \"s1001\", \"role\": 0}]}]}";

    /** A room screen as a template builds it: a root container, entering in onCreate. */
    public static class RoomActivity extends LiveRoomActivity {
        /**
         * One room title per navigation to the main screen; the tests wait for it to become
         * non-empty to know entry has finished.
         */
        final List<String> navigated = new ArrayList<>();
        /** Whether the loading page was put over the room. */
        boolean loadingShown;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The library theme is set before super.onCreate so the base activity's views pick up
            // its attributes.
            setTheme(R.style.BJYBaseLiveTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this) {
                @Override
                public void onViewAdded(android.view.View child) {
                    super.onViewAdded(child);
                    // Every child added to the root is searched for the loading progress view, so
                    // the flag catches the loading page even though it is removed once entry
                    // succeeds; |= keeps the flag true after that.
                    loadingShown |= child.findViewById(R.id.uibase_loading_progress) != null;
                }
            };
            setContentView(root);
            setRootContainer(root);
            toolboxLayer = new BaseLayer(this);
            root.addView(toolboxLayer);
            // Called last, after the root container and the toolbox layer are in place.
            enterRoom();
        }

        @Override
        protected void observeActions() {
            super.observeActions();
            // Added after super so the base activity's own observers stay; it reads the title
            // through the router's live room, which must be set when navigation fires.
            routerViewModel.getActionNavigateToMain().observe(this, it -> navigated.add(routerViewModel.getLiveRoom().getRoomInfo().getTitle()));
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private final List<ActivityController<RoomActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer(folder);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<RoomActivity> controller : controllers) {
            // Each screen is paused, stopped and destroyed before the server is closed below.
            controller.pause().stop().destroy();
        }
        // Both listeners are static on LiveRoomBaseActivity, so leaving them set would affect
        // later tests.
        LiveRoomBaseActivity.setEnterRoomConflictListener(null);
        LiveRoomBaseActivity.setRoomExitListener(null);
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    /** A room screen that has entered the room of the join code. */
    public static RoomActivity enter(List<ActivityController<RoomActivity>> controllers, String code, String name) throws InterruptedException {
        // The join-code model goes under the "code" extra; open also uses "sign" for a signature
        // model.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class)
                .putExtra("code", new LPJoinCodeEnterRoomModel(code, name));
        ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class, intent).setup();
        controllers.add(controller);
        RoomActivity activity = controller.get();
        // Returns only after the first navigation to the main screen, so callers get a screen that
        // has fully entered; a code the server rejects makes this time out and fail.
        await(() -> activity.navigated.isEmpty() ? null : true);
        return activity;
    }

    /** Sets up the local server with one room (1001: teacher code t1001, student code s1001). */
    public static LocalServer startServer(TemporaryFolder folder) throws Exception {
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        // The file path stays in this property, which the wrong-code test reads back to rewrite
        // the rooms, and which tearDown clears.
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        return LocalServer.start();
    }

    /**
     * Unlike enter, this returns at once without waiting, so a test can inspect the loading or
     * error page first.
     */
    private RoomActivity open(String extra, Serializable model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra(extra, model);
        ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Polls for up to 10 s, idling the main looper before each try so posted callbacks and
     * LiveData updates run. It returns the first non-null result, e.g. a view once findViewById
     * finds it. Condition suppliers return null for "not yet" and true for done.
     */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) return result;
            // The short sleep gives server and network threads time to progress between looper
            // drains.
            Thread.sleep(10);
        }
        // fail throws, so the return below is never reached but is required to compile.
        fail("timed out");
        return null;
    }

    @Test
    public void entersByCodeAndBySignBehindTheLoadingPage() throws Exception {
        RoomActivity byCode = open("code", new LPJoinCodeEnterRoomModel("t1001", "Ms Li"));
        await(() -> byCode.navigated.isEmpty() ? null : true);
        // loadingShown proves the loading page was added at some point, and the null lookup two
        // lines down proves it is gone after navigation.
        assertTrue(byCode.loadingShown);
        assertEquals(List.of("Physics"), byCode.navigated);
        assertNull(byCode.findViewById(R.id.uibase_loading_progress));
        assertEquals("Ms Li", byCode.getLiveRoom().getCurrentUser().getName());
        assertTrue(byCode.isTeacherOrAssistant());

        LPUserModel user = new LPUserModel();
        user.number = "s-9";
        user.name = "Wang";
        user.type = LPConstants.LPUserType.Student;
        // The signature is built from the room id, the user number and the room's partner key from
        // ROOMS, and is sent under the "sign" extra.
        RoomActivity bySign = open("sign", new LPSignEnterRoomModel(1001, user, LiveServer.sign(1001, "s-9", 0, "k1")));
        await(() -> bySign.navigated.isEmpty() ? null : true);
        assertEquals("Wang", bySign.getLiveRoom().getCurrentUser().getName());
        assertFalse(bySign.isTeacherOrAssistant());
    }

    @Test
    public void wrongCodeShowsTheErrorPageWhoseRetryEntersAgain() throws Exception {
        RoomActivity activity = open("code", new LPJoinCodeEnterRoomModel("nope", "Zhang"));
        // await returns the reason text view as soon as the error page is added; the room stays
        // null because entry failed.
        TextView reason = await(() -> activity.findViewById(R.id.fragment_error_reason));
        assertEquals("join code not found: nope", reason.getText().toString());
        assertNull(activity.getLiveRoom());

        // The code now exists: the retry enters the room and the error page goes.
        Files.write(new File(System.getProperty(LiveServer.ROOMS_FILE_PROPERTY)).toPath(),
                ROOMS.replace("s1001", "nope").getBytes(StandardCharsets.UTF_8));
        // The rooms file now lists "nope" in place of s1001, so the retry on the same activity
        // enters and navigates.
        activity.findViewById(R.id.base_error_fragment_positive_btn).performClick();
        await(() -> activity.navigated.isEmpty() ? null : true);
        assertNull(activity.findViewById(R.id.fragment_error_reason));
        assertEquals("Zhang", activity.getLiveRoom().getCurrentUser().getName());
    }

    @Test
    public void loginElsewhereAsksTheConflictListenerWhoseExitFinishes() throws Exception {
        AtomicReference<LPConstants.LPEndType> endType = new AtomicReference<>();
        // The listener receives the context, the end type of the other login and a callback; this
        // one records the type and shows a dialog whose confirm button calls callback.exit().
        LiveRoomBaseActivity.setEnterRoomConflictListener((context, type, callback) -> {
            endType.set(type);
            new ThemeMaterialDialogBuilder(context)
                    .content("logged in on " + type.name())
                    .positiveText(R.string.base_live_confirm)
                    .onPositive((dialog, which) -> callback.exit())
                    .show();
        });
        RoomActivity activity = open("code", new LPJoinCodeEnterRoomModel("t1001", "Ms Li"));
        await(() -> activity.navigated.isEmpty() ? null : true);

        AtomicReference<LiveRoom> other = new AtomicReference<>();
        // A second SDK entry with the same join code and name, outside any activity, is what makes
        // the first screen report the conflict.
        LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), new LPJoinCodeEnterRoomModel("t1001", "Ms Li"), new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(com.baijiayun.livecore.context.LPError error) {
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                other.set(liveRoom);
            }
        });
        // Waits for the second entry's onLaunchSuccess to set its room.
        await(other::get);
        assertEquals(LPConstants.LPEndType.Android, await(endType::get));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("logged in on Android", shadowOf(dialog).getMessage().toString());
        // Showing the dialog does not end the screen; only its confirm button, through
        // callback.exit(), does.
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The second room is quit directly, because no activity controller holds it for tearDown
        // to destroy.
        other.get().quitRoom();
    }

    @Test
    public void exitAsksTheHostsExitListenerWhoseCancelStaysAndExitFinishes() throws Exception {
        List<LPRoomListener.LPRoomExitCallback> callbacks = new ArrayList<>();
        // Each exit request adds one callback, so the index counts the requests: 0 for the first,
        // 1 for the second.
        LiveRoomBaseActivity.setRoomExitListener((context, callback) -> callbacks.add(callback));
        RoomActivity activity = enter(controllers, "s1001", "Zhao");

        // Setting the router's exit action goes through the static exit listener instead of
        // finishing at once.
        activity.routerViewModel.getActionExit().setValue(kotlin.Unit.INSTANCE);
        assertEquals(1, callbacks.size());
        // cancel leaves the screen running, so a second exit request can be made on it.
        callbacks.get(0).cancel();
        assertFalse(activity.isFinishing());

        activity.routerViewModel.getActionExit().setValue(kotlin.Unit.INSTANCE);
        callbacks.get(1).exit();
        assertTrue(activity.isFinishing());
    }
}
