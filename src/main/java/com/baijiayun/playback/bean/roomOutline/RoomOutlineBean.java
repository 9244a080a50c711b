/*
 * Holds one outline entry for a document page by extending the inherited page and text with a
 * document id and name, a type, a page URL, a selection flag and two offsets. The four-argument
 * constructor builds a complete entry in one step, copying page and text from a text bean and both
 * offsets from an OutlineTimeInfo. The two-argument constructor leaves page, text and the offsets
 * at their starting values for later setters.
 */
package com.baijiayun.playback.bean.roomOutline;

import com.baijiayun.videoplayer.OutlineTimeInfo;

import java.io.Serializable;

public class RoomOutlineBean extends RoomOutlineTextBean implements Serializable {

  private String docId;
  private String docName;
  private int type;
  /**
   * Starts at -1001 until a constructor or setter assigns it, the same starting value
   * RoomOutlineListBean.RoomOutlineData uses.
   */
  private int offsetTimeStampMs = -1001;
  private int offsetTimeStamp = -1;
  /**
   * Not included in toString, unlike most other fields here.
   */
  private boolean isSelected = false;
  private String pageUrl;

  public RoomOutlineBean(String docId, int roomOutlineType) {
    this.docId = docId;
    this.type = roomOutlineType;
  }

  /**
   * textBean and timeInfo are both dereferenced, so neither may be null.
   */
  public RoomOutlineBean(String docId, int roomOutlineType, RoomOutlineTextBean textBean, OutlineTimeInfo timeInfo) {
    this.docId = docId;
    this.type = roomOutlineType;
    // Goes through the overriding setters, which only delegate to the superclass.
    setPage(textBean.getPage());
    setText(textBean.getText());

    offsetTimeStamp = timeInfo.offsetTimeStamp;
    offsetTimeStampMs = timeInfo.offsetTimeStampMs;
  }

  public String getDocId() {
    return docId;
  }

  public String getDocName() {
    return docName;
  }

  @Override
  public int getPage() {
    return super.getPage();
  }

  @Override
  public String getText() {
    return super.getText();
  }

  public int getType() {
    return type;
  }

  public int getOffsetTimeStampMs() {
    return offsetTimeStampMs;
  }

  public int getOffsetTimeStamp() {
    return offsetTimeStamp;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  public void setDocId(String docId) {
    this.docId = docId;
  }

  @Override
  public void setPage(int page) {
    super.setPage(page);
  }

  @Override
  public void setText(String text) {
    super.setText(text);
  }

  public void setDocName(String docName) {
    this.docName = docName;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setOffsetTimeStampMs(int offsetTimeStampMs) {
    this.offsetTimeStampMs = offsetTimeStampMs;
  }

  public void setOffsetTimeStamp(int offsetTimeStamp) {
    this.offsetTimeStamp = offsetTimeStamp;
  }

  /**
   * Leaves out isSelected and the inherited page and text.
   */
  @Override
  public String toString() {
    return "RoomOutlineBean{" +
        "docId='" + docId + '\'' +
        ", docName='" + docName + '\'' +
        ", type=" + type +
        ", offsetTimeStampMs=" + offsetTimeStampMs +
        ", offsetTimeStamp=" + offsetTimeStamp +
        ", pageUrl='" + pageUrl + '\'' +
        '}';
  }

  public String getPageUrl() {
    return pageUrl;
  }

  public void setPageUrl(String pageUrl) {
    this.pageUrl = pageUrl;
  }
}
