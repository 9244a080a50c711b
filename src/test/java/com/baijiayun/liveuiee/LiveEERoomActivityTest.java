/*
 * Robolectric tests that open the EE live room the way a host app does, against a local server
 * started for each test from a temporary rooms file. A test calls LiveEESDKWithUI.enterRoom on a
 * plain host Activity, takes the intent it started, and builds LiveEERoomActivity from it with
 * Robolectric. It then waits until the room shows its title. Other people in the room are bare
 * LPRoomServer clients logged in by join code, plus one VloudClient peer on the RTC side. The
 * static room listeners, the RxJava scheduler hook, the server and every opened room are set per
 * test and undone in tearDown, so tests do not leak into each other.
 */
package com.baijiayun.liveuiee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPEnterRoomConfig;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.wrapper.listener.LPRTMPPlayerListener;
import com.baijiayun.liveuibase.base.BaseLayer;
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;
import com.baijiayun.liveuibase.listeners.share.LPShareModel;
import com.baijiayun.liveuibase.speaklist.item.RemoteItem;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuiee.common.LiveEECommonDialog;
import com.baijiayun.network.OkHttpClientSingleton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import localserver.LiveServer;
import localserver.LocalServer;

/** The EE room as the host opens it (LiveEESDKWithUI), against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LiveEERoomActivityTest {
    /**
     * One room, 1001, titled "Physics", with partner key k1 and three join codes. The tests enter
     * with t1001 as the teacher, s1001 as the student and a1001 as the assistant. The sign test
     * signs its entry with key k1 from here.
     */
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 1001, \"title\": \"Physics\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\", \"feature_config\": {\"enable_share\": 1},"
            + " \"partner_config\": {\"distinguish_chat_identity\": true},"
            + " \"codes\": [{\"code\": \"t1001\", \"role\": 1, \"number\": \"t-1\"}, {\"code\": \"s1001\", \"role\": 0},"
            + " {\"code\": \"a1001\", \"role\": 2, \"number\": \"a-1\"}]}]}";

    /**
     * Holds the rooms file for the current test; JUnit deletes it once the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started in setUp and closed in tearDown, so each test gets a fresh server with the room as
     * written in ROOMS.
     */
    private LocalServer server;
    /**
     * Every room opened through openStartedRoom is kept here, so tearDown can take down rooms that
     * are still alive. Several tests open two rooms, such as a teacher and a student, or the same
     * teacher twice.
     */
    private final List<ActivityController<LiveEERoomActivity>> controllers = new ArrayList<>();
    /** The host's page, from which the room is opened (the plug-in needs an Activity). */
    private Activity host;
    /** An assistant as a bare room-server client, for what the teacher's console sends. */
    private LPRoomServer aide;
    /** Another user's RTC engine side, in the room's RTC room. */
    private VloudClient peer;

    @Before
    public void setUp() throws Exception {
        // The rooms file is written and its path put in the system property before the server
        // starts. tearDown clears the property again.
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
        // A plain, fully set-up Activity that stands in for the host app's page. enterRoom starts
        // the room from it, and its shadow later hands back the started intent.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Only controllers whose activity is not yet destroyed are driven through pause, stop and
        // destroy, so no activity is destroyed twice.
        for (ActivityController<LiveEERoomActivity> controller : controllers) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        if (aide != null) aide.disconnect();
        if (peer != null) peer.leaveRoom();
        // Undoes the computation-scheduler hook set by the title test, so later tests run on real
        // schedulers again.
        RxJavaPlugins.reset();
        // These listeners are static on LiveRoomBaseActivity and would outlive the test; clearing
        // them keeps one test's exit or share listener from reaching the next.
        LiveRoomBaseActivity.setRoomExitListener(null);
        LiveRoomBaseActivity.setShareListener(null);
        LiveRoomBaseActivity.setEnterRoomConflictListener(null);
        // Closed last, after the bare clients have disconnected and the rooms are torn down.
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    /**
     * Polls for up to 10 seconds. Each round first idles the main looper, so work posted to the UI
     * thread runs, and then asks the supplier; the first non-null answer ends the wait. Callers
     * therefore write a condition as `cond ? true : null`, or return the view they are waiting
     * for.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) return result;
            Thread.sleep(10);
        }
        // fail throws an AssertionError, so the return below only satisfies the compiler.
        fail("timed out");
        return null;
    }

    /** Opens the room the host's call started, and waits until the room shows its title. */
    private LiveEERoomActivity openStartedRoom(String extra) throws InterruptedException {
        // Takes the next intent off the host's started-activity queue. A test that calls enterRoom
        // twice needs one call of this method per entry, or it reads the wrong intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveEERoomActivity.class.getName(), intent.getComponent().getClassName());
        // The extra names the entry path: "code" for a join code, "sign" for a signed entry.
        assertTrue(intent.hasExtra(extra));
        // setup drives the new activity through create, start and resume, so the room begins
        // entering at once.
        ActivityController<LiveEERoomActivity> controller = Robolectric.buildActivity(LiveEERoomActivity.class, intent).setup();
        controllers.add(controller);
        LiveEERoomActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.room_title_tv);
        // A non-empty title is taken as the sign that the room has entered and received the room's
        // info from the server.
        await(() -> title.getText().length() > 0 ? true : null);
        return activity;
    }

    private LiveEERoomActivity enterByCode(String code, String name) throws InterruptedException {
        // Enters by join code with the given display name; the code decides the role, as listed in
        // ROOMS.
        LiveEESDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel(code, name));
        return openStartedRoom("code");
    }

    /** The room's title, the main video (its placeholder) and the speaker strip are on screen. */
    private static void assertRoomShown(LiveEERoomActivity activity) {
        // "Physics" is the title given to room 1001 in ROOMS.
        assertEquals("Physics", ((TextView) activity.findViewById(R.id.room_title_tv)).getText().toString());
        ViewGroup mainVideo = activity.findViewById(R.id.main_video_fragment_container);
        // Before anyone publishes, the main video container holds a placeholder view, so at least
        // one child must be there.
        assertTrue(mainVideo.getChildCount() > 0);
        assertNotNull(activity.findViewById(R.id.fragment_speakers_container));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_speakers_container).getVisibility());
    }

    @Test
    public void entersByJoinCode() throws Exception {
        // s1001 is the student code, and the user's name comes from the name sent with the code.
        LiveEERoomActivity activity = enterByCode("s1001", "Zhao");
        assertRoomShown(activity);
        assertEquals("Zhao", activity.getLiveRoom().getCurrentUser().getName());
    }

    /** The PPT view takes the place of an item that follows it in the same parent, as in the speaker strip. */
    @Test
    public void thePptViewTakesThePlaceOfAnItemAfterItInOneParent() {
        // Runs without any room: two PPT views share one RouterViewModel, and a plain View sits
        // between them.
        RouterViewModel router = new RouterViewModel();
        LiveEEPPTView ppt = new LiveEEPPTView(host, router);
        LiveEEPPTView other = new LiveEEPPTView(host, router);
        View between = new View(host);
        FrameLayout strip = new FrameLayout(host);
        strip.addView(ppt);
        strip.addView(between);
        strip.addView(other);
        // Trace: the strip starts as [ppt, between, other]. ppt leaves index 0 and takes other's
        // place at the end, and other is removed. That leaves [between, ppt], with 2 children.
        ppt.replaceVideoSync(other);
        assertEquals(2, strip.getChildCount());
        assertSame(between, strip.getChildAt(0));
        assertSame(ppt, strip.getChildAt(1));
    }

    @Test
    public void entersBySign() throws Exception {
        // The signed entry carries its own user: number s-9, name Wang, type Student.
        LPUserModel user = new LPUserModel();
        user.number = "s-9";
        user.name = "Wang";
        user.type = LPConstants.LPUserType.Student;
        // The sign is built from room 1001, number s-9, 0 and the partner key k1 from ROOMS, which
        // must match what the server checks.
        LiveEESDKWithUI.enterRoom(host,
                new LPSignEnterRoomModel(1001, user, LiveServer.sign(1001, "s-9", 0, "k1")));
        LiveEERoomActivity activity = openStartedRoom("sign");
        assertRoomShown(activity);
        assertEquals("Wang", activity.getLiveRoom().getCurrentUser().getName());
    }

    @Test
    public void titleHidesAfterFiveSecondsWithoutATapAndATapShowsIt() throws Exception {
        // The room counts the seconds on the computation scheduler: a test clock here.
        TestScheduler clock = new TestScheduler();
        // The handler returns the test clock for every computation scheduler. It is set before the
        // room opens, so the countdown the room starts runs on this clock and only moves when
        // advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        LiveEERoomActivity activity = enterByCode("s1001", "Zhao");
        View title = activity.findViewById(R.id.room_title_tv);
        // After 4 seconds the title is still shown. Idling the main looper runs whatever the tick
        // posted to the UI thread.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, title.getVisibility());
        // One more second makes 5 in all, and the title is gone.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, title.getVisibility());

        View mainVideo = activity.findViewById(R.id.main_video_fragment_container);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) on the main video is enough to bring the title back; no
        // ACTION_UP is sent.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        mainVideo.dispatchTouchEvent(down);
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void loginElsewhereShowsTheDefaultDialogNamingTheDeviceWhoseConfirmLeaves() throws Exception {
        // First entry of the teacher. The second entry below uses the same code and name, so the
        // server sees the same teacher log in twice.
        LiveEERoomActivity activity = enterByCode("t1001", "Ms Li");
        // The same teacher enters from another Android device.
        LiveEESDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel("t1001", "Ms Li"));
        // The second room, the newer login, is opened and stays in use.
        LiveEERoomActivity other = openStartedRoom("code");

        // Waits for a dialog that is showing and is not owned by the second room, which leaves the
        // first room's conflict dialog.
        AlertDialog dialog = await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && latest.getOwnerActivity() != other ? (AlertDialog) latest : null;
        });
        // The message is the login-conflict string formatted with "Android" as the device of the
        // other login.
        assertEquals(String.format(activity.getString(R.string.live_login_conflict), "Android"),
                shadowOf(dialog).getMessage().toString());
        // Confirming the dialog must finish only the first room; the second keeps running.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(!other.isFinishing());
    }

    /** Taps the more button and, in its list, the entry with this text. */
    private static void chooseInMoreMenu(LiveEERoomActivity activity, String entry) {
        // The more button shows an AlertDialog list; entries are matched by the toString of each
        // adapter item.
        activity.findViewById(R.id.more_item_iv).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i).toString())) {
                // Clicks the matching row through the shadow and idles the main looper so the
                // entry's action runs before returning.
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row's text matched, so a missing entry fails the calling test here.
        fail("no menu entry " + entry);
    }

    @Test
    public void moreMenuExitAsksTheHostsExitListenerThenFinishes() throws Exception {
        List<Context> asked = new ArrayList<>();
        // The listener records which context asked and then allows the exit through the callback.
        LiveRoomBaseActivity.setRoomExitListener((context, callback) -> {
            asked.add(context);
            callback.exit();
        });
        LiveEERoomActivity activity = enterByCode("s1001", "Zhao");

        chooseInMoreMenu(activity, activity.getString(R.string.bjy_base_window_loading_exit));
        // Exactly one request, and it came from the room activity itself.
        assertEquals(List.of(activity), asked);
        assertTrue(activity.isFinishing());
    }

    /** An entry of the host's share list. */
    private static class Share extends LPShareModel {
        /**
         * The text shown under the entry and the type handed back to onShareClicked when it is
         * tapped.
         */
        final String text;
        final int type;

        Share(String text, int type) {
            this.text = text;
            this.type = type;
        }

        @Override
        public int getShareIconRes() {
            // Any drawable from this module serves as the icon; the test only reads the texts.
            return R.drawable.bjy_ee_ic_more;
        }

        @Override
        public String getShareIconText() {
            return text;
        }

        @Override
        public int getShareType() {
            return type;
        }

        @Override
        public boolean hasCorner() {
            // No corner badge on entries.
            return false;
        }
    }

    /** The grid dialog that shows now, and the texts of its entries. */
    private static RecyclerView shownGrid(LiveEERoomActivity activity, List<String> titles) {
        // Keeps the last added LiveEECommonDialog among the activity's fragments, so the grid
        // opened most recently is the one read.
        LiveEECommonDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveEECommonDialog && fragment.isAdded()) dialog = (LiveEECommonDialog) fragment;
        }
        assertNotNull(dialog);
        // The grid lives in the dialog's window, not the activity's view tree, so it is looked up
        // through getDialog().
        RecyclerView grid = dialog.getDialog().findViewById(R.id.common_recycler);
        // Under Robolectric the RecyclerView has no children until it is measured and laid out:
        // 1080 wide exactly, and at most 1920 high. Only entries that fit in that height are read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        // Titles are added in child order, so a title's index in the list is also the index of its
        // child view.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_common_title)).getText().toString());
        }
        return grid;
    }

    @Test
    public void shareShowsTheHostsShareListAndHandsOnTheTap() throws Exception {
        // Records each share type the room hands back when an entry is tapped.
        List<Integer> tapped = new ArrayList<>();
        LiveRoomBaseActivity.setShareListener(new LPShareListener() {
            @Override
            public void onShareClicked(Context context, int type) {
                tapped.add(type);
            }

            @Override
            public ArrayList<? extends LPShareModel> setShareList() {
                ArrayList<Share> list = new ArrayList<>();
                // Two entries: WeChat with type 1, then Weibo with type 2.
                list.add(new Share("WeChat", 1));
                list.add(new Share("Weibo", 2));
                return list;
            }
        });
        LiveEERoomActivity activity = enterByCode("s1001", "Zhao");

        chooseInMoreMenu(activity, activity.getString(R.string.live_share_window_title));
        List<String> titles = new ArrayList<>();
        // The grid must list the host's two entries in the order setShareList returned them.
        RecyclerView grid = shownGrid(activity, titles);
        assertEquals(List.of("WeChat", "Weibo"), titles);
        // Child 1 is Weibo, so the listener receives type 2.
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), tapped);
    }

    /** Opens the function grid and taps its entry with this text. */
    private static void tapInFunctionGrid(LiveEERoomActivity activity, String entry) {
        // The tools menu button opens the function grid as a LiveEECommonDialog.
        activity.findViewById(R.id.tools_menu_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        // The assertion message shows the titles found, so a missing entry is easy to see in the
        // failure.
        RecyclerView grid = shownGrid(activity, titles);
        assertTrue(titles + " has " + entry, titles.contains(entry));
        // The title's index in the list is the index of its child view, as shownGrid reads them in
        // child order.
        grid.getChildAt(titles.indexOf(entry)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the function grid and taps its entry with this text; the window it opens is in the toolbox layer. */
    private static View openFromFunctionGrid(LiveEERoomActivity activity, String entry) {
        tapInFunctionGrid(activity, entry);
        // The window an entry opens goes into the toolbox layer, and exactly one window must be
        // there.
        BaseLayer layer = activity.findViewById(R.id.live_toolbox_layer);
        assertEquals(1, layer.getChildCount());
        return layer.getChildAt(0);
    }

    @Test
    public void announcementWindowShowsWhatTheTeacherSaved() throws Exception {
        // The teacher writes the announcement in the editable window and saves it to the room.
        LiveEERoomActivity teacher = enterByCode("t1001", "Ms Li");
        View window = openFromFunctionGrid(teacher, teacher.getString(R.string.live_menu_announcement));
        ((TextView) window.findViewById(R.id.announcement_content_et)).setText("Homework: page 12");
        // The save goes through the server; the student below enters only after this.
        window.findViewById(R.id.announcement_save_btn).performClick();

        // A student who enters after the save must see the saved text.
        LiveEERoomActivity student = enterByCode("s1001", "Zhao");
        View shown = openFromFunctionGrid(student, student.getString(R.string.live_menu_announcement));
        TextView content = shown.findViewById(R.id.announcement_content_tv);
        // Waited for, because the text reaches the student's window from the server and not at
        // once.
        await(() -> "Homework: page 12".equals(content.getText().toString()) ? true : null);
        // A student cannot edit, so the edit part of the window is hidden.
        assertEquals(View.GONE, shown.findViewById(R.id.announcement_edit_container).getVisibility());
    }

    @Test
    public void functionGridEntriesOpenTheirWindows() throws Exception {
        LiveEERoomActivity activity = enterByCode("t1001", "Ms Li");

        // Opening one window and closing it by its exit button must leave the toolbox layer empty,
        // or the next openFromFunctionGrid would find two children.
        View announcement = openFromFunctionGrid(activity, activity.getString(R.string.live_menu_announcement));
        assertNotNull(announcement.findViewById(R.id.announcement_content_tv));
        announcement.findViewById(R.id.iv_complex_window_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.live_toolbox_layer)).getChildCount());

        // The courseware entry opens the window whose title is the course-manage class tab.
        View courseware = openFromFunctionGrid(activity, activity.getString(R.string.live_menu_my_courseware));
        assertEquals(activity.getString(R.string.base_course_manage_class_tab),
                ((TextView) courseware.findViewById(R.id.tv_complex_window_title)).getText().toString());
    }

    /**
     * Kept in aide so tearDown disconnects it.
     */
    private LPRoomServer bareAssistant() throws InterruptedException {
        aide = bareClient("a1001", "Aide", null);
        return aide;
    }

    /** A user of the room as a bare room-server client; its user goes into user when given. */
    private LPRoomServer bareClient(String code, String name, AtomicReference<LPUserModel> user) throws InterruptedException {
        // Asks the web server for the code's entry config, which holds the room-server URL, the
        // token and the user. blockingFirst waits for the answer on this thread.
        LPEnterRoomConfig entry = new LPWebServer(RuntimeEnvironment.getApplication(), LiveSDK.getWebHost())
                .requestEnterRoomByCode(code, name).blockingFirst();
        LPRoomServer client = new LPRoomServer(OkHttpClientSingleton.getInstance());
        AtomicReference<Object> login = new AtomicReference<>();
        // Subscribes to the login response before connecting, so a fast reply is not missed.
        client.getObservableOf(LPRoomServer.LOGIN_RES).subscribe(login::set);
        client.connect(entry.roomServerUrl);
        // Logs in with the config's room id, token and user as an Android end.
        client.requestLogin(entry.roomInfo.roomId, entry.token, entry.user, LPConstants.LPEndType.Android);
        // Blocks until the login response arrives; without this the client would not yet be a
        // member of the room when the caller sends.
        await(login::get);
        // Hands the entered user back, so callers can build media ids from its user id.
        if (user != null) user.set(entry.user);
        return client;
    }

    @Test
    public void speakersWhoPublishAfterTheStudentCameShowTheTeacherInTheMainVideoOthersInTheStrip() throws Exception {
        // The student enters first, so every speaker below publishes after the student came.
        LiveEERoomActivity student = enterByCode("s1001", "Zhao");
        ViewGroup mainVideo = student.findViewById(com.baijiayun.liveuibase.R.id.uibase_main_video_container);
        ViewGroup strip = student.findViewById(R.id.fragment_speakers_container);
        // With no teacher in the room, the main video shows the teacher-not-in text as its only
        // child.
        assertEquals(student.getString(R.string.base_live_teacher_not_in), ((TextView) mainVideo.getChildAt(0)).getText().toString());

        AtomicReference<LPUserModel> teacherUser = new AtomicReference<>();
        // The teacher is a bare client, so the student's room sees it only through room-server
        // messages.
        LPRoomServer teacher = bareClient("t1001", "Ms Li", teacherUser);
        // The media id is the user id with "0" appended; both publish flags are true.
        teacher.requestMediaPublish(teacherUser.get().getUserId() + "0", true, true);
        // Waits until the placeholder text is replaced by the teacher's tile.
        ViewGroup tile = await(() -> mainVideo.getChildAt(0) instanceof TextView ? null : (ViewGroup) mainVideo.getChildAt(0));
        assertTrue(student.routerViewModel.getMainVideoItem() instanceof RemoteItem);
        // The tile's first child holds the video view, and its second child is the name label.
        assertTrue(((ViewGroup) tile.getChildAt(0)).getChildCount() > 0);
        assertEquals("Ms Li", ((TextView) tile.getChildAt(1)).getText().toString());

        // the teacher's engine sends camera and microphone; the camera goes off, the sound plays on
        String teacherMedia = teacherUser.get().getUserId() + "0";
        // The observer is a dynamic proxy whose every callback returns null; the peer only needs
        // to join and publish.
        peer = VloudClient.create("peer", (VloudClientObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VloudClientObserver.class}, (proxy, method, args) -> null));
        // Joins RTC room "1001" under the teacher's media id, so the student's player can match
        // the stream to the teacher.
        JoinConfig config = new JoinConfig();
        config.roomId = "1001";
        config.userId = teacherMedia;
        peer.joinRoom(config, "token");
        // One stream with audio and video, both enabled, at 640x360 and 500.
        VloudStream camera = VloudStream.create(VloudStreamConfig.Builder.create().setStreamId("teacher-camera")
                .setSubjectHasAudio(true).setSubjectHasVideo(true).setSubjectAudioEnable(true).setSubjectVideoEnable(true)
                .addVideoInfo(640, 360, 500).getConfig(), teacherMedia, "1001");
        peer.addStream(camera);
        camera.publish();
        AtomicReference<String> heard = new AtomicReference<>();
        // Records the media id whose audio the student's player starts.
        student.getLiveRoom().getPlayer().addPlayerListener(new LPRTMPPlayerListener() {
            @Override
            public void onPlayAudioSuccess(String mediaId) {
                heard.set(mediaId);
            }
        });
        // Publishing again with the second flag false makes the student play the teacher's sound.
        // The tile stays in the main video, but its video holder is emptied.
        teacher.requestMediaPublish(teacherMedia, true, false);
        assertEquals(teacherMedia, await(heard::get));
        assertEquals(tile, mainVideo.getChildAt(0));
        assertEquals(0, ((ViewGroup) tile.getChildAt(0)).getChildCount());
        // Publishing with both flags true again puts a video view back in the same tile.
        teacher.requestMediaPublish(teacherMedia, true, true);
        await(() -> ((ViewGroup) tile.getChildAt(0)).getChildCount() > 0 ? true : null);

        AtomicReference<LPUserModel> aideUser = new AtomicReference<>();
        aide = bareClient("a1001", "Aide", aideUser);
        // The assistant publishes with the second flag false, and one item appears in the strip.
        // With both flags false it leaves the strip.
        aide.requestMediaPublish(aideUser.get().getUserId() + "0", true, false);
        await(() -> strip.getChildCount() == 1 ? true : null);
        aide.requestMediaPublish(aideUser.get().getUserId() + "0", false, false);
        await(() -> strip.getChildCount() == 0 ? true : null);

        // When the teacher's client disconnects, the main video falls back to the teacher-left
        // text.
        teacher.disconnect();
        TextView left = await(() -> mainVideo.getChildAt(0) instanceof TextView ? (TextView) mainVideo.getChildAt(0) : null);
        assertEquals(student.getString(R.string.base_live_teacher_leave), left.getText().toString());
    }

    private static JsonObject message(String type, String userId) {
        // Builds the message body the bare clients send: its message_type and the user it is
        // about.
        JsonObject message = new JsonObject();
        message.addProperty("message_type", type);
        message.addProperty("user_id", userId);
        return message;
    }

    /** The texts shown in the chat list under this view. */
    private static List<String> chatLines(View root) {
        ViewGroup list = root.findViewById(R.id.uibase_discussion_list);
        List<String> lines = new ArrayList<>();
        // Each child of the discussion list is read as a TextView holding one chat line.
        for (int i = 0; i < list.getChildCount(); i++) lines.add(((TextView) list.getChildAt(i)).getText().toString());
        return lines;
    }

    private static void tapTab(LiveEERoomActivity activity, int title) {
        // Clicks every tab whose text equals the given string, then idles so the tab switch runs.
        ViewGroup tabs = activity.findViewById(R.id.interactive_tab_container);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (activity.getString(title).equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatTabShowsWhatAnyoneSendsToTeacherAndStudent() throws Exception {
        // Teacher and student both enter and both switch to the chat tab.
        LiveEERoomActivity teacher = enterByCode("t1001", "Ms Li");
        LiveEERoomActivity student = enterByCode("s1001", "Zhao");
        for (LiveEERoomActivity room : List.of(teacher, student)) {
            tapTab(room, R.string.bjy_ee_tab_chat);
            assertTrue(room.findViewById(R.id.uibase_discussion_list).isShown());
            // While the chat tab is shown, the speaker strip and its close button are hidden.
            assertEquals(View.GONE, room.findViewById(R.id.fragment_speakers_container).getVisibility());
            assertEquals(View.GONE, room.findViewById(R.id.speaks_switch_iv_close).getVisibility());
        }
        ((EditText) student.findViewById(R.id.uibase_discussion_input)).setText("Page 3?");
        // The student types "Page 3?" and sends it.
        student.findViewById(R.id.uibase_discussion_send).performClick();
        // Each room shows the line as base_qa_item formatted with the sender's name and the text.
        String line = student.getString(R.string.base_qa_item, "Zhao", "Page 3?");
        for (LiveEERoomActivity room : List.of(teacher, student)) {
            // Both rooms, the sender included, must show the line; the lists are read under the
            // interaction container.
            await(() -> chatLines(room.findViewById(R.id.interaction_fragment_container)).contains(line) ? true : null);
        }
    }

    @Test
    public void studentOpensAndClosesTheDiscussionPanelFromTheToolsBar() throws Exception {
        // The teacher's room hides the discussion button; only the student's room has it.
        assertEquals(View.GONE, enterByCode("t1001", "Ms Li").findViewById(R.id.tools_discussion_tv).getVisibility());
        LiveEERoomActivity student = enterByCode("s1001", "Zhao");
        View panel = student.findViewById(R.id.discussion_fragment_container);
        assertEquals(View.GONE, panel.getVisibility());
        // The button opens the panel, and its close button hides it again.
        student.findViewById(R.id.tools_discussion_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.uibase_discussion_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void commandLotteryBubbleSendsTheCommandAndTheResultShows() throws Exception {
        // The student enters; the assistant's bare client plays the console that starts the
        // lottery.
        LiveEERoomActivity student = enterByCode("s1001", "Zhao");
        LPRoomServer console = bareAssistant();
        AtomicReference<String> sent = new AtomicReference<>();
        // Keeps the content of the last message the console receives, which is where the bubble's
        // command arrives.
        console.getObservableOf(LPRoomServer.MESSAGE_RECEIVE).subscribe(json -> sent.set(json.get("content").getAsString()));
        JsonObject start = message("command_lottery_start", null);
        // begin_time is now, in seconds, with a duration of 60 seconds, so the lottery is running
        // when it arrives.
        start.addProperty("begin_time", System.currentTimeMillis() / 1000);
        start.addProperty("duration", 60);
        start.addProperty("command", "Go team");
        start.addProperty("show_command", true);
        // Sent as the assistant, so the server passes it on to the student's room.
        console.sendRequest(start);

        ViewGroup bubble = student.findViewById(R.id.lottery_command_bubble_view);
        await(() -> bubble.getVisibility() == View.VISIBLE ? true : null);
        // Child 1 of the bubble sends the command; the console must then receive "Go team".
        bubble.getChildAt(1).performClick();
        assertEquals("Go team", await(sent::get));

        // A result of lottery_type 1 named "Atlas" whose only winner is the student's own user,
        // serialized with the library's Gson.
        JsonObject result = message("lottery_result", null);
        result.addProperty("lottery_type", 1);
        result.addProperty("name", "Atlas");
        JsonArray winners = new JsonArray();
        winners.add(LPJsonUtils.gson.toJsonTree(student.getLiveRoom().getCurrentUser()));
        result.add("winners", winners);
        console.sendRequest(result);
        // The result view does not exist before the result arrives, so the wait returns it once
        // findViewById finds it.
        TextView won = await(() -> student.findViewById(R.id.lottery_result_tv));
        await(() -> won.getText().length() > 0 ? true : null);
        assertEquals(student.getString(R.string.base_lottery_win), won.getText().toString());
        assertEquals("Atlas", ((TextView) student.findViewById(R.id.lottery_name_tv)).getText().toString());
        // Once the result shows, the command bubble is hidden.
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void eyeCareMenuItemPutsTheFilterOverTheRoomAndTakesItOff() throws Exception {
        // The filter is a view added to the activity's content root, so its child count is taken
        // first.
        LiveEERoomActivity activity = enterByCode("s1001", "Zhao");
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        tapInFunctionGrid(activity, activity.getString(R.string.live_menu_eye_care));
        // One tap adds exactly one view after the existing ones, with the eye-care color as its
        // background.
        assertEquals(views + 1, content.getChildCount());
        assertEquals(activity.getColor(R.color.base_eye_care_filter),
                ((ColorDrawable) content.getChildAt(views).getBackground()).getColor());
        // A second tap takes the filter off and brings the count back to what it was.
        tapInFunctionGrid(activity, activity.getString(R.string.live_menu_eye_care));
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void rightsTheTeacherGivesEnableTheStudentsToolsAndTheStudentAsksForTheCoursewareRight() throws Exception {
        // The student's own user id goes into each message the assistant sends about that student.
        LiveEERoomActivity student = enterByCode("s1001", "Zhao");
        String me = student.getLiveRoom().getCurrentUser().getUserId();
        LPRoomServer console = bareAssistant();
        View pens = student.findViewById(R.id.ll_pen_menu);
        assertEquals(View.GONE, pens.getVisibility());
        // Granting drawing makes the pen menu, hidden until then, visible, and a toast names the
        // new right.
        JsonObject drawing = message("drawing_auth_change", me);
        drawing.addProperty("auth", true);
        console.sendRequest(drawing);
        await(() -> pens.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(student.getString(R.string.live_student_auth_drawing), ShadowToast.getTextOfLatestToast());

        AtomicReference<JsonObject> asked = new AtomicReference<>();
        // Subscribes before the student taps, so the request the tap sends is not missed.
        console.getObservableOf("h5_ppt_auth_req").subscribe(asked::set);
        tapInFunctionGrid(student, student.getString(R.string.live_menu_operate_ppt));
        // Tapping operate-PPT makes the student's room ask the room for the courseware right in
        // its own name.
        assertEquals(me, await(asked::get).get("user_id").getAsString());
        JsonObject given = message("h5_ppt_auth_res", me);
        given.addProperty("auth", true);
        // The assistant's answer grants it; the room shows the confirm toast and reports the right
        // as held.
        console.sendRequest(given);
        await(() -> student.getString(R.string.live_h5_ppt_auth_confirm_tip).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(student.getLiveRoom().hasH5PPTAuth());
    }

    @Test
    public void wordBrushPutsTheTypedTextOnThePPTViewWithItsSettings() throws Exception {
        LiveEERoomActivity teacher = enterByCode("t1001", "Ms Li");
        // The word brush opens the text box with its size, style and color settings.
        teacher.findViewById(R.id.ci_word).performClick();
        View box = teacher.findViewById(R.id.text_edit_container);
        assertEquals(View.VISIBLE, box.getVisibility());
        ViewGroup sizes = box.findViewById(R.id.base_toolbar_text_setting_size_selector_sizes);
        // The third size, bold and tilt are chosen, then the second color swatch, before the text
        // is typed.
        sizes.getChildAt(2).performClick();
        box.findViewById(R.id.base_toolbar_text_setting_bold).performClick();
        box.findViewById(R.id.base_toolbar_text_setting_tilt).performClick();
        ((ViewGroup) box.findViewById(R.id.base_toolbar_text_setting_color_container)).getChildAt(1).performClick();
        ((EditText) box.findViewById(R.id.base_message_send_et)).setText("x = 2");
        // Sending puts the text on the PPT view held by the router.
        box.findViewById(R.id.base_message_send_btn).performClick();

        // Exactly one view on the PPT view must carry the typed text.
        ArrayList<View> found = new ArrayList<>();
        ((View) teacher.routerViewModel.getPptViewData().getValue()).findViewsWithText(found, "x = 2", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        TextView text = (TextView) found.get(0);
        // Dividing by scaledDensity turns pixels back into sp: the third size is expected to be 24
        // sp.
        assertEquals(24f, text.getTextSize() / teacher.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // Bold and tilt together give a BOLD_ITALIC typeface.
        assertEquals(Typeface.BOLD_ITALIC, text.getTypeface().getStyle());
        // The color of the second swatch, as an ARGB int.
        assertEquals(0xFFFF5252, text.getCurrentTextColor());
    }

    @Test
    public void cloudRecordingMenuShowsTheStatusTheRoomServerAnswers() throws Exception {
        LiveEERoomActivity teacher = enterByCode("t1001", "Ms Li");
        // Choosing cloud record starts recording, and the status comes back from the room server.
        chooseInMoreMenu(teacher, teacher.getString(R.string.bjy_base_cloud_record));
        // Once a status is there, the menu entry reads recording instead.
        await(() -> teacher.liveRoomViewModel.getRecordStatus().getValue() != null ? true : null);
        // Choosing the recording entry shows a dialog, which the test dismisses without choosing.
        chooseInMoreMenu(teacher, teacher.getString(R.string.bjy_base_cloud_recording));
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        // The assistant stops it: the teacher's menu follows the server.
        JsonObject stop = message("cloud_record_update_req", null);
        // The assistant sends status 0; the teacher's status and menu must follow.
        stop.addProperty("status", 0);
        bareAssistant().sendRequest(stop);
        // The teacher's status must become 0 from the assistant's message.
        await(() -> teacher.liveRoomViewModel.getRecordStatus().getValue().getStatus() == 0 ? true : null);
        // The menu must offer cloud record again; chooseInMoreMenu fails if the entry is missing.
        chooseInMoreMenu(teacher, teacher.getString(R.string.bjy_base_cloud_record));
    }

    @Test
    public void placeholderIconButtonsCarryTheirWords() throws Exception {
        LiveEERoomActivity teacher = enterByCode("t1001", "Ms Li");
        // Each pair is a button id and the words it must show.
        int[][] buttons = {{R.id.more_item_iv, R.string.bjy_ee_more}, {R.id.tools_toolbox_iv, R.string.bjy_ee_toolbox},
                {R.id.tools_qa_iv, R.string.bjy_ee_qa}, {R.id.tools_menu_iv, R.string.bjy_ee_menu},
                {R.id.speaks_switch_iv_close, R.string.bjy_ee_speakers_close}};
        // Every button is shown on screen and carries its words.
        for (int[] button : buttons) {
            TextView view = teacher.findViewById(button[0]);
            assertTrue(view.isShown());
            assertEquals(teacher.getString(button[1]), view.getText().toString());
        }
        ArrayList<View> found = new ArrayList<>();
        // The pen menu holds exactly one view with the word-brush text.
        teacher.findViewById(R.id.ll_pen_menu).findViewsWithText(found, teacher.getString(R.string.bjy_ee_brush_word), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // the toolbox (portrait) shows its tools
        teacher.findViewById(R.id.tools_toolbox_iv).performClick();
        // Idled so the toolbox tapped above has opened before its tools are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        found.clear();
        // The toolbox layer must hold a view with the timer text.
        teacher.findViewById(R.id.live_toolbox_layer).findViewsWithText(found, teacher.getString(R.string.base_toolbox_timer), View.FIND_VIEWS_WITH_TEXT);
        // The first such view must be at least partly visible on screen, not just present in the
        // tree.
        assertTrue(found.get(0).getGlobalVisibleRect(new Rect()));
    }
}
