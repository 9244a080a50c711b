/*
 * Checks RoomOutlineComponent against a real player and a local server that serves page pictures.
 * The outline list reaches the component as a custom event, and a menu toggle opens it.
 * Page-change events then select a row, and a tapped row sends a request whose "int_data" the
 * listener hands to seek. Selection is kept on the RoomOutlineBean objects themselves, so the
 * tests read it back from the lists they passed in. The page pictures load off the main looper,
 * which is why one test waits in real time instead of only advancing the clock.
 */
package com.baijiayun.videoplayer.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.PlayerTestVideos;
import com.baijiayun.videoplayer.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import localserver.LocalServer;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class RoomOutlineComponentTest {
    /**
     * Fill colour the selected row's GradientDrawable is expected to carry.
     */
    private static final int SELECTED = 0xFF1E5EFF;

    /**
     * Moves the main looper's clock forward by ms, running whatever falls due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A page row of document docId with its offset in milliseconds; pages pass 1 where the header
     * row passes 0.
     */
    private static RoomOutlineBean page(String docId, int page, String text, int offsetMs) {
        RoomOutlineBean bean = new RoomOutlineBean(docId, 1);
        bean.setPage(page);
        bean.setText(text);
        bean.setOffsetTimeStampMs(offsetMs);
        return bean;
    }

    /**
     * The row must already be bound, or findViewHolderForAdapterPosition gives null, and its
     * background must be a GradientDrawable for the cast to hold.
     */
    private static int rowColor(RecyclerView recycler, int position) {
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        return ((GradientDrawable) row.getBackground()).getColor().getDefaultColor();
    }

    /** A PNG of one colour, as the document server serves page pictures. */
    private static byte[] png() {
        // The test checks only that the picture view becomes visible, so any decodable image
        // serves.
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4CAF50);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The outline in a component on the activity, its menu open; a tapped row seeks the player. */
    private static RoomOutlineComponent openOutline(FragmentActivity activity, BJYVideoPlayerImpl player,
                                                    ArrayList<RoomOutlineBean> outline) {
        RoomOutlineComponent component = new RoomOutlineComponent(activity);
        component.setOnRequestListener(bundle -> player.seek(bundle.getInt("int_data")));
        activity.setContentView(component.getView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The outline is delivered first and the menu toggled after; the idle that follows lets
        // the recycler bind its rows so their holders can be looked up.
        Bundle data = new Bundle();
        data.putSerializable("room_outline_data", outline);
        component.onCustomEvent(BaseComponent.CUSTOM_EVENT_ROOM_OUTLINE, data);
        Bundle toggle = new Bundle();
        toggle.putInt("req_toggle_menu", BaseComponent.MENU_ROOM_OUTLINE);
        component.onComponentEvent(BaseComponent.COMPONENT_EVENT_TOGGLE_MENU, toggle);
        idle(50);
        return component;
    }

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, closed again in tearDown.
        server = LocalServer.start();
        byte[] png = png();
        // Every request under /doc/ gets the same picture, so any page url on that path loads it.
        server.route("/doc/", request -> new MockResponse().setBody(new Buffer().write(png)));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void highlightsThePageOfTheCurrentTimeAndATapSeeks() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BJYVideoPlayerImpl player = new BJYVideoPlayerImpl(activity);
        player.setupVideo(PlayerTestVideos.video(10, 600));
        player.play(0);
        idle(300);

        // Row 0 is the header of document d1 named "Algebra"; rows 1 to 3 are its pages at 0, 61.5
        // and 125.2 seconds.
        RoomOutlineBean header = new RoomOutlineBean("d1", 0);
        header.setDocName("Algebra");
        ArrayList<RoomOutlineBean> outline = new ArrayList<>();
        outline.add(header);
        outline.add(page("d1", 0, "Intro", 0));
        outline.add(page("d1", 1, "Equations", 61500));
        outline.add(page("d1", 2, "Graphs", 125200));
        // Only the first page gets a picture url; the other pages keep none.
        outline.get(1).setPageUrl("https://img.doc.example/doc/d1_0.png");
        RoomOutlineComponent component = openOutline(activity, player, outline);
        RecyclerView recycler = component.findViewById(R.id.bjplayer_rv_ppt_room_out_line);
        assertEquals(View.VISIBLE, component.findViewById(R.id.bjplayer_rl_room_outline_container).getVisibility());
        assertEquals("Algebra", ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.bjplayer_tv_ppt_name)).getText().toString());

        Bundle page = new Bundle();
        page.putString("doc_id", "d1");
        // An event at 61000 ms selects the page stamped 61500 ms (row 2), not the one at 0, so the
        // match is not a plain comparison of milliseconds.
        page.putInt("offset_timestamp_ms", 61000);
        component.onCustomEvent(BaseComponent.CUSTOM_EVENT_PAGE_CHANGE, page);
        idle(50);
        assertTrue(outline.get(2).isSelected());
        assertEquals(SELECTED, rowColor(recycler, 2));
        View firstPage = recycler.findViewHolderForAdapterPosition(1).itemView;
        // Polls for up to 10 s of real time, running the main looper between 10 ms sleeps, because
        // the picture arrives from another thread.
        long end = System.currentTimeMillis() + 10000;
        while (firstPage.findViewById(R.id.bjplayer_iv_ppt_room_outline_page).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, firstPage.findViewById(R.id.bjplayer_iv_ppt_room_outline_page).getVisibility());
        // Once the picture shows, its placeholder is gone; row 2, which has no url, ends up
        // without a placeholder too.
        assertEquals(View.GONE, firstPage.findViewById(R.id.bjplayer_ppt_place_holder).getVisibility());
        assertEquals(View.GONE, recycler.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.bjplayer_ppt_place_holder).getVisibility());

        recycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(1000);
        // The row is stamped 125200 ms and the player lands on 126, so the seek target is rounded
        // up to a whole second.
        assertEquals(126, player.getCurrentPosition());
        // A tap moves the selection: the tapped row becomes selected and the one chosen by the
        // page event is cleared.
        assertTrue(outline.get(3).isSelected());
        assertFalse(outline.get(2).isSelected());
        assertEquals(SELECTED, rowColor(recycler, 3));
        player.release();
    }

    /** A row with only the seconds offset shows that time, and a tap seeks there. */
    @Test
    public void aTapOnARowWithOnlySecondsSeeksToTheShownTime() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BJYVideoPlayerImpl player = new BJYVideoPlayerImpl(activity);
        player.setupVideo(PlayerTestVideos.video(10, 600));
        player.play(0);
        idle(300);

        ArrayList<RoomOutlineBean> outline = new ArrayList<>();
        outline.add(page("d1", 0, "Intro", 0));
        outline.add(page("d1", 1, "Equations", 0));
        // Its milliseconds stay 0 and only the seconds field is set; 95 s shows as 01:35, since 1
        // × 60 + 35 = 95.
        outline.get(1).setOffsetTimeStamp(95);
        RoomOutlineComponent component = openOutline(activity, player, outline);
        RecyclerView recycler = component.findViewById(R.id.bjplayer_rv_ppt_room_out_line);
        View row = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("01:35", ((TextView) row.findViewById(R.id.bjplayer_tv_ppt_room_outline_time)).getText().toString());

        row.performClick();
        idle(1000);
        // The seek goes to the same 95 seconds the row shows.
        assertEquals(95, player.getCurrentPosition());
        assertTrue(outline.get(1).isSelected());
        player.release();
    }

    /** A new outline replaces the old one with its selection: a shorter list then still works. */
    @Test
    public void aReplacedOutlineStartsWithoutSelection() {
        // No player and no listener are used here: only selection is checked, and the view is
        // never put on the activity.
        RoomOutlineComponent component = new RoomOutlineComponent(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        ArrayList<RoomOutlineBean> first = new ArrayList<>();
        for (int i = 0; i < 4; i++) first.add(page("d1", i, "page " + i, i * 60000));
        Bundle data = new Bundle();
        data.putSerializable("room_outline_data", first);
        component.onCustomEvent(BaseComponent.CUSTOM_EVENT_ROOM_OUTLINE, data);
        Bundle page = new Bundle();
        page.putString("doc_id", "d1");
        // 180000 ms is exactly the last page's offset of 3 × 60000, so row 3 gets selected.
        page.putInt("offset_timestamp_ms", 180000);
        component.onCustomEvent(BaseComponent.CUSTOM_EVENT_PAGE_CHANGE, page);
        assertTrue(first.get(3).isSelected());

        ArrayList<RoomOutlineBean> second = new ArrayList<>();
        second.add(page("d2", 0, "other", 0));
        Bundle replaced = new Bundle();
        replaced.putSerializable("room_outline_data", second);
        // A one-row list now replaces the list whose row 3 was selected; the next page change must
        // still select its only row.
        component.onCustomEvent(BaseComponent.CUSTOM_EVENT_ROOM_OUTLINE, replaced);
        // The same bundle is reused; putString and putInt overwrite its two keys.
        page.putString("doc_id", "d2");
        page.putInt("offset_timestamp_ms", 0);
        component.onCustomEvent(BaseComponent.CUSTOM_EVENT_PAGE_CHANGE, page);
        assertTrue(second.get(0).isSelected());
    }
}
