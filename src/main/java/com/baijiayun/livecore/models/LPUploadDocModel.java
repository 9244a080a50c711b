/*
 * Plain public fields with no SerializedName, set directly by the code that builds the model.
 */
package com.baijiayun.livecore.models;

/**
 * An image document shown on the whiteboard: its file id, url and size in pixels.
 */
public class LPUploadDocModel extends LPDataModel {
    public long fileId;
    public String url;
    public int width;
    public int height;
}
