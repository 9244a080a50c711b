/*
 * Drives whole EE room activities under Robolectric against a local server that serves two rooms
 * from a JSON file written for each test. Each test enters rooms by join code from a plain host
 * activity. open builds each activity the previous one started and records its controller, so
 * tearDown can destroy it. Helpers poll through await, lay out lists at a fixed size so their rows
 * exist, and click through the function grid, the more menu and the file picker. tearDown resets
 * the static state the tests change, because statics outlive a single test.
 */
package com.baijiayun.liveuiee;

import static com.baijiayun.liveuibase.base.LiveRoomActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import android_serialport_api.ZXYBSDK;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingActivity;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel;
import com.baijiayun.liveuiee.common.LiveEECommonDialog;
import com.tencent.mmkv.MMKV;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.TestObserver;
import localserver.LiveServer;
import localserver.LocalServer;

/** The EE room's courseware manager, device check, writing board and settings pages, as the host opens the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveEECoursewareAndSettingsTest {
    /**
     * Room 1001 turns on homework and the writing board and has one code the tests enter as
     * teacher and one as student. Room 1002 turns on the device check and has only a student code.
     * The titles are the text enter waits for.
     */
    private static final String ROOMS = "{\"rooms\": ["
            + "{\"room_id\": 1001, \"title\": \"Physics\", \"partner_id\": \"p1\", \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"partner_config\": {\"enable_use_homework\": 1, \"live_enable_use_hand_writing_board\": true},"
            + " \"codes\": [{\"code\": \"t1001\", \"role\": 1, \"number\": \"t-1\"}, {\"code\": \"s1001\", \"role\": 0}]},"
            + "{\"room_id\": 1002, \"title\": \"Checked\", \"partner_id\": \"p1\", \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"partner_config\": {\"enable_device_check\": true}, \"codes\": [{\"code\": \"s1002\", \"role\": 0}]}]}";

    /**
     * Holds the rooms file and every file pick writes, so each test starts with an empty folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    /**
     * Every activity open built, in order; the device check test takes the last one to end the
     * check.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /**
     * The plain activity enterRoom is started from; open reads from it the room activity it
     * launched.
     */
    private Activity host;

    /**
     * The rooms file path goes into the system property before the server starts. MMKV is cleared
     * because it keeps values, such as the saved device check result, from one test to the next.
     */
    @Before
    public void setUp() throws Exception {
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.defaultMMKV().clearAll();
    }

    @After
    public void tearDown() throws Exception {
        // Skips controllers already destroyed, as the device check test does with its own.
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // The board attachment, its connect type and the PPT size flag are static, so they are put
        // back before the next test.
        ZXYBSDK.attachBoard(null, null);
        ZXYBSDK.connectType = 0;
        LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = false;
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    /**
     * Fails on the assert if the next started activity is of another class, and with a
     * NullPointerException if none was started. The activity is built from that same intent, so it
     * gets its extras.
     */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * A non-empty title is taken to mean the room has loaded. A room held back by the device check
     * never reaches that point, so that test enters by hand.
     */
    private LiveEERoomActivity enter(String code, String name) throws InterruptedException {
        LiveEESDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel(code, name));
        LiveEERoomActivity room = open(host, LiveEERoomActivity.class);
        TextView title = room.findViewById(R.id.room_title_tv);
        await(() -> title.getText().length() > 0 ? true : null);
        return room;
    }

    /** The view with the id once the activity shows it. */
    private static View find(Activity activity, int id) throws InterruptedException {
        // await is handed a supplier that yields null until the view exists.
        return await(() -> activity.findViewById(id));
    }

    private static void idle() {
        // Runs the main looper's queued tasks, so work posted after a click, such as showing a
        // dialog fragment, is done before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under root whose text is this (a list is laid out first), or null. */
    private static View withText(View root, String text) {
        // A RecyclerView makes row views only when it is laid out, so an empty one is measured
        // 1080 px wide and at most 1920 px high, then laid out, before the search.
        if (root instanceof RecyclerView && ((RecyclerView) root).getChildCount() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
        }
        // Hidden subtrees are skipped, so text in a gone or invisible view is never matched.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        // The whole text must match exactly; the search is depth-first and returns the first
        // match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row (a list's child) that shows the text. */
    private static View rowWithText(RecyclerView list, String text) throws InterruptedException {
        // The list is laid out again on each poll, so rows for items added since appear. The view
        // returned is the list's direct child, not the text view inside it.
        return await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
            }
            return null;
        });
    }

    /** Opens the function grid and taps its entry with this text. */
    private static void tapInFunctionGrid(LiveEERoomActivity activity, String entry) throws InterruptedException {
        activity.findViewById(R.id.tools_menu_iv).performClick();
        idle();
        // The grid shows as a LiveEECommonDialog fragment; once idle has shown it, each added one
        // is searched for the entry's row.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveEECommonDialog && fragment.isAdded()) {
                rowWithText(((LiveEECommonDialog) fragment).getDialog().findViewById(R.id.common_recycler), entry).performClick();
            }
        }
        idle();
    }

    private static void chooseInMoreMenu(LiveEERoomActivity activity, String entry) {
        activity.findViewById(R.id.more_item_iv).performClick();
        // The more menu shows as the latest AlertDialog, and every item whose text equals the
        // entry is clicked.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i).toString())) shadowOf(menu).clickOnItem(i);
        }
        idle();
    }

    /** Answers the file picker the room started with a file of this name. */
    private File pick(Activity activity, String name) throws Exception {
        // The content is "content of " followed by the name, which the homework test reads back
        // after download.
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        // The room must already have started the picker for a result, or there is no intent to
        // answer.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers that request with RESULT_OK and a file URI, as a picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /**
     * A teacher's upload is listed with the uploader's name, reaches the student's doc list and
     * opens on the student's courseware when played. An mp3 upload fails, and its row shows why.
     */
    @Test
    public void aDocumentTheTeacherUploadsIsListedAndOpensOnTheStudentsCourseware() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        // Opens the courseware window, its class files tab and the upload dialog, then chooses the
        // static document entry.
        tapInFunctionGrid(teacher, teacher.getString(R.string.live_menu_my_courseware));
        find(teacher, R.id.window_course_ware_class_files_tv).performClick();
        find(teacher, R.id.window_course_ware_doc_operate_container).performClick();
        Dialog upload = ShadowDialog.getLatestDialog();
        upload.findViewById(R.id.base_courseware_upload_static_container).performClick();
        pick(teacher, "Lesson.pdf");

        View row = rowWithText(teacher.findViewById(R.id.window_course_ware_file_list_rl), "Lesson.pdf");
        assertEquals("Ms Li", ((TextView) row.findViewById(R.id.base_course_file_item_doc_user_name)).getText().toString());
        // The count of one shows the student's room already has the upload by the time the
        // teacher's row shows.
        assertEquals(1, student.getLiveRoom().getDocListVM().getDocList().size());
        row.findViewById(R.id.base_course_file_item_doc_play).performClick();
        // Waits until a view in the student's window shows exactly the file name, two spaces and
        // 1.
        await(() -> withText(student.getWindow().getDecorView(), "Lesson.pdf  1"));

        // A file that can't be shown fails with the server's reason in the row's bubble.
        teacher.findViewById(R.id.window_course_ware_doc_operate_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_courseware_upload_static_container).performClick();
        pick(teacher, "Song.mp3");
        View failed = rowWithText(teacher.findViewById(R.id.window_course_ware_file_list_rl), teacher.getString(
                com.baijiayun.liveuibase.R.string.base_course_manage_upload_state_upload_failed));
        failed.findViewById(R.id.base_course_file_item_fail_dir).performClick();
        // The row's bubble is the application's latest popup window, and its content is searched
        // for the exact message.
        assertNotNull(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "不支持该文件格式：.mp3"));
    }

    /**
     * A student's upload button stays hidden until the teacher's check box enables it. The
     * uploaded file is listed for the teacher under the student's name, downloads with its content
     * intact and opens through a content URI.
     */
    @Test
    public void homeworkAStudentUploadsIsListedForTheTeacherAndDownloads() throws Exception {
        // Granted before entering, so the download is allowed to write the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        tapInFunctionGrid(student, student.getString(R.string.live_menu_student_homework_entry));
        View studentUpload = find(student, R.id.window_course_ware_doc_operate_container);
        // isShown is false while the view or any of its ancestors is not visible.
        assertFalse(studentUpload.isShown());

        tapInFunctionGrid(teacher, teacher.getString(R.string.live_menu_my_courseware));
        find(teacher, R.id.window_course_ware_homework_tv).performClick();
        find(teacher, R.id.window_course_ware_enable_student_upload_check_box).performClick();
        // The student's button shows only once the setting reaches the student's room, so the test
        // waits.
        await(() -> studentUpload.isShown() ? true : null);
        assertTrue(((android.widget.CheckBox) teacher.findViewById(R.id.window_course_ware_enable_student_upload_check_box)).isChecked());
        studentUpload.performClick();
        pick(student, "Essay.docx");

        View row = rowWithText(teacher.findViewById(R.id.window_course_ware_file_list_rl), "Essay.docx");
        assertEquals("Zhao", ((TextView) row.findViewById(R.id.base_course_file_item_homework_upload_user_name)).getText().toString());
        row.findViewById(R.id.base_course_file_item_download).performClick();
        await(() -> row.findViewById(R.id.base_course_file_item_open_file).getVisibility() == View.VISIBLE ? true : null);
        // The local name is the name's stem, an underscore and the homework id, as
        // getHomeworkFileName builds it, so Essay.docx is found by the prefix Essay_.
        File[] downloaded = new File(BaseUIConstant.HOMEWORK_DIR_PATH).listFiles((dir, name) -> name.startsWith("Essay_"));
        assertEquals("content of Essay.docx", new String(Files.readAllBytes(downloaded[0].toPath()), StandardCharsets.UTF_8));

        // Opening it hands the viewing app a content link to the file (a file link would throw on Android 7+).
        // As on a device, the public Download folder is in the external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(downloaded[0].getParentFile().getParentFile().getParentFile().toPath());
        row.findViewById(R.id.base_course_file_item_open_file).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // openFileInSystem builds the URI through FileProvider, so its scheme is content and the
        // intent carries the read grant.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the URI through the provider shows it resolves to the downloaded file, by both
        // name and size.
        try (android.database.Cursor file = teacher.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(downloaded[0].getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(downloaded[0].length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /**
     * Room 1002 keeps the room behind the device check. The title stays empty until the check
     * passes, the passing result is saved, and the next entry starts no check.
     */
    @Test
    public void theRoomRunsTheDeviceCheckFirstAndItsSavedResultLetsTheNextEntryIn() throws Exception {
        LiveEESDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel("s1002", "Zhao"));
        LiveEERoomActivity room = open(host, LiveEERoomActivity.class);
        // Polls until the room starts another activity, then asserts it is the device check and
        // builds it.
        DeviceTestingActivity check = await(() -> shadowOf(room).peekNextStartedActivity() == null ? null
                : open(room, DeviceTestingActivity.class));
        TextView title = room.findViewById(R.id.room_title_tv);
        assertEquals(0, title.getText().length());

        // The checks went well: the result saves it and the room shows.
        DeviceTestingViewModel viewModel = new ViewModelProvider(check).get(DeviceTestingViewModel.class);
        // These values and the TestEnd step bring up the result page with its positive button.
        viewModel.getNetIp().setValue("127.0.0.1");
        viewModel.getUploadSpeed().setValue(20f);
        viewModel.getDownloadSpeed().setValue(20f);
        viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestEnd);
        View finish = await(() -> check.findViewById(com.baijiayun.liveuibase.R.id.bjy_base_fragment_device_testing_result_positive_btn));
        finish.performClick();
        assertTrue(check.isFinishing());
        // The check is destroyed by hand, since Robolectric does not run the lifecycle of a
        // finishing activity by itself.
        controllers.get(controllers.size() - 1).pause().stop().destroy();
        await(() -> "Checked".contentEquals(title.getText()) ? true : null);
        // camera_status is read with a default of false, so true shows the check stored it.
        assertTrue(MMKV.defaultMMKV().decodeBool("camera_status", false));

        enter("s1002", "Zhao");
        // The new room started no activity, so the saved result let it skip the check.
        assertNull(shadowOf(controllers.get(controllers.size() - 1).get()).peekNextStartedActivity());
    }

    /**
     * A board attached before entering shows in the settings' device list. Clicking it pairs it,
     * the settings show its name, and the room shows the board icon.
     */
    @Test
    public void aBoardPairsFromTheSettingsAndThePPTShowsItConnected() throws Exception {
        // Attached with a name and an address, and connectType is set as well; tearDown resets
        // both.
        ZXYBSDK.attachBoard("ZXY-7", "AA:BB:CC");
        ZXYBSDK.connectType = 1;
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        chooseInMoreMenu(teacher, teacher.getString(com.baijiayun.liveuibase.R.string.bjy_base_setting_title));
        // The board controls are on the settings' other page.
        withText(find(teacher, R.id.bjy_base_setting_type_container), teacher.getString(com.baijiayun.liveuibase.R.string.bjy_base_setting_type_other)).performClick();
        idle();
        teacher.findViewById(R.id.bjy_base_setting_connect_tv).performClick();
        idle();
        Dialog devices = ShadowDialog.getLatestDialog();
        View board = rowWithText(devices.findViewById(R.id.base_bluetooth_recyclerView), "ZXY-7");
        board.performClick();
        // Waits until a row in the device list shows the connected label.
        rowWithText(devices.findViewById(R.id.base_bluetooth_recyclerView), teacher.getString(com.baijiayun.liveuibase.R.string.bjy_base_ble_connected));
        assertEquals("ZXY-7", ((TextView) teacher.findViewById(R.id.bjy_base_setting_connected_device_tv)).getText().toString());
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.writingboard_ble_icon).getVisibility());
    }

    /**
     * Each settings page's switch changes the state it names: camera definition, microphone,
     * beauty level, PPT display, student preview and the see-teacher room control. A student's
     * settings have no room control page.
     */
    @Test
    public void eachSettingsPageChangesWhatItNames() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        LiveRoom room = teacher.getLiveRoom();
        // Subscribed before any change, so the event the see-teacher switch sends is recorded.
        TestObserver<LPDisableOtherStuVideoModel> seeTeacher = student.getLiveRoom().getObservableOfDisableOtherStudentVideo().test();
        chooseInMoreMenu(teacher, teacher.getString(com.baijiayun.liveuibase.R.string.bjy_base_setting_title));
        View pages = find(teacher, R.id.bjy_base_setting_type_container);

        // camera (shown first): the next definition
        LPConstants.LPResolutionType definition = room.getRecorder().getVideoDefinition();
        // A click steps the quality switch to its next option, so the recorder's definition
        // changes.
        teacher.findViewById(R.id.bjy_base_setting_camera_quality_switch).performClick();
        assertTrue(definition != room.getRecorder().getVideoDefinition());

        withText(pages, teacher.getString(com.baijiayun.liveuibase.R.string.bjy_base_setting_type_mic)).performClick();
        idle();
        boolean micOn = room.getRecorder().isAudioAttached();
        teacher.findViewById(R.id.bjy_base_setting_mic_open_switch).performClick();
        // The mic switch flips audio whatever state it starts in.
        assertEquals(!micOn, room.getRecorder().isAudioAttached());

        withText(pages, teacher.getString(com.baijiayun.liveuibase.R.string.live_setting_beauty)).performClick();
        idle();
        teacher.findViewById(R.id.bjy_base_setting_beauty_switch).performClick();
        ((android.widget.SeekBar) teacher.findViewById(R.id.bjy_base_setting_beauty_seekbar)).setProgress(40);
        assertEquals(0.4f, room.getRecorder().getBeautyLevel(), 0.001f);

        withText(pages, teacher.getString(com.baijiayun.liveuibase.R.string.bjy_base_setting_type_ppt)).performClick();
        idle();
        teacher.findViewById(R.id.bjy_base_setting_ppt_quality_switch).performClick();
        // A static flag, which tearDown resets.
        assertTrue(LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE);
        teacher.findViewById(R.id.bjy_base_setting_student_preview_switch).performClick();
        // Waits for the change to reach the student's room.
        await(() -> student.getLiveRoom().getStudentSwitchPPTState() ? true : null);

        withText(pages, teacher.getString(com.baijiayun.liveuibase.R.string.bjy_base_setting_type_room_control)).performClick();
        idle();
        teacher.findViewById(R.id.bjy_base_setting_see_teacher_switch).performClick();
        await(() -> seeTeacher.values().isEmpty() ? null : true);
        // The first event the student receives has disable set.
        assertTrue(seeTeacher.values().get(0).isDisable());

        // A student's settings have no room control page.
        chooseInMoreMenu(student, student.getString(com.baijiayun.liveuibase.R.string.bjy_base_setting_title));
        assertNull(withText(find(student, R.id.bjy_base_setting_type_container), student.getString(com.baijiayun.liveuibase.R.string.bjy_base_setting_type_room_control)));
    }
}
