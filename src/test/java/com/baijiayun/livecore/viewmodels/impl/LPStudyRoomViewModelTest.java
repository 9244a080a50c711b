/*
 * Tests the study-room view model on teacher and student clients. The cases are a tutoring request
 * with its countdown, the teacher's agreement and the tutoring group that follows, switching the
 * room mode, and submitting and recalling a question. Requests return nothing directly, so results
 * are read from observers subscribed beforehand or from state the view model keeps, polled with
 * await. Only the teacher may switch the mode; a student's attempt is reported through the room
 * listener.
 */
package com.baijiayun.livecore.viewmodels.impl;

import static com.baijiayun.livecore.viewmodels.impl.TwoClientRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.observers.TestObserver;

/** The study room through LiveRoom.getStudyRoomVM(), a teacher and a student in one room. */
@RunWith(RobolectricTestRunner.class)
public class LPStudyRoomViewModelTest {
    @Rule
    public TwoClientRoom room = new TwoClientRoom();

    @Test
    public void aTutoringRequestIsAgreedAndBothSeeTheTutoringStart() throws Exception {
        LiveRoom teacherRoom = room.teacher();
        LiveRoom studentRoom = room.student("Zhao");
        StudyRoomVM teacher = teacherRoom.getStudyRoomVM();
        StudyRoomVM student = studentRoom.getStudyRoomVM();
        // Every observer subscribes before the request, so no broadcast is missed.
        TestObserver<LPStudyRoomTutorModel> applies = teacher.getObservableOfStuTutorApply().test();
        TestObserver<LPStudyRoomTutorModel> teacherAnswers = teacher.getObservableOfTutorApplyResponse().test();
        TestObserver<LPStudyRoomTutorModel> studentAnswers = student.getObservableOfTutorApplyResponse().test();
        TestObserver<LPStudyRoomTutorModel> teacherStarts = teacher.getObservableOfStudyRoomTutorStart().test();
        TestObserver<LPStudyRoomTutorModel> studentStarts = student.getObservableOfStudyRoomTutorStart().test();
        // Synchronized because the countdown callbacks may run off the test thread.
        List<Integer> ticks = Collections.synchronizedList(new ArrayList<>());
        String teacherId = teacherRoom.getCurrentUser().getUserId();
        String studentId = studentRoom.getCurrentUser().getUserId();

        // Requests tutoring from the teacher with a countdown of 30; each tick records its current
        // value, and a timeout records -1.
        student.requestTutorApply(teacherId, 30, new OnCountDownListener() {
            @Override
            public void onTimeCountDown(int current, int total) {
                ticks.add(current);
            }

            @Override
            public void onTimeOut() {
                ticks.add(-1);
            }
        });
        // await ends once the supplier returns non-null and hands back the first apply the teacher
        // received.
        LPStudyRoomTutorModel apply = await(() -> applies.values().isEmpty() ? null : applies.values().get(0));
        assertEquals(studentId, apply.from);
        assertEquals(teacherId, apply.to);
        // Waits for a first tick, so the countdown is running before the agreement stops it.
        await(() -> !ticks.isEmpty());
        // Agrees by the applicant's id, taken from the apply itself.
        teacher.agreeTutorApply(apply.from);

        LPStudyRoomTutorModel answer = await(() -> studentAnswers.values().isEmpty() ? null : studentAnswers.values().get(0));
        assertTrue(answer.agree);
        await(() -> !teacherStarts.values().isEmpty() && !studentStarts.values().isEmpty());
        assertEquals(studentId, studentStarts.values().get(0).to);
        // On each side, the current group holds exactly the start that was broadcast.
        assertEquals(List.of(studentStarts.values().get(0)), student.getStudyRoomCurrentTutorGroup());
        assertEquals(List.of(teacherStarts.values().get(0)), teacher.getStudyRoomCurrentTutorGroup());
        // The teacher is not told of any answer (no rejection of its own), and the countdown stopped.
        int ticked = ticks.size();
        Thread.sleep(1100);
        await(() -> true);
        teacherAnswers.assertNoValues();
        studentAnswers.assertValueCount(1);
        assertEquals(ticked, ticks.size());
        // The first tick reports 0 as its current value.
        assertEquals(0, (int) ticks.get(0));
        // The countdown never timed out.
        assertFalse(ticks.contains(-1));

        // The room's group list holds the pair; the end removes it for both.
        TestObserver<List<LPStudyRoomTutorModel>> group = student.getObservableOfStudyRoomTutorGroup().test();
        // Asks the room for its group list, which comes back on the group observer.
        student.requestTutorGroup();
        await(() -> group.values().size() == 1);
        assertEquals(List.of(studentStarts.values().get(0)), group.values().get(0));
        teacher.requestTutorEnd(studentId);
        // Ending by the student's id clears the current group on both clients.
        await(() -> student.getStudyRoomCurrentTutorGroup().isEmpty() && teacher.getStudyRoomCurrentTutorGroup().isEmpty());
    }

    @Test
    public void onlyATeacherSwitchesTheModeAndAStudentGetsMinus13() throws Exception {
        LiveRoom teacherRoom = room.teacher();
        LiveRoom studentRoom = room.student("Zhao");
        StudyRoomVM student = studentRoom.getStudyRoomVM();
        TestObserver<LPConstants.StudyRoomMode> modes = student.getObservableOfStudyRoomSwitch().test();
        AtomicReference<LPError> denied = new AtomicReference<>();
        // Room errors land in denied, which is where the student's refused switch is reported.
        studentRoom.setOnLiveRoomListener(denied::set);

        student.switchStudyRoomMode(LPConstants.StudyRoomMode.Discuss);
        // The refusal is synchronous: the error, with code -13, is set before switchStudyRoomMode
        // returns.
        assertEquals(-13, denied.get().getCode());
        teacherRoom.getStudyRoomVM().switchStudyRoomMode(LPConstants.StudyRoomMode.Tutor);

        await(() -> student.getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor);
        // the mode is kept before its observers are told; the teacher has its own copy of the news
        await(() -> !modes.values().isEmpty());
        // Exactly one mode reached the student's observer, and it is Tutor.
        modes.assertValue(LPConstants.StudyRoomMode.Tutor);
        await(() -> teacherRoom.getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor);
    }

    @Test
    public void aQuestionSubmittedReachesTheTeachersList() throws Exception {
        LiveRoom teacherRoom = room.teacher();
        StudyRoomVM teacher = teacherRoom.getStudyRoomVM();
        StudyRoomVM student = room.student("Zhao").getStudyRoomVM();
        StudyRoomVM other = room.student("Sun").getStudyRoomVM();

        // The student addresses the teacher by number, with an empty third list; true means the
        // question was accepted.
        assertTrue(student.getObservableOfSubmitQuestion(List.of(teacherRoom.getCurrentUser().getNumber()),
                "Why does ice float?", List.of()).blockingFirst());

        // The teacher's list holds the question with its content and the asker's name.
        List<LPStudyRoomQuestionModel> questions = teacher.getObservableOfQuestionAndAnswerList().blockingFirst();
        assertEquals(1, questions.size());
        assertEquals("Why does ice float?", questions.get(0).content);
        assertEquals("Zhao", questions.get(0).userName);
        // A student who was not addressed sees an empty list.
        assertTrue(other.getObservableOfQuestionAndAnswerList().blockingFirst().isEmpty());
        // The asker reads the question back as its unanswered one.
        assertEquals("Why does ice float?", student.getObservableOfQuestionNotAnswer().blockingFirst().content);

        // Recalled, it leaves the teacher's list.
        assertTrue(student.getObservableOfRecallQuestion().blockingFirst());
        assertTrue(teacher.getObservableOfQuestionAndAnswerList().blockingFirst().isEmpty());
        // With nothing pending, the unanswered stream completes without a value.
        assertFalse(student.getObservableOfQuestionNotAnswer().blockingIterable().iterator().hasNext());
    }
}
