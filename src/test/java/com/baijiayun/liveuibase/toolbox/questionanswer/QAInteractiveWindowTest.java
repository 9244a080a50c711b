/*
 * Runs a teacher and a student through one live room, served by a local server in a temporary
 * folder, and drives the question-and-answer window as each of them would. setUp starts the server
 * before every test. tearDown takes each entered activity through pause, stop and destroy, then
 * closes the server and clears the rooms-file system property, so no room state reaches the next
 * test. The open helper builds a window on an activity and shows it. ask types a question and
 * sends it. lines reads the list only once it holds an expected number of rows, so await can poll
 * it until the room's events arrive.
 */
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
    /**
     * JUnit gives each test a fresh folder for the local server and deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    /**
     * LiveRoomActivityTest.enter adds every activity it creates to this list, which is how
     * tearDown finds all of them.
     */
    private final List<ActivityController<RoomActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LiveRoomActivityTest.startServer(folder);
    }

    @After
    public void tearDown() throws Exception {
        // Every activity a test entered is paused, stopped and destroyed before the server is
        // closed.
        for (ActivityController<RoomActivity> controller : controllers) controller.pause().stop().destroy();
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    private QAInteractiveWindow open(RoomActivity activity) {
        // The router view model is set on the window before showWindow attaches it to the
        // activity.
        QAInteractiveWindow window = new QAInteractiveWindow(activity, activity.getSupportFragmentManager(), activity);
        window.setViewMode(activity.routerViewModel);
        activity.showWindow(window, 0, ViewGroup.LayoutParams.MATCH_PARENT, false);
        return window;
    }

    /**
     * Questions the room received before the teacher's window opened must show there, followed by
     * later ones. The student's window, reopened after closing, must show both too.
     */
    @Test
    public void teachersWindowShowsTheRoomsQuestionsAskedBeforeItOpenedThenNewOnes() throws Exception {
        RoomActivity teacher = LiveRoomActivityTest.enter(controllers, "t1001", "Ms Li");
        RoomActivity student = LiveRoomActivityTest.enter(controllers, "s1001", "Zhao");
        QAInteractiveWindow studentWindow = open(student);

        // An empty question is not sent.
        studentWindow.view.findViewById(R.id.uibase_qa_send).performClick();
        // Clicking send with an empty input raises this toast, compared verbatim, and sends
        // nothing.
        assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());

        ask(studentWindow, "What is inertia?");
        // Each row is the asker's name, a full-width colon and the question. await retries lines
        // until the list holds exactly one row.
        assertEquals(List.of("Zhao：What is inertia?"), await(() -> lines(studentWindow, 1)));
        // the teacher's window opens after the question came: it shows it, then the next one
        await(() -> teacher.getLiveRoom().getObservableOfQuestionReceive().test().valueCount() == 1 ? true : null);
        // The teacher's window opens only after the await above sees one received question. Its
        // input container is hidden, so the teacher can only read.
        QAInteractiveWindow teacherWindow = open(teacher);
        assertEquals(View.GONE, teacherWindow.view.findViewById(R.id.uibase_qa_input_container).getVisibility());
        ask(studentWindow, "And mass?");
        List<String> both = List.of("Zhao：What is inertia?", "Zhao：And mass?");
        // Both questions must appear in the order asked: the one from before the window opened,
        // then the new one.
        assertEquals(both, await(() -> lines(teacherWindow, 2)));

        // Closing the window tells the room; the student's reopened window still holds both.
        teacherWindow.view.findViewById(R.id.uibase_qa_close).performClick();
        studentWindow.view.findViewById(R.id.uibase_qa_close).performClick();
        // Idling the main looper runs the work posted by the two close clicks before the window's
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Closing destroys the teacher's window and detaches its view from its parent.
        assertTrue(teacherWindow.isDestroy());
        assertEquals(null, teacherWindow.view.getParent());
        // A new window on the student must load both questions from the room again.
        QAInteractiveWindow reopened = open(student);
        assertEquals(both, await(() -> lines(reopened, 2)));
    }

    /**
     * Sets the text and clicks send. The input being cleared afterwards shows that the send was
     * accepted and not rejected as empty.
     */
    private static void ask(QAInteractiveWindow window, String question) {
        EditText input = window.view.findViewById(R.id.uibase_qa_input);
        input.setText(question);
        window.view.findViewById(R.id.uibase_qa_send).performClick();
        assertEquals("", input.getText().toString());
    }

    /** The window's lines once it shows the given count. */
    private static List<String> lines(QAInteractiveWindow window, int count) {
        // Returns null while the row count differs from count, which await treats as not yet. A
        // list with more rows than expected also gives null.
        LinearLayout list = window.view.findViewById(R.id.uibase_qa_list);
        if (list.getChildCount() != count) return null;
        List<String> lines = new ArrayList<>();
        // Every child is cast to TextView, so a row of another view type would fail here.
        for (int i = 0; i < count; i++) lines.add(((TextView) list.getChildAt(i)).getText().toString());
        return lines;
    }
}
