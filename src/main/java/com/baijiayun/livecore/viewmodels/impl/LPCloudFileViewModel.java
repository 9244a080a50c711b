/*
 * Keeps the cloud-file browser state for a room: the listed files, paging counters and a
 * breadcrumb stack of opened folders, each held in an observable subject that UI code reads
 * through copying observables. Opening a folder, going back, refreshing, searching and loading the
 * next page all build a ReqDirData and go through loadDir. loadDir sends one paged web request and
 * hands the reply to handleDirResponse. Both loadDir and handleDirResponse drop a fresh request
 * when isNewDirectory says its folder is not a child of the deepest recorded folder. Listing,
 * adding, deleting and uploading do nothing for non-organization users, and a cloud file becomes a
 * room document only after its image info is fetched.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPResponseWithProgressMergedModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPResCloudFileAllModel;
import com.baijiayun.livecore.models.request.LPReqCloudDeleteModel;
import com.baijiayun.livecore.models.request.LPReqCloudFileAllModel;
import com.baijiayun.livecore.network.alilog.AliYunLogHelper;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.network.model.ProgressModel;
import com.uber.autodispose.AutoDispose;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 云文件操作管理类，包含上传、删除、加入课件操作
 */
public class LPCloudFileViewModel extends LPBaseViewModel implements CloudFileVM {

    /**
     * Used as the prefix of every message sent through logError.
     */
    public static final String TAG = LPCloudFileViewModel.class.getSimpleName();
    /**
     * Number of the last page merged into cloudFileList; it is reset to 1 on each replacing reply
     * and raised by one per appended page, so the next-page request asks for page + 1.
     */
    public int page = 1;
    /**
     * Rows asked for per request; it changes only through initPageSize, which ignores values below
     * 1.
     */
    public int pageSize = 20;
    public final LPKVOSubject<List<LPCloudFileModel>> cloudFileList = new LPKVOSubject<>(new ArrayList<LPCloudFileModel>());
    /**
     * Recomputed after each reply as whether the held list is shorter than the server's total;
     * loadNextPage refuses to run while it is false.
     */
    public boolean hasMore = true;//是否还有更多
    /**
     * Breadcrumb stack of opened folders, with the root-level entry first and the current folder
     * last; empty means the root level, and while searching it holds only a hint entry carrying
     * the search text.
     */
    public final LPKVOSubject<List<LPCloudFileModel>> dirRecord = new LPKVOSubject<>(new ArrayList());
    /**
     * Non-empty while search mode is on, so onRefresh reruns the search instead of reloading a
     * folder; each folder navigation sets it back to null.
     */
    public String searchKey;

    public LPCloudFileViewModel(LPSDKContext context) {
        super(context);
        init();
    }

    /**
     * 移除指定id的云文件对象
     */
    @SuppressWarnings("unchecked")
    private void removeCloudFileById(String cloudId, Object object) throws Exception {
        // Works on the list held by the subject itself and re-sets it so observers are notified;
        // the loop stops right after the first removal, so the for-each iterator is never advanced
        // over the changed list.
        List<LPCloudFileModel> fileList = cloudFileList.getParameter();
        for (LPCloudFileModel cloudFile : fileList) {
            if (cloudFile.getFileId().equals(cloudId)) {
                fileList.remove(cloudFile);
                cloudFileList.setParameter(fileList);
                break;
            }
        }
    }

    /**
     * Pops entries off the end of a copy of the breadcrumb until the last one has model's finder
     * id, but never removes the first entry: for [A, B, C] and model B the result is [A, B], and
     * with no match it shrinks to [A]. An empty record is left alone and not re-published.
     */
    private void trimDirRecordTo(LPCloudFileModel model) {
        List<LPCloudFileModel> dirRecordList = new ArrayList<>(dirRecord.getParameter());
        if (dirRecordList.size() == 0) {
            return;
        }
        int index = dirRecordList.size() - 1;
        while (index > 0 && !dirRecordList.get(index).getFinderId().equals(model.getFinderId())) {
            dirRecordList.remove(index);
            index--;
        }
        dirRecord.setParameter(dirRecordList);
    }

    /**
     * Runs after a folder listing is accepted: a null folder means the root was opened, so the
     * breadcrumb becomes empty; otherwise the folder is pushed onto a new copy, leaving the
     * previously published list object unchanged.
     */
    private void appendDirRecord(LPCloudFileModel dirModel) {
        if (dirModel == null) {
            // letting dirRecord is empty
            dirRecord.setParameter(new ArrayList<LPCloudFileModel>());
            return;
        }
        // update dirRecord
        List<LPCloudFileModel> dirRecordList = new ArrayList<>(dirRecord.getParameter());
        dirRecordList.add(dirModel);
        dirRecord.setParameter(dirRecordList);
    }

    @Override
    public void addCloudFile(LPCloudFileModel cloudFile) {
        if (!getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {
            // 机构账户才可添加云文件
            return;
        }
        // Mutates the held list in place and re-sets it to notify observers; a file whose id is
        // already present is ignored, so repeated adds leave a single entry.
        List<LPCloudFileModel> cloudFileList = this.cloudFileList.getParameter();
        boolean isContain = false;
        for (LPCloudFileModel item : cloudFileList) {
            if (cloudFile.getFileId().equals(item.getFileId())) {
                isContain = true;
            }
        }
        if (!isContain) {
            cloudFileList.add(cloudFile);
            this.cloudFileList.setParameter(cloudFileList);
        }
    }

    @Override
    public void deleteCloudFile(String cloudId) {
        if (!getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {
            // 机构账户才可删除云文件
            return;
        }
        // The local list changes only after the server answers, and the subscription is bound to
        // this view model's lifecycle through AutoDispose.
        getLPSDKContext().getWebServer().requestCloudDelete(
                new LPReqCloudDeleteModel(cloudId,
                getLPSDKContext().getRoomToken(), getLPSDKContext().getCurrentUser().getNumber(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId)))
                .as(AutoDispose.autoDisposable(this))
                .subscribe(o -> removeCloudFileById(cloudId, o));
    }

    @Override
    public List<LPCloudFileModel> getCloudFileList() {
        return cloudFileList.getParameter();
    }

    @Override
    public Flowable<List<LPCloudFileModel>> getObservableOfCloudListChanged() {
        // Each emission is a copy, so later in-place changes to the held list, such as appending a
        // page or adding a file, do not alter lists that subscribers already received.
        return cloudFileList.newObservableOfParameterChanged().map(new Function<List<LPCloudFileModel>, List<LPCloudFileModel>>() {
            @Override
            public List<LPCloudFileModel> apply(List<LPCloudFileModel> items) throws Exception {
                return new ArrayList<>(items);
            }
        });
    }

    @Override
    public Flowable<List<LPCloudFileModel>> getObservableOfDirRecordChanged() {
        // Emits copies of the breadcrumb in the same way as the file-list observable.
        return dirRecord.newObservableOfParameterChanged().map(new Function<List<LPCloudFileModel>, List<LPCloudFileModel>>() {
            @Override
            public List<LPCloudFileModel> apply(List<LPCloudFileModel> fileModels) throws Exception {
                return new ArrayList<>(fileModels);
            }
        });
    }

    @Override
    public Observable<LPResponseWithProgressMergedModel<ProgressModel, LPCloudFileModel>> getObservableOfUploadCloudFileWithProgress(LPUploadingDocumentModel uploadingDocumentModel) {
        if (!getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {
            // Non-organization users get an observable that completes without emitting, and no
            // upload request is made.
            return Observable.empty();
        }
        // Each server update is re-wrapped into a merged model by casting its progress part and
        // its response part; the uploaded file is not added to cloudFileList here.
        return getLPSDKContext().getWebServer().requestCloudUpload(getLPSDKContext().getRoomToken(), String.valueOf(getLPSDKContext().getRoomInfo().roomId), uploadingDocumentModel)
                .map(progressResponse -> new LPResponseWithProgressMergedModel<>((ProgressModel) progressResponse.progress,
                        (LPCloudFileModel) progressResponse.response));
    }

    @Override
    public void initPageSize(int pageSize) {
        if (pageSize <= 0) {
            return;
        }
        this.pageSize = pageSize;
    }

    public boolean isAssistant() {
        return getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    @Override
    public LPError loadNextPage(String searchKey) {
        // Error -63 comes back at once when the last reply showed no more rows; otherwise null
        // only means the request was sent, and the rows arrive through cloudFileList.
        if (!hasMore) {
            return new LPError(-63, "cloud file no more");
        }
        List<LPCloudFileModel> dirRecordList = dirRecord.getParameter();
        final LPCloudFileModel dirModel = dirRecordList.size() == 0 ? null : dirRecordList.get(dirRecordList.size() - 1);
        // Targets the deepest breadcrumb entry with both refresh and loadMore set, so the request
        // is not fresh and skips the isNewDirectory guard; loadDir then asks for page + 1 and the
        // reply is appended.
        ReqDirData dirData = new ReqDirData(dirModel, true);
        ReqDirData.setLoadMore(dirData, true);
        ReqDirData.setSearchKey(dirData, searchKey);
        loadDir(dirData, null);
        return null;
    }

    @Override
    public void onRefresh() {
        List<LPCloudFileModel> dirRecordList = new ArrayList<>(dirRecord.getParameter());
        if (!TextUtils.isEmpty(searchKey)) {
            // Refreshing searching result
            requestSearchFile(searchKey, true);
        } else {
            // Refresh data from the last position
            LPCloudFileModel dirModel = dirRecordList.size() == 0 ? null : dirRecordList.get(dirRecordList.size() - 1);
            // refresh true bypasses the isNewDirectory guard, and with loadMore false the reply
            // replaces the list from page 1; no callback is passed, so the breadcrumb stays as it
            // is.
            ReqDirData dirData = new ReqDirData(dirModel, true);
            loadDir(dirData, null);
        }
    }

    @Override
    public LPError requestAddCloudFile(final LPCloudFileModel cloudFile) {
        // Assistants are refused with error -13 only when admin permissions are known and document
        // upload is off; other user types skip this check.
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        // Only the first image-info response is used; when it arrives the cloud file is turned
        // into a document and sent to the room server, long after this method has returned null.
        getLPSDKContext().getWebServer().requestDocumentImageInfo(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), cloudFile.getFileId())
                .firstElement()
                .as(AutoDispose.<LPDocumentImageModel>autoDisposable(this))
                .subscribe(lpDocumentImageModel -> uploadCloudFileAsDoc(cloudFile, lpDocumentImageModel));
        return null;
    }

    @Override
    public void requestBackDirRecord(int toRecordIndex) {
        // Create a new dir data by exiting search state directly
        this.searchKey = null;
        // The last breadcrumb entry is the current folder, so valid targets run from 0 to size -
        // 2; with [A, B, C] only indexes 0 and 1 do anything, and any other index is ignored.
        if (toRecordIndex >= 0 && toRecordIndex < dirRecord.getParameter().size() - 1) {
            final LPCloudFileModel dirModel = dirRecord.getParameter().get(toRecordIndex);
            ReqDirData dirData = new ReqDirData(dirModel, true);
            // The breadcrumb is trimmed only once the listing for the target folder is accepted,
            // so a failed request leaves the navigation state unchanged.
            loadDir(dirData, new IOnChangeDirResponseListener() {
                @Override
                public void onDirChanged() {
                    trimDirRecordTo(dirModel);
                }
            });
        }
    }

    @Override
    public void requestCloudFileAll() {
        requestCloudFileInDir(null);
    }

    /**
     * 加载文件列表
     *
     * @param dirModel 打开的文件夹
     */
    @Override
    public void requestCloudFileInDir(final LPCloudFileModel dirModel) {
        // Create a new dir data by exiting search state directly
        this.searchKey = null;
        // A fresh request: loadDir drops it unless dirModel is null or is a folder whose parent
        // finder id matches the current breadcrumb end, and the reply is checked again in case the
        // breadcrumb moved in the meantime.
        ReqDirData dirData = new ReqDirData(dirModel, false);
        loadDir(dirData, new IOnChangeDirResponseListener() {
            @Override
            public void onDirChanged() {
                // A null folder clears the breadcrumb back to the root; any other folder is pushed
                // as the new current level.
                appendDirRecord(dirModel);
            }
        });
    }

    @Override
    public void requestSearchFile(String searchKey, boolean forceSearchAll) {
        this.searchKey = searchKey;
        if (TextUtils.isEmpty(searchKey)) {
            // Empty string indicate to quiting search state
            requestCloudFileAll();
        } else {
            // A search request has no folder and both flags false, and isNewDirectory(null)
            // returns false, so the guard never drops it.
            ReqDirData dirData = new ReqDirData(searchKey);
            loadDir(dirData, new IOnChangeDirResponseListener() {
                @Override
                public void onDirChanged() {
                    // Once results arrive, the breadcrumb is replaced by a single hint entry.
                    showSearchHint(searchKey);
                }
            });
        }
    }

    /**
     * 云文件加入课件
     */
    @SuppressWarnings("unchecked")
    private void uploadCloudFileAsDoc(final LPCloudFileModel cloudFile, LPDocumentImageModel responseDocModel) throws Exception {
        // Size, dimensions, URL prefix, HTML URL, page count and remark info come from the
        // server's image info, while id, extension, name and size come from the cloud file; the H5
        // flag follows the file type.
        LPDocumentModel documentModel = new LPDocumentModel(cloudFile.getFileId(), "",
                cloudFile.getFExt(), cloudFile.getName(), responseDocModel.width, responseDocModel.height, responseDocModel.urlPrefix,
                responseDocModel.pptHtmlUrl, responseDocModel.totalPages, responseDocModel.isDoc, cloudFile.getFileType() == LPConstants.LPFileType.H5,
                responseDocModel.remarkInfo, true, cloudFile.getSize());

        documentModel.addUserInfo(getLPSDKContext().getCurrentUser().name, null, null);
        // Adds the document to the room; cloudFileList is not changed.
        getLPSDKContext().getRoomServer().requestDocAdd(documentModel);
    }

    private void showSearchHint(String searchKey) {
        List<LPCloudFileModel> searchDirList = new ArrayList<>();
        LPCloudFileModel hintModel = new LPCloudFileModel();
        // The hint model has only its search key set: a fixed label followed by the keyword in
        // quotes.
        hintModel.setSearchKey("搜索\"" + searchKey + "\"");
        searchDirList.add(hintModel);
        dirRecord.setParameter(searchDirList);
    }

    public final void logError(String error) {
        // Sends the message, prefixed with TAG, to the remote error log.
        AliYunLogHelper.getInstance().addErrorLog(TAG + " : " + error);
    }

    /**
     * 加载文件列表
     *
     * @param dirData  dirData
     * @param callback 切换目录回调
     */
    public final void loadDir(final ReqDirData dirData, final IOnChangeDirResponseListener callback) {
        if (!getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {
            // 机构账户才可获取云文件列表
            return;
        }
        // Fresh requests, meaning neither refresh nor load-more, that target a plain file or a
        // folder that is not a child of the current one stop here before any network call.
        if (isNewDirectory(ReqDirData.getDirModel(dirData)) && dirData.isFreshRequest()) {
            // Avoid to response the outside request
            return;
        }

        LPReqCloudFileAllModel req = new LPReqCloudFileAllModel(getLPSDKContext().getRoomToken(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getCurrentUser().getUser().getNumber());
        // A root listing sends an empty parent finder id; the search key stays null for folder
        // listings.
        req.parentFinderId = ReqDirData.getDirModel(dirData) == null ? "" : ReqDirData.getDirModel(dirData).getFinderId();
        req.searchKey = ReqDirData.getSearchKey(dirData);
        // Load-more asks for the page after the last merged one, so page 2 becomes a request for
        // page 3; every other request restarts at page 1.
        req.nowPage = ReqDirData.isLoadMore(dirData) ? page + 1 : 1;
        req.pageSize = pageSize;
        getLPSDKContext().getWebServer().requestCloudFileAll(req).as(AutoDispose.<LPResCloudFileAllModel>autoDisposable(this))
                .subscribe(new Consumer<LPResCloudFileAllModel>() {
                    @Override
                    public void accept(LPResCloudFileAllModel model) throws Exception {
                        handleDirResponse(dirData, callback, model);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged; page, hasMore and both lists keep their
                        // previous values.
                        logError("loadDir failed: " + throwable);
                    }
                });
    }

    private void handleDirResponse(ReqDirData dirData, IOnChangeDirResponseListener callback, LPResCloudFileAllModel model) throws Exception {
        // Checked again when the reply arrives: if folders A and B under folder P are opened
        // quickly, A's reply pushes A, so B's parent P no longer matches the breadcrumb end and
        // B's reply is discarded.
        if (isNewDirectory(ReqDirData.getDirModel(dirData)) && dirData.isFreshRequest()) {
            // Avoid to response the outside request
            return;
        }
        // The callback runs before the file list is updated, so breadcrumb observers hear of the
        // change before file-list observers.
        if (callback != null)
            callback.onDirChanged();
        if (model != null && model.getCloudFiles() != null) {
            List<LPCloudFileModel> lpCloudFileModels = model.getCloudFiles();
            for (int i = 0; i < lpCloudFileModels.size(); i++) {
                // Sub-folders get the requested folder's finder id as their parent, which
                // isNewDirectory later compares with the breadcrumb end; root listings keep the
                // value from the response.
                if (lpCloudFileModels.get(i).isDirectory() && ReqDirData.getDirModel(dirData) != null) {
                    lpCloudFileModels.get(i).setParentFinderId(ReqDirData.getDirModel(dirData).getFinderId());
                }
            }
            // Appending works on the held list in place and counts one more page; a replacing
            // reply resets page to 1.
            if (ReqDirData.isLoadMore(dirData)) {
                List<LPCloudFileModel> cloudFileListParameter = cloudFileList.getParameter();
                cloudFileListParameter.addAll(lpCloudFileModels);
                cloudFileList.setParameter(cloudFileListParameter);
                page++;
            } else {
                cloudFileList.setParameter(lpCloudFileModels);
                page = 1;
            }
        } else {
            // A missing reply or file list clears the displayed list, even for a load-more
            // request.
            List<LPCloudFileModel> emptyList = new ArrayList<>();
            cloudFileList.setParameter(emptyList);
        }
        // With a total of 45 and a page size of 20, sizes 20 and 40 keep hasMore true and 45 sets
        // it false; a null reply always sets it false.
        hasMore = (model != null && cloudFileList.getParameter().size() < model.getTotal());
    }

    /**
     * 计算两个目录是否不同
     */
    public final synchronized boolean isNewDirectory(LPCloudFileModel dirModel) {
        // Returning false, if no update about data in this request
        if (dirModel == null)
            return false;
        // A file is always treated as a new directory
        if (!dirModel.isDirectory())
            return true;

        // The folder's parent is compared with the current breadcrumb end: at the root it must be
        // null, and below the root it must equal the last entry's finder id. True means the folder
        // is not a direct child of the current level.
        String newDirFinderId = dirModel.getParentFinderId();
        List<LPCloudFileModel> dirRecordList = new ArrayList<>(dirRecord.getParameter());

        boolean rootNotChange = dirRecordList.size() == 0 && newDirFinderId == null;
        boolean currentNotChange = dirRecordList.size() > 0 &&
                TextUtils.equals(dirRecordList.get(dirRecordList.size() - 1).getFinderId(), dirModel.getParentFinderId());
        return !rootNotChange && !currentNotChange;
    }

    public final void init() {

    }

    /**
     * Passed to loadDir so the breadcrumb is updated only when a listing reply is accepted, and
     * never when the reply is dropped or the request fails.
     */
    public interface IOnChangeDirResponseListener {
        /**
         * 切换dir成功后的回调
         */
        void onDirChanged();
    }

    /**
     * 获取dir数据的请求Model
     */
    public static class ReqDirData {

        /**
         * 父文件model信息
         */
        public LPCloudFileModel dirModel;

        /**
         * 是否需要加载更多
         */
        public boolean loadMore;

        /**
         * 搜索关键字
         */
        public String searchKey;

        /**
         * 是否需要刷新
         */
        public boolean refresh;

        /**
         * Used for folder listings: refresh true marks reloads that bypass the isNewDirectory
         * guard, and false marks a new navigation.
         */
        public ReqDirData(LPCloudFileModel dirModel, boolean refresh) {
            this.dirModel = dirModel;
            this.refresh = refresh;
        }

        /**
         * Search requests leave the folder null and both flags false.
         */
        public ReqDirData(String searchKey) {
            this.searchKey = searchKey;
        }

        public static boolean isLoadMore(ReqDirData reqDirData) {
            return reqDirData.loadMore;
        }

        public static String getSearchKey(ReqDirData reqDirData) {
            return reqDirData.searchKey;
        }

        public static LPCloudFileModel getDirModel(ReqDirData reqDirData) {
            return reqDirData.dirModel;
        }

        /**
         * These static setters return the value they assign.
         */
        public static boolean setLoadMore(ReqDirData reqDirData, boolean loadMore) {
            return reqDirData.loadMore = loadMore;
        }

        public static String setSearchKey(ReqDirData reqDirData, String searchKey) {
            return reqDirData.searchKey = searchKey;
        }

        /**
         * True only for a plain navigation, which is the one case that loadDir and
         * handleDirResponse check with isNewDirectory.
         */
        public boolean isFreshRequest() {
            return !refresh && !loadMore;
        }
    }
}
