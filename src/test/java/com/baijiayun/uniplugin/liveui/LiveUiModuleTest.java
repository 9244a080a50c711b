/*
 * Calls LiveUiModule through the host activity's bridge and follows the room activity it starts.
 * The next started intent is taken from the host page, that activity is built from it, and the
 * test polls until its title shows data the local server read from a temporary rooms file. Every
 * built room activity is recorded so teardown can destroy it before the server closes.
 * parseUserModel is also tested directly on a bare module.
 */
package com.baijiayun.uniplugin.liveui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.live.ui.LiveRoomTripleActivity;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.liveshow.ui.LiveShowActivity;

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

import localserver.LiveServer;
import localserver.LocalServer;
import unihost.HostActivity;

/** The plug-in's module as the JS page calls it through the host page, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LiveUiModuleTest {
    /**
     * Two rooms under partner key k1: 5001 has live sell enabled and the join code s5001, while
     * 5002 has no codes and is entered with a sign.
     */
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 5001, \"title\": \"Sale\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\", \"room_info\": {\"enable_live_sell\": 1},"
            + " \"codes\": [{\"code\": \"s5001\", \"role\": 0}]},"
            + " {\"room_id\": 5002, \"title\": \"Algebra\", \"partner_id\": \"p1\", \"partner_key\": \"k1\", \"room_type\": \"1\", \"codes\": []}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private HostActivity page;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        // Set before the server starts so it loads these rooms, and cleared in teardown so it does
        // not leak into later tests in the same JVM.
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
        page = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> controller : controllers) {
            // Room activities are paused, stopped and destroyed before the server goes down.
            controller.pause().stop().destroy();
        }
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    /** Brings up the room screen the last call started. */
    private <A extends Activity> A started(Class<A> type) {
        // With no started activity this is null and the line below throws.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so it begins joining the
        // room.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // A null or Boolean.FALSE result means "not yet", so a supplier can return either a
            // condition or the value it waits for.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        // fail throws, so the return below is never reached.
        fail("timed out");
        return null;
    }

    private static String text(Activity activity, int id) {
        // An id missing from the layout makes findViewById return null and getText throw.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theLiveSellTemplateByJoinCodeOpensTheLiveSellRoom() throws Exception {
        // The code s5001 belongs to room 5001, whose live-sell flag leads to LiveShowActivity; the
        // title "Sale" shows the room's data arrived.
        page.call("LiveUiModule", "startLiveSellTemplateWithCode", JSONArray.parseArray("[\"s5001\", \"Tom\"]"), null);
        LiveShowActivity room = started(LiveShowActivity.class);
        await(() -> "Sale".equals(text(room, com.baijiayun.liveshow.ui.R.id.title_tv)));
    }

    @Test
    public void theTripleTemplateBySignEntersAsTheUserOfUserInfo() throws Exception {
        JSONObject userInfo = JSONObject.parseObject("{\"name\": \"Lin\", \"number\": \"u-9\", \"type\": 2}");
        JSONArray args = new JSONArray();
        args.add("5002");
        // The sign is built from room id, user number, user type and the partner key k1 of room
        // 5002, matching what the server checks.
        args.add(LiveServer.sign(5002, "u-9", 2, "k1"));
        args.add(userInfo);
        page.call("LiveUiModule", "startLiveTripleTemplateWithSign", args, null);
        LiveRoomTripleActivity room = started(LiveRoomTripleActivity.class);
        await(() -> "Algebra".equals(text(room, com.baijiayun.live.ui.R.id.live_room_title)));
        assertEquals("Lin", room.getLiveRoom().getCurrentUser().getName());
        // Type 2 from userInfo maps to Assistant.
        assertEquals(LPConstants.LPUserType.Assistant, room.getLiveRoom().getCurrentUser().getType());
    }

    @Test
    public void parseUserModelCopiesOnlyThePresentKeys_typeGoesThroughLPUserTypeFrom() {
        LiveUiModule module = new LiveUiModule();
        LPUserModel full = module.parseUserModel(JSONObject.parseObject(
                "{\"name\": \"Lin\", \"number\": \"u-9\", \"type\": 1, \"avatar\": \"a.png\", \"groupId\": 3}"));
        assertEquals("Lin", full.name);
        assertEquals("u-9", full.number);
        // Type 1 maps to Teacher.
        assertEquals(LPConstants.LPUserType.Teacher, full.type);
        assertEquals("a.png", full.avatar);
        assertEquals(3, full.groupId);

        LPUserModel empty = module.parseUserModel(new JSONObject());
        assertNull(empty.name);
        assertNull(empty.number);
        // Absent keys leave name and number null and groupId 0, and the type falls back to
        // Student.
        assertEquals(LPConstants.LPUserType.Student, empty.type);
        assertEquals(0, empty.groupId);

        // a type key with no value reads as 0, an unknown number is a student too
        JSONObject noValue = new JSONObject();
        noValue.put("type", null);
        assertEquals(LPConstants.LPUserType.Student, module.parseUserModel(noValue).type);
        assertEquals(LPConstants.LPUserType.Student, module.parseUserModel(JSONObject.parseObject("{\"type\": 9}")).type);
        // Type 3 maps to Visitor.
        assertEquals(LPConstants.LPUserType.Visitor, module.parseUserModel(JSONObject.parseObject("{\"type\": 3}")).type);
    }
}
