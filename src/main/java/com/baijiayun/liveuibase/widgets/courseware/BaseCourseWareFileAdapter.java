/*
 * Drives the courseware panel's list, which shows one of three tabs (documents and media
 * courseware, homework, cloud files) plus the pending upload rows that belong to that tab. The
 * update methods replace the backing lists. notifyDataWithTab then redraws only when the change
 * concerns the visible tab. The displayed list is rebuilt from the current tab and search state
 * every time it is counted or bound. Each row gets a click listener that forwards actions to the
 * presenter or the view listener. When a file transfer finishes before its document arrives, the
 * id is parked in a waiting list. checkSyncList plays or previews it once updateAllDocList
 * delivers the matching document. setPresenter must run before any view holder is created.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPCoursewareModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.FileUtil;
import com.baijiayun.liveuibase.widgets.courseware.listeners.BaseCourseWareItemClickListener;
import com.baijiayun.liveuibase.widgets.courseware.models.DownloadHomeworkModel;
import com.baijiayun.liveuibase.widgets.courseware.models.TabState;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseCourseWareFileAdapter extends RecyclerView.Adapter<BaseCourseWareFileViewHolder> {
    /**
     * Passed to every holder, which uses it to decide what each row offers.
     */
    private boolean isTeacherOrAssistant;
    /**
     * Used only to resolve reminder strings and to convert the default image size from dp to
     * pixels.
     */
    private Context context;

    /**
     * Selects which backing list getShowList reads and which upload tasks getUploadQueue keeps. It
     * starts on the document tab.
     */
    private TabState mTabState = TabState.DocFile;
    /**
     * Merged, ordered view of docCopy and mediaCoursewareCopy, rebuilt by sortCourseware. It is
     * the list shown on the document tab.
     */
    private List<LPCoursewareModel> mCoursewareList = new ArrayList<>();
    private List<LPCoursewareModel> docCopy = new ArrayList<>();
    private List<LPCoursewareModel> mediaCoursewareCopy = new ArrayList<>();
    private List<LPHomeworkModel> mHomeworkModelList = new ArrayList<>();
    private List<LPHomeworkModel> mHomeworkSearchRstList = new ArrayList<>();
    private List<LPCloudFileModel> mCloudFileList = new ArrayList<>();
    /**
     * File ids (homework fid or cloud fileId) whose transfer is still waiting for the document to
     * appear. checkSyncList matches them against incoming docIds and plays each one once.
     */
    private List<String> mWaitAddToPlayList = new ArrayList<>();
    /**
     * Same as the play list, but a match triggers a preview instead of playback.
     */
    private List<String> mWaitAddToPreviewList = new ArrayList<>();

    /**
     * Keyed by local file path, so adding the same path twice replaces the entry. Its iteration
     * order is the order in which upload rows are displayed.
     */
    private LinkedHashMap<String, UploadDocModel> mUploadDocQueue = new LinkedHashMap<>();
    /**
     * Keyed by homework id. It keeps download progress and state alive across row recycling, so a
     * rebound row can restore them.
     */
    private Map<String, DownloadHomeworkModel> downloadHomeworkQueue = new HashMap<>();

    //是否进入搜索模式
    private boolean mIsOnSearching = false;
    //搜索关键字
    private String docSearchKeyword = "";
    //课件区点击事件监听
    private ICourseWareViewListener courseWareViewListener;
    private BaseCourseWareContract.BaseCourseWarePresenter presenter;

    /**
     * Stores collaborators only. presenter stays null until setPresenter is called.
     */
    public BaseCourseWareFileAdapter(ICourseWareViewListener courseWareViewListener, boolean isTeacherOrAssistant, Context context) {
        this.courseWareViewListener = courseWareViewListener;
        this.isTeacherOrAssistant = isTeacherOrAssistant;
        this.context = context;
    }

    @Override
    @NonNull
    public BaseCourseWareFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.uibase_courseware_file_item_layout, parent, false);
        // Dereferences presenter without a null check, so setPresenter must have been called
        // first.
        return new BaseCourseWareFileViewHolder(v, isTeacherOrAssistant, presenter.getRoomType() == LPConstants.LPRoomType.NewSmallGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseCourseWareFileViewHolder holder, int position) {
        // Rebuilt on every bind from the current tab and search state, so it always reflects the
        // latest backing lists.
        List<Object> models = getShowList();
        // Clears whatever the recycled holder showed before, including its link to a download
        // record.
        holder.resetView();
        // File rows come first and upload rows follow. While searching, getItemCount excludes
        // uploads, so every position falls in this branch.
        if (position < models.size()) {
            Object itemData = models.get(position);
            if (itemData instanceof LPCoursewareModel) {
                LPCoursewareModel model = (LPCoursewareModel) itemData;
                holder.initDocModel(model);
                holder.setOnItemClickListener(new DocItemClickListener(model));
            } else if (itemData instanceof LPHomeworkModel) {
                LPHomeworkModel model = (LPHomeworkModel) itemData;
                holder.initDocModel(model);
                holder.setOnItemClickListener(new HomeworkItemClickListener(model));
                checkAndInitDownloadQueue(model, holder);
            } else if (itemData instanceof LPCloudFileModel) {
                LPCloudFileModel model = (LPCloudFileModel) itemData;
                holder.initDocModel(model);
                holder.setOnItemClickListener(new CloudItemClickListener(model));
            }
        } else {
            LinkedHashMap<String, UploadDocModel> uploadQueue = getUploadQueue();
            UploadDocModel[] uploadList = new UploadDocModel[uploadQueue.size()];
            uploadQueue.values().toArray(uploadList);
            // Upload rows are indexed after the file rows. For example, with 3 documents and 2
            // uploads, position 4 maps to uploadList[4 - 3] = uploadList[1].
            UploadDocModel model = uploadList[position - models.size()];
            holder.initDocModel(model);
            holder.setOnItemClickListener(new UploadItemClickListener(model));
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseCourseWareFileViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Releases the holder's pending permission subscription so a detached row receives no late
        // callback.
        LPRxUtils.dispose(holder.disposableOfPermission);
    }

    @Override
    public int getItemCount() {
        // Search results hide the upload rows entirely.
        if (mIsOnSearching) {
            return getShowList().size();
        }
        return getShowList().size() + getUploadQueue().size();
    }

    /**
     * Document search filters locally with a case-sensitive substring match on the name, so an
     * empty keyword keeps every item. Homework search uses the separate result list. The cloud tab
     * ignores search.
     */
    private List<Object> getShowList() {
        List<Object> modelList = new ArrayList<>();
        switch (mTabState) {
            case DocFile:
                if (mIsOnSearching) {
                    for (LPCoursewareModel model : mCoursewareList) {
                        if (model.name.contains(docSearchKeyword)) {
                            modelList.add(model);
                        }
                    }
                } else {
                    modelList.addAll(mCoursewareList);
                }
                break;
            case HomeworkFile:
                if (mIsOnSearching) {
                    modelList.addAll(mHomeworkSearchRstList);
                } else {
                    modelList.addAll(mHomeworkModelList);
                }
                break;
            case CloudFile:
                modelList.addAll(mCloudFileList);
                break;
            default:
                break;
        }
        return modelList;
    }

    /**
     * Has a side effect: every task hidden by the current tab loses its item view. This prevents a
     * state update from writing into a holder that now shows another row. Both getItemCount and
     * onBindViewHolder call it.
     */
    private LinkedHashMap<String, UploadDocModel> getUploadQueue() {
        LinkedHashMap<String, UploadDocModel> map = new LinkedHashMap<>();
        for (Map.Entry<String, UploadDocModel> entry : mUploadDocQueue.entrySet()) {
            boolean isHwUploadTaskAndShowHwTab = mTabState == TabState.HomeworkFile && entry.getValue().isHomeWork();
            boolean isCfUploadTaskAndShowCfTab = mTabState == TabState.CloudFile && entry.getValue().isCloudFile();
            // A task counts as a document upload only when it is neither homework nor a cloud
            // file.
            boolean isDocUploadTaskAndShowDocTab = mTabState == TabState.DocFile && !entry.getValue().isHomeWork() && !entry.getValue().isCloudFile();
            //只显示与当前 tab 所对应的任务
            if (isHwUploadTaskAndShowHwTab || isDocUploadTaskAndShowDocTab || isCfUploadTaskAndShowCfTab) {
                map.put(entry.getKey(), entry.getValue());
            } else {
                //解除与列表项视图的关联
                entry.getValue().setItemView(null);
            }
        }
        return map;
    }

    public void notifyDataWithTab(TabState tabState) {
        // A null tab means "refresh whatever is shown"; any other tab refreshes only if it is the
        // visible one.
        if (tabState == mTabState || tabState == null) {
            notifyDataSetChanged();
        }
    }

    public void updateAllDocList(List<LPDocListViewModel.DocModel> docList) {
        // Iterates over a snapshot rather than the caller's list.
        docList = new ArrayList<>(docList);
        docCopy.clear();
        for (LPDocListViewModel.DocModel model : docList) {
            //去除白板
            if ("0".equals(model.docId)) {
                continue;
            }
            // Duplicates are dropped using DocModel equality. checkSyncList runs only for the
            // first copy, so a waiting id is never triggered twice by one update.
            if (!docCopy.contains(model)) {
                docCopy.add(model);
                checkSyncList(model);
            }
        }
        // Rebuilds the merged list because docCopy changed. The media half is kept as last
        // received.
        sortCourseware();
        notifyDataWithTab(null);
    }

    public void updateMediaCoursewareList(List<LPMediaCoursewareModel> mediaCoursewareModels) {
        // Replaces the media half wholesale. The document half is untouched and the two are
        // re-merged.
        mediaCoursewareCopy.clear();
        mediaCoursewareCopy.addAll(mediaCoursewareModels);
        sortCourseware();
        notifyDataWithTab(null);
    }

    /**
     * Produces four ordered groups: media with bindSource 1, documents with bindSource 1, media
     * with bindSource 0, then documents with bindSource 0. Each group is in ascending lastModified
     * order. Items with any other bindSource value are left out. Example: doc(1, t=5), media(0,
     * t=1), media(1, t=9) becomes media(1), doc(1), media(0).
     */
    private void sortCourseware() {
        mCoursewareList.clear();
        // The timestamps are compared as longs, so wide gaps keep their order.
        Collections.sort(mediaCoursewareCopy, (o1, o2) -> Long.compare(o1.lastModified, o2.lastModified));
        Collections.sort(docCopy, (o1, o2) -> Long.compare(o1.lastModified, o2.lastModified));
        for (LPCoursewareModel model : mediaCoursewareCopy) {
            if (model.bindSource == 1) {
                mCoursewareList.add(model);
            }
        }
        for (LPCoursewareModel model : docCopy) {
            if (model.bindSource == 1) {
                mCoursewareList.add(model);
            }
        }
        for (LPCoursewareModel model : mediaCoursewareCopy) {
            if (model.bindSource == 0) {
                mCoursewareList.add(model);
            }
        }
        for (LPCoursewareModel model : docCopy) {
            if (model.bindSource == 0) {
                mCoursewareList.add(model);
            }
        }
    }

    /**
     * Called once per newly received document. Each waiting id is consumed on its first match, and
     * leaving the loop right after the removal ends the iteration at that point.
     */
    private void checkSyncList(LPDocListViewModel.DocModel model) {
        for (String item : mWaitAddToPlayList) {
            if (item.equals(model.docId)) {
                playCourseware(model);
                mWaitAddToPlayList.remove(item);
                break;
            }
        }
        // Checks the preview list independently, so a document waiting in both lists is played and
        // previewed.
        if (!mWaitAddToPreviewList.isEmpty()) {
            for (String item : mWaitAddToPreviewList) {
                if (item.equals(model.docId)) {
                    presenter.previewDoc(model);
                    mWaitAddToPreviewList.remove(item);
                    break;
                }
            }
        }
    }

    /**
     * Keeps the first model for each homework id, in server order. For example, ids A, B, A become
     * A, B.
     */
    public void updateAllHomework(LPResHomeworkAllModel allModel) {
        List<String> idList = new ArrayList<>();
        mHomeworkModelList.clear();
        for (LPHomeworkModel model : allModel.getHomeworkModelList()) {
            if (!idList.contains(model.getHomeworkId())) {
                idList.add(model.getHomeworkId());
                mHomeworkModelList.add(model);
            }
        }

        notifyDataWithTab(TabState.HomeworkFile);
    }

    /**
     * Only homework rows that have been bound at least once have a record, so updates for other
     * ids are ignored. Progress and state are stored even when no row is attached, so the next
     * bind can restore them.
     */
    public void updateDownloadState(String homeworkId, BaseUIConstant.HomeworkDownloadState state, float progress) {
        DownloadHomeworkModel downloadHomeworkModel = downloadHomeworkQueue.get(homeworkId);
        if (downloadHomeworkModel != null) {
            downloadHomeworkModel.setProgress(progress);
            downloadHomeworkModel.setDownloadState(state);
            //更新UI
            if (downloadHomeworkModel.getItemView() != null) {
                downloadHomeworkModel.getItemView().updateDownloadProgress(progress);
                // On completion the holder re-checks the local file so the row switches to its
                // downloaded display.
                if (state == BaseUIConstant.HomeworkDownloadState.HasDownload) {
                    //下载完成
                    downloadHomeworkModel.getItemView().checkHomeworkFile(downloadHomeworkModel.getHomeworkModel());
                } else if (state == BaseUIConstant.HomeworkDownloadState.DownloadFailed) {
                    //下载失败
                    downloadHomeworkModel.getItemView().showDownLoadFailed();
                }
            }
        }
    }

    /**
     * Resets the record to 0 progress and the NotExit state, so a later bind treats the file as
     * not downloaded.
     */
    public void cancelDownload(String homeworkId) {
        DownloadHomeworkModel downloadHomeworkModel = downloadHomeworkQueue.get(homeworkId);
        if (downloadHomeworkModel != null) {
            downloadHomeworkModel.setProgress(0f);
            downloadHomeworkModel.setDownloadState(BaseUIConstant.HomeworkDownloadState.NotExit);
            //更新UI
            if (downloadHomeworkModel.getItemView() != null) {
                downloadHomeworkModel.getItemView().updateDownloadProgress(0f);
            }
        }
    }

    /**
     * The holder checks the local file first. That check both returns the file and sets the
     * download state read on the next line, so the order of these two calls matters.
     */
    private void checkAndInitDownloadQueue(LPHomeworkModel homeworkModel, BaseCourseWareFileViewHolder fileHolder) {
        DownloadHomeworkModel model = downloadHomeworkQueue.get(homeworkModel.getHomeworkId());
        File file = fileHolder.checkHomeworkFile(homeworkModel);
        BaseUIConstant.HomeworkDownloadState downloadState = fileHolder.getHomeworkDownloadState();
        // First bind for this homework: creates the record and attaches it to this holder.
        if (model == null) {
            DownloadHomeworkModel downloadHomeworkModel = new DownloadHomeworkModel(homeworkModel, fileHolder);
            downloadHomeworkModel.setDownloadState(downloadState);
            // A file in the Downloading state with no record in this adapter cannot belong to a
            // download the adapter is tracking, so it is removed and reported as failed.
            if (downloadState == BaseUIConstant.HomeworkDownloadState.Downloading && file != null) {
                //遗留的下载中文件直接删除，并标记为下载失败
                if (file.delete()) {
                    LPLogger.d("lzdTest", "删除了遗留的下载任务文件");
                    // 更新顶层UI
                    fileHolder.checkHomeworkFile(homeworkModel);
                }
                downloadHomeworkModel.setDownloadState(BaseUIConstant.HomeworkDownloadState.DownloadFailed);
            }
            downloadHomeworkQueue.put(homeworkModel.getHomeworkId(), downloadHomeworkModel);
        } else {
            // Later binds restore the visible progress or failure from the record, then move the
            // record's item view to the holder now showing this homework.
            if (downloadState == BaseUIConstant.HomeworkDownloadState.Downloading) {
                fileHolder.updateDownloadProgress(model.getProgress());
            }else if (downloadState == BaseUIConstant.HomeworkDownloadState.DownloadFailed) {
                fileHolder.showDownLoadFailed();
            }
            model.setItemView(fileHolder);
        }
        // The holder keeps the record (new or found), so resetView can detach it when recycled.
        fileHolder.setDownloadHomeworkModel(downloadHomeworkQueue.get(homeworkModel.getHomeworkId()));
    }

    /**
     * Redraws only on an actual change of mode.
     */
    public void setOnSearching(boolean onSearching) {
        if (mIsOnSearching != onSearching) {
            mIsOnSearching = onSearching;
            notifyDataWithTab(null);
        }
    }

    /**
     * The keyword is applied locally at the next bind, so a refresh is always issued.
     */
    public void updateDocSearchKeyword(String docSearchKey) {
        docSearchKeyword = docSearchKey;
        notifyDataWithTab(null);
    }

    /**
     * A null result clears the search list and shows an empty homework tab.
     */
    public void updateHomeworkSearchRst(LPResHomeworkAllModel allModel) {
        List<String> idList = new ArrayList<>();
        mHomeworkSearchRstList.clear();
        if (allModel == null) {
            notifyDataWithTab(TabState.HomeworkFile);
            return;
        }
        for (LPHomeworkModel model : allModel.getHomeworkModelList()) {
            if (!idList.contains(model.getHomeworkId())) {
                idList.add(model.getHomeworkId());
                mHomeworkSearchRstList.add(model);
            }
        }
        notifyDataWithTab(TabState.HomeworkFile);
    }

    public void updateAllCloudFile(List<LPCloudFileModel> cloudFileList) {
        // Stores a copy so later changes to the caller's list do not affect the rows until the
        // next update.
        mCloudFileList = new ArrayList<>(cloudFileList);
        notifyDataWithTab(TabState.CloudFile);
    }

    /**
     * Looks up the task by file path; unknown paths are ignored. A repeated state returns early,
     * before fileId, homeworkId or the error are touched.
     */
    public void updateUploadState(LPUploadingDocumentModel doc, BaseUIConstant.FileUploadState state, LPDocTranslateProgressModel errorModel) {
        UploadDocModel model = mUploadDocQueue.get(doc.getFilePath());
        if (model != null) {
            if (state == model.getNowState()) {
                return;
            }
            model.setFileId(doc.getFileId());
            model.setHomeworkId(doc.getHomeworkId());
            model.setNowState(state);
            if (model.getItemView() != null) {
                model.getItemView().setFileState(model.getNowState());
            }
            // A null error keeps any error stored earlier.
            if (errorModel != null) {
                model.setErrorModel(errorModel);
            }
            // Refreshes the tab this task belongs to, which matches the filter used in
            // getUploadQueue.
            if (model.isHomeWork()) {
                notifyDataWithTab(TabState.HomeworkFile);
            } else if (model.isCloudFile()) {
                notifyDataWithTab(TabState.CloudFile);
            } else {
                notifyDataWithTab(TabState.DocFile);
            }
        }
    }

    /**
     * Each kind of upload is stored under its file path with its own flags, then the tab that
     * shows that kind is refreshed. Re-adding an existing path replaces the model but keeps its
     * position, because LinkedHashMap preserves the original insertion order.
     */
    public void addUploadModel(LPUploadingDocumentModel doc) {
        if (doc.isHomework()) {
            mUploadDocQueue.put(doc.getFilePath(), new UploadDocModel(doc.getFilePath(),true, false));
            notifyDataWithTab(TabState.HomeworkFile);
        } else if (doc.isCloudFile()) {
            mUploadDocQueue.put(doc.getFilePath(), new UploadDocModel(doc.getFilePath(),false, doc.isAnimPPT(), true));
            notifyDataWithTab(TabState.CloudFile);
        } else {
            mUploadDocQueue.put(doc.getFilePath(), new UploadDocModel(doc.getFilePath(), doc.isAnimPPT()));
            notifyDataWithTab(TabState.DocFile);
        }
    }

    /**
     * Unknown paths return without a refresh.
     */
    public void removeUpload(String path) {
        UploadDocModel model = mUploadDocQueue.remove(path);
        if (model == null) {
            return;
        }
        if (model.isHomeWork()) {
            notifyDataWithTab(TabState.HomeworkFile);
        } else if (model.isCloudFile()) {
            notifyDataWithTab(TabState.CloudFile);
        } else {
            notifyDataWithTab(TabState.DocFile);
        }
    }

    /**
     * Switching tabs changes both the file list and the upload rows, so the whole list is redrawn
     * unconditionally, bypassing notifyDataWithTab.
     */
    public void updateTabState(TabState state) {
        if (mTabState != state) {
            mTabState = state;
            notifyDataSetChanged();
        }
    }

    public void setPresenter(BaseCourseWareContract.BaseCourseWarePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Marks every in-progress upload as failed, with code -1 and a re-upload message. No refresh
     * is issued here, so rows show the new state on their next bind or state update.
     */
    public void onRoomLoseConnect() {
        for (UploadDocModel model : mUploadDocQueue.values()) {
            if (model.getNowState() == BaseUIConstant.FileUploadState.Uploading) {
                model.setNowState(BaseUIConstant.FileUploadState.UploadFailed);
                model.setErrorModel(new LPDocTranslateProgressModel(-1, context.getString(R.string.base_course_manage_upload_fail_please_reupload)));
            }
        }
    }

    private void playCourseware(LPCoursewareModel coursewareModel) {
        // A .bds file goes to playBds only if a presenter exists. Without one, it falls through to
        // the generic handling below.
        if (coursewareModel.ext != null && coursewareModel.ext.endsWith(".bds")) {
            if (presenter != null) {
                presenter.playBds((LPDocListViewModel.DocModel) coursewareModel);
                return;
            }
        }
        if (coursewareModel.coursewareType == LPCoursewareModel.LPCoursewareType.DOC) {
            LPDocListViewModel.DocModel documentListModel = (LPDocListViewModel.DocModel) coursewareModel;
            // Images are shown as a standalone image unless the presenter allows images to be
            // shown as documents.
            if (FileUtil.isImageFile(documentListModel.ext) && !presenter.enableImageShowAsDoc()) {
                LPUploadDocModel uploadDocModel = new LPUploadDocModel();
                // A width of 0 means the size is unknown, so a 100 dp square is used instead.
                // Height is copied only together with a non-zero width.
                if (documentListModel.width != 0) {
                    uploadDocModel.width = (int) documentListModel.width;
                    uploadDocModel.height = (int) documentListModel.height;
                } else {
                    int defaultWH = DisplayUtils.dip2px(context, 100);
                    uploadDocModel.width = defaultWH;
                    uploadDocModel.height = defaultWH;
                }
                uploadDocModel.url = documentListModel.url;
                try {
                    // The numeric docId becomes the file id; for example, "12345" gives 12345. A
                    // non-numeric id falls back to 0.
                    uploadDocModel.fileId = Long.parseLong(documentListModel.docId);
                } catch (NumberFormatException e) {
                    uploadDocModel.fileId = 0;
                    e.printStackTrace();
                }
                // 请求图片
                if (courseWareViewListener != null) {
                    courseWareViewListener.onPlayImg(uploadDocModel);
                }
            } else {
                // 其余绘制请求数据
                if (presenter != null) {
                    // A refused playDoc, or a missing presenter, returns before the "document
                    // opened" reminder.
                    if (!presenter.playDoc(documentListModel)) {
                        return;
                    }
                } else {
                    return;
                }
            }
            // Reached after an image request or a successful playDoc.
            if (courseWareViewListener != null) {
                courseWareViewListener.onReminderMsg(context.getString(R.string.base_course_manage_has_open_doc));
            }
        } else {
            // Every non-DOC courseware is treated as media courseware, and presenter is
            // dereferenced without a check.
            presenter.playMediaCourseware((LPMediaCoursewareModel) coursewareModel);
        }
    }

    /**
     * Clears the state listed below and drops the presenter, so setPresenter must be called again
     * before new holders are created.
     */
    public void destroy() {
        mCoursewareList.clear();
        mHomeworkModelList.clear();
        mHomeworkSearchRstList.clear();
        mUploadDocQueue.clear();
        downloadHomeworkQueue.clear();
        mIsOnSearching = false;
        docSearchKeyword = "";
        mWaitAddToPlayList.clear();
        mWaitAddToPreviewList.clear();
        presenter = null;
    }

    /**
     * Per-row handler for homework items. Actions that need a document go through a file transfer
     * first.
     */
    class HomeworkItemClickListener extends BaseCourseWareItemClickListener implements BaseCourseWareFileViewHolder.IOnHomeworkItemClickListener {
        private LPHomeworkModel homeworkModel;

        public HomeworkItemClickListener(LPHomeworkModel homeworkModel) {
            this.homeworkModel = homeworkModel;
        }

        @Override
        public void onPlay() {
            // checkCanPlay returns a string resource id; 0 means the extension can be opened.
            int strId = checkCanPlay(homeworkModel.getFext());
            if (strId != 0) {
                courseWareViewListener.onReminderMsg(context.getString(strId));
                return;
            }
            // Nothing happens unless the homework can be previewed, and a fid already waiting is
            // not requested again.
            if (homeworkModel.isCanPreview() && !mWaitAddToPlayList.contains(homeworkModel.getFid())) {
                if (presenter != null) {
                    presenter.requestFileTransfer(LPUploadHomeworkModel.copyData(homeworkModel), new BaseCourseWareContract.IOnRequestTransferListener() {
                        @Override
                        public void onSuccess(LPDocListViewModel.DocModel docModel) {
                            playCourseware(docModel);
                            // Refreshes the homework tab after the transfer succeeds.
                            notifyDataWithTab(TabState.HomeworkFile);
                        }

                        @Override
                        public void onWaitForDocAdd() {
                            // The document is not in the list yet. checkSyncList plays it once a
                            // document whose docId equals this fid arrives.
                            mWaitAddToPlayList.add(homeworkModel.getFid());
                        }
                    });
                }
            }
        }

        @Override
        public void onDelete(String id) {
            // Empty ids are ignored.
            if (TextUtils.isEmpty(id))
                return;
            courseWareViewListener.onDeleteHomework(id);
        }

        @Override
        public void onPreview() {
            int strId = checkCanPlay(homeworkModel.getFext());
            if (strId != 0) {
                courseWareViewListener.onReminderMsg(context.getString(strId));
                return;
            }
            // Mirrors onPlay, but uses the preview waiting list, so pending play and preview
            // requests for the same file do not block each other.
            if (homeworkModel.isCanPreview() && !mWaitAddToPreviewList.contains(homeworkModel.getFid())) {
                if (presenter != null) {
                    presenter.requestFileTransfer(LPUploadHomeworkModel.copyData(homeworkModel), new BaseCourseWareContract.IOnRequestTransferListener() {
                        @Override
                        public void onSuccess(LPDocListViewModel.DocModel docModel) {
                            presenter.previewDoc(docModel);
                            notifyDataWithTab(TabState.HomeworkFile);
                        }

                        @Override
                        public void onWaitForDocAdd() {
                            mWaitAddToPreviewList.add(homeworkModel.getFid());
                        }
                    });
                }
            }
        }

        @Override
        public void onDownload(File file) {
            if (presenter != null) {
                // Progress is reported back through updateDownloadState.
                presenter.downloadHomework(homeworkModel, file);
            }
        }

        @Override
        public void onCancelDownload(File file) {
            if (presenter != null) {
                presenter.cancelDownloadHomework(file);
            }
        }
    }

    /**
     * Per-row handler for pending uploads. Play and preview do nothing for these rows.
     */
    class UploadItemClickListener implements BaseCourseWareFileViewHolder.IOnUploadItemClickListener {
        private UploadDocModel uploadDocModel;

        public UploadItemClickListener(UploadDocModel uploadDocModel) {
            this.uploadDocModel = uploadDocModel;
        }

        @Override
        public void onPlay() {

        }

        @Override
        public void onDelete(String fileId) {
            // Removes the row locally without notifying the presenter, unlike onCancelUpload.
            removeUpload(uploadDocModel.getPath());
        }

        @Override
        public void onUploadByNormal() {
            if (presenter != null) {
                // Resends the same file with the animation flag forced to false.
                presenter.sendPPTDocument(uploadDocModel.getPath(), false);
            }
        }

        @Override
        public void onReUpload(String docId) {
            if (courseWareViewListener != null) {
                // Deletes the previous document first, passing true as the second argument, then
                // resends the file with its original animation flag.
                courseWareViewListener.onDeleteDoc(docId, true);
            }
            if (presenter != null) {
                presenter.sendPPTDocument(uploadDocModel.getPath(), uploadDocModel.isAnim());
            }
        }

        @Override
        public void onCancelUpload() {
            // Removes the row first, then shows the reminder and asks the presenter to cancel.
            // Both the view listener and the presenter are assumed non-null here.
            removeUpload(uploadDocModel.getPath());
            courseWareViewListener.onReminderMsg(context.getString(R.string.base_course_manage_cancel_upload));
            presenter.cancelUpload(uploadDocModel.getPath());
        }

        @Override
        public void onCancelTransfer() {
            courseWareViewListener.onCancelTransfer(uploadDocModel);
        }

        @Override
        public void onPreview() {

        }
    }

    /**
     * Per-row handler for cloud files and directories.
     */
    class CloudItemClickListener extends BaseCourseWareItemClickListener implements BaseCourseWareFileViewHolder.IOnCloudItemClickListener {

        LPCloudFileModel cloudFileModel;

        public CloudItemClickListener(LPCloudFileModel cloudFileModel) {
            this.cloudFileModel = cloudFileModel;
        }

        @Override
        public void onDelete(String fileId) {
            // Passes the whole model, not the given id.
            courseWareViewListener.onDeleteCloudFile(cloudFileModel);
        }

        @Override
        public void onPlay() {
            // Directories are opened through onClickDirectory, not played.
            if (cloudFileModel.isDirectory()) {
                return;
            }
            int strId = checkCanPlay(cloudFileModel.getFExt());
            if (strId != 0) {
                // Files that cannot open as documents but carry video info are played as media
                // courseware instead of showing the message.
                if (cloudFileModel.videoInfo != null) {
                    presenter.playMediaCourseware(new LPMediaCoursewareModel(cloudFileModel));
                } else {
                    courseWareViewListener.onReminderMsg(context.getString(strId));
                }
                return;
            }
            // Waits are keyed by cloud fileId. checkSyncList later matches that id against docIds.
            if (!mWaitAddToPlayList.contains(cloudFileModel.getFileId())) {
                if (presenter != null) {
                    presenter.requestFileTransfer(cloudFileModel, new BaseCourseWareContract.IOnRequestTransferListener() {
                        @Override
                        public void onSuccess(LPDocListViewModel.DocModel docModel) {
                            playCourseware(docModel);
                            notifyDataWithTab(TabState.CloudFile);
                        }

                        @Override
                        public void onWaitForDocAdd() {
                            mWaitAddToPlayList.add(cloudFileModel.getFileId());
                        }
                    });
                }
            }
        }

        @Override
        public void onClickDirectory() {
            // Only directories can be entered.
            if (!cloudFileModel.isDirectory()) {
                return;
            }
            presenter.requestCloudFileInDir(cloudFileModel);
        }

        @Override
        public void onPreview() {

        }
    }

    /**
     * Per-row handler for items on the document tab, covering both documents and media courseware.
     */
    class DocItemClickListener extends BaseCourseWareItemClickListener implements BaseCourseWareFileViewHolder.IOnDocItemClickListener {
        LPCoursewareModel coursewareModel;

        public DocItemClickListener(LPCoursewareModel coursewareModel) {
            this.coursewareModel = coursewareModel;
        }

        @Override
        public void onPlay() {
            // Only documents are checked by extension; media courseware goes straight to
            // playCourseware.
            if (coursewareModel.coursewareType == LPCoursewareModel.LPCoursewareType.DOC) {
                int strId = checkCanPlay(coursewareModel.ext);
                if (strId != 0) {
                    courseWareViewListener.onReminderMsg(context.getString(strId));
                    return;
                }
            }
            playCourseware(coursewareModel);
        }

        @Override
        public void onDelete(String id) {
            if (courseWareViewListener != null) {
                // Documents are deleted by docId with false as the second argument, while media
                // courseware is deleted by its number.
                if (coursewareModel.coursewareType == LPCoursewareModel.LPCoursewareType.DOC) {
                    courseWareViewListener.onDeleteDoc(((LPDocListViewModel.DocModel) coursewareModel).docId, false);
                } else {
                    courseWareViewListener.onDeleteMediaCourseware(coursewareModel.number);
                }
            }
        }

        @Override
        public void onPreview() {
            // Casts to DocModel, so this is only valid for document rows.
            presenter.previewDoc((LPDocListViewModel.DocModel) coursewareModel);
        }
    }
}
