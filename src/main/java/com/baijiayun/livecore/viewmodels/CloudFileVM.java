/*
 * Declares the cloud file view model contract: paged listing of all files or of one directory,
 * search, delete and add, plus upload with progress. The request methods return void or LPError,
 * so the listing results are read from getCloudFileList or from the Flowables for list changes and
 * directory record changes.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPResponseWithProgressMergedModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.network.model.ProgressModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

public interface CloudFileVM {

    void initPageSize(int pageSize);

    void onRefresh();

    void destroy();


    /**
     * 获取当前拉取到的文件列表
     *
     * @return 文件列表
     */
    List<LPCloudFileModel> getCloudFileList();

    /**
     * 获取当前列表改变的Observable
     *
     * @return 被观察者
     */
    Flowable<List<LPCloudFileModel>> getObservableOfCloudListChanged();


    /**
     * 获取目录记录改变的Observable
     *
     * @return 被观察者
     */
    Flowable<List<LPCloudFileModel>> getObservableOfDirRecordChanged();



    /**
     * Takes a model and returns nothing, unlike requestAddCloudFile, which returns an LPError for
     * the caller to check.
     */
    void addCloudFile(LPCloudFileModel cloudFileModel);

    /**
     * 请求获取所有文件列表
     *
     */
    void requestCloudFileAll();

    /**
     * 请求获取目录文件列表
     *
     */
    void requestCloudFileInDir(LPCloudFileModel dirFileModel);

    /**
     * 删除文件
     *
     */
    void deleteCloudFile(String id);

    /**
     * 加载下一页
     */
    LPError loadNextPage(String dirId);

    /**
     * 搜索文件
     *
     * @param key 搜索关键字
     * @param isAllFiles 是否全部搜索（非本目录）
     */
    void requestSearchFile(String key,boolean isAllFiles);

    /**
     * 获取文件上传进度Obsverable
     *
     * @return 返回上传进度
     */
    Observable<LPResponseWithProgressMergedModel<ProgressModel, LPCloudFileModel>> getObservableOfUploadCloudFileWithProgress(
      LPUploadingDocumentModel documentModel);

    LPError requestAddCloudFile(LPCloudFileModel fileModel);

    /**
     * Takes an int position, whereas requestCloudFileInDir takes the directory's model.
     */
    void requestBackDirRecord(int position);
}
