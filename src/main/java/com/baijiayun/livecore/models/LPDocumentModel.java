/*
 * Document record sent to the room server. The constructor copies every field except userInfo in a
 * single step. userInfo is filled afterwards by addUserInfo; until then it is null, and Gson by
 * default leaves null fields out of the body. remarkInfo passes through as raw JSON, untouched.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A document added to the room (sent to the room server with doc_add).
 */
public class LPDocumentModel extends LPDataModel {
    @SerializedName("fid")
    public String fid;
    @SerializedName("id")
    public String id;
    @SerializedName("ext")
    public String ext;
    @SerializedName("name")
    public String name;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("url_prefix")
    public String urlPrefix;
    @SerializedName("ppt_html_url")
    public String pptHtmlUrl;
    @SerializedName("total_pages")
    public int totalPages;
    @SerializedName("is_doc")
    public boolean isDoc;
    @SerializedName("is_h5")
    public boolean isH5;
    @SerializedName("remark_info")
    public JsonElement remarkInfo;
    @SerializedName("from_cloud")
    public boolean fromCloud;
    @SerializedName("size")
    public long size;
    @SerializedName("user_info")
    public JsonObject userInfo;

    /**
     * Takes the values in the order the fields are declared and stores each as given. It does no
     * check on sizes, page counts or null strings.
     */
    public LPDocumentModel(String fid, String id, String ext, String name, int width, int height, String urlPrefix,
                           String pptHtmlUrl, int totalPages, boolean isDoc, boolean isH5, JsonElement remarkInfo,
                           boolean fromCloud, long size) {
        this.fid = fid;
        this.id = id;
        this.ext = ext;
        this.name = name;
        this.width = width;
        this.height = height;
        this.urlPrefix = urlPrefix;
        this.pptHtmlUrl = pptHtmlUrl;
        this.totalPages = totalPages;
        this.isDoc = isDoc;
        this.isH5 = isH5;
        this.remarkInfo = remarkInfo;
        this.fromCloud = fromCloud;
        this.size = size;
    }

    /** Who added the document; the number and id are optional. */
    public void addUserInfo(String name, String number, String userId) {
        // Builds a fresh object on each call, so a second call replaces the earlier user instead
        // of merging with it.
        userInfo = new JsonObject();
        // addProperty with a null String stores a JSON null, so an absent number or id is kept as
        // a null entry, not skipped.
        userInfo.addProperty("name", name);
        userInfo.addProperty("number", number);
        userInfo.addProperty("id", userId);
    }
}
