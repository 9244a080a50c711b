package com.baijiayun.liveuibase.toolbox.questionanswer;

import static com.baijiayun.liveuibase.base.LiveRoomActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.LiveRoomActivityTest;
import com.baijiayun.liveuibase.base.LiveRoomActivityTest.RoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import localserver.LiveServer;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class QAInteractiveWindowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private final List<ActivityController<RoomActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LiveRoomActivityTest.startServer(folder);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<RoomActivity> controller : controllers) controller.pause().stop().destroy();
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    private QAInteractiveWindow open(RoomActivity activity) {
        QAInteractiveWindow window = new QAInteractiveWindow(activity, activity.getSupportFragmentManager(), activity);
        window.setViewMode(activity.routerViewModel);
        activity.showWindow(window, 0, ViewGroup.LayoutParams.MATCH_PARENT, false);
        return window;
    }

    @Test
    public void studentsQuestionReachesTheTeachersWindow() throws Exception {
        RoomActivity teacher = LiveRoomActivityTest.enter(controllers, "t1001", "Ms Li");
        RoomActivity student = LiveRoomActivityTest.enter(controllers, "s1001", "Zhao");
        QAInteractiveWindow teacherWindow = open(teacher);
        QAInteractiveWindow studentWindow = open(student);
        assertEquals(View.GONE, teacherWindow.view.findViewById(R.id.uibase_qa_input_container).getVisibility());

        // An empty question is not sent.
        studentWindow.view.findViewById(R.id.uibase_qa_send).performClick();
        assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());

        EditText input = studentWindow.view.findViewById(R.id.uibase_qa_input);
        input.setText("What is inertia?");
        studentWindow.view.findViewById(R.id.uibase_qa_send).performClick();
        assertEquals("", input.getText().toString());
        LinearLayout studentList = studentWindow.view.findViewById(R.id.uibase_qa_list);
        assertEquals("Zhao：What is inertia?", ((TextView) studentList.getChildAt(0)).getText().toString());

        LinearLayout teacherList = teacherWindow.view.findViewById(R.id.uibase_qa_list);
        TextView received = await(() -> (TextView) teacherList.getChildAt(0));
        assertEquals("Zhao：What is inertia?", received.getText().toString());

        // Closing the window tells the room.
        teacherWindow.view.findViewById(R.id.uibase_qa_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(teacherWindow.isDestroy());
        assertEquals(null, teacherWindow.view.getParent());
    }
}
