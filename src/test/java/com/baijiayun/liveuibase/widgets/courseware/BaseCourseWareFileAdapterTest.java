/*
 * Exercises the courseware file list adapter inside a RecyclerView on a set-up AppCompat activity.
 * Stub listener and presenter objects record only what the tests check: reminder messages, and the
 * names of cloud files for which a transfer is requested. Each test builds an adapter and attaches
 * it through list. It then picks a tab with updateTabState, feeds in models parsed from JSON with
 * the library's Gson, and calls layout so rows are bound before their text and visibility are
 * read. The tests cover homework deduplicated by id, marks for files already downloaded, rows
 * rebound when the homework list changes, cloud file sizes and playability, and names without an
 * extension.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.widgets.courseware.models.TabState;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseCourseWareFileAdapterTest {
    /**
     * Messages the adapter reports through onReminderMsg, in order.
     */
    private final List<String> reminders = new ArrayList<>();
    /**
     * Names of cloud files passed to requestFileTransfer. The cast there assumes only cloud files
     * reach it.
     */
    private final List<String> transfers = new ArrayList<>();

    /**
     * Only onReminderMsg records anything. Delete, cancel and preview callbacks do nothing here.
     */
    private final ICourseWareViewListener viewListener = new ICourseWareViewListener() {
        @Override public void onPlayImg(LPUploadDocModel imageModel) { }
        @Override public void onReminderMsg(String msg) { reminders.add(msg); }
        @Override public void onDeleteHomework(String homeworkId) { }
        @Override public void onDeleteDoc(String docId, boolean isReUpload) { }
        @Override public void onDeleteMediaCourseware(String number) { }
        @Override public void onCancelTransfer(UploadDocModel uploadDocModel) { }
        @Override public void onDeleteCloudFile(LPCloudFileModel cloudFileModel) { }
    };

    /** The presenter's side, as the courseware window would give it. */
    private final BaseCourseWareContract.BaseCourseWarePresenter presenter = new BaseCourseWareContract.BaseCourseWarePresenter() {
        // Returns a fixed room type, allows images to show as documents and accepts every document
        // for play, so the rows depend only on the models fed in.
        @Override public LPConstants.LPRoomType getRoomType() { return LPConstants.LPRoomType.Multi; }
        @Override public void previewDoc(LPDocListViewModel.DocModel docModel) { }
        @Override public void playBds(LPDocListViewModel.DocModel docModel) { }
        @Override public boolean enableImageShowAsDoc() { return true; }
        @Override public boolean playDoc(LPDocListViewModel.DocModel docModel) { return true; }
        @Override public void playMediaCourseware(LPMediaCoursewareModel mediaCoursewareModel) { }
        // The transfer listener is never called, so no transfer completes in these tests.
        @Override public void requestFileTransfer(IFileModel fileModel, BaseCourseWareContract.IOnRequestTransferListener listener) {
            transfers.add(((LPCloudFileModel) fileModel).getName());
        }
        @Override public void downloadHomework(LPHomeworkModel homeworkModel, File destFile) { }
        @Override public void cancelDownloadHomework(File destFile) { }
        @Override public void sendPPTDocument(String path, boolean isAnim) { }
        @Override public void cancelUpload(String path) { }
        @Override public void requestCloudFileInDir(LPCloudFileModel directory) { }
    };

    /**
     * Reads the text of a row's TextView by id. The cast fails if the id names another view type.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Built and moved to the resumed state once per test, because JUnit creates a new instance of
     * the class for each test method.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Hosts the adapter in a vertical list set as the activity's content, then idles the main
     * looper so pending work runs before data is fed in.
     */
    private RecyclerView list(BaseCourseWareFileAdapter adapter) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView;
    }

    /**
     * Runs posted updates, then measures and lays out the list at exactly 1280 by 2000 pixels.
     * This creates and binds the rows of these short lists so getChildAt can read them.
     */
    private static void layout(RecyclerView recyclerView) {
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1280, 2000);
    }

    @Test
    public void listsHomeworkOncePerIdWithItsUploadsAndDownloads() throws Exception {
        BaseCourseWareFileAdapter adapter = new BaseCourseWareFileAdapter(viewListener, true, activity);
        adapter.setPresenter(presenter);
        RecyclerView recyclerView = list(adapter);
        // Three entries, with the first and last both h1. The child count of three below is Essay,
        // Lab and the upload, so h1 is listed once.
        LPResHomeworkAllModel all = LPJsonUtils.gson.fromJson("{\"homework_list\":["
                + "{\"homework_id\":\"h1\",\"name\":\"Essay.docx\",\"ext\":\".docx\",\"size\":2048,\"user\":{\"user_name\":\"Tom\",\"user_role\":0}},"
                + "{\"homework_id\":\"h2\",\"name\":\"Lab.pdf\",\"ext\":\".pdf\",\"size\":3145728,\"user\":{\"user_name\":\"Ann\",\"user_role\":0}},"
                + "{\"homework_id\":\"h1\",\"name\":\"Essay.docx\",\"ext\":\".docx\",\"size\":2048,\"user\":{\"user_name\":\"Tom\",\"user_role\":0}}]}",
                LPResHomeworkAllModel.class);
        // Lab.pdf was downloaded before
        LPHomeworkModel lab = all.getHomeworkModelList().get(1);
        // Creates the file at the path built from the homework directory, the homework's file name
        // and its extension. Lab.pdf then counts as downloaded, and mkdirs makes the directory
        // first.
        File done = new File(BaseUIConstant.HOMEWORK_DIR_PATH + BaseUIUtils.getHomeworkFileName(lab) + lab.getFext());
        done.getParentFile().mkdirs();
        done.createNewFile();

        // The tab is chosen before data arrives, and it decides which rows are listed.
        adapter.updateTabState(TabState.HomeworkFile);
        adapter.updateAllHomework(all);
        // An upload flagged as homework. It is listed after the two homework rows.
        LPUploadingDocumentModel uploading = new LPUploadingDocumentModel("/sdcard/Notes.pptx");
        uploading.isHomework = true;
        adapter.addUploadModel(uploading);
        layout(recyclerView);

        assertEquals(3, recyclerView.getChildCount());
        View essay = recyclerView.getChildAt(0);
        assertEquals("Essay.docx", text(essay, R.id.base_course_file_item_name));
        assertEquals("Tom", text(essay, R.id.base_course_file_item_homework_upload_user_name));
        // 2048 bytes shows as 2048 / 1024 = 2.00K, with two decimals.
        assertEquals("2.00K", text(essay, R.id.base_course_file_item_size_homework));
        // Essay has no downloaded file, so its open button is hidden. Lab's is shown because its
        // file exists.
        assertEquals(View.GONE, essay.findViewById(R.id.base_course_file_item_open_file).getVisibility());
        View labRow = recyclerView.getChildAt(1);
        // 3145728 bytes is 3 × 1024 × 1024, shown as 3.00M.
        assertEquals("3.00M", text(labRow, R.id.base_course_file_item_size_homework));
        assertEquals(View.VISIBLE, labRow.findViewById(R.id.base_course_file_item_open_file).getVisibility());
        View upload = recyclerView.getChildAt(2);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.base_course_file_item_uploading_container).getVisibility());
        // The upload row shows the last path segment with its extension cut off.
        assertEquals("Notes", text(upload, R.id.base_course_file_item_name));
        assertEquals(upload.getContext().getString(R.string.base_course_manage_upload_state_uploading),
                text(upload, R.id.base_course_file_item_state));

        // The failed state appears in the row's text only after a new layout.
        adapter.updateUploadState(uploading, BaseUIConstant.FileUploadState.UploadFailed, null);
        layout(recyclerView);
        assertEquals(upload.getContext().getString(R.string.base_course_manage_upload_state_upload_failed),
                text(recyclerView.getChildAt(2), R.id.base_course_file_item_state));

        // the upload is a homework one: the document tab doesn't list it
        adapter.updateTabState(TabState.DocFile);
        // On the document tab nothing is listed, neither the homework rows nor the homework
        // upload.
        layout(recyclerView);
        assertEquals(0, recyclerView.getChildCount());
    }

    @Test
    public void aDownloadOnlyShowsOnTheRowOfItsHomework() {
        BaseCourseWareFileAdapter adapter = new BaseCourseWareFileAdapter(viewListener, true, activity);
        adapter.setPresenter(presenter);
        RecyclerView recyclerView = list(adapter);
        // Two one-item homework lists with different ids and no size. They are fed in turn, so the
        // single row is rebound from h1 to h2.
        String tom = "{\"homework_id\":\"h1\",\"name\":\"Essay.docx\",\"ext\":\".docx\",\"user\":{\"user_name\":\"Tom\"}}";
        String ann = "{\"homework_id\":\"h2\",\"name\":\"Lab.pdf\",\"ext\":\".pdf\",\"user\":{\"user_name\":\"Ann\"}}";
        adapter.updateTabState(TabState.HomeworkFile);
        adapter.updateAllHomework(LPJsonUtils.gson.fromJson("{\"homework_list\":[" + tom + "]}", LPResHomeworkAllModel.class));
        layout(recyclerView);
        // Tom's homework goes; its row now shows Ann's
        adapter.updateAllHomework(LPJsonUtils.gson.fromJson("{\"homework_list\":[" + ann + "]}", LPResHomeworkAllModel.class));
        layout(recyclerView);
        View row = recyclerView.getChildAt(0);
        assertEquals("Lab.pdf", text(row, R.id.base_course_file_item_name));

        // An update for h1, which is no longer listed, must leave the progress bar hidden on the
        // row that used to show it.
        adapter.updateDownloadState("h1", BaseUIConstant.HomeworkDownloadState.Downloading, 0.5f);
        assertEquals(View.GONE, row.findViewById(R.id.base_course_file_item_download_progress).getVisibility());
        // The same update for h2 shows progress on that same row view, with no layout in between.
        adapter.updateDownloadState("h2", BaseUIConstant.HomeworkDownloadState.Downloading, 0.5f);
        assertEquals(View.VISIBLE, row.findViewById(R.id.base_course_file_item_download_progress).getVisibility());
    }

    @Test
    public void listsCloudFilesAndOpensOnlyWhatCanBeShown() {
        BaseCourseWareFileAdapter adapter = new BaseCourseWareFileAdapter(viewListener, true, activity);
        adapter.setPresenter(presenter);
        RecyclerView recyclerView = list(adapter);
        // A directory with no size, a .pptx and an .mp3, given in that order.
        List<LPCloudFileModel> files = Arrays.asList(LPJsonUtils.gson.fromJson("["
                + "{\"fid\":\"d1\",\"name\":\"Week 1\",\"is_directory\":1},"
                + "{\"fid\":\"f1\",\"name\":\"Slides.pptx\",\"fext\":\".pptx\",\"size\":10240},"
                + "{\"fid\":\"f2\",\"name\":\"Song.mp3\",\"fext\":\".mp3\",\"size\":5120}]", LPCloudFileModel[].class));
        adapter.updateTabState(TabState.CloudFile);
        adapter.updateAllCloudFile(files);
        layout(recyclerView);

        assertEquals(3, recyclerView.getChildCount());
        assertEquals("Week 1", text(recyclerView.getChildAt(0), R.id.base_course_file_item_name));
        // A directory shows a dash in place of a size.
        assertEquals("-", text(recyclerView.getChildAt(0), R.id.base_course_file_item_cloud_size));
        assertEquals("Slides.pptx", text(recyclerView.getChildAt(1), R.id.base_course_file_item_name));
        // 10240 bytes shows as 10240 / 1024 = 10.00K.
        assertEquals("10.00K", text(recyclerView.getChildAt(1), R.id.base_course_file_item_cloud_size));

        // Play on the slides asks the presenter for a transfer. Play on the audio file gives a
        // reminder and no transfer.
        recyclerView.getChildAt(1).findViewById(R.id.base_course_file_item_cloud_play).performClick();
        recyclerView.getChildAt(2).findViewById(R.id.base_course_file_item_cloud_play).performClick();
        assertEquals(Arrays.asList("Slides.pptx"), transfers);
        assertEquals(Arrays.asList(recyclerView.getContext().getString(R.string.base_course_manage_can_not_play)), reminders);
    }

    @Test
    public void aFileNameWithoutADotShowsWholeWithTheErrorIcon() {
        BaseCourseWareFileAdapter adapter = new BaseCourseWareFileAdapter(viewListener, true, activity);
        adapter.setPresenter(presenter);
        RecyclerView recyclerView = list(adapter);
        // a document and an upload, both named with no extension
        LPDocListViewModel.DocModel doc = new LPDocListViewModel.DocModel();
        doc.docId = "d1";
        doc.name = "讲义";
        doc.isEnableRecord = true;
        adapter.updateTabState(TabState.DocFile);
        adapter.updateAllDocList(Collections.singletonList(doc));
        // The upload's path ends in a name with no dot.
        adapter.addUploadModel(new LPUploadingDocumentModel("/sdcard/讲义"));
        layout(recyclerView);

        assertEquals(2, recyclerView.getChildCount());
        View docRow = recyclerView.getChildAt(0);
        assertEquals("讲义", text(docRow, R.id.base_course_file_item_name));
        // With no extension to choose a type icon from, the row gets the error drawable, checked
        // through the resource id it was created from.
        assertEquals(R.drawable.base_course_ware_type_error, shadowOf(
                ((ImageView) docRow.findViewById(R.id.base_course_file_item_icon)).getDrawable()).getCreatedFromResId());
        // The upload row keeps the whole name when there is no extension to cut.
        assertEquals("讲义", text(recyclerView.getChildAt(1), R.id.base_course_file_item_name));
    }
}
