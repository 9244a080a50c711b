/*
 * Drives a teacher client's cloud drive view model against the local room server, covering the
 * list it keeps, the directory record stream, uploads with progress, deletion and paging. Listing
 * requests return nothing directly, so each check polls the view model's current list with await.
 * The first test starts from a root holding only "Slides", with "intro.pdf" inside it. The second
 * test pages the root one item at a time, then shows that a student's listing stays empty.
 */
package com.baijiayun.livecore.viewmodels.impl;

import static com.baijiayun.livecore.viewmodels.impl.TwoClientRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.models.LPResponseWithProgressMergedModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.network.model.ProgressModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

/** The cloud drive through LiveRoom.getCloudFileVM(), as an organization user. */
@RunWith(RobolectricTestRunner.class)
public class LPCloudFileViewModelTest {
    @Rule
    public TwoClientRoom room = new TwoClientRoom();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reduces a listing to its names in order, so a whole list can be compared with one equals.
     */
    private static List<String> names(List<LPCloudFileModel> files) {
        return files.stream().map(LPCloudFileModel::getName).collect(Collectors.toList());
    }

    @Test
    public void aFolderListsAFileUploadsWithProgressAndIsDeleted() throws Exception {
        CloudFileVM drive = room.teacher().getCloudFileVM();
        // Subscribed before any request, so every directory record pushed while navigating is
        // kept; only the latest one is checked.
        TestSubscriber<List<LPCloudFileModel>> record = drive.getObservableOfDirRecordChanged().test();

        drive.requestCloudFileAll();
        await(() -> names(drive.getCloudFileList()).equals(List.of("Slides")));
        LPCloudFileModel slides = drive.getCloudFileList().get(0);
        assertTrue(slides.isDirectory());
        drive.requestCloudFileInDir(slides);
        await(() -> names(drive.getCloudFileList()).equals(List.of("intro.pdf")));
        // The latest record lists only "Slides" while the current list shows the folder's content,
        // so the record and the file list are kept apart.
        assertEquals(List.of("Slides"), names(record.values().get(record.values().size() - 1)));

        File file = folder.newFile("notes.pdf");
        // 64 KiB of zeros, large enough for the upload to report several progress steps before the
        // final one.
        Files.write(file.toPath(), new byte[64 * 1024]);
        TestObserver<LPResponseWithProgressMergedModel<ProgressModel, LPCloudFileModel>> upload =
                drive.getObservableOfUploadCloudFileWithProgress(new LPUploadingDocumentModel(file.getPath())).test();
        upload.awaitDone(10, TimeUnit.SECONDS).assertComplete();
        List<LPResponseWithProgressMergedModel<ProgressModel, LPCloudFileModel>> steps = upload.values();
        // More than two values means at least two progress steps and a final value that carries
        // the response.
        assertTrue(steps.size() > 2);
        // Compares against the second-to-last step, because the last step is the one that carries
        // the finished file.
        assertTrue(steps.get(0).progress.current < steps.get(steps.size() - 2).progress.current);
        LPCloudFileModel uploaded = steps.get(steps.size() - 1).response;
        assertTrue(steps.get(steps.size() - 1).progress.isComplete());
        assertEquals("notes.pdf", uploaded.getName());
        // The stored size must equal the 65536 bytes written, so the whole body reached the
        // server.
        assertEquals(64 * 1024, uploaded.getSize());

        // Back at the root the upload is there; deleted, it is gone from the list and the drive.
        drive.requestCloudFileAll();
        await(() -> names(drive.getCloudFileList()).equals(List.of("Slides", "notes.pdf")));
        drive.deleteCloudFile(uploaded.getFileId());
        await(() -> names(drive.getCloudFileList()).equals(List.of("Slides")));
        // The refresh re-reads the root from the server, and the sleep lets that reply land;
        // "notes.pdf" must still be missing, so the deletion reached the drive and not only the
        // local list.
        drive.onRefresh();
        Thread.sleep(200);
        await(() -> names(drive.getCloudFileList()).equals(List.of("Slides")));
    }

    @Test
    public void pagesLoadUntilTheTotalAndAStudentSeesNoDrive() throws Exception {
        CloudFileVM drive = room.teacher().getCloudFileVM();
        File file = folder.newFile("b.png");
        drive.getObservableOfUploadCloudFileWithProgress(new LPUploadingDocumentModel(file.getPath())).blockingLast();
        // With a page size of 1, the first root listing returns only "Slides" and reports that
        // more remain.
        drive.initPageSize(1);
        drive.requestCloudFileAll();
        await(() -> drive.getCloudFileList().size() == 1);

        // The next page is asked for once the first one told of more.
        await(() -> drive.loadNextPage(null) == null);
        await(() -> names(drive.getCloudFileList()).equals(List.of("Slides", "b.png")));
        // After the total is reached, the next call returns an error with code -63 instead of
        // null.
        assertEquals(-63, drive.loadNextPage(null).getCode());

        CloudFileVM studentDrive = room.student("Zhao").getCloudFileVM();
        studentDrive.requestCloudFileAll();
        // The sleep gives any late reply time to arrive before the student's list is checked for
        // being empty.
        Thread.sleep(200);
        await(() -> true);
        assertTrue(studentDrive.getCloudFileList().isEmpty());
    }
}
