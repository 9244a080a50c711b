/*
 * Request body for loading a page of homework. It carries the requesting user, a cursor, a page
 * size and a search keyword, which Gson writes under the keys user, cursor, count and keyword.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.google.gson.annotations.SerializedName;

public class LPReqHomeworkAllModel {
    /**
     * Has no SerializedName, so Gson uses the field name "count" as its key.
     */
    public int count;
    @SerializedName("cursor")
    public LPHomeworkAllCursorModel cursorModel;
    @SerializedName("user")
    public LPUploadHomeworkUserModel userModel;
    @SerializedName("keyword")
    public String searchKeyword;

    /**
     * Stores each argument as given, with no defaults or checks on null or zero.
     */
    public LPReqHomeworkAllModel(LPUploadHomeworkUserModel userHomeworkModel,
            LPHomeworkAllCursorModel cursorModel,int count,String searchKey){
        this.userModel = userHomeworkModel;
        this.cursorModel = cursorModel;
        this.count = count;
        this.searchKeyword = searchKey;
    }

    public int getCount() {
        return count;
    }

    public LPHomeworkAllCursorModel getCursorModel() {
        return cursorModel;
    }

    public LPUploadHomeworkUserModel getUserModel() {
        return userModel;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }
}
