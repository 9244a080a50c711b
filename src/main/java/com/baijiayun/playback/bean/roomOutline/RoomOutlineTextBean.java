/*
 * Gson fills the private fields by name without calling the setters. Serializable lets an instance
 * be stored in a Bundle or Intent.
 */
package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The outline text of one page of a document.
 */
public class RoomOutlineTextBean implements Serializable {
    @SerializedName("page")
    private int page;
    @SerializedName("text")
    private String text;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
