/*
 * Runs room screens against the local server, each bound to a recording announcement view through
 * AnnouncementPresenter. The test checks three things: only the teacher is offered editing, a
 * teacher's saved announcement reaches every open view, and a screen opened afterwards shows it
 * too. Each test starts a fresh server from a temporary rooms file in setUp and collects every
 * activity controller it creates. tearDown winds those down before closing the server and clearing
 * the rooms-file property, so no room state carries over between tests.
 */
package com.baijiayun.liveuibase.announcement;

import static com.baijiayun.liveuibase.base.LiveRoomActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.livecore.models.LPAnnouncementModel;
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

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import localserver.LiveServer;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementPresenterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    /**
     * Filled by LiveRoomActivityTest.enter with each screen it builds; tearDown pauses, stops and
     * destroys every one in that lifecycle order.
     */
    private final List<ActivityController<RoomActivity>> controllers = new ArrayList<>();

    /** An announcement view: what it was last shown. */
    private static class View implements AnnouncementContract.View {
        AnnouncementContract.Presenter presenter;
        /**
         * Appends one "content link" entry per setNoticeInfo call and keeps repeats, which is why
         * the live views are compared through distinct.
         */
        final List<String> shown = new ArrayList<>();
        /**
         * Boxed, so it reads null until showEditEnable has been called; assertTrue and assertFalse
         * unbox it, which throws if the presenter never reported edit rights.
         */
        Boolean editable;

        @Override
        public void setPresenter(AnnouncementContract.Presenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void setNoticeInfo(LPAnnouncementModel announcement) {
            shown.add(announcement.content + " " + announcement.link);
        }

        @Override
        public void showEditEnable(boolean enable) {
            editable = enable;
        }
    }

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

    private View open(RoomActivity activity) {
        View view = new View();
        // The tests later reach saveNotice through view.presenter, so the binding must have called
        // setPresenter on this view.
        activity.bindVP(view, new AnnouncementPresenter(view));
        return view;
    }

    private static List<String> distinct(List<String> shown) {
        // A LinkedHashSet drops repeats but keeps first-seen order, e.g. [A, A] becomes [A].
        return new ArrayList<>(new LinkedHashSet<>(shown));
    }

    @Test
    public void showsWhatTheTeacherSavedNowAndToLaterComers() throws Exception {
        RoomActivity teacher = LiveRoomActivityTest.enter(controllers, "t1001", "Ms Li");
        RoomActivity student = LiveRoomActivityTest.enter(controllers, "s1001", "Zhao");
        View teacherView = open(teacher);
        View studentView = open(student);
        assertTrue(teacherView.editable);
        assertFalse(studentView.editable);

        // A student may not save one.
        studentView.presenter.saveNotice("No homework", "");
        // The student's attempt goes first, so if it were accepted it would reach the views
        // alongside the teacher's text and the single-entry list checks below would fail.
        teacherView.presenter.saveNotice("Bring your books", "https://example.org/books");
        // A view may be told the saved one twice: its own cache request and the broadcast race at the server.
        await(() -> studentView.shown.isEmpty() ? null : true);
        assertEquals(List.of("Bring your books https://example.org/books"), distinct(studentView.shown));
        await(() -> teacherView.shown.isEmpty() ? null : true);
        assertEquals(List.of("Bring your books https://example.org/books"), distinct(teacherView.shown));

        // A window opened later shows the saved one.
        View later = open(LiveRoomActivityTest.enter(controllers, "s1001", "Qian"));
        // This screen enters only after the save, so it can learn the announcement only from what
        // the server holds.
        await(() -> later.shown.isEmpty() ? null : true);
        // Drains callbacks still queued on the main looper so a second delivery would show up;
        // this view is compared without distinct, so it must have been told exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Bring your books https://example.org/books"), later.shown);
    }
}
