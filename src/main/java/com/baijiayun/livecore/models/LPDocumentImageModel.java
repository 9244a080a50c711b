/*
 * Gson model of a converted document's page images. remarkInfo is kept as a raw JsonElement, so
 * its shape is left to whoever reads it. Sizes and totalPages stay 0 when absent.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * The page images of a document, as the web API converted it.
 */
public class LPDocumentImageModel extends LPDataModel {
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
    @SerializedName("remark_info")
    public JsonElement remarkInfo;
}
