/*
 * Builds a landscape screen by hand: a video area with a centred time label, the outline on its
 * left and the key frames on its right, and a comment pane beside it. Data loaders fetch video
 * info, key frames, outline and a login token from the local server, and each result is fed into
 * the player or a component as a Bundle event. The playing-time listener ties it together: it
 * refreshes the label, pushes the current second to the key frames and sends the current outline
 * page to the outline. Requests from the key frame and outline components seek the player. Native
 * graphics mode lets the final draw into a bitmap produce real pixels.
 */
package com.baijiayun.videoplayer.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.playback.util.RoomOutlineUtil;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.OutlineTimeInfo;
import com.baijiayun.videoplayer.ui.component.BaseComponent;
import com.baijiayun.videoplayer.ui.component.KeyFrameComponent;
import com.baijiayun.videoplayer.ui.component.RoomOutlineComponent;
import com.baijiayun.videoplayer.ui.videoplayer.CommentFragment;
import com.baijiayun.videoplayer.ui.videoplayer.CommentPresenter;
import com.baijiayun.videoplayer.ui.widget.MessageSendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import localserver.LocalServer;
import localserver.VodServer;

/**
 * The player UI over a video of the local server (a library part: nothing in the program starts
 * it). Not a test: <pre>mvn -q test -Dtest=PlayerStart</pre> plays the video, shows the comments
 * (and posts one through the send dialog), the key frames (and taps one) and the outline, prints
 * what it shows and saves a screenshot under target/start/PlayerStart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
public class PlayerStart {
    private static final long VIDEO_ID = 3001;
    /** When each page of the document shows: {page, second}. */
    private static final int[][] PAGES = {{0, 0}, {1, 30}, {2, 60}};

    @Test
    public void start() throws Exception {
        // Log output goes to stdout while the run lasts and is switched off at the end.
        ShadowLog.stream = System.out;
        try (LocalServer server = LocalServer.start()) {
            String video = String.valueOf(VIDEO_ID);
            VodServer vod = VodServer.current();
            // A 120 s video of 8192 demo bytes, two comments, three key frames, the emoji token
            // used by the posted comment, and a three-page outline for doc1.
            vod.addVideo(VIDEO_ID, "Algebra", 120, "high", VodServer.demoBytes(VIDEO_ID, 8192));
            vod.addComment(video, "u2", "Ann", "Clear and short, thanks", true);
            vod.addComment(video, "u3", "Bob", "What about negative roots?", false);
            vod.addKeyFrame(video, "0:00:10", "Intro");
            vod.addKeyFrame(video, "0:00:40", "Equations");
            vod.addKeyFrame(video, "0:01:20", "Graphs");
            vod.addEmoji("[smile]", "smile");
            vod.addOutline(VodServer.DEMO_ROOM_ID, "doc1", "Intro", "Equations", "Graphs");

            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            LinearLayout root = new LinearLayout(activity);
            FrameLayout videoArea = new FrameLayout(activity);
            videoArea.setBackgroundColor(Color.BLACK);
            TextView time = new TextView(activity);
            time.setTextColor(Color.WHITE);
            // -2 and -1 are WRAP_CONTENT and MATCH_PARENT.
            videoArea.addView(time, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            FrameLayout comments = new FrameLayout(activity);
            // The fragment transaction below needs a container id.
            comments.setId(View.generateViewId());
            // Weights 3 and 2 give the video area three fifths of the width.
            root.addView(videoArea, new LinearLayout.LayoutParams(0, -1, 3));
            root.addView(comments, new LinearLayout.LayoutParams(0, -1, 2));
            activity.setContentView(root);

            // the player and the data loader
            BJYVideoPlayerImpl player = new BJYVideoPlayerImpl(activity);
            PlayerDataLoader loader = new PlayerDataLoader();
            KeyFrameComponent keyFrames = new KeyFrameComponent(activity, true);
            RoomOutlineComponent outline = new RoomOutlineComponent(activity);
            for (BaseComponent component : new BaseComponent[]{keyFrames, outline}) {
                // Both components read the duration from the player and turn a request's int_data
                // into a seek in seconds.
                component.bindStateGetter(player::getDuration);
                component.setOnRequestListener(bundle -> player.seek(bundle.getInt("int_data")));
            }
            videoArea.addView(outline.getView(), new FrameLayout.LayoutParams(-2, -1, Gravity.START));
            videoArea.addView(keyFrames.getView(), new FrameLayout.LayoutParams(-2, -1, Gravity.END));
            player.addOnPlayingTimeChangeListener((current, duration) -> {
                time.setText(current + " / " + duration + " s");
                Bundle at = new Bundle();
                at.putInt("int_data", current);
                keyFrames.onPlayerEvent(BaseComponent.PLAYER_EVENT_ON_TIMER_UPDATE, at);
                int page = 0;
                // The loop keeps the second of the last row already reached: at 45 s the rows at 0
                // and 30 qualify, so 30000 ms is sent for doc1.
                for (int[] change : PAGES) if (change[1] <= current) page = change[1];
                Bundle shown = new Bundle();
                shown.putString("doc_id", "doc1");
                shown.putInt("offset_timestamp_ms", page * 1000);
                outline.onCustomEvent(BaseComponent.CUSTOM_EVENT_PAGE_CHANGE, shown);
            });
            // Playback starts only once the video info arrives.
            loader.getLoadVideoInfoObservable(VIDEO_ID, "", null).subscribe(item -> {
                player.setupVideo(item);
                player.play();
            });
            loader.getVideoKeyFrameInformation(video).subscribe(model -> {
                Bundle data = new Bundle();
                data.putSerializable("key_frame_model", model);
                keyFrames.onCustomEvent(BaseComponent.CUSTOM_EVENT_KEY_FRAME, data);
            });
            loader.getRoomOutline(VodServer.DEMO_ROOM_ID, "", "doc1").subscribe(docs -> {
                ArrayList<RoomOutlineBean> rows = new ArrayList<>();
                // A header row at level 0, then one level-1 row per page.
                RoomOutlineBean header = new RoomOutlineBean("doc1", 0);
                header.setDocName("Algebra slides");
                rows.add(header);
                for (int[] change : PAGES) {
                    OutlineTimeInfo at = new OutlineTimeInfo();
                    at.offsetTimeStamp = change[1];
                    at.offsetTimeStampMs = change[1] * 1000;
                    // Each page row pairs the outline entry found for that page index with its
                    // start time from PAGES.
                    rows.add(new RoomOutlineBean("doc1", 1, RoomOutlineUtil.findFromList(docs, "doc1", change[0]), at));
                }
                Bundle data = new Bundle();
                data.putSerializable("room_outline_data", rows);
                outline.onCustomEvent(BaseComponent.CUSTOM_EVENT_ROOM_OUTLINE, data);
                Bundle open = new Bundle();
                open.putInt("req_toggle_menu", BaseComponent.MENU_ROOM_OUTLINE);
                // Opens the outline menu so it shows on screen.
                outline.onComponentEvent(BaseComponent.COMPONENT_EVENT_TOGGLE_MENU, open);
            });
            loader.getLoginToken("demo", "u1", "Me", null).subscribe(token -> {
                CommentFragment fragment = CommentFragment.Companion.newInstance();
                fragment.setPresenter(new CommentPresenter(fragment, video, token, null));
                // commitNow attaches the fragment at once, so it can be found by tag afterwards.
                activity.getSupportFragmentManager().beginTransaction().add(comments.getId(), fragment, "comments").commitNow();
            });
            // Gives the loaders and playback three seconds.
            run(3000);

            // a comment through the send dialog, then a tap on the last key frame
            Fragment commentFragment = activity.getSupportFragmentManager().findFragmentByTag("comments");
            // Opens the send dialog, which is a child fragment of the comment fragment.
            commentFragment.requireView().findViewById(R.id.open_comment_tv).performClick();
            run(300);
            Fragment dialog = commentFragment.getChildFragmentManager().findFragmentByTag(MessageSendFragment.class.getSimpleName());
            ((EditText) dialog.requireView().findViewById(R.id.et_msg_send)).setText("Seen it twice [smile]");
            print("send dialog", dialog.requireView());
            dialog.requireView().findViewById(R.id.tv_send).performClick();
            RecyclerView frames = keyFrames.findViewById(R.id.keyframe_recycler);
            // Position 2 is the third key frame; the click goes through the request listener to a
            // seek.
            frames.findViewHolderForAdapterPosition(2).itemView.performClick();
            run(3000);

            print("player", root);
            System.out.println("playing at " + player.getCurrentPosition() + " s of " + player.getDuration() + " s, " + player.getPlayerStatus());
            File png = new File("target/start/PlayerStart.png");
            png.getParentFile().mkdirs();
            // The bitmap takes root's laid-out size, so layout must already have run.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getPath());
            player.release();
        }
        ShadowLog.stream = null;
    }

    /** Runs the main looper in step with real time. */
    private static void run(long ms) throws InterruptedException {
        // Advances the looper 50 ms at a time and sleeps just as long, so looper timers and
        // background network work keep pace.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(String what, View view) {
        System.out.println(what + ":");
        printTexts(view);
    }

    private static void printTexts(View view) {
        // Hidden views and their whole subtree are skipped; visible TextViews with text are
        // printed depth-first.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
