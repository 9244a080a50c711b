/*
 * Runs the group class end to end on Robolectric against the local server that the GroupClassRoom
 * rule starts, with several screens open at once. Each screen is an activity entered by join code.
 * Each test drives the UI by clicks and picks, and uses await to idle the main looper until
 * another screen shows the effect. The helpers walk view trees by text or content description,
 * answer a screen's picture request with a temp file, and find PPT windows by id in the router's
 * PPTWindows queue. The PPT quality switch flips a static in LPConstants, which tearDown resets
 * after every test.
 */
package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.await;
import static com.baijiayun.groupclassui.global.GroupClassRoom.choose;
import static com.baijiayun.groupclassui.global.GroupClassRoom.seat;
import static com.baijiayun.groupclassui.global.GroupClassRoom.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.dialog.BluetoothListDialog;
import com.baijiayun.network.OkHttpClientSingleton;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** The group class's questions, settings effects, chat, group awards, PPT windows and its text. */
@RunWith(RobolectricTestRunner.class)
public class GroupClassPartsTest {
    @Rule
    public GroupClassRoom room = new GroupClassRoom();

    @After
    public void tearDown() {
        // LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE is static, so a test that flips it through the
        // PPT quality switch would leave it set for the next test in the same JVM; the first test
        // below also asserts that a new window starts at non-origin size.
        LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = false;
    }

    @Test
    public void aTutorsAnswerPopsOverTheQuestionButtonAndTheRecordShowsItWithThePicture() throws Exception {
        // The teacher enters first so that the room already has its teacher when the student's
        // question goes out.
        room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");
        student.findViewById(R.id.bjy_group_question_btn).performClick();
        // The quick question opens the message sheet, and the sheet's send icon with nothing typed
        // asks the device for a picture.
        withText(student.questionSelectWindow.getContentView(), student.getString(R.string.bjysc_study_room_quick_question)).performClick();
        // an empty input's button sends a picture
        await(() -> student.messageSendFragment.getDialog()).getWindow().getDecorView().findViewById(R.id.bjy_group_text_send_iv).performClick();
        // This must follow the click that started the picker, because pickPicture consumes the
        // next activity started for a result.
        pickPicture(student, GroupClassActivity.QUESTION_PICTURE);
        // The question only exists after the upload and send finish, so this polls the study
        // room's question list until its first element appears; blockingFirst takes the current
        // list each time.
        LPStudyRoomQuestionModel question = await(() -> {
            List<LPStudyRoomQuestionModel> list = student.getRouter().getLiveRoom().getStudyRoomVM()
                    .getObservableOfQuestionAndAnswerList().blockingFirst();
            return list.isEmpty() ? null : list.get(0);
        });
        assertEquals(1, question.docUrls.size());

        // the outside tutor answers through the web API
        try (Response answered = OkHttpClientSingleton.getInstance().newCall(new Request.Builder().url("https://api.example/web/study/question_answer")
                .post(new FormBody.Builder().add("room_id", "3001").add("question_id", question.id).add("content", "Sunlight").build()).build()).execute()) {
            assertTrue(answered.isSuccessful());
        }
        // The guard on null is needed because await only catches a null or false result, not an
        // exception thrown by the lambda.
        await(() -> student.questionNewWindow != null && student.questionNewWindow.isShowing());
        withText(student.questionNewWindow.getContentView(), student.getString(R.string.bjysc_study_room_question_new_msg)).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The record's first item puts the picture label and the formatted answer on two lines, so
        // it proves that both the picture and the answer text were kept.
        assertEquals(student.getString(R.string.bjy_group_picture) + "\n"
                        + student.getString(R.string.bjy_group_answer, "Sunlight"),
                ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString());
    }

    @Test
    public void thePPTQualityRedrawsTheDocuments_theConnectButtonListsTheBoards_seeOnlyTheTeacherHidesOtherStudentsInTutoring() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        GroupClassActivity zhao = room.enter("s3001", "Zhao");
        GroupClassActivity qian = room.enter("s3001", "Qian");
        openDocument(teacher, "Cells.pdf");
        PPTWindow window = await(() -> zhao.getRouter().getQueueByKey(EventKey.PPTWindows, PPTWindow.class).peek());
        PPTView pptView = window.getView().findViewById(R.id.bjy_group_ppt_view);
        // A new window starts at non-origin size because tearDown leaves the static flag false.
        assertFalse(pptView.isOriginSize());
        zhao.findViewById(R.id.bjy_group_setting_btn).performClick();
        zhao.findViewById(R.id.bjy_base_setting_ppt_quality_switch).performClick();
        // One click on the quality switch is enough to redraw the open document at its origin size
        // on this screen.
        await(pptView::isOriginSize);
        zhao.findViewById(R.id.bjy_base_setting_connect_tv).performClick();
        // The connect entry opens a BluetoothListDialog. It is dismissed so that the later checks
        // work against the room screen and not the dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof BluetoothListDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The see-teacher setting is checked in tutoring mode only after both students have taken
        // seats and the other student's seat has a width on this screen.
        teacher.getRouter().getLiveRoom().getStudyRoomVM().switchStudyRoomMode(LPConstants.StudyRoomMode.Tutor);
        zhao.findViewById(R.id.bjy_group_seat_btn).performClick();
        qian.findViewById(R.id.bjy_group_seat_btn).performClick();
        await(() -> seat(zhao, "Qian") != null && seat(zhao, "Qian").getWidth() > 0);
        zhao.findViewById(R.id.bjy_base_setting_see_teacher_switch).performClick();
        // Hiding is measured by width: the hidden seat stays in seatLayer but is laid out at zero
        // width. The student's own seat keeps its width, and the teacher's screen is not affected.
        await(() -> seat(zhao, "Qian").getWidth() == 0);
        assertTrue(seat(zhao, "Zhao").getWidth() > 0);
        assertTrue(seat(teacher, "Qian").getWidth() > 0);
    }

    @Test
    public void theChatShowsTheRoomsMessagesEmojiAndPicturesAndOffersTheLatestAsQuickReplies() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");
        send(teacher, "Open page 12");
        LinearLayout list = student.findViewById(R.id.bjy_group_chat_list);
        // The chat row text comes from the bjy_group_chat_item format, which takes the sender's
        // name and the message.
        await(() -> withText(list, student.getString(R.string.bjy_group_chat_item, "Ms Li", "Open page 12")) != null);

        // the student's sheet offers the message as a quick reply, and its emoji button opens the room's emoji
        student.findViewById(R.id.bjy_group_chat_btn).performClick();
        View sheet = await(() -> student.messageSendFragment.getDialog()).getWindow().getDecorView();
        // The teacher's last message shows up in the sheet as a quick reply.
        assertNotNull(withText(sheet, "Open page 12"));
        sheet.findViewById(R.id.bjy_group_dialog_message_emoji).performClick();
        // The panel lists each emoji by its name from ROOMS ("smile"), but the chat row shows its
        // box_name ("[smile]"). That is why the two lookups use different strings.
        View smile = await(() -> findByDescription(student.findViewById(R.id.bjy_group_emoji_container), "smile"));
        smile.performClick();
        // Picking an emoji closes the panel at once, so no await is needed here.
        assertEquals(View.GONE, student.findViewById(R.id.bjy_group_emoji_container).getVisibility());
        LinearLayout teacherList = teacher.findViewById(R.id.bjy_group_chat_list);
        assertNotNull(await(() -> findByDescription(teacherList, "[smile]")));

        // a picture from the device goes up and out
        student.findViewById(R.id.bjy_group_chat_btn).performClick();
        // With nothing typed, the send icon opens the picture picker instead of sending text.
        await(() -> student.messageSendFragment.getDialog()).getWindow().getDecorView().findViewById(R.id.bjy_group_text_send_iv).performClick();
        pickPicture(student, GroupClassActivity.CHAT_PICTURE);
        // The picture arrives on the teacher's screen as an image whose description is the picture
        // label.
        assertNotNull(await(() -> findByDescription(teacherList, student.getString(R.string.bjy_group_picture))));
    }

    @Test
    public void theTeachersAwardReachesTheStudentsGroupWithItsRank() throws Exception {
        // Room 3002 is the class with groups, where r3002 is in Red (group 1) and b3002 in Blue
        // (group 2).
        GroupClassActivity teacher = room.enter("t3002", "Ms Wang");
        GroupClassActivity red = room.enter("r3002", "Qian");
        GroupClassActivity blue = room.enter("b3002", "Sun");
        // The teacher's screen has no group award window at all. Only the students' screens have
        // one, as the checks below show.
        assertNull(teacher.groupAwardWindow);
        await(() -> seat(teacher, "Qian")).performClick();
        // The award is picked from the menu that opens when the student's seat is tapped.
        choose(teacher.getString(R.string.bjy_group_award));

        await(() -> "1".equals(((TextView) red.groupAwardWindow.getView().findViewById(R.id.tvAwardCount)).getText().toString()));
        // The red student's count reads 1 after the award, while the blue student's count stays at
        // 0.
        assertEquals("0", ((TextView) blue.groupAwardWindow.getView().findViewById(R.id.tvAwardCount)).getText().toString());
        // a tap shows the group's name, trophies, users and rank
        tap(blue.groupAwardWindow.getView());
        View info = await(() -> withText(blue.findViewById(R.id.bjy_group_window_layer), "Blue"));
        // The group name sits two levels below the popup's root, so the other lines are searched
        // from the grandparent.
        ViewGroup popup = (ViewGroup) info.getParent().getParent();
        assertNotNull(withText(popup, blue.getString(R.string.bjysc_group_count, 1)));
        // Blue ranks 2 because Red holds the only award. The count of 1 matches Blue's single
        // student code in ROOMS.
        assertNotNull(withText(popup, blue.getString(R.string.bjysc_group_rank, 2)));
    }

    @Test
    public void theTeachersDocumentsOpenForTheRoomAndTheirTabsCloseThem() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");
        openDocument(teacher, teacher.getString(R.string.bjy_group_whiteboard));
        openDocument(teacher, "Cells.pdf");
        // Both windows must reach the student before the checks start. Their ids are "0" for the
        // whiteboard and "f1", the file's fid in ROOMS.
        await(() -> student.getRouter().getQueueByKey(EventKey.PPTWindows, PPTWindow.class).size() == 2);
        PPTWindow cells = find(teacher, "f1");

        cells.getView().findViewById(R.id.bjy_group_ppt_max).performClick();
        // Maximising is synced to the room, so the student's copy of the same window reports
        // isMaxInSync.
        await(() -> find(student, "f1").isMaxInSync());
        View tabs = teacher.pptTabLayer;
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // When maximised, each window's own title bar is hidden and the shared tab layer shows one
        // tab per window, in the order they were opened.
        assertEquals(View.GONE, cells.getView().findViewById(R.id.bjy_group_ppt_title).getVisibility());
        LinearLayout titles = tabs.findViewById(R.id.window_titled_title_container);
        assertEquals(2, titles.getChildCount());
        assertEquals(teacher.getString(R.string.bjy_group_whiteboard), ((TextView) titles.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // the whiteboard's tab closes it, for the room too; one window left shows its title again
        titles.getChildAt(0).findViewById(R.id.iv_close).performClick();
        // The window is removed from the teacher's own queue at once, so this check needs no
        // await; the student's copy goes away asynchronously.
        assertNull(find(teacher, "0"));
        await(() -> find(student, "0") == null);
        // With one window left, the tab layer hides and that window shows its own title again.
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.VISIBLE, cells.getView().findViewById(R.id.bjy_group_ppt_title).getVisibility());
    }

    @Test
    public void theRoomSpeaksChineseReadably() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        teacher.getRouter().getLiveRoom().getStudyRoomVM().switchStudyRoomMode(LPConstants.StudyRoomMode.Tutor);
        // Tutoring mode is switched on so that the study mode label is filled and visible before
        // the texts are collected.
        await(() -> ((TextView) teacher.findViewById(R.id.bjy_group_study_mode)).length() > 0);
        List<TextView> texts = new ArrayList<>();
        collect(teacher.findViewById(R.id.bjy_group_root), texts);
        // The room background's luminance from the theme is the reference that every visible text
        // is measured against.
        float room = Color.luminance(ThemeDataUtil.getColorFromThemeConfigByAttrId(teacher, R.attr.base_theme_room_bg_color));
        for (TextView text : texts) {
            String shown = text.getText().toString();
            // "Biology" is the room title from ROOMS, which is Latin script by design, so it is
            // skipped.
            if (shown.equals("Biology")) continue;
            // Any run of two or more Latin letters fails the check, so "OK" fails while a single
            // letter such as "A" passes.
            assertFalse(shown, shown.matches(".*[A-Za-z]{2,}.*"));
            // contrast with the dark room of 3 at least
            assertTrue(shown, (Color.luminance(text.getCurrentTextColor()) + 0.05f) / (room + 0.05f) >= 3);
        }
        // More than three texts must be found, so that the loop above cannot pass on an almost
        // empty screen.
        assertTrue(texts.size() > 3);
    }

    private static void collect(View view, List<TextView> texts) {
        // The walk stops at any view that is not VISIBLE and does not go into its children, so
        // only texts on shown branches count. Empty texts are also left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Sends by typing into the sheet and clicking send. It does not wait for delivery, so callers
     * await the message on the other screen themselves.
     */
    private static void send(GroupClassActivity activity, String message) throws InterruptedException {
        activity.findViewById(R.id.bjy_group_chat_btn).performClick();
        View sheet = await(() -> activity.messageSendFragment.getDialog()).getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.bjy_group_chat_editText)).setText(message);
        sheet.findViewById(R.id.bjy_group_text_send_iv).performClick();
    }

    /** The user picks a picture file for the request the screen made. */
    private static void pickPicture(Activity activity, int requestCode) throws Exception {
        // Only the file's existence and its URI matter here. The few bytes written are not checked
        // by anything in these tests.
        File picture = File.createTempFile("leaf", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The screen must already have started its picker. This takes that request, checks it is a
        // content pick, and hands back the file's URI with RESULT_OK, as a user picking a file
        // would.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static View findByDescription(View view, String description) {
        // Only ImageViews match. A missing description turns into the string "null" through
        // String.valueOf. The search is depth first and returns the first match.
        if (view instanceof ImageView && description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByDescription(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void openDocument(GroupClassActivity teacher, String name) throws InterruptedException {
        // The last dialog is remembered because the previous document list may still be the latest
        // dialog and showing. Waiting for a different one makes sure that choose picks from the
        // new list.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        teacher.findViewById(R.id.bjy_group_courseware_btn).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        choose(name);
    }

    /**
     * Searches the screen's PPTWindows queue by window id and returns null when no window has that
     * id, which the close check relies on.
     */
    private static PPTWindow find(GroupClassActivity activity, String id) {
        for (PPTWindow window : activity.getRouter().getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            if (window.getId().equals(id)) return window;
        }
        return null;
    }

    private static void tap(View view) {
        // Sends a down and an up event at point (1, 1), 10 ms apart, so the view sees one short
        // tap inside its bounds.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
