/*
 * Drives the triple-template live room end to end under Robolectric. Each test writes a one-room
 * rooms file, starts the local server on it, and opens teacher and student rooms through
 * LiveSDKWithUI from a bare host activity. open takes the intent the SDK starts, builds the room
 * activity from it and waits for the room title. await then pumps the main looper until a view or
 * view-model condition holds, so every assertion follows real round trips through the server. The
 * activity controllers gathered by open are torn down after each test, before the server closes,
 * and the helpers reach the PPT menu's binding and buttons by walking the view tree.
 */
package com.baijiayun.live.ui;

import static com.baijiayun.groupclassui.global.GroupClassRoom.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBinding;
import com.baijiayun.live.ui.preview.SettingBeautyDialogFragment;
import com.baijiayun.live.ui.preview.SettingCameraDialogFragment;
import com.baijiayun.live.ui.preview.VideoPreviewFragment;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.viewmodels.impl.LPToolBoxViewModel;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.liveuibase.widgets.dialog.BluetoothListDialog;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import localserver.LiveServer;
import localserver.LocalServer;

/** The triple-template room as the host opens it through LiveSDKWithUI, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LiveSDKWithUITest {
    /**
     * One room, 4001, titled Geometry, with two join codes: t4001 has role 1 and number t-4 and is
     * used as the teacher throughout, and s4001 has role 0 and is the student. The flags are what
     * the tests lean on: 720p support for the camera definitions, the hand writing board for the
     * board's device list, bonus points for the award bubble and class switching for the
     * dual-teacher button. The title is what open waits for.
     */
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 4001, \"title\": \"Geometry\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\", \"partner_config\": {\"support_720p\": true,"
            + " \"live_enable_use_hand_writing_board\": true, \"enable_use_bonus_points\": true},"
            + " \"room_info\": {\"enable_switch_class\": true},"
            + " \"codes\": [{\"code\": \"t4001\", \"role\": 1, \"number\": \"t-4\"}, {\"code\": \"s4001\", \"role\": 0}]}]}";

    /**
     * Holds the rooms file and the courseware file picked for upload; JUnit deletes both after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private Activity host;
    /**
     * Every room activity that open built, so that tearDown can take each one through pause, stop
     * and destroy.
     */
    private final List<ActivityController<LiveRoomTripleActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        // Set before the server starts and cleared in tearDown, so each test runs against the
        // rooms written just above.
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
        // A plain, fully set-up activity that serves only as the context LiveSDKWithUI starts the
        // room activity from.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Activities go down in lifecycle order, and before the server is closed.
        for (ActivityController<LiveRoomTripleActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    /** Opens the room as the SDK starts it, and waits until it is entered (its title shows). */
    private LiveRoomTripleActivity open(String code, String name) throws InterruptedException {
        // Under Robolectric the start request is only recorded on the host's shadow. The intent is
        // taken from there, and the room activity is built from it by hand with exactly the extras
        // the SDK put in.
        LiveSDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel(code, name));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails at once if the SDK routed this room to a different activity.
        assertEquals(LiveRoomTripleActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the room begins entering here.
        ActivityController<LiveRoomTripleActivity> controller = Robolectric.buildActivity(LiveRoomTripleActivity.class, intent).setup();
        controllers.add(controller);
        LiveRoomTripleActivity activity = controller.get();
        // The title comes from the rooms file, so seeing Geometry means the room info has arrived
        // from the server, not just that the layout was inflated.
        await(() -> "Geometry".equals(((TextView) activity.findViewById(R.id.live_room_title)).getText().toString()));
        return activity;
    }

    /** Runs the main looper (frames included) until the value is there (not null, not false). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // The 10 second limit is wall-clock time; the looper's own clock advances separately
        // through idleFor.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Advances the looper's clock by 20 ms. This runs posted tasks, delayed tasks that
            // fall due and frames, so postDelayed work and animations progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T result = value.get();
            // Both null and Boolean.FALSE count as not there yet, so a boolean condition can be
            // awaited directly. The first passing value is returned, for example a found Button or
            // Boolean.TRUE.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            // The real sleep gives work on other threads time to post its results to the main
            // looper.
            Thread.sleep(10);
        }
        // fail throws, so the return below is never reached; it is there only because the method
        // must return a value.
        fail("timed out");
        return null;
    }

    /** The PPT menu's start-class button (the one Button of the PPT area). */
    private static Button startClassButton(LiveRoomTripleActivity activity) {
        // Relies on the PPT container holding exactly one Button. find returns the first one in
        // depth-first order, or null while the menu is not inflated yet, which is what lets
        // callers await it.
        return find(activity.findViewById(R.id.live_ppt_container), Button.class);
    }

    /**
     * Depth-first, pre-order search: the root itself is tested first, then each child subtree in
     * index order, and the first match wins. Null means no view of the type lies under root.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment preview(LiveRoomTripleActivity activity) {
        // Null when no fragment sits in the preview container. That is how a student's room, and a
        // teacher's room after the class has started, are told apart.
        return activity.getSupportFragmentManager().findFragmentById(R.id.live_preview_container);
    }

    @Test
    public void enteringByJoinCodeOpensTheRoomWithItsTitle_theTeacherGetsThePreviewAndTheStartButton() throws Exception {
        LiveRoomTripleActivity teacher = open("t4001", "Ms Wang");
        // Only the teacher gets the video preview.
        assertTrue(preview(teacher) instanceof VideoPreviewFragment);
        Button start = await(() -> startClassButton(teacher));
        // The button can exist before it is made visible, so visibility is awaited separately from
        // the lookup.
        await(() -> start.getVisibility() == View.VISIBLE);
        assertEquals(teacher.getString(R.string.live_ppt_menu_start_class), start.getText().toString());

        LiveRoomTripleActivity student = open("s4001", "Zhou");
        assertNull(preview(student));
        Button none = await(() -> startClassButton(student));
        // The student's PPT area still holds the button; waiting for layout lets the room settle
        // before checking that the button is hidden.
        await(() -> student.findViewById(R.id.live_ppt_container).isLaidOut());
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void theTeachersStartClassButtonStartsTheClass_theStudentSeesIt_thePreviewCloses() throws Exception {
        LiveRoomTripleActivity teacher = open("t4001", "Ms Wang");
        LiveRoomTripleActivity student = open("s4001", "Zhou");
        // The value may still be null before any class state arrives, so only "not true" is
        // asserted.
        assertFalse(Boolean.TRUE.equals(student.routerViewModel.isClassStarted().getValue()));

        Button start = await(() -> startClassButton(teacher));
        await(() -> start.getVisibility() == View.VISIBLE);
        start.performClick();

        // The student's state comes through the server, so this shows the click reached it. The
        // teacher's button then hides and the preview is removed.
        await(() -> student.routerViewModel.isClassStarted().getValue());
        await(() -> start.getVisibility() == View.GONE);
        await(() -> preview(teacher) == null);
    }

    @Test
    public void thePreviewShowsTheCameraOncePermitted_itsPanelsChangeTheRecorder() throws Exception {
        // Granted before open, so the preview can show the camera instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveRoomTripleActivity teacher = open("t4001", "Ms Wang");
        VideoPreviewFragment preview = (VideoPreviewFragment) preview(teacher);
        View view = await(preview::getView);
        LPCameraView camera = view.findViewById(R.id.camera_view);
        // One child in the camera view is taken as the sign that the camera is showing.
        await(() -> camera.getChildCount() == 1);
        assertEquals(View.VISIBLE, camera.getVisibility());
        LPRecorder recorder = teacher.getLiveRoom().getRecorder();

        // beauty: a bar of 0..100 sets the recorder's level
        view.findViewById(R.id.beauty_tv).performClick();
        // Dialog fragments go into the preview's child fragment manager under their simple class
        // name, so they are found by tag. await covers the asynchronous fragment transaction.
        SettingBeautyDialogFragment beauty = await(() -> (SettingBeautyDialogFragment) preview.getChildFragmentManager()
                .findFragmentByTag(SettingBeautyDialogFragment.class.getSimpleName()));
        // The settings page is the dialog's first child fragment. Null while no fragment is
        // attached, or while its view is not created, keeps await polling.
        View beautyPage = await(() -> beauty.getChildFragmentManager().getFragments().isEmpty() ? null
                : beauty.getChildFragmentManager().getFragments().get(0).getView());
        SeekBar beautyBar = beautyPage.findViewById(R.id.bjy_base_setting_beauty_seekbar);
        // 40 of 100 becomes a level of 0.4, compared to within 1e-6 because these are floats.
        beautyBar.setProgress(40);
        assertEquals(0.4f, recorder.getBeautyLevel(), 1e-6);
        // the engine's capture filters the camera's frames with it
        assertEquals(0.4f, VloudClient.getVloudBeautyManager().getBeautyLevel(), 1e-6);
        // The beauty page's on/off switch stays hidden in this room.
        assertEquals(View.GONE, beautyPage.findViewById(R.id.bjy_base_setting_beauty_switch).getVisibility());
        beauty.dismiss();

        // camera: the definitions up to the recorder's 720p (the room allows 720p), one more picks the next
        view.findViewById(R.id.camera_setting_tv).performClick();
        SettingCameraDialogFragment cameraSetting = await(() -> (SettingCameraDialogFragment) preview.getChildFragmentManager()
                .findFragmentByTag(SettingCameraDialogFragment.class.getSimpleName()));
        // 300 plus twice 15, that is 330.
        assertEquals(300 + 2 * 15, cameraSetting.realWindowWidth());
        View cameraPage = await(() -> cameraSetting.getChildFragmentManager().getFragments().isEmpty() ? null
                : cameraSetting.getChildFragmentManager().getFragments().get(0).getView());
        MultiSwitchCompat quality = cameraPage.findViewById(R.id.bjy_base_setting_camera_quality_switch);
        // The quality switch starts on the low definition. One toggle moves it to high, and the
        // recorder follows with HIGH.
        assertEquals(cameraPage.getContext().getString(R.string.bjy_base_setting_definition_low), quality.getText().toString());
        quality.toggle();
        assertEquals(cameraPage.getContext().getString(R.string.bjy_base_setting_definition_high), quality.getText().toString());
        assertEquals(LPConstants.LPResolutionType.HIGH, recorder.getVideoDefinition());
    }

    /** Starts the class from the teacher's room and waits until the student's room has it. */
    private static void startClass(LiveRoomTripleActivity teacher, LiveRoomTripleActivity student) throws InterruptedException {
        // Waits on both rooms' state, so callers can rely on the class being started for teacher
        // and student alike.
        Button start = await(() -> startClassButton(teacher));
        await(() -> start.getVisibility() == View.VISIBLE);
        start.performClick();
        await(() -> student.routerViewModel.isClassStarted().getValue());
        await(() -> teacher.routerViewModel.isClassStarted().getValue());
    }

    private static BjyLayoutPptMenuBinding menu(LiveRoomTripleActivity activity) throws InterruptedException {
        // The menu layout is inflated into its container at runtime, and its first child's data
        // binding gives typed access to the menu's views. Null until then keeps await polling.
        return await(() -> {
            View root = activity.findViewById(R.id.live_ppt_menu_container);
            return root == null || ((ViewGroup) root).getChildCount() == 0 ? null
                    : (BjyLayoutPptMenuBinding) DataBindingUtil.getBinding(((ViewGroup) root).getChildAt(0));
        });
    }

    @Test
    public void theStudentSeesThePptAreaWithItsMenu_theHandGoesUpOnceTheClassStarts() throws Exception {
        LiveRoomTripleActivity teacher = open("t4001", "Ms Wang");
        LiveRoomTripleActivity student = open("s4001", "Zhou");
        BjyLayoutPptMenuBinding menu = menu(student);
        View tip = student.findViewById(R.id.live_ppt_class_tip);
        // The class tip shows only before the class starts; it is checked again after the start
        // below.
        await(() -> tip.isShown());
        assertTrue(menu.ivNotice.isShown() && menu.ivQa.isShown() && menu.ivEyeCare.isShown() && menu.ivFullScreen.isShown());
        // Before the class starts, a student never sees the pen tools, the speak request, the
        // toolbox or the dual-teacher switch.
        assertFalse(menu.llPenMenu.isShown() || menu.tvSpeakApply.isShown() || menu.ivToolBox.isShown() || menu.doubleTeacherClassChangeIv.isShown());

        // the menu's windows: the announcement and the questions
        menu.ivNotice.performClick();
        menu.ivQa.performClick();
        // Each window is added to the window layer, so two children mean both opened.
        await(() -> student.findViewById(R.id.live_window_layer) instanceof ViewGroup
                && ((ViewGroup) student.findViewById(R.id.live_window_layer)).getChildCount() == 2);
        // eye care, full screen and the menu's switch
        menu.ivEyeCare.performClick();
        // Eye care is a view-model flag, set synchronously by the click.
        assertEquals(Boolean.TRUE, student.routerViewModel.isShowEyeCare().getValue());
        menu.ivFullScreen.performClick();
        // Full screen hides the room's title bar.
        assertEquals(View.GONE, student.findViewById(R.id.live_room_title_bar).getVisibility());
        menu.menuExpandIv.performClick();
        // The expand button collapses the menu and so hides its items.
        assertFalse(menu.ivNotice.isShown());

        startClass(teacher, student);
        // The speak request appears only after the class starts, labelled as a plain request.
        await(() -> menu.tvSpeakApply.isShown());
        assertFalse(tip.isShown());
        assertEquals(student.getString(R.string.live_speak_apply), menu.tvSpeakApply.getText().toString());
    }

    @Test
    public void theTeachersMenu_brushesDrawOnThePpt_theCoursewareAndToolboxOpen_theMicrophoneGoesOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveRoomTripleActivity teacher = open("t4001", "Ms Wang");
        LiveRoomTripleActivity student = open("s4001", "Zhou");
        BjyLayoutPptMenuBinding menu = menu(teacher);
        PPTView ppt = teacher.findViewById(R.id.live_ppt_view);
        // The pen puts the PPT view into shape mode; select returns it to touch mode and deselects
        // the pen.
        menu.ciPen.performClick();
        assertTrue(menu.ciPen.isSelected());
        assertEquals(LPConstants.PPTEditMode.ShapeMode, ppt.getPPTEditMode());
        menu.ciSelect.performClick();
        assertFalse(menu.ciPen.isSelected());
        assertEquals(LPConstants.PPTEditMode.PPTTouchMode, ppt.getPPTEditMode());

        menu.tvPPTFiles.performClick();
        ViewGroup layer = teacher.findViewById(R.id.live_window_layer);
        await(() -> layer.getChildCount() == 1);
        // Setting the action to false closes the courseware window synchronously, which is why the
        // count is checked without await.
        teacher.routerViewModel.getActionShowPPTManager().setValue(false);
        assertEquals(0, layer.getChildCount());
        menu.ivToolBox.performClick();
        // The toolbox opens as a popup window, not inside the window layer.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // The microphone switch stays hidden until the class starts.
        assertFalse(menu.tvAudio.isShown());
        startClass(teacher, student);
        // the toolbox's timer opens the timer window
        menu.ivToolBox.performClick();
        // The toolbox popup is opened anew after the start, and its timer entry is tapped by its
        // text.
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), teacher.getString(R.string.base_toolbox_timer));
        // The only window in the layer must be the timer, recognised by its minus control.
        await(() -> layer.getChildCount() == 1 && layer.getChildAt(0).findViewById(R.id.uibase_timer_minus) != null);
        await(() -> menu.tvAudio.isShown());
        menu.tvAudio.performClick();
        // The switch is checked once the local microphone is on.
        await(menu.tvAudio::isChecked);
        String teacherId = teacher.getLiveRoom().getCurrentUser().getUserId();
        // The teacher's audio is confirmed from the student's room, through the speak queue the
        // server keeps both rooms in step with.
        await(() -> student.getLiveRoom().getSpeakQueueVM().getActiveUserList().stream()
                .anyMatch(media -> media.getUser().getUserId().equals(teacherId) && media.isAudioOn()));
    }

    /** Taps the view showing the text under root (or the clickable view holding it). */
    private static void tapText(View root, String text) {
        // The text may sit on a label that is not clickable, so the loop climbs through the
        // parents to the first clickable view and clicks that one.
        View view = withText(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void theBoardsStateOpensItsDeviceList_aFilePickedInTheCoursewareWindowIsUploaded() throws Exception {
        LiveRoomTripleActivity teacher = open("t4001", "Ms Wang");
        BjyLayoutPptMenuBinding menu = menu(teacher);
        // The hand writing board enabled in the rooms file has its state in the menu, and tapping
        // that state lists Bluetooth devices.
        menu.writingboardBleContainer.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BluetoothListDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        menu.tvPPTFiles.performClick();
        // The courseware window's operate control opens a dialog; its static-upload item then
        // starts a file picker for a result.
        await(() -> (View) teacher.findViewById(R.id.window_course_ware_doc_operate_container)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_courseware_upload_static_container).performClick();
        // The file is made only now, because the picker request has already been recorded and is
        // answered with this file's URI.
        File file = folder.newFile("Lesson.pdf");
        Files.write(file.toPath(), "pages".getBytes(StandardCharsets.UTF_8));
        Intent picker = shadowOf(teacher).getNextStartedActivityForResult().intent;
        // receiveResult delivers the picker's answer to the activity, as onActivityResult would.
        shadowOf(teacher).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload counts as done once its name shows up in the room's document list.
        await(() -> teacher.getLiveRoom().getDocListVM().getDocList().stream().anyMatch(doc -> "Lesson.pdf".equals(doc.name)));
    }

    @Test
    public void aLotteryResultAndAnAwardsBubbleAtTheBonusPointsShowToTheStudent() throws Exception {
        LiveRoomTripleActivity teacher = open("t4001", "Ms Wang");
        LiveRoomTripleActivity student = open("s4001", "Zhou");
        JsonObject lottery = new JsonObject();
        // The lottery result is sent as a raw room-server request from the teacher's side. The
        // student's lottery window then shows the name it carries.
        lottery.addProperty("message_type", "lottery_result");
        lottery.addProperty("name", "Atlas");
        ((LPToolBoxViewModel) teacher.getLiveRoom().getToolBoxVM()).getLPSDKContext().getRoomServer().sendRequest(lottery);
        TextView prize = await(() -> (TextView) student.findViewById(R.id.lottery_name_tv));
        await(() -> "Atlas".contentEquals(prize.getText()));

        // Awards the student by number. The popup is looked up application-wide, so it is the
        // latest popup either room showed.
        teacher.getLiveRoom().requestAward("-1", List.of(student.getLiveRoom().getCurrentUser().getNumber()), "praise", new HashMap<>());
        // the bubble shows at the menu's bonus points
        PopupWindow bubble = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("+1", ((TextView) bubble.getContentView().findViewById(R.id.bonus_points_add_tv)).getText().toString());
    }

    @Test
    public void aStudentRaisesAHand_theTeacherAgrees_theStudentSpeaks_aSecondHandIsRefused() throws Exception {
        // Only the microphone is granted, which is all the student needs in order to speak.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LiveRoomTripleActivity teacher = open("t4001", "Ms Wang");
        LiveRoomTripleActivity student = open("s4001", "Zhou");
        startClass(teacher, student);
        BjyLayoutPptMenuBinding teacherMenu = menu(teacher);
        BjyLayoutPptMenuBinding studentMenu = menu(student);

        await(() -> studentMenu.tvSpeakApply.isShown());
        studentMenu.tvSpeakApply.performClick();
        // Checked without await, so the label changes as soon as the click is handled.
        assertEquals(student.getString(R.string.live_speak_apply_waiting), studentMenu.tvSpeakApply.getText().toString());
        // The teacher's hands-up badge appears with the number of pending requests, here 1.
        await(() -> teacherMenu.ivHandsUpImg.isShown() && "1".contentEquals(teacherMenu.tvHandsUpCount.getText()));
        teacherMenu.ivHandsUpImg.performClick();
        // The hands-up list is a popup whose rows are filled in later, so the name is awaited.
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView name = await(() -> (TextView) list.findViewById(R.id.tv_handsup_name));
        assertEquals("Zhou", name.getText().toString());
        list.findViewById(R.id.tv_handsup_agree).performClick();
        // Agreeing empties the list, and the badge hides.
        await(() -> !teacherMenu.ivHandsUpImg.isShown());

        // Once on stage, the student's button turns into an end-speaking button and the microphone
        // is switched on.
        await(() -> student.getString(R.string.live_speak_end).contentEquals(studentMenu.tvSpeakApply.getText()));
        assertTrue(studentMenu.tvAudio.isShown() && studentMenu.tvAudio.isChecked());
        String studentId = student.getLiveRoom().getCurrentUser().getUserId();
        await(() -> teacher.getLiveRoom().getSpeakQueueVM().getActiveUserList().stream()
                .anyMatch(media -> media.getUser().getUserId().equals(studentId) && media.isAudioOn()));

        // off stage, and a second hand refused
        studentMenu.tvSpeakApply.performClick();
        // Ending the speech leaves the teacher's active list empty, since the teacher never turned
        // on media in this test.
        await(() -> teacher.getLiveRoom().getSpeakQueueVM().getActiveUserList().isEmpty());
        studentMenu.tvSpeakApply.performClick();
        await(() -> teacherMenu.ivHandsUpImg.isShown());
        teacherMenu.ivHandsUpImg.performClick();
        View second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Refusing brings the student a toast, puts the label back and leaves no pending request
        // on the teacher's side.
        await(() -> (View) second.findViewById(R.id.tv_handsup_refuse)).performClick();
        await(() -> student.getString(R.string.live_speak_apply_refused).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(student.getString(R.string.live_speak_apply), studentMenu.tvSpeakApply.getText().toString());
        assertTrue(teacher.getLiveRoom().getSpeakQueueVM().getApplyList().isEmpty());
    }

    @Test
    public void theTeacherSwitchesTheDualTeacherClass_bothRoomsFollow_andShowTheTeachersEffects() throws Exception {
        LiveRoomTripleActivity teacher = open("t4001", "Ms Wang");
        LiveRoomTripleActivity student = open("s4001", "Zhou");
        BjyLayoutPptMenuBinding menu = menu(teacher);
        TextView label = teacher.findViewById(R.id.double_teacher_class_change_tv);
        // The dual-teacher switch shows for the teacher because class switching is enabled in the
        // rooms file.
        assertTrue(menu.doubleTeacherClassChangeIv.isShown());
        assertEquals(teacher.getString(R.string.live_menu_double_teacher_class_child_room_1), label.getText().toString());

        menu.doubleTeacherClassChangeIv.performClick();
        // The switch asks for confirmation first; only the positive button carries it out.
        AlertDialog confirm = await(ShadowAlertDialog::getLatestAlertDialog);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the switch, the student's room leaves the all-in-parent state and its toast says
        // it moved to the child class. The teacher's label changes from the child-room text to the
        // parent-room text.
        await(() -> !student.getLiveRoom().isAllInParentRoom());
        await(() -> student.getString(R.string.live_class_switched_child).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> teacher.getString(R.string.live_menu_double_teacher_class_parent_room_1).contentEquals(label.getText()));

        // An interaction effect sent by the teacher reaches the student as a toast built from the
        // sender's name and the effect's own text.
        teacher.getLiveRoom().getDualTeacherVM().requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect.Flower, "Ms Wang", "v1");
        await(() -> student.getString(R.string.live_interaction_effect, "Ms Wang", student.getString(R.string.live_interaction_effect_flower))
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedCameraLeavesThePreviewDarkAndSaysWhy() throws Exception {
        // No permission is granted here, so the preview asks through AppPermissions' request
        // fragment.
        LiveRoomTripleActivity teacher = open("t4001", "Ms Wang");
        View view = await(preview(teacher)::getView);
        AppPermissions.RequestFragment request = await(() -> (AppPermissions.RequestFragment) teacher.getSupportFragmentManager()
                .findFragmentByTag("AppPermissions"));
        // The denial is fed straight to that fragment, as the system would return it.
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        await(() -> teacher.getString(R.string.live_no_camera_mic_permission).equals(ShadowToast.getTextOfLatestToast()));
        // The camera view stays hidden after the denial.
        assertEquals(View.GONE, view.findViewById(R.id.camera_view).getVisibility());
    }
}
