package com.baijiayun.playback.util;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean.RoomOutlineData;
import com.baijiayun.videoplayer.b0;
import com.baijiayun.videoplayer.m;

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
        List<b0.a> docs = Arrays.asList(page("d1", 0, false), page("d1", 1, true), page("d1", 1, false), page("d2", 0, false));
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
        RoomOutlineUtil.sortRoomOutlineList(groups, Arrays.asList(shown("d2", 0), shown("d2", 5000), shown("d1", 9000)));
        assertEquals("d3", groups.get(0).getDocId()); // never shown: keeps -1001
        assertEquals("d2", groups.get(1).getDocId());
        assertEquals(5000, groups.get(1).getOffsetTimeStampMs());
        assertEquals("d1", groups.get(2).getDocId());
        assertEquals("第3页", RoomOutlineUtil.findFromList(groups, "d1", 2).getText());
    }

    private static b0.a page(String doc, int index, boolean hidden) {
        b0.a page = new b0.a();
        page.a = doc;
        page.d = index;
        page.e = "name " + doc;
        page.f = "url " + doc + "/" + index + (hidden ? " hidden" : " shown");
        page.l = hidden;
        return page;
    }

    private static m shown(String doc, int offsetMs) {
        m model = new m();
        model.c = doc;
        model.d = offsetMs;
        return model;
    }
}
