/*
 * Runs CommentFragment with its CommentPresenter against the local VodServer. Each test seeds
 * comments (and an emoji) on the server, logs in through PlayerDataLoader to get a token, then
 * adds the fragment with a presenter for VIDEO. Answers come off the main thread, so every check
 * goes through await, which pumps the main looper until a condition holds. Both the screen and the
 * presenter are read: the adapter count for what is shown, and presenter.getComments() for order
 * and flags.
 */
package com.baijiayun.videoplayer.ui.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.playback.bean.models.LPCommentDataModel;
import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.widget.MessageSendFragment;
import com.baijiayun.videoplayer.ui.widget.emoji.EmojiFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.VodServer;

@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {
    /**
     * Every comment in these tests is posted to and read from this one video id.
     */
    private static final String VIDEO = "v100";
    private LocalServer server;
    private VodServer vod;
    private CommentFragment fragment;
    private CommentPresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Read after the server starts; the tests seed their comments and emoji through it.
        vod = VodServer.current();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Polls for up to 10 s of real time, running what is queued on the main looper and then
     * sleeping 5 ms each round; on timeout the last assert fails with "timed out".
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs the user in and shows the comments panel of VIDEO, as the player screen does. */
    private void show(String userNumber) throws Exception {
        // The token arrives through subscribe, so it is held in an AtomicReference and awaited
        // before the fragment is shown.
        AtomicReference<String> token = new AtomicReference<>();
        new PlayerDataLoader().getLoginToken("p1", userNumber, "Me", null).subscribe(token::set);
        await(() -> token.get() != null);
        show(userNumber, token.get());
    }

    private void show(String userNumber, String token) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = CommentFragment.Companion.newInstance();
        // The presenter is set before commitNow, which brings the fragment up synchronously.
        presenter = new CommentPresenter(fragment, VIDEO, token, null);
        fragment.setPresenter(presenter);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private RecyclerView recycler() {
        return fragment.requireView().findViewById(R.id.comment_recycler);
    }

    private List<LPCommentDataModel.LPCommentItemModel> comments() {
        return presenter.getComments();
    }

    /**
     * A vertical drag at x = 50 from fromY to toY: down, a move to the midpoint, a move to the
     * end, then up, 50 ms apart. Dragging down (100 to 400) pulls to refresh; dragging up (400 to
     * 100) at the end of the list loads more.
     */
    private void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void listsCommentsAndPullsToRefreshAndLoadsMore() throws Exception {
        // Twelve comments are more than the ten the first load brings, so a second page exists.
        for (int i = 1; i <= 12; i++) {
            vod.addComment(VIDEO, "u2", "Bob", "comment " + i, false);
        }
        show("u1");
        await(() -> recycler().getAdapter().getItemCount() == 10);
        // Newest first: the last comment added is at the top.
        assertEquals("comment 12", comments().get(0).comment);
        TextView time = recycler().getChildAt(0).findViewById(R.id.item_comment_time_tv);
        // Times show as year-month-day hours:minutes.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.comment_empty_tv).getVisibility());

        vod.addComment(VIDEO, "u2", "Bob", "comment 13", false);
        View refreshLayout = fragment.requireView().findViewById(R.id.refreshLayout);
        drag(refreshLayout, 100, 400);
        await(() -> "comment 13".equals(comments().get(0).comment));
        // The refresh reloads the first ten, now comments 13 down to 4, instead of adding to the
        // list.
        assertEquals(10, recycler().getAdapter().getItemCount());

        // The list must be at its last row before the upward drag loads the next page.
        recycler().scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refreshLayout, 400, 100);
        // 10 + the remaining 3 = 13, ending with the oldest, and after that nothing more is left
        // to load.
        await(() -> recycler().getAdapter().getItemCount() == 13);
        assertEquals("comment 1", comments().get(12).comment);
        assertFalse(presenter.hasMore());
    }

    @Test
    public void likesDeletesAfterConfirmingAndPostsACommentWithAnEmoji() throws Exception {
        vod.addEmoji("[smile]", "smile");
        vod.addComment(VIDEO, "u2", "Bob", "first", false);
        // "mine" is added last, so it sorts first.
        vod.addComment(VIDEO, "u1", "Me", "mine", false);
        show("u1");
        await(() -> recycler().getAdapter().getItemCount() == 2);
        assertEquals("mine", comments().get(0).comment);
        ViewGroup mine = (ViewGroup) recycler().findViewHolderForAdapterPosition(0).itemView;
        ViewGroup bobs = (ViewGroup) recycler().findViewHolderForAdapterPosition(1).itemView;
        // Only the user's own comment offers delete.
        assertEquals(View.GONE, bobs.findViewById(R.id.item_comment_delete_iv).getVisibility());

        bobs.findViewById(R.id.item_comment_like_iv).performClick();
        await(() -> comments().get(1).isLike);

        mine.findViewById(R.id.item_comment_delete_iv).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The click only opens a confirmation; nothing is deleted until its positive button is
        // pressed.
        assertEquals(2, comments().size());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> recycler().getAdapter().getItemCount() == 1);
        assertEquals("first", comments().get(0).comment);

        // The emoji list must have arrived before the send dialog opens.
        await(() -> presenter.getExpressions() != null);
        fragment.requireView().findViewById(R.id.open_comment_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The send dialog is a child fragment tagged with MessageSendFragment's simple class name.
        Fragment dialog = fragment.getChildFragmentManager().findFragmentByTag(MessageSendFragment.class.getSimpleName());
        EditText input = dialog.requireView().findViewById(R.id.et_msg_send);
        input.setText("Nice ");
        dialog.requireView().findViewById(R.id.chat_ic_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EmojiFragment emoji = (EmojiFragment) dialog.getChildFragmentManager().getFragments().get(0);
        ViewPager pager = emoji.requireView().findViewById(R.id.fragment_emoji_container_viewpager);
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        // Tapping the first emoji of the first page appends its key "[smile]" to the typed text.
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Nice [smile]", input.getText().toString());
        dialog.requireView().findViewById(R.id.tv_send).performClick();
        await(() -> comments().size() == 2 && "Nice [smile]".equals(comments().get(0).comment));
        // The posted comment goes to the top and is marked as the current user's.
        assertTrue(comments().get(0).currentUserComment);
    }

    /** A post that the server refuses (an expired login) leaves the list and tells the user why. */
    @Test
    public void aRefusedPostShowsTheServersMessage() throws Exception {
        vod.addComment(VIDEO, "u2", "Bob", "first", false);
        // The token is given directly instead of coming from a login, so the server refuses the
        // post.
        show("u1", "expired");
        await(() -> recycler().getAdapter().getItemCount() == 1);
        presenter.sendComment("hello");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("not logged in"));
        // The refused post adds nothing to the list.
        assertEquals(1, comments().size());
    }
}
