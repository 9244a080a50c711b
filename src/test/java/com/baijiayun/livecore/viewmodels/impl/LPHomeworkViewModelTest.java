/*
 * Drives the homework view model on a teacher and a student client. The student uploads three
 * files, and the teacher reads them back two at a time by cursor. A deletion by the student is
 * broadcast to the teacher. The second test checks that the room holds the teacher's upload
 * switch: a student who enters later reads the current value, and later changes still reach it.
 */
package com.baijiayun.livecore.viewmodels.impl;

import static com.baijiayun.livecore.viewmodels.impl.TwoClientRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import io.reactivex.observers.TestObserver;

/** The homework through LiveRoom.getHomeworkVM(): pages after a cursor, deletion heard by the room, the upload switch kept. */
@RunWith(RobolectricTestRunner.class)
public class LPHomeworkViewModelTest {
    @Rule
    public TwoClientRoom room = new TwoClientRoom();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Names of one page, in the order the server returned them.
     */
    private static List<String> names(LPResHomeworkAllModel page) {
        return page.getHomeworkModelList().stream().map(LPHomeworkModel::getName).collect(Collectors.toList());
    }

    /**
     * Fetches one page of at most two items after the cursor (null means from the start), waits up
     * to ten seconds and takes the single value emitted.
     */
    private static LPResHomeworkAllModel list(LiveRoom room, LPHomeworkModel cursor) {
        return room.getHomeworkVM().requestHomeworkList(cursor, 2, null).test().awaitDone(10, TimeUnit.SECONDS).values().get(0);
    }

    @Test
    public void homeworkComesInPagesAfterTheCursorAndADeletionReachesTheRoom() throws Exception {
        LiveRoom teacher = room.teacher();
        LiveRoom student = room.student("Zhao");
        // Subscribed before any upload, so the deletion broadcast cannot be missed.
        TestObserver<String> deleted = teacher.getHomeworkVM().getObservableOfHomeworkDel().test();
        for (String name : new String[]{"a.pdf", "b.pdf", "c.pdf"}) {
            File file = folder.newFile(name);
            // Each upload is awaited before the next starts, so the three arrive in a, b, c order.
            student.getHomeworkVM().requestUploadHomework(new LPUploadingDocumentModel(file.getPath())).test().awaitDone(10, TimeUnit.SECONDS);
        }

        LPResHomeworkAllModel first = list(teacher, null);
        assertEquals(List.of("a.pdf", "b.pdf"), names(first));
        assertTrue(first.isHasMore());
        // The cursor is the last item of the first page, so the next page starts after "b.pdf".
        LPResHomeworkAllModel next = list(teacher, first.getHomeworkModelList().get(1));
        assertEquals(List.of("c.pdf"), names(next));
        assertFalse(next.isHasMore());

        student.getHomeworkVM().requestDeleteHomework(next.getHomeworkModelList().get(0).getHomeworkId()).test().awaitDone(10, TimeUnit.SECONDS);
        await(() -> !deleted.values().isEmpty());
        // The broadcast carries the id of the deleted homework.
        assertEquals(next.getHomeworkModelList().get(0).getHomeworkId(), deleted.values().get(0));
        // Read back by the student, the list no longer holds "c.pdf".
        assertEquals(List.of("a.pdf", "b.pdf"), names(list(student, null)));
    }

    @Test
    public void aStudentWhoComesLaterKnowsWhetherUploadsAreAllowed() throws Exception {
        LiveRoom teacher = room.teacher();
        teacher.getHomeworkVM().requestAllowUpload(true);
        await(() -> teacher.getHomeworkVM().isAllowUpload());
        // The student enters only after the teacher's client holds the new value, so its value
        // must come from the room's state rather than a broadcast it saw arrive.
        LiveRoom student = room.student("Zhao");
        await(() -> student.getHomeworkVM().isAllowUpload());
        teacher.getHomeworkVM().requestAllowUpload(false);
        await(() -> !student.getHomeworkVM().isAllowUpload());
    }
}
