package com.baijiayun.liveuiee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.liveuibase.base.BaseLayer;
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;
import com.baijiayun.liveuibase.listeners.share.LPShareModel;
import com.baijiayun.liveuiee.common.LiveEECommonDialog;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import localserver.LiveServer;
import localserver.LocalServer;

/** The EE room as the host opens it (LiveEESDKWithUI), against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LiveEERoomActivityTest {
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 1001, \"title\": \"Physics\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\", \"feature_config\": {\"enable_share\": 1},"
            + " \"codes\": [{\"code\": \"t1001\", \"role\": 1, \"number\": \"t-1\"}, {\"code\": \"s1001\", \"role\": 0}]}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private final List<ActivityController<LiveEERoomActivity>> controllers = new ArrayList<>();
    /** The host's page, from which the room is opened (the plug-in needs an Activity). */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<LiveEERoomActivity> controller : controllers) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
        LiveRoomBaseActivity.setRoomExitListener(null);
        LiveRoomBaseActivity.setShareListener(null);
        LiveRoomBaseActivity.setEnterRoomConflictListener(null);
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) return result;
            Thread.sleep(10);
        }
        fail("timed out");
        return null;
    }

    /** Opens the room the host's call started, and waits until the room shows its title. */
    private LiveEERoomActivity openStartedRoom(String extra) throws InterruptedException {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveEERoomActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra(extra));
        ActivityController<LiveEERoomActivity> controller = Robolectric.buildActivity(LiveEERoomActivity.class, intent).setup();
        controllers.add(controller);
        LiveEERoomActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.room_title_tv);
        await(() -> title.getText().length() > 0 ? true : null);
        return activity;
    }

    private LiveEERoomActivity enterByCode(String code, String name) throws InterruptedException {
        LiveEESDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel(code, name));
        return openStartedRoom("code");
    }

    /** The room's title, the main video (its placeholder) and the speaker strip are on screen. */
    private static void assertRoomShown(LiveEERoomActivity activity) {
        assertEquals("Physics", ((TextView) activity.findViewById(R.id.room_title_tv)).getText().toString());
        ViewGroup mainVideo = activity.findViewById(R.id.main_video_fragment_container);
        assertTrue(mainVideo.getChildCount() > 0);
        assertNotNull(activity.findViewById(R.id.fragment_speakers_container));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_speakers_container).getVisibility());
    }

    @Test
    public void entersByJoinCode() throws Exception {
        LiveEERoomActivity activity = enterByCode("s1001", "Zhao");
        assertRoomShown(activity);
        assertEquals("Zhao", activity.getLiveRoom().getCurrentUser().getName());
    }

    @Test
    public void entersBySign() throws Exception {
        LPUserModel user = new LPUserModel();
        user.number = "s-9";
        user.name = "Wang";
        user.type = LPConstants.LPUserType.Student;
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
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        LiveEERoomActivity activity = enterByCode("s1001", "Zhao");
        View title = activity.findViewById(R.id.room_title_tv);
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, title.getVisibility());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, title.getVisibility());

        View mainVideo = activity.findViewById(R.id.main_video_fragment_container);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        mainVideo.dispatchTouchEvent(down);
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void loginElsewhereShowsTheDefaultDialogNamingTheDeviceWhoseConfirmLeaves() throws Exception {
        LiveEERoomActivity activity = enterByCode("t1001", "Ms Li");
        // The same teacher enters from another Android device.
        LiveEESDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel("t1001", "Ms Li"));
        LiveEERoomActivity other = openStartedRoom("code");

        AlertDialog dialog = await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && latest.getOwnerActivity() != other ? (AlertDialog) latest : null;
        });
        assertEquals(String.format(activity.getString(R.string.live_login_conflict), "Android"),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(!other.isFinishing());
    }

    /** Taps the more button and, in its list, the entry with this text. */
    private static void chooseInMoreMenu(LiveEERoomActivity activity, String entry) {
        activity.findViewById(R.id.more_item_iv).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu entry " + entry);
    }

    @Test
    public void moreMenuExitAsksTheHostsExitListenerThenFinishes() throws Exception {
        List<Context> asked = new ArrayList<>();
        LiveRoomBaseActivity.setRoomExitListener((context, callback) -> {
            asked.add(context);
            callback.exit();
        });
        LiveEERoomActivity activity = enterByCode("s1001", "Zhao");

        chooseInMoreMenu(activity, activity.getString(R.string.bjy_base_window_loading_exit));
        assertEquals(List.of(activity), asked);
        assertTrue(activity.isFinishing());
    }

    /** An entry of the host's share list. */
    private static class Share extends LPShareModel {
        final String text;
        final int type;

        Share(String text, int type) {
            this.text = text;
            this.type = type;
        }

        @Override
        public int getShareIconRes() {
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
            return false;
        }
    }

    /** The grid dialog that shows now, and the texts of its entries. */
    private static RecyclerView shownGrid(LiveEERoomActivity activity, List<String> titles) {
        LiveEECommonDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveEECommonDialog && fragment.isAdded()) dialog = (LiveEECommonDialog) fragment;
        }
        assertNotNull(dialog);
        RecyclerView grid = dialog.getDialog().findViewById(R.id.common_recycler);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_common_title)).getText().toString());
        }
        return grid;
    }

    @Test
    public void shareShowsTheHostsShareListAndHandsOnTheTap() throws Exception {
        List<Integer> tapped = new ArrayList<>();
        LiveRoomBaseActivity.setShareListener(new LPShareListener() {
            @Override
            public void onShareClicked(Context context, int type) {
                tapped.add(type);
            }

            @Override
            public ArrayList<? extends LPShareModel> setShareList() {
                ArrayList<Share> list = new ArrayList<>();
                list.add(new Share("WeChat", 1));
                list.add(new Share("Weibo", 2));
                return list;
            }
        });
        LiveEERoomActivity activity = enterByCode("s1001", "Zhao");

        chooseInMoreMenu(activity, activity.getString(R.string.live_share_window_title));
        List<String> titles = new ArrayList<>();
        RecyclerView grid = shownGrid(activity, titles);
        assertEquals(List.of("WeChat", "Weibo"), titles);
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), tapped);
    }

    /** Opens the function grid and taps its entry with this text; the window it opens is in the toolbox layer. */
    private static View openFromFunctionGrid(LiveEERoomActivity activity, String entry) {
        activity.findViewById(R.id.tools_menu_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        RecyclerView grid = shownGrid(activity, titles);
        assertTrue(titles + " has " + entry, titles.contains(entry));
        grid.getChildAt(titles.indexOf(entry)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseLayer layer = activity.findViewById(R.id.live_toolbox_layer);
        assertEquals(1, layer.getChildCount());
        return layer.getChildAt(0);
    }

    @Test
    public void announcementWindowShowsWhatTheTeacherSaved() throws Exception {
        LiveEERoomActivity teacher = enterByCode("t1001", "Ms Li");
        View window = openFromFunctionGrid(teacher, teacher.getString(R.string.live_menu_announcement));
        ((TextView) window.findViewById(R.id.announcement_content_et)).setText("Homework: page 12");
        window.findViewById(R.id.announcement_save_btn).performClick();

        LiveEERoomActivity student = enterByCode("s1001", "Zhao");
        View shown = openFromFunctionGrid(student, student.getString(R.string.live_menu_announcement));
        TextView content = shown.findViewById(R.id.announcement_content_tv);
        await(() -> "Homework: page 12".equals(content.getText().toString()) ? true : null);
        assertEquals(View.GONE, shown.findViewById(R.id.announcement_edit_container).getVisibility());
    }

    @Test
    public void functionGridEntriesOpenTheirWindows() throws Exception {
        LiveEERoomActivity activity = enterByCode("t1001", "Ms Li");

        View announcement = openFromFunctionGrid(activity, activity.getString(R.string.live_menu_announcement));
        assertNotNull(announcement.findViewById(R.id.announcement_content_tv));
        announcement.findViewById(R.id.iv_complex_window_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.live_toolbox_layer)).getChildCount());

        View courseware = openFromFunctionGrid(activity, activity.getString(R.string.live_menu_my_courseware));
        assertEquals(activity.getString(R.string.base_course_manage_class_tab),
                ((TextView) courseware.findViewById(R.id.tv_complex_window_title)).getText().toString());
    }
}
