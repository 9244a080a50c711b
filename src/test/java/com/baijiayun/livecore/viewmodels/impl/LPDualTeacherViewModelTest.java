/*
 * Checks that a teacher's dual-teacher requests reach a student in the same room. A star change
 * arrives naming that student, and an interaction effect arrives carrying the device id it was
 * sent with. The student's own star-change request goes first and must produce nothing. Both
 * observers subscribe before any request, so no broadcast is missed.
 */
package com.baijiayun.livecore.viewmodels.impl;

import static com.baijiayun.livecore.viewmodels.impl.TwoClientRoom.await;
import static org.junit.Assert.assertEquals;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

/** The dual-teacher signals through LiveRoom.getDualTeacherVM(), a teacher and a student in one room. */
@RunWith(RobolectricTestRunner.class)
public class LPDualTeacherViewModelTest {
    @Rule
    public TwoClientRoom room = new TwoClientRoom();

    @Test
    public void aStarChangeReachesTheStudent() throws Exception {
        DualTeacherVM teacher = room.teacher().getDualTeacherVM();
        LiveRoom studentRoom = room.student("Zhao");
        DualTeacherVM student = studentRoom.getDualTeacherVM();
        TestObserver<LPDualTeacherStarChangeModel> stars = student.getDualTeacherUserStarChange().test();
        TestObserver<LPDualTeacherInteractionModel> effects = student.getDualTeacherInteractionEffect().test();

        // A student's own request goes nowhere.
        student.requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType.Main, "x");
        teacher.requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType.Speech,
                studentRoom.getCurrentUser().getUserId());
        teacher.requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect.Flower, "Ms Li", "v1");

        // Waiting for exactly one value on each stream also covers the student's own request,
        // which would otherwise have added a second star change.
        await(() -> stars.values().size() == 1 && effects.values().size() == 1);
        // The model carries the interface type in raw form; InterfaceType.from maps it back to the
        // enum for comparison.
        assertEquals(LPDualTeacherStarChangeModel.InterfaceType.Speech,
                LPDualTeacherStarChangeModel.InterfaceType.from(stars.values().get(0).interfaceType));
        assertEquals(studentRoom.getCurrentUser().getUserId(), stars.values().get(0).userId);
        // The deviceId is the last argument passed with the effect, "v1"; the sender name argument
        // is not checked here.
        assertEquals("v1", effects.values().get(0).deviceId);
        assertEquals(LPConstants.LPDualTeacherInteractionEffect.Flower, effects.values().get(0).value);
    }
}
