package com.baijiayun.liveuibase.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseLayer;
import com.baijiayun.liveuibase.toolbox.responder.ResponderRobButton;
import com.baijiayun.liveuiee.LiveEERoomActivity;
import com.baijiayun.liveuiee.LiveEESDKWithUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import io.reactivex.disposables.Disposable;
import localserver.LiveServer;
import localserver.LocalServer;

/** The toolbox windows of the EE room between a teacher and students, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxWindowsTest {
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 1001, \"title\": \"Physics\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"codes\": [{\"code\": \"t1001\", \"role\": 1, \"number\": \"t-1\"}, {\"code\": \"s1001\", \"role\": 0}]}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private final List<ActivityController<LiveEERoomActivity>> controllers = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<LiveEERoomActivity> controller : controllers) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) return result;
            Thread.sleep(10);
        }
        fail("timed out");
        return null;
    }

    private LiveEERoomActivity enter(String code, String name) throws InterruptedException {
        LiveEESDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel(code, name));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<LiveEERoomActivity> controller = Robolectric.buildActivity(LiveEERoomActivity.class, intent).setup();
        controllers.add(controller);
        LiveEERoomActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.room_title_tv);
        await(() -> title.getText().length() > 0 ? true : null);
        return activity;
    }

    /** The window shown in the room's toolbox layer (null: none). */
    private static View shownWindow(LiveEERoomActivity activity) {
        BaseLayer layer = activity.findViewById(R.id.live_toolbox_layer);
        return layer.getChildCount() == 0 ? null : layer.getChildAt(layer.getChildCount() - 1);
    }

    @Test
    public void answerSheetReachesTheStudentAndTheAnswerIsCountedInTheTeachersWindow() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        await(() -> teacher.getLiveRoom().getOnlineUserVM().getStudentList().size() == 1 ? true : null);

        teacher.onAnswererClick();
        View adminWindow = shownWindow(teacher);
        adminWindow.findViewById(R.id.tv_option).performClick(); // A is the right answer
        adminWindow.findViewById(R.id.tv_publish).performClick();

        View sheet = await(() -> shownWindow(student));
        TextView option = sheet.findViewById(R.id.tv_option);
        assertEquals("A", option.getText().toString());
        option.performClick();
        View submit = sheet.findViewById(R.id.tv_submit);
        await(() -> submit.isEnabled() ? true : null);
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(student.getString(R.string.base_answerer_modify), ((TextView) submit).getText().toString());

        TextView submitted = adminWindow.findViewById(R.id.tv_submit_count);
        String expected = teacher.getString(R.string.base_answerer_publish_submit_count, 1, 1);
        await(() -> expected.equals(submitted.getText().toString()) ? true : null);
    }

    @Test
    public void quickAnswerIsWonByTheFirstStudentToGrabIt() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity first = enter("s1001", "Zhao");
        LiveEERoomActivity second = enter("s1001", "Qian");
        await(() -> teacher.getLiveRoom().getOnlineUserVM().getStudentList().size() == 2 ? true : null);

        teacher.onResponderClick();
        View responder = shownWindow(teacher);
        responder.findViewById(R.id.responder_publish_btn).performClick();
        TextView state = responder.findViewById(R.id.responder_publish_success);
        String published = teacher.getString(R.string.base_responder_publish_success);
        await(() -> published.equals(state.getText().toString()) ? true : null);

        ViewGroup firstButtons = first.findViewById(R.id.responder_button_container);
        ViewGroup secondButtons = second.findViewById(R.id.responder_button_container);
        View grab = await(() -> firstButtons.getChildCount() > 0 ? firstButtons.getChildAt(0) : null);
        await(() -> secondButtons.getChildCount() > 0 ? true : null);
        assertTrue(grab instanceof ResponderRobButton);
        grab.performClick();

        TextView winner = responder.findViewById(R.id.responder_bingo_user_tv);
        await(() -> "Zhao".equals(winner.getText().toString()) ? true : null);
        await(() -> secondButtons.getChildCount() == 0 ? true : null);
    }

    @Test
    public void redPacketPublishedByTheTeacherReachesTheStudent() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        List<LPRedPacketModel> received = new ArrayList<>();
        Disposable disposable = student.getLiveRoom().getObservableOfRedPacket().subscribe(received::add);

        teacher.onRedPacketClick();
        View window = shownWindow(teacher);
        ((EditText) window.findViewById(R.id.base_red_packet_num_input)).setText("2");
        ((EditText) window.findViewById(R.id.base_red_packet_score_input)).setText("10");
        window.findViewById(R.id.base_red_packet_num_time_2).performClick();
        window.findViewById(R.id.base_red_packet_bt_start).performClick();

        LPRedPacketModel packet = await(() -> received.isEmpty() ? null : received.get(0));
        disposable.dispose();
        assertEquals(10, packet.duration);
        assertFalse(packet.id.isEmpty());
        await(() -> shownWindow(teacher) == null ? true : null);
    }

    @Test
    public void bonusPointsGivenShowInTheStudentsWindow() throws Exception {
        LiveEERoomActivity teacher = enter("t1001", "Ms Li");
        LiveEERoomActivity student = enter("s1001", "Zhao");
        String number = student.getLiveRoom().getCurrentUser().getNumber();
        teacher.getLiveRoom().requestAward("-1", List.of(number), "praise", new java.util.HashMap<>());
        teacher.getLiveRoom().requestAward("-1", List.of(number), "praise", new java.util.HashMap<>());

        student.routerViewModel.getActionShowBonusPointsWindow().setValue(true);
        View window = await(() -> shownWindow(student));
        assertEquals(student.getString(R.string.base_my_bonus_points),
                ((TextView) window.findViewById(R.id.title_tv)).getText().toString());
        String rank = student.getString(R.string.base_rank_infix, 1);
        TextView points = await(() -> {
            View single = window.findViewById(R.id.layout_single);
            TextView rankTv = single == null ? null : single.findViewById(R.id.bonus_points_rank_tv);
            return rankTv != null && rank.equals(rankTv.getText().toString()) ? (TextView) single.findViewById(R.id.bonus_points_tv) : null;
        });
        assertEquals("2", points.getText().toString());
    }
}
