/*
 * Gson target for an outline response: the outline key holds one entry per document, each pairing
 * a document id read from the fid key with the outline text beans read from the json key. The
 * offset has no annotation, so Gson fills it only from a key named offsetTimeStampMs.
 */
package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomOutlineListBean {
  @SerializedName("outline")
  private List<RoomOutlineData> roomOutline;


  public static class RoomOutlineData {
    @SerializedName("fid")
    private String docId;
    private int offsetTimeStampMs = -1001;
    @SerializedName("json")
    private List<RoomOutlineTextBean> roomOutlineList;

    /**
     * Gson can use this private no-argument constructor, so the -1001 starting offset survives
     * parsing when the key is absent.
     */
    private RoomOutlineData() {
    }

    /**
     * The outline list stays null with this constructor, and no setter exists for it.
     */
    public RoomOutlineData(String docId) {
      this.docId = docId;
    }

    public String getDocId() {
      return docId;
    }

    public void setDocId(String docId) {
      this.docId = docId;
    }

    public int getOffsetTimeStampMs() {
      return offsetTimeStampMs;
    }

    public List<RoomOutlineTextBean> getRoomOutlineList() {
      return roomOutlineList;
    }

    public void setOffsetTimeStampMs(int offsetTimeStampMs) {
      this.offsetTimeStampMs = offsetTimeStampMs;
    }
  }

  public List<RoomOutlineData> getRoomOutline() {
    return roomOutline;
  }
}
