/*
 * Checks RoomOutlineUtil. Outline rows get their document name and page URL from the playback page
 * list, document "0" gets the fixed name "白板", and a row built with 0 gets a name but no page URL.
 * Groups are sorted by the time their document was shown, and findFromList produces a page label.
 * The page URLs built by the test record the document, the index and whether the page is hidden,
 * so each assertion shows which page was picked.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean.RoomOutlineData;
import com.baijiayun.videoplayer.PlaybackDocuments;
import com.baijiayun.videoplayer.DocOffset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RoomOutlineUtilTest {
    @Test
    public void fillsNamesAndPageUrlsAndSortsGroupsByTheirFirstShowing() {
        // Document d1 has page 1 twice, first hidden and then shown. The resolved URL ending in
        // "shown" proves the hidden copy is passed over.
        List<PlaybackDocuments.Page> docs = Arrays.asList(page("d1", 0, false), page("d1", 1, true), page("d1", 1, false), page("d2", 0, false));
        RoomOutlineBean pageRow = RoomOutlineUtil.initRoomOutline(new RoomOutlineBean("d1", 1), docs);
        pageRow.setPage(1);
        RoomOutlineUtil.initRoomOutline(pageRow, docs);
        assertEquals("name d1", pageRow.getDocName());
        assertEquals("url d1/1 shown", pageRow.getPageUrl());
        RoomOutlineBean header = RoomOutlineUtil.initRoomOutline(new RoomOutlineBean("d2", 0), docs);
        assertEquals("name d2", header.getDocName());
        assertNull(header.getPageUrl());
        assertEquals("白板", RoomOutlineUtil.initRoomOutline(new RoomOutlineBean("0", 1), docs).getDocName());

        List<RoomOutlineData> groups = new ArrayList<>(Arrays.asList(new RoomOutlineData("d1"), new RoomOutlineData("d2"), new RoomOutlineData("d3")));
        // d3 never appears in the offsets, so it keeps the default of -1001 and sorts first. d2 is
        // stored with 5000 even though it also appears at 0, and it lands before d1 at 9000.
        RoomOutlineUtil.sortRoomOutlineList(groups, Arrays.asList(shown("d2", 0), shown("d2", 5000), shown("d1", 9000)));
        assertEquals("d3", groups.get(0).getDocId()); // never shown: keeps -1001
        assertEquals("d2", groups.get(1).getDocId());
        assertEquals(5000, groups.get(1).getOffsetTimeStampMs());
        assertEquals("d1", groups.get(2).getDocId());
        // Page index 2 gives the label "第3页", so the label counts pages from one.
        assertEquals("第3页", RoomOutlineUtil.findFromList(groups, "d1", 2).getText());
    }

    private static PlaybackDocuments.Page page(String doc, int index, boolean hidden) {
        PlaybackDocuments.Page page = new PlaybackDocuments.Page();
        page.docId = doc;
        page.page = index;
        page.docName = "name " + doc;
        page.pageUrl = "url " + doc + "/" + index + (hidden ? " hidden" : " shown");
        page.hidden = hidden;
        return page;
    }

    private static DocOffset shown(String doc, int offsetMs) {
        DocOffset model = new DocOffset();
        model.docId = doc;
        model.offsetMs = offsetMs;
        return model;
    }
}
