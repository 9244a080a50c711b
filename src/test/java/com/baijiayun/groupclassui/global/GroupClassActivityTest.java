/*
 * Enters the group class room against the local server through the GroupClassRoom rule, which
 * returns a started GroupClassActivity for each user. The tests cover entry by join code and by
 * signature, role-specific buttons, seat layout, the room note, the study-mode switch, quick
 * questions and chat. Each action goes through the real UI: clicks, popup windows and the message
 * sheet. The result is then read from the other client's live room view models. await from the
 * rule polls until its supplier returns non-null or true, since server round trips and layout are
 * asynchronous.
 */
package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.await;
import static com.baijiayun.groupclassui.global.GroupClassRoom.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.StudyNoteDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.observers.TestObserver;
import localserver.LiveServer;

/** The group class room against the local server: entry, seats and note, the study-room mode, questions and chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupClassActivityTest {
    @Rule
    public GroupClassRoom room = new GroupClassRoom();

    @Test
    public void enteringByJoinCodeOpensTheRoomWithItsTitleAndTheRoleButtons() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        assertEquals("Biology", ((TextView) teacher.findViewById(R.id.bjy_group_room_title)).getText().toString());
        assertEquals("Ms Li", teacher.getRouter().getLiveRoom().getCurrentUser().getName());
        // Only the teacher gets the study-mode button and only the student the question button;
        // the student checks below show the reverse.
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.bjy_group_study_mode_btn).getVisibility());
        assertEquals(View.GONE, teacher.findViewById(R.id.bjy_group_question_btn).getVisibility());

        GroupClassActivity student = room.enter("s3001", "Zhao");
        assertEquals(View.GONE, student.findViewById(R.id.bjy_group_study_mode_btn).getVisibility());
        assertEquals(View.VISIBLE, student.findViewById(R.id.bjy_group_question_btn).getVisibility());

        // the 5 seats in a grid of 3 per line below the title; the short last line is centred
        ViewGroup seats = student.findViewById(R.id.bjy_group_seat_placeholder_layer);
        assertEquals(5, seats.getChildCount());
        // Waits for layout, because seat bounds are zero until the last seat has been measured.
        await(() -> seats.getChildAt(4).getWidth() > 0);
        assertTrue(((View) seats.getParent()).getTop() > 0);
        // The seats fill a 3 by 2 grid. With a 900 by 400 layer each seat is 300 by 200, and the
        // fourth seat starts a line holding only two seats. It is shifted by half a seat to (150,
        // 200, 450, 400) so that this line is centred.
        int width = seats.getWidth() / 3;
        int height = seats.getHeight() / 2;
        assertEquals(List.of(0, 0, width, height), bounds(seats.getChildAt(0)));
        assertEquals(List.of(width / 2, height, width / 2 + width, 2 * height), bounds(seats.getChildAt(3)));
        // The fifth seat shows its number as text.
        assertEquals("5", ((TextView) seats.getChildAt(4)).getText().toString());

        // the room's note is shown on entry
        StudyNoteDialog note = await(() -> (StudyNoteDialog) student.getSupportFragmentManager()
                .findFragmentByTag(StudyNoteDialog.class.getSimpleName()));
        View noteView = await(note::getView);
        assertEquals("Rules", ((TextView) noteView.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Phones off", ((TextView) noteView.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void enteringBySignatureOpensTheRoomAsThatUser() throws Exception {
        LPUserModel user = new LPUserModel();
        user.number = "s-7";
        user.name = "Qian";
        user.type = LPConstants.LPUserType.Student;
        // Enters with a signed model instead of a join code. The activity this starts is picked up
        // by room.started().
        InteractiveClassUI.enterRoom(RuntimeEnvironment.getApplication(),
                new LPSignEnterRoomModel(3001, user, LiveServer.sign(3001, "s-7", 0, "k1")));
        GroupClassActivity student = room.started();
        assertEquals("Qian", student.getRouter().getLiveRoom().getCurrentUser().getName());
        assertEquals("Biology", ((TextView) student.findViewById(R.id.bjy_group_room_title)).getText().toString());
    }

    private static List<Integer> bounds(View view) {
        // Left, top, right, bottom, the order used in the bounds assertions above.
        return List.of(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void theTeachersModePickSwitchesTheModeAndTheStudentsRoomFollows() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");
        TextView studentMode = student.findViewById(R.id.bjy_group_study_mode);
        // The student's mode label stays empty until the teacher picks a mode.
        assertEquals("", studentMode.getText().toString());

        teacher.findViewById(R.id.bjy_group_study_mode_btn).performClick();
        // Finds the discussion label in the teacher's mode popup. The line below clicks the
        // label's parent row instead of the label.
        View discussion = withText(teacher.studyModeWindow.getContentView(), teacher.getString(R.string.bjysc_study_room_mode_discuss));
        ((View) discussion.getParent()).performClick();

        // The student's label changes only after the mode has gone through the server. The
        // student's view model must then agree.
        await(() -> studentMode.getText().toString().equals(teacher.getString(R.string.bjysc_study_room_mode_discuss)));
        assertEquals(LPConstants.StudyRoomMode.Discuss, student.getRouter().getLiveRoom().getStudyRoomVM().getStudyRoomMode());
        assertFalse(teacher.studyModeWindow.isShowing());
    }

    @Test
    public void aQuickQuestionReachesTheTeachersList() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");

        student.findViewById(R.id.bjy_group_question_btn).performClick();
        // The quick-question entry in the select window opens the same message sheet used for
        // chat, and the sheet's dialog is awaited.
        withText(student.questionSelectWindow.getContentView(), student.getString(R.string.bjysc_study_room_quick_question)).performClick();
        await(() -> student.messageSendFragment.getDialog());
        View sheet = student.messageSendFragment.getDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.bjy_group_chat_editText)).setText("Why do leaves turn red?");
        sheet.findViewById(R.id.bjy_group_text_send_iv).performClick();

        // blockingFirst gives the teacher's current list. An empty list becomes null so that await
        // tries again.
        List<LPStudyRoomQuestionModel> questions = await(() -> {
            List<LPStudyRoomQuestionModel> list = teacher.getRouter().getLiveRoom().getStudyRoomVM()
                    .getObservableOfQuestionAndAnswerList().blockingFirst();
            return list.isEmpty() ? null : list;
        });
        assertEquals("Why do leaves turn red?", questions.get(0).content);
        assertEquals("Zhao", questions.get(0).userName);
    }

    @Test
    public void theChatSheetSendsAMessageTheOtherClientReceives() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");
        // Subscribing before the student sends makes sure the message is captured however soon it
        // arrives.
        TestObserver<IMessageModel> received = teacher.getRouter().getLiveRoom().getChatVM().getObservableOfReceiveMessage().test();

        student.findViewById(R.id.bjy_group_chat_btn).performClick();
        await(() -> student.messageSendFragment.getDialog());
        View sheet = student.messageSendFragment.getDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.bjy_group_chat_editText)).setText("hello all");
        sheet.findViewById(R.id.bjy_group_text_send_iv).performClick();

        // Returns the first received message, or null so that await keeps polling.
        IMessageModel message = await(() -> received.values().isEmpty() ? null : received.values().get(0));
        assertEquals("hello all", message.getContent());
        assertEquals("Zhao", message.getFrom().getName());
    }

    @Test
    public void aMessageSentFromTheKeyboardDoesNotComeBackWhenTheSheetResumes() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");
        TestObserver<IMessageModel> received = teacher.getRouter().getLiveRoom().getChatVM().getObservableOfReceiveMessage().test();

        student.findViewById(R.id.bjy_group_chat_btn).performClick();
        await(() -> student.messageSendFragment.getDialog());
        EditText input = student.messageSendFragment.getDialog().getWindow().getDecorView().findViewById(R.id.bjy_group_chat_editText);
        input.setText("hello all");
        // the keyboard's send action sends the text and keeps the sheet open
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> !received.values().isEmpty());
        assertEquals("hello all", received.values().get(0).getContent());
        // Sending clears the input.
        assertEquals("", input.getText().toString());

        // the screen goes to the background and comes back: the sheet pauses and resumes with it
        FragmentManager fragments = student.getSupportFragmentManager();
        // commitNow applies each cap synchronously: STARTED pauses the sheet and RESUMED resumes
        // it, as a trip to the background would.
        fragments.beginTransaction().setMaxLifecycle(student.messageSendFragment, Lifecycle.State.STARTED).commitNow();
        fragments.beginTransaction().setMaxLifecycle(student.messageSendFragment, Lifecycle.State.RESUMED).commitNow();
        assertTrue(student.messageSendFragment.isResumed());
        // The resumed sheet does not put the sent text back into the input.
        assertEquals("", input.getText().toString());
    }
}
