/*
 * Matches room outline entries with playback document data. It looks up a page's outline text by
 * document id and page, fills an outline bean's document name and page URL from the document page
 * list, and orders outline groups by their document's video offset. Each method walks its lists in
 * order and takes the first match it meets.
 */
package com.baijiayun.playback.util;

import android.text.TextUtils;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineTextBean;
import com.baijiayun.videoplayer.PlaybackDocuments;
import com.baijiayun.videoplayer.DocOffset;

import java.util.Collections;
import java.util.List;

public class RoomOutlineUtil {

    /**
     * Returns the first outline whose page equals currentPage, from the first group with a
     * matching docId that has one; a matching group without that page does not stop the search.
     */
    public static RoomOutlineTextBean findFromList(List<RoomOutlineListBean.RoomOutlineData> roomOutlineDataList, String docId, int currentPage) {
        for (RoomOutlineListBean.RoomOutlineData item : roomOutlineDataList) {
            if (TextUtils.equals(item.getDocId(), docId)) {
                if (item.getRoomOutlineList() != null) {
                    for (RoomOutlineTextBean outline : item.getRoomOutlineList()) {
                        if (outline.getPage() == currentPage) {
                            return outline;
                        }
                    }
                }
            }
        }
        // Fallback when nothing matches: the label uses currentPage + 1, so page 0 is shown as
        // page 1 and page 4 as page 5.
        RoomOutlineTextBean roomOutlineTextBean = new RoomOutlineTextBean();
        roomOutlineTextBean.setPage(currentPage);
        roomOutlineTextBean.setText("第" + (currentPage + 1) + "页");
        return roomOutlineTextBean;
    }

    public static RoomOutlineBean initRoomOutline(RoomOutlineBean roomOutlineBean, List<PlaybackDocuments.Page> pptDocsList) {
        // Document id "0" gets the whiteboard name and returns before pptDocsList is read, so
        // pageUrl is left untouched.
        if ("0".equals(roomOutlineBean.getDocId())) {
            roomOutlineBean.setDocName("白板");
            return roomOutlineBean;
        }

        for (PlaybackDocuments.Page doc : pptDocsList) {
            if (!TextUtils.equals(doc.docId, roomOutlineBean.getDocId())) {
                continue;
            }
            roomOutlineBean.setDocName(doc.docName);
            // Type 0 takes only the document name, from the first page of the matching document.
            // Other types keep scanning for a page that is not hidden and has the same page
            // number, and take its URL.
            if (roomOutlineBean.getType() == 0) {
                break;
            }
            if (doc.hidden || doc.page != roomOutlineBean.getPage()) {
                continue;
            }
            roomOutlineBean.setPageUrl(doc.pageUrl);
            break;
        }
        return roomOutlineBean;
    }

    public static void sortRoomOutlineList(List<RoomOutlineListBean.RoomOutlineData> roomOutlineDataList, List<DocOffset> videoModelList) {
        for (RoomOutlineListBean.RoomOutlineData roomOutlineData : roomOutlineDataList) {
            String docId = roomOutlineData.getDocId();
            for (DocOffset videoModel : videoModelList) {
                if (TextUtils.equals(docId, videoModel.getDocId())) {
                    // Only a positive offset is taken, from the first such entry for the docId. A
                    // group with no such entry keeps the offset it already had.
                    if (videoModel.offsetMs > 0) {
                        roomOutlineData.setOffsetTimeStampMs(videoModel.offsetMs);
                        break;
                    }
                }
            }
        }
        // Sorts the caller's list in place, in ascending order of offset.
        Collections.sort(roomOutlineDataList, (o1, o2) -> o1.getOffsetTimeStampMs() - o2.getOffsetTimeStampMs());
    }

}
