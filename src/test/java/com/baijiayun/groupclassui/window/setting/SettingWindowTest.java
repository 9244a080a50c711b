/*
 * Checks the group class's settings window: each switch changes what the live room uses and sends
 * its event on the router's subjects, and the see-teacher choice is kept for the next time the
 * window opens. The teacher's all-horizontal mirror reaches the student's speak queue VM.
 * TestObservers subscribe before any click, so they record only the values that the clicks cause.
 * tearDown resets the static PPT flag, which the quality switch changes.
 */
package com.baijiayun.groupclassui.window.setting;

import static com.baijiayun.groupclassui.global.GroupClassRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.GroupClassRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

/** The group class's settings window, opened from the room's bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingWindowTest {
    @Rule
    public GroupClassRoom room = new GroupClassRoom();

    @After
    public void tearDown() {
        // The test below sets this static to true and the switch then changes it, so it is reset
        // for any test that follows in the same JVM.
        LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = false;
    }

    @Test
    public void settingsChangeTheCameraAndPPTQualityAndTheirEventsReachTheListeners() throws Exception {
        GroupClassActivity student = room.enter("s3001", "Zhao");
        LiveRoom liveRoom = student.getRouter().getLiveRoom();
        // This is set before the settings window opens, so the PPT switch starts from original
        // quality and one click moves it to smooth.
        LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = true;
        TestObserver<Boolean> pptView = student.getRouter().getSubjectByKey(EventKey.UpdatePPTView).test();
        TestObserver<String> reminders = student.getRouter().getSubjectByKey(EventKey.ReminderMessage).test();
        student.findViewById(R.id.bjy_group_setting_btn).performClick();

        // camera quality: low, 360p, high, 720p; the next one is picked
        assertEquals(LPConstants.LPResolutionType.LOW, liveRoom.getRecorder().getVideoDefinition());
        student.findViewById(R.id.bjy_base_setting_camera_quality_switch).performClick();
        assertEquals(LPConstants.LPResolutionType._360, liveRoom.getRecorder().getVideoDefinition());

        // PPT quality: from original to smooth
        student.findViewById(R.id.bjy_base_setting_ppt_quality_switch).performClick();
        assertFalse(LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE);
        // assertValue needs exactly one value: one false on UpdatePPTView and one smooth-quality
        // reminder, both from that single click.
        pptView.assertValue(false);
        reminders.assertValue(student.getString(R.string.setting_ppt_definition_switch_to_smooth_tip));
    }

    @Test
    public void seeOnlyTheTeacherIsKeptForTheNextOpeningAndTheTeachersMirrorReachesTheStudent() throws Exception {
        GroupClassActivity teacher = room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");
        TestObserver<Boolean> hide = student.getRouter().getSubjectByKey(EventKey.HideOtherStudentVideo).test();
        student.findViewById(R.id.bjy_group_setting_btn).performClick();
        CompoundButton seeTeacher = student.findViewById(R.id.bjy_base_setting_see_teacher_switch);
        assertFalse(seeTeacher.isChecked());
        seeTeacher.performClick();
        // Turning the switch on sends true once on HideOtherStudentVideo.
        hide.assertValue(true);

        // closed and opened again, the switch shows the last choice
        student.onDismissSetting();
        student.findViewById(R.id.bjy_group_setting_btn).performClick();
        assertTrue(((CompoundButton) student.findViewById(R.id.bjy_base_setting_see_teacher_switch)).isChecked());

        // the teacher mirrors everyone horizontally: the student's room has it, the teacher's "on" is marked
        teacher.findViewById(R.id.bjy_group_setting_btn).performClick();
        teacher.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_open).performClick();
        String studentNumber = student.getRouter().getLiveRoom().getCurrentUser().getNumber();
        // The mirror is checked by the student's user number: it must be in the horizontal set of
        // the student's speak queue VM and not in the vertical one.
        await(() -> student.getRouter().getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains(studentNumber));
        assertFalse(student.getRouter().getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet().contains(studentNumber));
        // The teacher's "on" button becomes selected and "off" does not.
        await(() -> teacher.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_open).isSelected());
        assertFalse(teacher.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_close).isSelected());
    }
}
