/*
 * Gson-mapped page of comments: a total count from the total key plus a list of comment entries,
 * each carrying the poster's identity, raw timestamp strings, the comment text and per-viewer
 * flags for pinned, deleted, own comment and liked.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPCommentDataModel extends LPDataModel {

    @SerializedName("total")
    public int total;

    /**
     * total is read from its own key and is not derived from the size of this list.
     */
    @SerializedName("list")
    public List<LPCommentItemModel> comments;


    public static class LPCommentItemModel extends LPDataModel {
        @SerializedName("video_unique")
        public String videoId;

        @SerializedName("name")
        public String name;

        @SerializedName("user_number")
        public String userNumber;

        @SerializedName("avatar")
        public String avatar;

        /**
         * Both times are kept as the strings sent, with no parsing here.
         */
        @SerializedName("update_time")
        public String updateTime;

        @SerializedName("create_time")
        public String createTime;

        @SerializedName("comment")
        public String comment;

        @SerializedName("id")
        public String id;

        @SerializedName("is_top")
        public boolean isTop;

        @SerializedName("is_delete")
        public boolean isDelete;

        @SerializedName("current_user_comment")
        public boolean currentUserComment;

        @SerializedName("is_like")
        public boolean isLike;
    }
}
