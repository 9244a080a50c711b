/*
 * Sits between the courseware list's adapter and the live room. subscribe() fills the adapter with
 * the room's documents, homework and, for organization users, cloud files, and keeps it updated
 * from the room's change observables; the list's actions go to the room's doc, homework and cloud
 * view models. All uploads share one path: a row is added to the adapter and the request is kept
 * by file path so it can be cancelled. The row is then removed, marked failed or, for a document
 * the room has not listed yet, kept as translating until a doc list update contains its file id.
 * Homework downloads are tracked by target path in the same way; every answer is observed on the
 * main thread, and destroy() ends all of it.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.content.Context;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.courseware.models.TabState;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The courseware manager's presenter: it shows the room's documents, homework and cloud drive
 * (from the live core) in the list's adapter, and hands the list's actions back to the live core.
 * An upload shows as a row of the list until its file is in the list it went to (a document is
 * "translating" until the room adds it).
 */
public class CourseWarePresenter implements BaseCourseWareContract.BaseCourseWarePresenter {
    /**
     * Page size of every homework request: the first page, each further page and a search.
     */
    private static final int HOMEWORK_PAGE = 20;
    private final Context context;
    private final LiveRoom liveRoom;
    private final BaseCourseWareFileAdapter adapter;
    private final ICourseWareViewListener view;
    /**
     * Holds the list subscriptions and one-off requests. destroy() disposes it, and RxJava at once
     * disposes anything added to it afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** The uploads running, and the documents uploaded and not yet in the list, by local path. */
    private final Map<String, Disposable> uploads = new HashMap<>();
    /**
     * Uploaded documents the room has not listed yet, keyed by local path. onDocList drops an
     * entry once the doc list has its file id, and cancelUpload drops it at once.
     */
    private final Map<String, LPUploadingDocumentModel> translating = new HashMap<>();
    /** The homework downloads running, and their homework, by the file they go to. */
    private final Map<String, Disposable> downloads = new HashMap<>();
    /**
     * Homework id by target path, so cancelDownloadHomework can tell the adapter which row to
     * reset.
     */
    private final Map<String, String> downloadIds = new HashMap<>();
    /**
     * Replaced whole by refreshHomework. The add and delete events and loadMoreHomework change its
     * list in place.
     */
    private LPResHomeworkAllModel homework = new LPResHomeworkAllModel();

    public CourseWarePresenter(Context context, LiveRoom liveRoom, BaseCourseWareFileAdapter adapter, ICourseWareViewListener view) {
        this.context = context;
        this.liveRoom = liveRoom;
        this.adapter = adapter;
        this.view = view;
        // Hands the adapter this presenter before any list is filled, so the adapter can make the
        // contract's calls on it.
        adapter.setPresenter(this);
    }

    /** Fills the lists and follows their changes. */
    public void subscribe() {
        LPDocListViewModel docs = liveRoom.getDocListVM();
        // The current list goes in first, so the adapter is filled even before the first change
        // event. Each call adds another set of subscriptions, so subscribe() is meant to run once.
        onDocList(docs.getDocList());
        disposables.add(docs.getObservableOfDocListChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onDocList));
        disposables.add(liveRoom.getHomeworkVM().getObservableOfHomeworkAdd().observeOn(AndroidSchedulers.mainThread()).subscribe(added -> {
            // New homework goes to the top of the list.
            homework.getHomeworkModelList().add(0, added);
            adapter.updateAllHomework(homework);
        }));
        disposables.add(liveRoom.getHomeworkVM().getObservableOfHomeworkDel().observeOn(AndroidSchedulers.mainThread()).subscribe(id -> {
            homework.getHomeworkModelList().removeIf(item -> id.equals(item.getHomeworkId()));
            adapter.updateAllHomework(homework);
        }));
        // Cloud files are followed only for organization users; for others this class never fills
        // the cloud list.
        if (liveRoom.isOrganizationUser()) {
            disposables.add(liveRoom.getCloudFileVM().getObservableOfCloudListChanged().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adapter::updateAllCloudFile));
        }
        refreshHomework();
    }

    private void onDocList(List<LPDocListViewModel.DocModel> docs) {
        adapter.updateAllDocList(docs);
        // An explicit iterator lets matched entries be removed during the loop without a
        // ConcurrentModificationException. For example, an upload kept as translating with file id
        // 7 loses its row on the first doc list that contains document 7.
        for (Iterator<LPUploadingDocumentModel> it = translating.values().iterator(); it.hasNext(); ) {
            LPUploadingDocumentModel uploaded = it.next();
            if (liveRoom.getDocListVM().getDoc(uploaded.getFileId()) != null) {
                adapter.removeUpload(uploaded.getFilePath());
                it.remove();
            }
        }
    }

    /** Loads the list of the tab again. */
    public void refresh(TabState tab) {
        switch (tab) {
            case HomeworkFile:
                refreshHomework();
                break;
            case CloudFile:
                liveRoom.getCloudFileVM().onRefresh();
                break;
            default:
                // The document tab needs no request: it re-reads the list the live core already
                // holds and checks translating uploads against it.
                onDocList(liveRoom.getDocListVM().getDocList());
        }
    }

    private void refreshHomework() {
        // With no anchor and no keyword, this fetches the first page. A failure is shown through
        // remind and leaves the old list in place.
        disposables.add(liveRoom.getHomeworkVM().requestHomeworkList(null, HOMEWORK_PAGE, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(all -> {
                    homework = all;
                    adapter.updateAllHomework(all);
                }, this::remind));
    }

    public boolean hasMoreHomework() {
        return homework.isHasMore();
    }

    /** The next page of homework, after those listed. */
    public void loadMoreHomework() {
        List<LPHomeworkModel> listed = homework.getHomeworkModelList();
        // The next page is requested after the last listed item, so there is nothing to load after
        // the last page or from an empty list.
        if (!homework.isHasMore() || listed.isEmpty()) return;
        disposables.add(liveRoom.getHomeworkVM().requestHomeworkList(listed.get(listed.size() - 1), HOMEWORK_PAGE, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    // listed is the list inside homework, so appending here changes homework
                    // itself before the adapter gets it again.
                    listed.addAll(page.getHomeworkModelList());
                    homework.setHasMore(page.isHasMore());
                    adapter.updateAllHomework(homework);
                }, this::remind));
    }

    /** Lists the documents and homework whose names have the keyword; an empty one ends the search. */
    public void search(String keyword) {
        // null and "" both end the search: the adapter leaves searching mode, its document keyword
        // is cleared and its homework result is set to null.
        boolean searching = keyword != null && !keyword.isEmpty();
        adapter.setOnSearching(searching);
        adapter.updateDocSearchKeyword(searching ? keyword : "");
        if (!searching) {
            adapter.updateHomeworkSearchRst(null);
            return;
        }
        // Documents are filtered by the adapter with the keyword, while homework is searched on
        // the server with the same page size.
        disposables.add(liveRoom.getHomeworkVM().requestHomeworkList(null, HOMEWORK_PAGE, keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::updateHomeworkSearchRst, this::remind));
    }

    private void remind(Throwable error) {
        view.onReminderMsg(error.getMessage());
    }

    /** Starts an upload shown as a row of the list; done is called with its answer on the main thread. */
    private <T> void upload(LPUploadingDocumentModel uploading, Observable<T> request, io.reactivex.functions.Consumer<T> done) {
        // The row is shown before the request starts, and the subscription is kept by path so
        // cancelUpload can dispose it. Both outcomes drop it from uploads, after which cancelling
        // only clears translating.
        adapter.addUploadModel(uploading);
        uploads.put(uploading.getFilePath(), request.observeOn(AndroidSchedulers.mainThread()).subscribe(answer -> {
            uploads.remove(uploading.getFilePath());
            done.accept(answer);
        }, error -> {
            uploads.remove(uploading.getFilePath());
            // A failure without a message shows the resource text asking the user to upload again.
            String message = error.getMessage() == null ? context.getString(R.string.base_course_manage_upload_fail_please_reupload) : error.getMessage();
            adapter.updateUploadState(uploading, BaseUIConstant.FileUploadState.UploadFailed, new LPDocTranslateProgressModel(-1, message));
        }));
    }

    /** Uploads the file as a document of the room (teacher or assistant). */
    @Override
    public void sendPPTDocument(String path, boolean isAnim) {
        LPUploadingDocumentModel uploading = new LPUploadingDocumentModel(path);
        uploading.isAnimPPT = isAnim;
        upload(uploading, liveRoom.getDocListVM().requestUploadDoc(uploading), doc -> {
            // The answer's document id decides the outcome. If the room lists that document
            // already, the row goes. Otherwise the row shows translating and waits in translating
            // for onDocList.
            if (liveRoom.getDocListVM().getDoc(doc.id) != null) {
                adapter.removeUpload(path);
            } else {
                translating.put(path, uploading);
                adapter.updateUploadState(uploading, BaseUIConstant.FileUploadState.Translating, null);
            }
        });
    }

    /** Uploads the file as this user's homework. */
    public void uploadHomework(String path) {
        LPUploadingDocumentModel uploading = new LPUploadingDocumentModel(path);
        uploading.isHomework = true;
        // The row goes as soon as the server answers. This method does not add to the homework
        // list; subscribe's add event does.
        upload(uploading, liveRoom.getHomeworkVM().requestUploadHomework(uploading), answer -> adapter.removeUpload(path));
    }

    /** Uploads the file to the cloud drive (organization users). */
    public void uploadCloudFile(String path) {
        LPUploadingDocumentModel uploading = new LPUploadingDocumentModel(path);
        uploading.isCloudFile = true;
        upload(uploading, liveRoom.getCloudFileVM().getObservableOfUploadCloudFileWithProgress(uploading)
                .filter(progress -> progress.response != null), answer -> {
            adapter.removeUpload(path);
            liveRoom.getCloudFileVM().onRefresh();
        });
    }

    @Override
    public void cancelUpload(String path) {
        Disposable upload = uploads.remove(path);
        if (upload != null) upload.dispose();
        // Also drops a document still waiting for the doc list, so onDocList will not later remove
        // its row.
        translating.remove(path);
    }

    public void deleteDoc(String docId) {
        liveRoom.getDocListVM().requestDocDel(docId);
    }

    public void deleteHomework(String homeworkId) {
        // Only a failure is handled here. The list loses the item through the delete event that
        // subscribe follows.
        disposables.add(liveRoom.getHomeworkVM().requestDeleteHomework(homeworkId).subscribe(done -> { }, this::remind));
    }

    public void deleteCloudFile(LPCloudFileModel file) {
        liveRoom.getCloudFileVM().deleteCloudFile(file.getFileId());
    }

    public boolean isAllowUploadHomework() {
        return liveRoom.getHomeworkVM().isAllowUpload();
    }

    public Observable<Boolean> getObservableOfAllowUploadHomework() {
        return liveRoom.getHomeworkVM().getObservableOfAllowUpload().observeOn(AndroidSchedulers.mainThread());
    }

    public void allowUploadHomework(boolean allow) {
        liveRoom.getHomeworkVM().requestAllowUpload(allow);
    }

    @Override
    public LPConstants.LPRoomType getRoomType() {
        return liveRoom.getRoomInfo().getRoomType();
    }

    @Override
    public void previewDoc(LPDocListViewModel.DocModel docModel) {
        liveRoom.getDocListVM().previewDoc(docModel.docId);
    }

    @Override
    public void playBds(LPDocListViewModel.DocModel docModel) {
        // playBds plays exactly as playDoc does.
        playDoc(docModel);
    }

    /** Images open as documents too (onPlayImg is not needed). */
    @Override
    public boolean enableImageShowAsDoc() {
        return true;
    }

    @Override
    public boolean playDoc(LPDocListViewModel.DocModel docModel) {
        // Opens the document at page 0 and reports success without waiting for the room's answer.
        liveRoom.getDocListVM().requestPageChange(docModel.docId, 0);
        return true;
    }

    /** The live core has no media player for courseware: the user is told so. */
    @Override
    public void playMediaCourseware(LPMediaCoursewareModel mediaCoursewareModel) {
        view.onReminderMsg(context.getString(R.string.base_course_manage_can_not_play));
    }

    /** The file becomes a document of the room with the file's id (if it is not one yet). */
    @Override
    public void requestFileTransfer(IFileModel fileModel, BaseCourseWareContract.IOnRequestTransferListener listener) {
        LPDocListViewModel.DocModel doc = liveRoom.getDocListVM().getDoc(fileModel.getFileId());
        // A file the room already has as a document is handed back at once.
        if (doc != null) {
            listener.onSuccess(doc);
            return;
        }
        if (fileModel instanceof LPCloudFileModel) {
            LPError error = liveRoom.getCloudFileVM().requestAddCloudFile((LPCloudFileModel) fileModel);
            if (error != null) {
                view.onReminderMsg(error.getMessage());
                // On an error, no listener method is called.
                return;
            }
        } else {
            // Anything that is not a cloud file must be an LPUploadHomeworkModel, since otherwise
            // the cast fails. Its name and size go into the new document, which keeps the file's
            // id so getDoc can find it once it is added.
            LPDocumentModel added = new LPDocumentModel(fileModel.getFileId(), "", fileModel.getFExt(),
                    ((LPUploadHomeworkModel) fileModel).getName(), 0, 0, null, null, 1,
                    true, false, null, false, fileModel.getSize());
            added.addUserInfo(fileModel.getUserName(), null, null);
            liveRoom.getDocListVM().requestDocAdd(added);
        }
        listener.onWaitForDocAdd();
    }

    /** Downloads into destFile (the mark of a download going on), then names it with the extension. */
    @Override
    public void downloadHomework(LPHomeworkModel homeworkModel, File destFile) {
        String id = homeworkModel.getHomeworkId();
        downloadIds.put(destFile.getPath(), id);
        downloads.put(destFile.getPath(), liveRoom.getHomeworkVM().requestDownloadHomework(homeworkModel, destFile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    if (!progress.isComplete()) {
                        // The completing item is left to the completion handler. For example,
                        // current 512 of total 2048 shows 0.25.
                        adapter.updateDownloadState(id, BaseUIConstant.HomeworkDownloadState.Downloading, (float) progress.current / progress.total);
                    }
                }, error -> {
                    downloads.remove(destFile.getPath());
                    adapter.updateDownloadState(id, BaseUIConstant.HomeworkDownloadState.DownloadFailed, 0f);
                }, () -> {
                    downloads.remove(destFile.getPath());
                    // The new name is the download path with getFext() appended. If renaming
                    // fails, the row shows failed even though the data arrived.
                    boolean named = destFile.renameTo(new File(destFile.getPath() + homeworkModel.getFext()));
                    adapter.updateDownloadState(id, named ? BaseUIConstant.HomeworkDownloadState.HasDownload
                            : BaseUIConstant.HomeworkDownloadState.DownloadFailed, 1f);
                }));
    }

    @Override
    public void cancelDownloadHomework(File destFile) {
        Disposable download = downloads.remove(destFile.getPath());
        if (download != null) download.dispose();
        // The partly written file is deleted whether or not a download was running.
        destFile.delete();
        String id = downloadIds.remove(destFile.getPath());
        if (id != null) adapter.cancelDownload(id);
    }

    @Override
    public void requestCloudFileInDir(LPCloudFileModel directory) {
        liveRoom.getCloudFileVM().requestCloudFileInDir(directory);
    }

    public void destroy() {
        disposables.dispose();
        // Disposed uploads and downloads call none of their handlers, so their rows keep the state
        // they had.
        for (Disposable task : new ArrayList<>(uploads.values())) task.dispose();
        for (Disposable task : new ArrayList<>(downloads.values())) task.dispose();
        adapter.destroy();
    }
}
