/*
 * Runs a teacher and one or two students through the EE room activities under Robolectric, against
 * a local server that reads its rooms from a temporary file. The tests check how the teacher's
 * toolbox windows reach the students: answer sheet, quick answer, red packet, roll call, timer,
 * award, web quiz and bonus points. Each room is entered through the SDK entry point on a plain
 * host activity, and the started intent is then built into a real activity. Every wait goes
 * through await, which idles the main looper between polls. The built controllers, the server and
 * the rooms-file property are shared state that tearDown undoes.
 */
package com.baijiayun.liveuibase.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseLayer;
import com.baijiayun.liveshow.ui.LiveShowActivity;
import com.baijiayun.liveshow.ui.LiveShowSDKWithUI;
import com.baijiayun.liveuibase.toolbox.responder.ResponderRobButton;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.widgets.dialog.QuestionDialogFragment;
import com.baijiayun.liveuiee.LiveEERoomActivity;
import com.baijiayun.liveuiee.LiveEESDKWithUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import localserver.LiveServer;
import localserver.LocalServer;

/**
 * The toolbox windows of the EE room between a teacher and students, against the local server, and
 * what reaches the students (a red packet also in the live-sell room).
 */
@RunWith(RobolectricTestRunner.class)
public class ToolboxWindowsTest {
    /**
     * Three rooms. Room 1001 has a teacher code (role 1, with a number) and a student code (role
     * 0), and it enables bonus points. Room 1002 has only a student code and a cached quiz
     * broadcast, so the quiz opens on entry. Room 3001 turns on live sell for the red packet test.
     * The codes passed to enter pick among these.
     */
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 1001, \"title\": \"Physics\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\", \"partner_config\": {\"enable_use_bonus_points\": true},"
            + " \"codes\": [{\"code\": \"t1001\", \"role\": 1, \"number\": \"t-1\"}, {\"code\": \"s1001\", \"role\": 0}]},"
            + " {\"room_id\": 1002, \"title\": \"Quiz\", \"partner_id\": \"p1\", \"partner_key\": \"k1\", \"room_type\": \"1\","
            + "  \"broadcast_cache\": {\"quiz\": {\"url\": \"https://www.live-vendor.example/web/quiz/q1\"}},"
            + "  \"codes\": [{\"code\": \"s1002\", \"role\": 0}]},"
            + " {\"room_id\": 3001, \"title\": \"Sale\", \"partner_id\": \"p1\", \"partner_key\": \"k1\", \"room_type\": \"1\","
            + "  \"room_info\": {\"enable_live_sell\": 1},"
            + "  \"codes\": [{\"code\": \"t3001\", \"role\": 1, \"number\": \"t-3\"}, {\"code\": \"s3001\", \"role\": 0}]}]}";

    /**
     * Gives each test a fresh rooms file that is removed afterwards, so tests never share a file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started in setUp after the rooms property is set, and closed in tearDown.
     */
    private LocalServer server;
    /**
     * Every room activity a test builds is kept here so that tearDown can destroy the ones still
     * alive.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Only launches rooms: enterRoom starts an intent on it, and the tests read that intent back
     * through its shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The rooms file is written and its path published as a system property before the server
        // starts, and the property is cleared only after the server has closed.
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
        // setup() drives the host through create, start and resume, so it can start activities.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : controllers) {
            // Activities a test already ended are skipped, and the rest go through pause, stop and
            // destroy in lifecycle order.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // Undoes the computation scheduler handler set by the time-out test, so its test clock
        // cannot leak into later tests.
        RxJavaPlugins.reset();
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    /**
     * Polls for up to ten seconds. Each round idles the main looper so posted work and server
     * callbacks run, then asks the supplier, and any non-null result ends the wait. Conditions
     * therefore return true or null, never false, because false is non-null and would end the wait
     * at once.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) return result;
            Thread.sleep(10);
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("timed out");
        return null;
    }

    /**
     * Robolectric records the intent that enterRoom starts but does not launch it, so the room
     * activity is built from that intent here. Each call consumes the next started intent, which
     * means rooms must be entered one at a time in the order the test wants.
     */
    private LiveEERoomActivity enter(String code, String name) throws InterruptedException {
        LiveEESDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel(code, name));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<LiveEERoomActivity> controller = Robolectric.buildActivity(LiveEERoomActivity.class, intent).setup();
        controllers.add(controller);
        LiveEERoomActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.room_title_tv);
        // A non-empty room title is taken as the sign that the room has loaded from the server.
        await(() -> title.getText().length() > 0 ? true : null);
        return activity;
    }

    /** The view of the id in a window shown over the activity (a popup or dialog), or null. */
    private static View inWindows(Activity activity, int id) {
        // Walks every window root Robolectric tracks, skipping the activity's own decor and roots
        // that are not shown, and takes the first root that holds the id.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root != activity.getWindow().getDecorView() && root.isShown() && root.findViewById(id) != null) return root.findViewById(id);
        }
        return null;
    }

    /** The text of the room's latest toast, in the room's toast layout. */
    private static String toastText() {
        // The room's toasts use a custom view, so the text is read from its text view rather than
        // from the toast's message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.base_common_toast_text)).getText().toString();
    }

    /** The window shown in the room's toolbox layer (null: none). */
    private static View shownWindow(LiveEERoomActivity activity) {
        BaseLayer layer = activity.findViewById(R.id.live_toolbox_layer);
        // The last child is the most recently added window. An empty layer gives null, which lets
        // await poll until a window appears or confirm that one has closed.
        return layer.getChildCount() == 0 ? null : layer.getChildAt(layer.getChildCount() - 1);
    }

    /** The teacher publishes an answer sheet (A right), the student answers A; the teacher's window counts it. */
    private static View answeredSheet(LiveEERoomActivity teacher, LiveEERoomActivity student) throws InterruptedException {
        // Publishing before the teacher sees the student could leave the student without the
        // sheet, so the test waits for one listed student first.
        await(() -> teacher.getLiveRoom().getOnlineUserVM().getStudentList().size() == 1 ? true : null);
        teacher.onAnswererClick();
        View adminWindow = shownWindow(teacher);
        // findViewById returns the first match depth-first, which is option A.
        adminWindow.findViewById(R.id.tv_option).performClick(); // A is the right answer
        adminWindow.findViewById(R.id.tv_publish).performClick();

        View sheet = await(() -> shownWindow(student));
        TextView option = sheet.findViewById(R.id.tv_option);
        assertEquals("A", option.getText().toString());
        option.performClick();
        View submit = sheet.findViewById(R.id.tv_submit);
        // Submit becomes enabled only after an option is picked, and possibly after a later frame,
        // so the test polls for it.
        await(() -> submit.isEnabled() ? true : null);
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the answer is submitted, the button turns into the modify action.
        assertEquals(student.getString(R.string.base_answerer_modify), ((TextView) submit).getText().toString());

        TextView submitted = adminWindow.findViewById(R.id.tv_submit_count);
        // The count string is formatted with 1 and 1, for the single student in the room who
        // submitted.
        String expected = teacher.getString(R.string.base_answerer_publish_submit_count, 1, 1);
        await(() -> expected.equals(submitted.getText().toString()) ? true : null);
        // The teacher's window is returned so the award test can end the sheet and rank the
        // answer.
        return adminWindow;
    }

    @Test
    public void answerSheetReachesTheStudentAndTheAnswerIsCountedInTheTeachersWindow() throws Exception {
        // The teacher enters first, so the student's entry is the next started intent after the
        // teacher's.
        answeredSheet(enter("t1001", "Ms Li"), enter("s1001", "Zhao"));
    }

    /** The item of the option at the index in an option grid of lines of four. */
    private static View optionItem(View grid, int index) {
        return ((ViewGroup) ((ViewGroup) grid).getChildAt(index / 4)).getChildAt(index % 4);
    }

    @Test
    public void countOfAnOptionInTheThirdLineIsUpdatedInTheTeachersWindow() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        await(() -> teacher.getLiveRoom().getOnlineUserVM().getStudentList().size() == 1 ? true : null);
        teacher.onAnswererClick();
        View adminWindow = shownWindow(teacher);
        // The window's outer options container holds the editor as its first child, and the
        // editor's own container of the same id holds the option lines.
        ViewGroup editor = (ViewGroup) ((ViewGroup) adminWindow.findViewById(R.id.ll_options_container)).getChildAt(0);
        ViewGroup grid = editor.findViewById(R.id.ll_options_container);
        // Nine options (the add button takes a click each half second): the third line shows.
        View add = editor.findViewById(R.id.iv_add);
        // Each poll round clicks add once more until the third line is visible. This spaces the
        // clicks out for the add button's half-second limit, within await's ten seconds.
        await(() -> {
            if (grid.getChildAt(2).getVisibility() == View.VISIBLE) return true;
            add.performClick();
            return null;
        });
        adminWindow.findViewById(R.id.tv_option).performClick(); // A is the right answer
        adminWindow.findViewById(R.id.tv_publish).performClick();

        // The student answers I, the first option of the third line.
        View sheet = await(() -> shownWindow(student));
        // On the student's sheet, the option grid is the first child of the options container.
        View studentGrid = ((ViewGroup) sheet.findViewById(R.id.ll_options_container)).getChildAt(0);
        TextView option = optionItem(studentGrid, 8).findViewById(R.id.tv_option);
        assertEquals("I", option.getText().toString());
        option.performClick();
        View submit = sheet.findViewById(R.id.tv_submit);
        await(() -> submit.isEnabled() ? true : null);
        submit.performClick();

        TextView submitted = adminWindow.findViewById(R.id.tv_submit_count);
        String expected = teacher.getString(R.string.base_answerer_publish_submit_count, 1, 1);
        await(() -> expected.equals(submitted.getText().toString()) ? true : null);
        // The second child of the window's container is the answering view, and its option grid
        // carries the per-option counts.
        View answering = ((ViewGroup) adminWindow.findViewById(R.id.ll_container)).getChildAt(1);
        TextView count = optionItem(answering.findViewById(R.id.ll_options_container), 8).findViewById(R.id.tv_count);
        // Option I, which the student chose, must show a count of 1.
        assertEquals(teacher.getString(R.string.base_answerer_count, 1), count.getText().toString());
    }

    @Test
    public void answerShownAfterTheStudentsTimeRanOutStaysOpen() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        await(() -> teacher.getLiveRoom().getOnlineUserVM().getStudentList().size() == 1 ? true : null);
        // The sheet counts its seconds on the computation scheduler: a test clock here.
        TestScheduler clock = new TestScheduler();
        // The handler is installed before the sheet is published, so the sheet's countdown runs on
        // the test clock and moves only when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        teacher.onAnswererClick();
        View adminWindow = shownWindow(teacher);
        adminWindow.findViewById(R.id.tv_option).performClick(); // A is the right answer
        // Sets the sheet to show its answer when it ends.
        adminWindow.findViewById(R.id.sw_show_answer).performClick(); // the answer shows when it ends
        adminWindow.findViewById(R.id.tv_publish).performClick();
        View sheet = await(() -> shownWindow(student));

        // The student's minute runs out: the sheet counts down to its close.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        View closeTip = sheet.findViewById(R.id.tv_close_tip);
        await(() -> closeTip.getVisibility() == View.VISIBLE ? true : null);

        // The teacher ends the sheet: the student's window shows the answer and keeps it.
        adminWindow.findViewById(R.id.tv_end).performClick();
        // The standard-answer view may exist only after the end reaches the student, so the test
        // polls for it.
        TextView standard = await(() -> (TextView) sheet.findViewById(R.id.tv_standard_answer));
        // The formatted answer text is "A " with a trailing space.
        assertEquals(student.getString(R.string.base_answerer_right, "A "), standard.getText().toString());
        // Three more seconds, with the looper idled afterwards, give any pending close the chance
        // to run. The same window must still be on top and the answer still shown.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(sheet, shownWindow(student));
        assertTrue(standard.isShown());
    }

    @Test
    public void quickAnswerIsWonByTheFirstStudentToGrabIt() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity first = enter("s1001", "Zhao");
        // The second student joins with the same student code under another name, which makes two
        // students in the room.
        LiveEERoomActivity second = enter("s1001", "Qian");
        await(() -> teacher.getLiveRoom().getOnlineUserVM().getStudentList().size() == 2 ? true : null);

        teacher.onResponderClick();
        View responder = shownWindow(teacher);
        responder.findViewById(R.id.responder_publish_btn).performClick();
        TextView state = responder.findViewById(R.id.responder_publish_success);
        String published = teacher.getString(R.string.base_responder_publish_success);
        // The teacher's state text turns to the publish-success message once the quick answer has
        // gone out.
        await(() -> published.equals(state.getText().toString()) ? true : null);

        ViewGroup firstButtons = first.findViewById(R.id.responder_button_container);
        ViewGroup secondButtons = second.findViewById(R.id.responder_button_container);
        View grab = await(() -> firstButtons.getChildCount() > 0 ? firstButtons.getChildAt(0) : null);
        // Both students must have a grab button before the first one grabs; otherwise the removal
        // of the second student's button could not be observed.
        await(() -> secondButtons.getChildCount() > 0 ? true : null);
        assertTrue(grab instanceof ResponderRobButton);
        grab.performClick();

        TextView winner = responder.findViewById(R.id.responder_bingo_user_tv);
        await(() -> "Zhao".equals(winner.getText().toString()) ? true : null);
        // Once someone has won, the losing student's button container is emptied.
        await(() -> secondButtons.getChildCount() == 0 ? true : null);
    }

    /** The teacher publishes a red packet of two parts and 10 points in the room. */
    private static void publishRedPacket(LiveEERoomActivity teacher) {
        // Fills in 2 parts and 10 points and clicks base_red_packet_num_time_2 before starting.
        teacher.onRedPacketClick();
        View window = shownWindow(teacher);
        ((EditText) window.findViewById(R.id.base_red_packet_num_input)).setText("2");
        ((EditText) window.findViewById(R.id.base_red_packet_score_input)).setText("10");
        window.findViewById(R.id.base_red_packet_num_time_2).performClick();
        window.findViewById(R.id.base_red_packet_bt_start).performClick();
    }

    /** The student grabs the red packet over the activity; it shows the points got and the ranking. */
    private static void grabRedPacket(Activity student, String name) throws InterruptedException {
        // The packet shows in the activity's own views, with a countdown from 10. The grab is
        // expected to give 5, half of the 10 points published in two parts, and the ranking must
        // then hold exactly one row: rank 1, the student's name and 5.
        View grab = await(() -> student.findViewById(R.id.red_packet_grab));
        assertEquals(student.getString(R.string.base_red_packet_countdown, 10),
                ((TextView) student.findViewById(R.id.red_packet_countdown)).getText().toString());
        grab.performClick();
        String got = student.getString(R.string.base_red_packet_got, 5);
        TextView result = student.findViewById(R.id.red_packet_result);
        // contentEquals compares the displayed CharSequence directly, so styled text still
        // matches.
        await(() -> got.contentEquals(result.getText()) ? true : null);
        ViewGroup rank = student.findViewById(R.id.red_packet_rank);
        String first = student.getString(R.string.base_red_packet_rank, 1, name, 5);
        await(() -> rank.getChildCount() == 1 && first.contentEquals(((TextView) rank.getChildAt(0)).getText()) ? true : null);
    }

    @Test
    public void redPacketPublishedByTheTeacherIsGrabbedByTheStudent() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        publishRedPacket(teacher);
        // The teacher's red packet window closes once the packet starts.
        await(() -> shownWindow(teacher) == null ? true : null);
        grabRedPacket(student, "Zhao");
    }

    @Test
    public void redPacketReachesTheLiveSellRoomsStudent() throws Exception {
        LiveEERoomActivity teacher = enter("t3001", "Ms Li");
        LiveShowSDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel("s3001", "Sun"));
        // The live-sell room opens its own activity type, built from the host's next started
        // intent like the EE rooms.
        ActivityController<LiveShowActivity> controller = Robolectric.buildActivity(LiveShowActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        controllers.add(controller);
        LiveShowActivity student = controller.get();
        // This activity has no room title to wait on, so the test waits for its router view model
        // to report the room as initialized.
        await(() -> student.getLiveShowRouterViewModel().isLiveRoomInitialized() ? true : null);
        // Publishing waits until the teacher sees the student, so the packet reaches them.
        await(() -> teacher.getLiveRoom().getOnlineUserVM().getStudentList().size() == 1 ? true : null);
        publishRedPacket(teacher);
        grabRedPacket(student, "Sun");
    }

    @Test
    public void rollCallIsAnsweredByTheStudentAndTheTeacherSeesWhoAnswered() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        await(() -> teacher.getLiveRoom().getOnlineUserVM().getStudentList().size() == 1 ? true : null);

        teacher.onRollCallClick();
        View admin = shownWindow(teacher);
        // Chooses the 20-second roll call, and the student's tip below is checked against 20.
        admin.findViewById(R.id.tv_20s).performClick();
        admin.findViewById(R.id.tv_confirm).performClick();
        // The roll call status is global state read through UtilsKt, and it is Going as soon as
        // the teacher confirms.
        assertEquals(RollCallStatus.Going, UtilsKt.getRollCallStatus());

        View rollCall = await(() -> shownWindow(student));
        assertEquals(student.getString(R.string.base_roll_call_tip, 20),
                ((TextView) rollCall.findViewById(R.id.tv_roll_call_tip)).getText().toString());
        rollCall.findViewById(R.id.tv_roll_call_answer).performClick();
        // Answering shows a toast and closes the student's roll call window.
        assertEquals(student.getString(R.string.base_roll_call_answered), toastText());
        assertNull(shownWindow(student));

        // Every student answered: the roll call ends before its time.
        TextView acked = await(() -> admin.findViewById(R.id.tv_roll_call_ack_count));
        assertEquals(teacher.getString(R.string.base_roll_call_ack, 1), acked.getText().toString());
        assertEquals(teacher.getString(R.string.base_roll_call_nack, 0),
                ((TextView) admin.findViewById(R.id.tv_roll_call_nack_count)).getText().toString());
        // With one acknowledgement and no missing answers, the roll call has already ended.
        assertEquals(RollCallStatus.End, UtilsKt.getRollCallStatus());
    }

    @Test
    public void teachersTimerShowsToTheStudentUntilTheTeacherStopsIt() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        teacher.onTimerClick();
        View window = shownWindow(teacher);
        // One plus click and then start.
        window.findViewById(R.id.uibase_timer_plus).performClick();
        window.findViewById(R.id.uibase_timer_start).performClick();

        ViewGroup showy = student.findViewById(R.id.timer_showy_container);
        TextView time = await(() -> showy.getChildCount() > 0 ? (TextView) showy.getChildAt(0) : null);
        // The pattern accepts 01:00 down to 00:50, since a few seconds may pass before the
        // student's display is read.
        assertTrue(time.getText().toString(), time.getText().toString().matches("01:00|00:5[0-9]"));
        // Starting the timer closes the teacher's window.
        await(() -> shownWindow(teacher) == null ? true : null);

        teacher.onTimerClick();
        // The same start button, clicked in the reopened window, stops the running timer, and the
        // student's timer display then empties.
        shownWindow(teacher).findViewById(R.id.uibase_timer_start).performClick();
        await(() -> showy.getChildCount() == 0 ? true : null);
    }

    @Test
    public void quickAnswersButtonWaitsForItsGetReadyCountdown() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        teacher.onResponderClick();
        View responder = shownWindow(teacher);
        responder.findViewById(R.id.responder_plus_btn).performClick();
        responder.findViewById(R.id.responder_plus_btn).performClick();
        // Two plus clicks before publishing, and the student's prepare tip is checked against 2.
        responder.findViewById(R.id.responder_publish_btn).performClick();
        View winnersGroup = responder.findViewById(R.id.rl_layout_group);
        // After publishing, the teacher's winners group is hidden.
        await(() -> winnersGroup.getVisibility() == View.GONE ? true : null);

        ViewGroup buttons = student.findViewById(R.id.responder_button_container);
        TextView tip = await(() -> buttons.findViewById(R.id.responder_student_counting_down));
        assertEquals(student.getString(R.string.base_responder_prepare_tip, 2), tip.getText().toString());
        View grab = buttons.getChildAt(0);
        assertTrue(grab instanceof ResponderRobButton);
        // During the get-ready countdown the grab button is disabled. It becomes enabled when the
        // countdown ends, and the countdown tip is removed at the same moment.
        assertFalse(grab.isEnabled());
        await(() -> grab.isEnabled() ? true : null);
        assertNull(buttons.findViewById(R.id.responder_student_counting_down));
    }

    @Test
    public void awardShowsToTheStudentWithItsBonusPointsBubble() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        // The teacher ends the answer sheet: its results show, then the ranking, where the student is praised.
        View adminWindow = answeredSheet(teacher, student);
        adminWindow.findViewById(R.id.tv_end).performClick();
        View chart = adminWindow.findViewById(R.id.barChart);
        // A shown chart with a non-zero height means the results have been laid out before the
        // ranking is opened.
        await(() -> chart.isShown() && chart.getHeight() > 0 ? true : null);
        adminWindow.findViewById(R.id.tv_ranking).performClick();
        RecyclerView ranking = adminWindow.findViewById(R.id.recycler_view_group);
        View row = await(() -> ranking.getChildAt(0));
        assertEquals("Zhao", ((TextView) row.findViewById(R.id.tv_responder_username)).getText().toString());
        // Selecting the student's row comes before praise, so the praise is aimed at that row's
        // student.
        row.performClick();
        adminWindow.findViewById(R.id.iv_praise).performClick();

        // The bonus-points bubble is shown in a window over the activity rather than in its views,
        // so the test searches the other windows.
        TextView bubble = await(() -> (TextView) inWindows(student, R.id.bonus_points_add_tv));
        assertEquals("+1", bubble.getText().toString());
        assertEquals(student.getString(R.string.base_award_praise), toastText());
        ((View) bubble.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(student.getString(R.string.base_my_bonus_points),
                ((TextView) shownWindow(student).findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void webQuizOfTheRoomOpensAndItsPageClosesIt() throws Exception {
        LiveEERoomActivity student = enter("s1002", "Zhao");
        // The quiz opens from the room's cached broadcast without any teacher, as a dialog
        // fragment tagged with its simple class name.
        QuestionDialogFragment quiz = await(() -> (QuestionDialogFragment) student.getSupportFragmentManager()
                .findFragmentByTag(QuestionDialogFragment.class.getSimpleName()));
        WebView page = await(() -> find(quiz.getDialog().getWindow().getDecorView(), WebView.class));
        // The page loads the quiz URL from the rooms file.
        assertEquals("https://www.live-vendor.example/web/quiz/q1", page.getUrl());

        // The page's "app" JavaScript interface is called through reflection, as the page script
        // would call it. setAccessible lets the call go through even if the interface class is not
        // public.
        Object app = shadowOf(page).getJavascriptInterface("app");
        Method close = app.getClass().getMethod("close", boolean.class);
        close.setAccessible(true);
        close.invoke(app, true);
        // Closing with true removes the fragment and shows the submitted toast.
        await(() -> quiz.isAdded() ? null : true);
        assertEquals(student.getString(R.string.base_quiz_submitted), toastText());
    }

    /**
     * Searches depth-first, returning the view itself or the first matching descendant in
     * pre-order, and null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bonusPointsGivenShowInTheStudentsWindow() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        String number = student.getLiveRoom().getCurrentUser().getNumber();
        // The observer subscribes before the two requests, so it records both award events.
        TestObserver<?> awards = student.getLiveRoom().getObservableOfAward().test();
        // Two identical praise awards are made to the student's number.
        teacher.getLiveRoom().requestAward("-1", List.of(number), "praise", new java.util.HashMap<>());
        teacher.getLiveRoom().requestAward("-1", List.of(number), "praise", new java.util.HashMap<>());
        // the server counted both before the student's window asks for the ranking
        await(() -> awards.values().size() == 2 ? true : null);

        // Setting the router's live data opens the bonus points window directly, without any
        // click.
        student.routerViewModel.getActionShowBonusPointsWindow().setValue(true);
        View window = await(() -> shownWindow(student));
        assertEquals(student.getString(R.string.base_my_bonus_points),
                ((TextView) window.findViewById(R.id.title_tv)).getText().toString());
        String rank = student.getString(R.string.base_rank_infix, 1);
        // The single-student layout and its rank may fill in later, so the test polls until rank 1
        // shows and then reads the points beside it.
        TextView points = await(() -> {
            View single = window.findViewById(R.id.layout_single);
            TextView rankTv = single == null ? null : single.findViewById(R.id.bonus_points_rank_tv);
            return rankTv != null && rank.equals(rankTv.getText().toString()) ? (TextView) single.findViewById(R.id.bonus_points_tv) : null;
        });
        // The two praise awards add up to 2 points.
        assertEquals("2", points.getText().toString());
    }
}
