/*
 * Checks the seat behaviour across several screens: how a taken seat's video shows, how seatLayer
 * is laid out in gallery and in tutoring mode, refusal when room 3003's single seat is taken, the
 * request-accept-end cycle of one-to-one tutoring, and the away state that keeps the seat while
 * the recorder drops audio and video. Each test enters screens through the GroupClassRoom rule,
 * acts by clicks and menu picks, and awaits the result on the other screen.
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

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.VideoContainer;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.groupclassui.dialog.StudyHangDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.wrapper.LPRecorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group class's seats: videos, the board layout, a denied seat, one-to-one tutoring and going away. */
@RunWith(RobolectricTestRunner.class)
public class GroupClassSeatsTest {
    @Rule
    public GroupClassRoom room = new GroupClassRoom();

    @Test
    public void aStudentTakingASeatIsSeenInEveryonesSeatsWithTheVideoAndLeavesIt() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");
        TextView seatButton = student.findViewById(R.id.bjy_group_seat_btn);
        seatButton.performClick();

        VideoContainer seen = await(() -> seat(teacher, "Zhao"));
        // the teacher plays the student's stream; the student sees the camera
        await(() -> ((ViewGroup) seen.getVideoWindow().getChildAt(0)).getChildCount() == 1);
        assertFalse(seen.getVideoWindow().isLocalVideo());
        assertTrue(seat(student, "Zhao").getVideoWindow().isLocalVideo());
        // The same button switches between taking and giving up the seat, and its text shows which
        // one it will do next.
        assertEquals(student.getString(R.string.bjy_group_seat_give_up), seatButton.getText().toString());
        // the gallery: the seat in the first place of the grid
        await(() -> seen.getWidth() > 0);
        // In the gallery a seat measures one third of seatLayer's width, for example 300 px in a
        // 900 px layer.
        assertEquals(teacher.seatLayer.getWidth() / 3, seen.getMeasuredWidth());

        seatButton.performClick();
        await(() -> seat(teacher, "Zhao") == null);
        assertEquals(student.getString(R.string.bjy_group_seat_take), seatButton.getText().toString());
    }

    @Test
    public void tutoringPutsTheSeatsInARowUnderTheTeachersPlaceholderUntilTheTeacherSits() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");
        // The student sits before tutoring starts, so the row has the student's seat besides the
        // teacher's placeholder.
        student.findViewById(R.id.bjy_group_seat_btn).performClick();
        teacher.getRouter().getLiveRoom().getStudyRoomVM().switchStudyRoomMode(LPConstants.StudyRoomMode.Tutor);

        View row = student.seatLayer;
        // Tutoring mode shrinks seatLayer to the board height from resources.
        await(() -> row.getHeight() == student.getResources().getDimensionPixelSize(R.dimen.bjy_group_seat_board_height));
        // The placeholder layer is INVISIBLE rather than GONE, while the teacher's placeholder
        // appears as the first child of seatLayer.
        assertEquals(View.INVISIBLE, student.findViewById(R.id.bjy_group_seat_placeholder_layer).getVisibility());
        TextView placeholder = (TextView) student.seatLayer.getChildAt(0);
        assertEquals(student.getString(R.string.bjy_group_seat_teacher), placeholder.getText().toString());
        assertNotNull(withText(student.findViewById(R.id.bjy_group_seat_container), student.getString(R.string.bjy_group_seat_empty)));
        // two 16:9 seats centred in the row
        VideoContainer own = seat(student, "Zhao");
        await(() -> own.getWidth() > 0);
        // Seats are 16:9 from the row height. For example, a 90 px row gives 90 * 16 / 9 = 160 px.
        assertEquals(row.getHeight() * 16 / 9, own.getWidth());
        // The placeholder and the student's seat sit side by side, centred in the row. For
        // example, a 1000 px row with 160 px seats puts the placeholder's left edge at (1000 -
        // 320) / 2 = 340.
        assertEquals((row.getWidth() - 2 * own.getWidth()) / 2, placeholder.getLeft());

        teacher.findViewById(R.id.bjy_group_seat_btn).performClick();
        await(() -> seat(student, "Ms Li") != null);
        // Once the teacher sits, the teacher's seat takes the first place and the empty-seat text
        // goes away.
        assertFalse(student.seatLayer.getChildAt(0) instanceof TextView);
        assertNull(withText(student.findViewById(R.id.bjy_group_seat_container), student.getString(R.string.bjy_group_seat_empty)));
    }

    @Test
    public void aSeatDeniedWhenAllAreTakenIsExplained() throws Exception {
        // Room 3003 has one seat, and the student enters first and takes it, so the teacher's
        // request must fail.
        GroupClassActivity student = room.enter("s3003", "Zhao");
        GroupClassActivity teacher = room.enter("t3003", "Ms Li");
        student.findViewById(R.id.bjy_group_seat_btn).performClick();
        await(() -> seat(teacher, "Zhao"));

        teacher.findViewById(R.id.bjy_group_seat_btn).performClick();
        // The refusal note is found by the tag "QRcodeDialog", as it stands in the fragment
        // manager.
        NoteDialog note = await(() -> (NoteDialog) teacher.getSupportFragmentManager().findFragmentByTag("QRcodeDialog"));
        assertEquals(teacher.getString(R.string.bjysc_study_room_grab_seat_fail_main_tip), note.getMainText());
        // Besides the note, the refused teacher's camera is detached again and no seat is added,
        // while the student keeps the seat.
        await(() -> !teacher.getRouter().getLiveRoom().getRecorder().isVideoAttached());
        assertNull(seat(teacher, "Ms Li"));
        assertNotNull(seat(student, "Zhao"));
    }

    @Test
    public void aStudentAsksForTutoringTheTeacherAgreesAndEitherEndsIt() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");
        // Both must be seated first, because the tutoring request is picked from the menu of the
        // teacher's seat.
        teacher.findViewById(R.id.bjy_group_seat_btn).performClick();
        student.findViewById(R.id.bjy_group_seat_btn).performClick();
        await(() -> seat(student, "Ms Li")).performClick();
        choose(student.getString(R.string.bjy_group_tutor_apply));

        // the student waits, counting down; the teacher is asked
        View waiting = await(() -> student.tutorApplyDialog.getView());
        assertNotNull(withText(waiting, student.getString(R.string.bjy_group_tutor_waiting, "Ms Li")));
        View asked = await(() -> teacher.tutorAskedDialog == null ? null : teacher.tutorAskedDialog.getView());
        assertNotNull(withText(asked, teacher.getString(R.string.bjy_group_tutor_asked, "Zhao")));
        // The teacher accepts with the positive button of the dialog that asked.
        asked.findViewById(R.id.tvPositive).performClick();

        String tutoring = teacher.getString(R.string.bjysc_study_room_tutor_status_helping);
        await(() -> withText(seat(student, "Ms Li"), tutoring) != null && withText(seat(teacher, "Zhao"), tutoring) != null);
        // Once tutoring has begun, the student's waiting dialog is removed.
        await(() -> !student.tutorApplyDialog.isAdded());

        // the student ends it from the teacher's seat
        seat(student, "Ms Li").performClick();
        // Ending is picked from the same seat menu, and the helping status clears on both screens.
        choose(student.getString(R.string.bjy_group_tutor_end));
        await(() -> withText(seat(teacher, "Zhao"), tutoring) == null && withText(seat(student, "Ms Li"), tutoring) == null);
    }

    @Test
    public void aStudentWhoGoesAwayKeepsTheSeatWithMicAndCameraOffUntilBack() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");
        LPRecorder recorder = student.getRouter().getLiveRoom().getRecorder();
        student.findViewById(R.id.bjy_group_seat_btn).performClick();
        await(() -> seat(student, "Zhao")).performClick();
        // Going away is picked from the student's own seat menu.
        choose(student.getString(R.string.bjy_group_seat_away));

        StudyHangDialog hang = await(() -> student.hangDialog);
        // While away, the recorder drops both audio and video, but the seat stays in everyone's
        // seats with the leave status.
        await(() -> !recorder.isAudioAttached() && !recorder.isVideoAttached());
        String away = teacher.getString(R.string.bjysc_study_room_study_seat_leave);
        await(() -> seat(teacher, "Zhao") != null && withText(seat(teacher, "Zhao"), away) != null);

        // Ending from the hang dialog attaches both again, clears the status and leaves hangDialog
        // null.
        await(hang::getView).findViewById(R.id.tvEndHang).performClick();
        await(() -> recorder.isAudioAttached() && recorder.isVideoAttached());
        await(() -> withText(seat(teacher, "Zhao"), away) == null);
        assertNull(student.hangDialog);
    }
}
