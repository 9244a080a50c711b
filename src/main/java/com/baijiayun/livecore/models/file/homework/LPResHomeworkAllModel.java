/*
 * Holds one homework-list response: the total count, whether more pages exist, the search keyword
 * and the homework entries. Every field has a default, and the class has an implicit no-argument
 * constructor, so keys missing from the JSON keep those defaults. A fresh object therefore reads
 * as an empty list with no more pages. A key sent explicitly as null still overwrites its default.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <pre>
 * 家庭作业列表-返回
 *
 * homework_list：是  作业列表
 * has_more：是    是否还有
 * </pre>
 */
public class LPResHomeworkAllModel extends LPDataModel {
    /**
     * 总数目
     */
    @SerializedName("total_count")
    public int totalCount = 0;
    /**
     * 是否还有更多
     */
    @SerializedName("has_more")
    public boolean hasMore = false;
    /**
     * 搜索关键字
     */
    @SerializedName("keyword")
    public String searchKeyword = "";
    /**
     * 家庭作业列表
     */
    @SerializedName("homework_list")
    public List<LPHomeworkModel> homeworkModelList = new ArrayList<>();

    /**
     * Shallow copy. Adding or removing items in the copy's list leaves this list untouched, but
     * editing an entry through an LPHomeworkModel setter changes both, because the entries are
     * shared. If homeworkModelList is null, new ArrayList throws NullPointerException.
     */
    public LPResHomeworkAllModel copy(){
        LPResHomeworkAllModel homeworkAllModel = new LPResHomeworkAllModel();
        homeworkAllModel.setTotalCount(totalCount);
        homeworkAllModel.setHasMore(hasMore);
        homeworkAllModel.setSearchKeyword(searchKeyword);
        List<LPHomeworkModel> copyHomeworkModelList = new ArrayList<>(homeworkModelList);
        homeworkAllModel.setHomeworkModelList(copyHomeworkModelList);
        return homeworkAllModel;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }


    public List<LPHomeworkModel> getHomeworkModelList() {
        return homeworkModelList;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Keeps the given list by reference, so later changes to it show through getHomeworkModelList.
     */
    public void setHomeworkModelList(List<LPHomeworkModel> homeworkModelList) {
        this.homeworkModelList = homeworkModelList;
    }
}
