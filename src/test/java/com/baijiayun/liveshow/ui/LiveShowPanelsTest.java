/*
 * Drives the live-sell room UI, LiveShowActivity, through Robolectric against LocalServer. A
 * student or teacher opens the activity through LiveShowSDKWithUI. The other side is a plain
 * LiveRoom client, a second activity, or a bare room-server client that sends raw JSON messages no
 * UI sends. Each test acts through views and dialogs, then polls with await until the views, the
 * router view model or the other side show the result. Room 3001 serves most tests; room 3002 is
 * the one opened in PPT mode. tearDown destroys activities, quits rooms and disconnects the bare
 * client, then closes the server.
 */
package com.baijiayun.liveshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPEnterRoomConfig;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.liveshow.ui.mainvideopanel.VideoContainer;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;
import com.baijiayun.liveuibase.listeners.share.LPShareModel;
import com.baijiayun.network.OkHttpClientSingleton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import localserver.LiveServer;
import localserver.LocalServer;

/**
 * The live-sell room's main video panel, chat input and banner, co-hosting, "more" panel, lottery
 * panels, PPT mode and class end, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveShowPanelsTest {
    /**
     * Room 3001 has live sell on, student speaking enabled, and two expressions that fill the
     * emoji grid. Room 3002 has enable_live_sell 2 and is used by the PPT-mode test. Each room has
     * a teacher code with role 1 and a student code with role 0.
     */
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 3001, \"title\": \"Sale\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\", \"room_info\": {\"enable_live_sell\": 1},"
            + " \"partner_config\": {\"enable_sell_live_student_speak\": true},"
            + " \"expressions\": [{\"name\": \"smile\", \"box_name\": \"[smile]\", \"url\": \"smile.png\"},"
            + "   {\"name\": \"tea\", \"box_name\": \"[tea]\", \"url\": \"tea.png\"}],"
            + " \"codes\": [{\"code\": \"t3001\", \"role\": 1, \"number\": \"t-3\"}, {\"code\": \"s3001\", \"role\": 0}]},"
            + " {\"room_id\": 3002, \"title\": \"Class\", \"partner_id\": \"p1\", \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"room_info\": {\"enable_live_sell\": 2}, \"codes\": [{\"code\": \"t3002\", \"role\": 1, \"number\": \"t-4\"}, {\"code\": \"s3002\", \"role\": 0}]}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can pause, stop and destroy every activity that open() built.
     */
    private final List<ActivityController<LiveShowActivity>> controllers = new ArrayList<>();
    private final List<LiveRoom> rooms = new ArrayList<>();
    private LPRoomServer bareRoomServer;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // BLUETOOTH_CONNECT is granted along with audio and camera, so the activity starts without
        // any permission left denied.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT);
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
        // A plain host activity from which LiveShowSDKWithUI starts LiveShowActivity; open() reads
        // back the intent it started.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<LiveShowActivity> controller : controllers) {
            // Activities are torn down before their rooms are quit and before the server closes.
            controller.pause().stop().destroy();
        }
        for (LiveRoom room : rooms) {
            room.quitRoom();
        }
        if (bareRoomServer != null) {
            bareRoomServer.disconnect();
        }
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    private LiveShowActivity open(String code, String name) {
        // enterRoom only records a started intent on the host, since Robolectric does not launch
        // it. The intent is read back, and the activity is built and set up by hand.
        LiveShowSDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel(code, name));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<LiveShowActivity> controller = Robolectric.buildActivity(LiveShowActivity.class, intent).setup();
        controllers.add(controller);
        LiveShowActivity activity = controller.get();
        // Returns once the router view model reports its LiveRoom as initialized, so views that
        // depend on room state exist.
        await(() -> activity.getLiveShowRouterViewModel().isLiveRoomInitialized());
        return activity;
    }

    private LiveRoom client(String code, String name) {
        AtomicReference<LiveRoom> entered = new AtomicReference<>();
        rooms.add(LiveSDK.enterRoom(app, new LPJoinCodeEnterRoomModel(code, name), new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError error) {
                fail(error.getMessage());
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                entered.set(liveRoom);
            }
        }));
        return await(entered::get);
    }

    /** The teacher's side as a bare room-server client, for what no room UI sends. */
    private LPRoomServer bareTeacher() {
        // Enters as the teacher by code through the web server to get the room server URL, token
        // and user. It then logs in and returns once LOGIN_RES arrives. The client is kept in
        // bareRoomServer for tearDown.
        LPEnterRoomConfig entry = new LPWebServer(app, LiveSDK.getWebHost()).requestEnterRoomByCode("t3001", "Ms Li").blockingFirst();
        bareRoomServer = new LPRoomServer(OkHttpClientSingleton.getInstance());
        AtomicReference<Object> login = new AtomicReference<>();
        bareRoomServer.getObservableOf(LPRoomServer.LOGIN_RES).subscribe(login::set);
        bareRoomServer.connect(entry.roomServerUrl);
        bareRoomServer.requestLogin(entry.roomInfo.roomId, entry.token, entry.user, LPConstants.LPEndType.Android);
        await(login::get);
        return bareRoomServer;
    }

    /**
     * message_type selects the kind of room-server message; callers add the remaining fields.
     */
    private static JsonObject message(String type) {
        JsonObject message = new JsonObject();
        message.addProperty("message_type", type);
        return message;
    }

    /** Runs the main looper, moving its clock on, until the value is there (not null, not false). */
    private static <T> T await(Supplier<T> value) {
        // Up to 1000 passes of 10 ms looper time plus a 10 ms sleep: about 10 s of looper clock
        // and at least 10 s of wall time.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
        return null;
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null if
     * none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTeachersCameraPlaysInTheStudentsMainVideoPanel_andGoesWhenItStops() {
        LiveShowActivity student = open("s3001", "Tom");
        ViewGroup tiles = student.findViewById(R.id.videoContainer);
        // Before anyone publishes, the tip shows the not-started text, the empty icon is visible
        // and no tile exists.
        assertEquals(student.getString(R.string.bjy_base_live_not_start), ((TextView) student.findViewById(R.id.tvTip)).getText().toString());
        assertEquals(View.VISIBLE, student.findViewById(R.id.ivEmptyHolderIcon).getVisibility());
        assertEquals(0, tiles.getChildCount());

        LiveRoom teacher = client("t3001", "Ms Li");
        LPRecorder recorder = teacher.getRecorder();
        recorder.setPreview(new LPCameraView(app));
        recorder.publish();
        recorder.attachAVideo();

        // The teacher's publish yields exactly one tile, built around the teacher's media model.
        VideoContainer tile = await(() -> tiles.getChildCount() == 1 ? (VideoContainer) tiles.getChildAt(0) : null);
        assertEquals(teacher.getCurrentUser().getUserId(), tile.getMediaModel().getUser().getUserId());
        // the player draws the teacher's stream into the tile's video view
        LPVideoView video = find(tile, LPVideoView.class);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The player has put one child into the tile's video view, and the empty icon is hidden.
        assertEquals(1, video.getChildCount());
        assertEquals(View.GONE, student.findViewById(R.id.ivEmptyHolderIcon).getVisibility());
        // the tile lies over the tip's holder (drawn after it), so no tip shows over the video
        View holder = student.findViewById(R.id.placeHolderContainer);
        ViewGroup panel = (ViewGroup) holder.getParent();
        assertTrue(panel.indexOfChild(tiles) > panel.indexOfChild(holder));

        recorder.stopPublishing();
        await(() -> tiles.getChildCount() == 0);
        assertEquals(View.VISIBLE, student.findViewById(R.id.ivEmptyHolderIcon).getVisibility());
        // Stopping removes the tile, shows the empty icon again and leaves the video view with no
        // children.
        assertEquals(0, video.getChildCount());
    }

    @Test
    public void aStudentTheTeacherLetsSpeakGoesOnStageWhenTheTeacherTurnsItsMediaOn_aRefusalSaysSo() {
        LiveShowActivity student = open("s3001", "Tom");
        LiveRoom room = student.getLiveShowRouterViewModel().getLiveRoom();
        LPRoomServer teacher = bareTeacher();
        // A speak_apply_res addressed to this student. speak_state 2 gives the refuse message and
        // speak status 0. speak_state 1, sent next, gives status 2 and the speaking message.
        JsonObject answer = message("speak_apply_res");
        answer.add("from", LPJsonUtils.gson.toJsonTree(room.getCurrentUser()));
        answer.addProperty("speak_state", 2);
        teacher.sendRequest(answer);
        await(() -> student.getString(R.string.bjy_show_speak_apply_refuse).equals(student.getLiveShowRouterViewModel().getSpeakMessage().getValue()));
        assertEquals(0, (int) student.getLiveShowRouterViewModel().getSpeakStatus().getValue());

        // The same JSON object is sent again with only speak_state changed.
        answer.addProperty("speak_state", 1);
        teacher.sendRequest(answer);
        await(() -> Integer.valueOf(2).equals(student.getLiveShowRouterViewModel().getSpeakStatus().getValue()));
        assertEquals(student.getString(R.string.bjy_show_speak_apply_speaking), student.getLiveShowRouterViewModel().getSpeakMessage().getValue());
        // the student's camera and microphone are still off: nothing is published yet
        assertFalse(room.getRecorder().isPublishing());

        // media_remote_control names the student with audio and video on, which starts publishing;
        // sending it again with both off stops it.
        JsonObject control = message("media_remote_control");
        control.add("user", LPJsonUtils.gson.toJsonTree(room.getCurrentUser()));
        control.addProperty("audio_on", true);
        control.addProperty("video_on", true);
        teacher.sendRequest(control);
        await(room.getRecorder()::isPublishing);
        ViewGroup tiles = student.findViewById(R.id.videoContainer);
        VideoContainer mine = await(() -> tiles.getChildCount() == 1 ? (VideoContainer) tiles.getChildAt(0) : null);
        // The one tile is the student's own, showing the local camera preview rather than a played
        // stream.
        assertTrue(mine.isLocalVideo());
        assertEquals(View.VISIBLE, find(mine, LPCameraView.class).getVisibility());

        // both off: the student leaves the stage
        control.addProperty("audio_on", false);
        control.addProperty("video_on", false);
        teacher.sendRequest(control);
        await(() -> !room.getRecorder().isPublishing());
        await(() -> tiles.getChildCount() == 0);
    }

    @Test
    public void theChatInputSendsTextWithAnEmojiThatTheTeacherReceives() {
        LiveShowActivity student = open("s3001", "Tom");
        LiveRoom teacher = client("t3001", "Ms Li");
        List<IMessageModel> received = Collections.synchronizedList(new ArrayList<>());
        teacher.getChatVM().getObservableOfReceiveMessage().subscribe(received::add);

        // The emoji button opens the send dialog, tagged message_send, with its emoji panel.
        student.findViewById(R.id.chat_emoji_iv).performClick();
        DialogFragment dialog = await(() -> (DialogFragment) student.getSupportFragmentManager().findFragmentByTag("message_send"));
        ViewGroup grid = await(() -> {
            ViewGroup g = dialog.getView() == null ? null : dialog.getView().findViewById(R.id.emoji_grid);
            // Waits until the grid holds one cell per expression of room 3001, that is two.
            return g != null && g.getChildCount() == 2 ? g : null;
        });
        EditText input = dialog.requireView().findViewById(R.id.etMsgSend);
        View send = dialog.requireView().findViewById(R.id.tvSend);
        // Send is disabled while the input is empty and enabled once it has text.
        assertFalse(send.isEnabled());
        input.setText("Nice ");
        // The second cell is the tea expression; tapping it appends its box_name, so "Nice "
        // becomes "Nice [tea]".
        grid.getChildAt(1).performClick();
        assertEquals("Nice [tea]", input.getText().toString());
        assertTrue(send.isEnabled());
        send.performClick();

        // The teacher receives the text as typed, box_name included, under the student's name, and
        // the send dialog then closes.
        IMessageModel message = await(() -> received.isEmpty() ? null : received.get(0));
        assertEquals("Nice [tea]", message.getContent());
        assertEquals("Tom", message.getFrom().getName());
        await(() -> student.getSupportFragmentManager().findFragmentByTag("message_send") == null);
    }

    @Test
    public void theChatInputStopsAtAHundredCharactersWithATip() {
        LiveShowActivity student = open("s3001", "Tom");
        // The chat input text opens the same dialog, with the keyboard instead of the emoji panel.
        student.findViewById(R.id.chat_input_tv).performClick();
        DialogFragment dialog = await(() -> (DialogFragment) student.getSupportFragmentManager().findFragmentByTag("message_send"));
        EditText input = await(() -> dialog.getView() == null ? null : dialog.getView().findViewById(R.id.etMsgSend));
        // the keyboard opens, not the emoji panel
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.dialog_message_send_emoji).getVisibility());
        // Setting 120 characters leaves only the first 100, and a toast naming the 100 limit is
        // shown.
        input.setText("x".repeat(120));
        assertEquals(100, input.getText().length());
        assertEquals(student.getString(R.string.chat_input_text_beyond_tips, 100), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLotteryTheTeacherDrawsShowsItsResultInTheStudentsLotteryPanel() {
        LiveShowActivity student = open("s3001", "Tom");
        LiveRoom room = student.getLiveShowRouterViewModel().getLiveRoom();
        assertNull(student.getSupportFragmentManager().findFragmentById(R.id.lottery_container));

        // A lottery_result with lottery_type 0 that lists the student among the winners. The
        // student's panel shows the win text, the prize name and the winners' names.
        JsonObject lottery = message("lottery_result");
        lottery.addProperty("lottery_type", 0);
        lottery.addProperty("name", "Tea set");
        JsonArray winners = new JsonArray();
        winners.add(LPJsonUtils.gson.toJsonTree(room.getCurrentUser()));
        lottery.add("winners", winners);
        bareTeacher().sendRequest(lottery);

        // The panel's views exist only after the fragment is added, so the view is awaited first
        // and its text after.
        TextView result = await(() -> student.findViewById(R.id.lottery_result_tv));
        await(() -> result.getText().length() > 0);
        assertEquals(student.getString(R.string.base_lottery_win), result.getText().toString());
        assertEquals("Tea set", ((TextView) student.findViewById(R.id.lottery_name_tv)).getText().toString());
        assertEquals(student.getString(R.string.base_lottery_winners, "Tom"),
                ((TextView) student.findViewById(R.id.lottery_winners_tv)).getText().toString());

        // The close button removes the fragment from lottery_container.
        student.findViewById(R.id.lottery_close_tv).performClick();
        await(() -> student.getSupportFragmentManager().findFragmentById(R.id.lottery_container) == null);
    }

    /** The text of the page the chat banner shows. */
    private static String bannerText(LiveShowActivity activity) {
        ViewPager2 banner = activity.findViewById(R.id.chat_banner_vp);
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child. The holder at the
        // current item is the page shown, or null while it is not laid out yet, which await treats
        // as not ready.
        RecyclerView.ViewHolder page = ((RecyclerView) banner.getChildAt(0)).findViewHolderForAdapterPosition(banner.getCurrentItem());
        return page == null ? null : ((TextView) page.itemView).getText().toString();
    }

    /** Taps the item of the list dialog shown last, after checking the items. */
    private static void chooseItem(List<String> items, int index) {
        // Waits for a dialog, compares its items in order, and taps the given index. It then
        // resets ShadowAlertDialog so the next call cannot pick up this same dialog.
        AlertDialog list = await(ShadowAlertDialog::getLatestAlertDialog);
        List<String> shown = new ArrayList<>();
        for (CharSequence item : shadowOf(list).getItems()) {
            shown.add(item.toString());
        }
        assertEquals(items, shown);
        shadowOf(list).clickOnItem(index);
        ShadowAlertDialog.reset();
    }

    /**
     * Waits until the container holds exactly one tile and returns it.
     */
    private static VideoContainer onlyTile(LiveShowActivity activity) {
        ViewGroup tiles = activity.findViewById(R.id.videoContainer);
        return await(() -> tiles.getChildCount() == 1 ? (VideoContainer) tiles.getChildAt(0) : null);
    }

    @Test
    public void messagesOfTheRoomRollInTheChatBanner() {
        LiveShowActivity student = open("s3001", "Tom");
        LiveRoom teacher = client("t3001", "Ms Li");
        // The banner stays hidden until the first message arrives.
        assertEquals(View.GONE, student.findViewById(R.id.chat_banner_vp).getVisibility());
        teacher.getChatVM().sendMessage("Welcome");
        // A banner page reads as sender name, a full-width colon, then the text.
        await(() -> "Ms Li：Welcome".equals(bannerText(student)));
        assertEquals(View.VISIBLE, student.findViewById(R.id.chat_banner_vp).getVisibility());
        teacher.getChatVM().sendMessage("Tea is on sale");
        await(() -> "Ms Li：Tea is on sale".equals(bannerText(student)));
        // the banner rolls on round the messages: the first one comes again
        await(() -> "Ms Li：Welcome".equals(bannerText(student)));
    }

    @Test
    public void aStudentAsksToSpeak_theTeacherAgreesFromTheList_controlsItsMediaAndTakesItOffTheStage() {
        LiveShowActivity teacher = open("t3001", "Ms Li");
        LiveShowActivity student = open("s3001", "Tom");
        TextView ask = student.findViewById(R.id.speak_apply_tv);
        await(() -> ask.getVisibility() == View.VISIBLE);
        assertEquals(student.getString(R.string.bjy_show_speak_apply), ask.getText().toString());
        // Tapping changes the label to applying at once. The teacher's badge then shows 1 pending
        // request.
        ask.performClick();
        assertEquals(student.getString(R.string.bjy_show_speak_applying), ask.getText().toString());
        TextView badge = teacher.findViewById(R.id.speak_apply_number_tv);
        await(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);

        teacher.findViewById(R.id.speak_apply_tv).performClick();
        // The teacher's list has a first item that switches requests, then an agree and a refuse
        // item per applicant; index 1 agrees for the student.
        chooseItem(List.of("观众申请连麦：已开启", "同意 Tom", "拒绝 Tom"), 1);
        // Once agreed, the student's button shows the end-speaking label and the teacher's badge
        // hides.
        await(() -> student.getString(R.string.bjy_show_speak_end).contentEquals(ask.getText()));
        await(() -> badge.getVisibility() == View.GONE);
        // on the stage with camera and microphone off: the student turns the camera on
        TextView camera = student.findViewById(R.id.camera_tv);
        assertEquals(View.VISIBLE, student.findViewById(R.id.camera_mic_ll).getVisibility());
        // On stage the camera and mic row shows with the camera off. Tapping the camera publishes
        // with video and flips its label.
        assertEquals("摄像头：关", camera.getText().toString());
        camera.performClick();
        LPRecorder recorder = student.getLiveShowRouterViewModel().getLiveRoom().getRecorder();
        await(() -> recorder.isPublishing() && recorder.isVideoAttached());
        assertEquals("摄像头：开", camera.getText().toString());

        // the teacher taps the student's video: its microphone on, then off the stage
        onlyTile(teacher).performClick();
        // The teacher's menu for the student's tile; index 1 is the microphone item. Its label
        // changes once the mic is on, as the second menu below shows.
        chooseItem(List.of("关闭摄像头", "打开麦克风", "下麦"), 1);
        TextView mic = student.findViewById(R.id.mic_tv);
        await(() -> "麦克风：开".contentEquals(mic.getText()) && recorder.isAudioAttached());
        // The teacher's tile is looked up again and waited on until its media model has audio on.
        await(() -> onlyTile(teacher).getMediaModel().isAudioOn());
        onlyTile(teacher).performClick();
        // Index 2 takes the student off the stage: publishing stops, the apply label comes back
        // and the camera and mic row hides.
        chooseItem(List.of("关闭摄像头", "关闭麦克风", "下麦"), 2);
        await(() -> !recorder.isPublishing());
        await(() -> student.getString(R.string.bjy_show_speak_apply).contentEquals(ask.getText()));
        assertEquals(View.GONE, student.findViewById(R.id.camera_mic_ll).getVisibility());
    }

    @Test
    public void theTeacherClosesRequestsAndInvitesAStudent_whoAcceptsAndGoesOnStage() {
        LiveShowActivity teacher = open("t3001", "Ms Li");
        LiveShowActivity student = open("s3001", "Tom");
        View ask = student.findViewById(R.id.speak_apply_tv);
        await(() -> ask.getVisibility() == View.VISIBLE);
        LiveRoom teacherRoom = teacher.getLiveShowRouterViewModel().getLiveRoom();
        // The invite item lists users the teacher's room knows, so the test first waits for the
        // student in the online list.
        await(() -> teacherRoom.getOnlineUserVM().getUserList().stream().anyMatch(user -> "Tom".equals(user.getName())));
        teacher.findViewById(R.id.speak_apply_tv).performClick();
        // Item 0 switches requests. The student's apply button then hides, and the first item's
        // text changes, as the next list shows.
        chooseItem(List.of("观众申请连麦：已开启", "邀请 Tom"), 0);
        await(() -> ask.getVisibility() == View.GONE);

        teacher.findViewById(R.id.speak_apply_tv).performClick();
        // Item 1 invites the student, who gets a dialog showing the invite tip.
        chooseItem(List.of("观众申请连麦：已关闭", "邀请 Tom"), 1);
        AlertDialog invite = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(student.getString(R.string.bjy_show_speak_invite_tip), shadowOf(invite).getMessage().toString());
        // Accepting publishes with video and audio, and the teacher shows the student's tile. The
        // apply button is still visible to the student.
        invite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LPRecorder recorder = student.getLiveShowRouterViewModel().getLiveRoom().getRecorder();
        await(() -> recorder.isPublishing() && recorder.isVideoAttached() && recorder.isAudioAttached());
        assertEquals(student.getLiveShowRouterViewModel().getLiveRoom().getCurrentUser().getUserId(),
                onlyTile(teacher).getMediaModel().getUser().getUserId());
        assertEquals(View.VISIBLE, ask.getVisibility());
    }

    @Test
    public void theTeachersMorePanelPublishesARedPacketThatReachesTheStudents() {
        LiveShowActivity teacher = open("t3001", "Ms Li");
        LiveShowActivity student = open("s3001", "Tom");
        teacher.findViewById(R.id.more_menu_iv).performClick();
        DialogFragment more = await(() -> (DialogFragment) teacher.getSupportFragmentManager().findFragmentByTag("more"));
        View redPacket = await(() -> more.getView() == null ? null : more.getView().findViewById(R.id.more_red_packet_tv));
        // The recharge entry is hidden in the teacher's more panel, while the red packet entry is
        // there.
        assertEquals(View.GONE, more.requireView().findViewById(R.id.more_recharge_tv).getVisibility());
        redPacket.performClick();
        ViewGroup windows = teacher.findViewById(R.id.window_container);
        // The red packet form opens as one child of window_container.
        await(() -> windows.getChildCount() == 1);
        ((EditText) teacher.findViewById(R.id.base_red_packet_num_input)).setText("2");
        ((EditText) teacher.findViewById(R.id.base_red_packet_score_input)).setText("10");
        teacher.findViewById(R.id.base_red_packet_bt_start).performClick();

        // Waits until the student's router view model holds a value; its second part carries a
        // duration of 5. The teacher's form window is gone afterwards.
        await(() -> student.getLiveShowRouterViewModel().getShowRedPacketFragment().getValue());
        assertEquals(5, student.getLiveShowRouterViewModel().getShowRedPacketFragment().getValue().getSecond().duration);
        await(() -> windows.getChildCount() == 0);
    }

    @Test
    public void theMorePanelSharesThroughTheHost_clearsTheScreenAndTurnsEffectsOff() {
        List<Integer> shared = new ArrayList<>();
        // The share listener is held statically by LiveShowSDKWithUI, so it is reset in finally
        // for the tests that run after this one.
        LiveShowSDKWithUI.setOnShareClickListener(new LPShareListener() {
            @Override
            public void onShareClicked(Context context, int type) {
                shared.add(type);
            }

            @Override
            public ArrayList<? extends LPShareModel> setShareList() {
                return new ArrayList<>(List.of(new LPShareModel() {
                    public int getShareIconRes() {
                        return 0;
                    }

                    public String getShareIconText() {
                        return "WeChat";
                    }

                    public int getShareType() {
                        // Read back through onShareClicked as the only value in shared.
                        return 7;
                    }

                    public boolean hasCorner() {
                        return false;
                    }
                }));
            }
        });
        try {
            LiveShowActivity student = open("s3001", "Tom");
            // The more panel closes after each tap, so it is opened anew for each of the three
            // items.
            for (int item : new int[]{R.id.more_share_tv, R.id.more_clear_screen_tv, R.id.more_effects_tv}) {
                student.findViewById(R.id.more_menu_iv).performClick();
                // Waits for the panel and its view, then taps the chosen entry in it.
                await(() -> {
                    DialogFragment more = (DialogFragment) student.getSupportFragmentManager().findFragmentByTag("more");
                    return more == null || more.getView() == null ? null : more.getView().<View>findViewById(item);
                }).performClick();
                await(() -> student.getSupportFragmentManager().findFragmentByTag("more") == null);
            }
            // The share entry shows a list built from the listener's share models. Tapping its
            // only item calls onShareClicked with that model's type.
            chooseItem(List.of("WeChat"), 0);
            assertEquals(List.of(7), shared);
            // Clear screen hides overlay_rl and the effects entry turns special effects off. The
            // restore button brings the overlay back at once.
            assertEquals(View.GONE, student.findViewById(R.id.overlay_rl).getVisibility());
            assertFalse(student.getLiveShowRouterViewModel().getShowSpecialEffects());
            student.findViewById(R.id.clear_screen_restore_tv).performClick();
            assertEquals(View.VISIBLE, student.findViewById(R.id.overlay_rl).getVisibility());
        } finally {
            LiveShowSDKWithUI.setOnShareClickListener(null);
        }
    }

    @Test
    public void aCommandLotteryShowsItsBubbleWhoseTapSendsTheCommand() {
        LiveShowActivity student = open("s3001", "Tom");
        LPRoomServer teacher = bareTeacher();
        List<JsonObject> chat = Collections.synchronizedList(new ArrayList<>());
        teacher.getObservableOf(LPRoomServer.MESSAGE_RECEIVE).subscribe(chat::add);
        JsonObject lottery = message("command_lottery_start");
        // begin_time is in seconds, so the lottery begins now and runs for 60 s.
        lottery.addProperty("begin_time", System.currentTimeMillis() / 1000);
        lottery.addProperty("duration", 60);
        lottery.addProperty("command", "I want tea");
        lottery.addProperty("show_command", true);
        teacher.sendRequest(lottery);

        ViewGroup bubble = student.findViewById(R.id.lottery_command_bubble);
        await(() -> bubble.getVisibility() == View.VISIBLE);
        // The command text is the bubble's second child. Tapping it sends the command as a chat
        // message, which the bare client sees under MESSAGE_RECEIVE.
        TextView command = (TextView) bubble.getChildAt(1);
        assertEquals("I want tea", command.getText().toString());
        command.performClick();
        JsonObject sent = await(() -> chat.isEmpty() ? null : chat.get(0));
        assertEquals("I want tea", sent.get("content").getAsString());

        // A lottery_result with lottery_type 1 and no winners ends the command lottery and hides
        // the bubble.
        JsonObject end = message("lottery_result");
        end.addProperty("lottery_type", 1);
        end.add("winners", new JsonArray());
        teacher.sendRequest(end);
        await(() -> bubble.getVisibility() == View.GONE);
    }

    @Test
    public void aRoomInPptModeShowsItsCourseware_theVideosTakeTheirShareWhileOnStage() {
        LiveShowActivity student = open("s3002", "Tom");
        PPTView courseware = student.findViewById(R.id.ppt_view);
        // Room 3002 shows the courseware at once, already started, with the guideline gone while
        // no one is on stage.
        assertEquals(View.VISIBLE, courseware.getVisibility());
        assertTrue(courseware.isStarted());
        View guideline = student.findViewById(R.id.pptGuideline);
        assertEquals(View.GONE, guideline.getVisibility());

        LPRecorder recorder = client("t3002", "Ms Li").getRecorder();
        recorder.publish();
        recorder.attachAudio();
        // With a user on stage the guideline turns INVISIBLE, not GONE, so it still takes part in
        // layout. It goes back to GONE once publishing stops.
        await(() -> guideline.getVisibility() == View.INVISIBLE);
        recorder.stopPublishing();
        await(() -> guideline.getVisibility() == View.GONE);
    }

    @Test
    public void theTeacherEndingTheClassTellsTheStudentTheLiveEnded() {
        LiveShowActivity student = open("s3001", "Tom");
        TextView tip = student.findViewById(R.id.tvTip);
        LiveRoom teacher = client("t3001", "Ms Li");
        // Class start with the teacher's camera off puts the camera-closed text in the tip; class
        // end changes it to the live-ended text.
        teacher.requestClassStart();
        await(() -> student.getString(R.string.bjy_show_anchor_camera_close).contentEquals(tip.getText()));
        teacher.requestClassEnd();
        await(() -> student.getString(R.string.bjy_base_live_end).contentEquals(tip.getText()));
    }
}
