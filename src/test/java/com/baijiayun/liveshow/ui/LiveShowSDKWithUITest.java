/*
 * Drives the live-sell room end to end on Robolectric: each test opens the room the way the host
 * app would, through LiveShowSDKWithUI.enterRoom from a plain host Activity, and talks to a local
 * server seeded from a rooms file. A second participant joins either as another LiveShowActivity
 * built from the started intent, or as a UI-less LiveRoom from LiveSDK.enterRoom, so one side's
 * action can be checked on the other. Every wait goes through await, which idles the main looper
 * and polls until a value appears. setUp must write the rooms file and set its property before the
 * server starts. tearDown closes activities and rooms and resets the SDK's static listeners and
 * pay app id, so no test leaks into the next.
 */
package com.baijiayun.liveshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.livereward.LPRewardModel;
import com.baijiayun.liveshow.ui.toolbox.reward.fragment.CashFragment;
import com.baijiayun.liveshow.ui.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import localserver.LiveFeatureRoutes;
import localserver.LiveServer;
import localserver.LocalServer;

/** The live-sell room as the host opens it through LiveShowSDKWithUI, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LiveShowSDKWithUITest {
    /**
     * Seed data for the server, in two rooms. Room 3001 has a role-1 code (used as the teacher)
     * and a role-0 code (used as the student), one product priced 12 with discount 9.9, a cash
     * reward config with the amounts "2" and "5", and one gift. Room 3002 has only a teacher code
     * and 25 generated products, enough to need a second page.
     */
    private static final String ROOMS = "{\"rooms\": [{\"room_id\": 3001, \"title\": \"Sale\", \"partner_id\": \"p1\","
            + " \"partner_key\": \"k1\", \"room_type\": \"1\", \"room_info\": {\"enable_live_sell\": 1},"
            + " \"codes\": [{\"code\": \"t3001\", \"role\": 1, \"number\": \"t-3\"}, {\"code\": \"s3001\", \"role\": 0}],"
            + " \"products\": [{\"id\": \"p1\", \"name\": \"Tea\", \"price\": 12, \"discount_price\": 9.9, \"buy_url\": \"https://shop.example/tea\"}],"
            + " \"reward_config\": [{\"type\": \"1\", \"enable\": 1, \"min_money\": 1, \"list\": [\"2\", \"5\"]},"
            + "   {\"type\": \"2\", \"enable\": 1, \"list\": [{\"gift_url\": \"rose.svga\", \"custom_img\": \"rose.png\", \"special_effects\": 1}]}]},"
            + " {\"room_id\": 3002, \"title\": \"Sale\", \"partner_id\": \"p1\", \"partner_key\": \"k1\", \"room_type\": \"1\","
            + " \"room_info\": {\"enable_live_sell\": 1}, \"codes\": [{\"code\": \"t3002\", \"role\": 1, \"number\": \"t-4\"}],"
            + " \"products\": [" + products(25) + "]}]}";

    /** P0, P1, ... costing 1, 2, ... */
    private static String products(int count) {
        // For count 2 this builds the two objects p0/P0/price 1 and p1/P1/price 2. Price is i + 1,
        // so no product is free.
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // The separator goes before every item but the first, which keeps the JSON array free
            // of a leading or trailing comma.
            list.append(i == 0 ? "" : ", ").append(String.format("{\"id\": \"p%d\", \"name\": \"P%d\", \"price\": %d}", i, i, i + 1));
        }
        return list.toString();
    }

    /**
     * Gives each test a fresh rooms.json, removed afterwards, so the server always reads the ROOMS
     * text.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started anew in every setUp and closed in tearDown, so room state such as shelved products
     * or bound phones never carries over between tests.
     */
    private LocalServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every room activity a test builds is kept here so tearDown can take it through pause, stop
     * and destroy.
     */
    private final List<ActivityController<LiveShowActivity>> controllers = new ArrayList<>();
    /**
     * UI-less participants from client(), quit in tearDown after the activities are gone.
     */
    private final List<LiveRoom> rooms = new ArrayList<>();
    /** The host's page that opens the room (the uni-app page is an Activity). */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The rooms file has to exist before the property points at it.
        File file = folder.newFile("rooms.json");
        Files.write(file.toPath(), ROOMS.getBytes(StandardCharsets.UTF_8));
        // Set before LocalServer.start so the server reads this file; clearing it in tearDown
        // keeps it out of later tests.
        System.setProperty(LiveServer.ROOMS_FILE_PROPERTY, file.getPath());
        server = LocalServer.start();
        // A bare Activity stands in for the host page; enterRoom is given it as the context that
        // starts LiveShowActivity.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Activities are destroyed before the client rooms quit, so no room screen is still live
        // when its peers leave.
        for (ActivityController<LiveShowActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        for (LiveRoom room : rooms) {
            room.quitRoom();
        }
        // These setters are static on LiveShowSDKWithUI and outlive the test, so each is reset to
        // null here or a listener from one test would handle the next test's events.
        LiveShowSDKWithUI.setRoomExitListener(null);
        LiveShowSDKWithUI.setEnterRoomConflictListener(null);
        LiveShowSDKWithUI.setOnNewGiftClickListener(null);
        LiveShowSDKWithUI.setOnCashClickListener(null);
        LiveShowSDKWithUI.setShopFragment(null);
        // A non-null pay app id is what the recharge tests set, so it is cleared to keep the other
        // tests off the payment path.
        LiveSDK.WX_PAY_APP_ID = null;
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    /** Opens the room as the SDK starts it, and waits until it is entered (its title shows). */
    private LiveShowActivity open(String code, String name) throws InterruptedException {
        // Robolectric records the started activity instead of launching it, so the intent is read
        // back from the host's shadow and the activity is built from it by hand.
        LiveShowSDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel(code, name));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Checks that enterRoom really targeted LiveShowActivity before building it.
        assertEquals(LiveShowActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LiveShowActivity> controller = Robolectric.buildActivity(LiveShowActivity.class, intent).setup();
        controllers.add(controller);
        LiveShowActivity activity = controller.get();
        // Both rooms are titled "Sale", so the title text is the sign that entering finished and
        // the room data loaded.
        await(() -> "Sale".equals(text(activity, R.id.title_tv)));
        return activity;
    }

    private LiveRoom client(String code, String name) throws InterruptedException {
        AtomicReference<LiveRoom> entered = new AtomicReference<>();
        // Joins as a second participant without any UI, for tests that need a peer's actions but
        // not its screen.
        rooms.add(LiveSDK.enterRoom(app, new LPJoinCodeEnterRoomModel(code, name), new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError error) {
                // A launch error fails the test at once instead of letting await run out its ten
                // seconds.
                fail(error.getMessage());
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                entered.set(liveRoom);
            }
        }));
        // Blocks until onLaunchSuccess has stored the room; the returned LiveRoom is the one just
        // added to rooms.
        return await(entered::get);
    }

    private static String text(LiveShowActivity activity, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // the view is not in the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the value is there (not null, not false). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Ten seconds on the real clock; the main looper is idled on each pass so posted UI work
        // and server callbacks can land.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // Null and Boolean.FALSE mean not ready; any other value is returned, so one call both
            // waits for a view and hands it back.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            // A short sleep lets the server and network threads move between passes.
            Thread.sleep(10);
        }
        // fail throws, so the return below it never runs; it is there only to satisfy the
        // compiler.
        fail("timed out");
        return null;
    }

    @Test
    public void entersByJoinCodeAndShowsTheRoom_incompleteModelsOpenNothing() throws Exception {
        // An empty name and then an empty code: neither starts any activity, which the null below
        // proves.
        LiveShowSDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel("s3001", ""));
        LiveShowSDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel("", "Tom"));
        assertNull(shadowOf(host).getNextStartedActivity());

        LiveShowActivity activity = open("s3001", "Tom");
        assertTrue(activity.findViewById(R.id.main_video_container).isShown());
        // The student's count reads one online while only the student is in the room.
        await(() -> text(activity, R.id.user_count_tv).equals("1人在线"));
        // a student can't start the class
        assertEquals(View.GONE, activity.findViewById(R.id.btnStartClass).getVisibility());

        LiveShowActivity teacher = open("t3001", "Ms Li");
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.btnStartClass).getVisibility());
        // The teacher's start button sends the start to the server; it hides on the teacher's side
        // and the start reaches the student's view model too.
        teacher.findViewById(R.id.btnStartClass).performClick();
        await(() -> teacher.findViewById(R.id.btnStartClass).getVisibility() == View.GONE);
        // isClassStarted may still hold null, so comparing with Boolean.TRUE avoids unboxing a
        // null.
        await(() -> Boolean.TRUE.equals(activity.getLiveShowRouterViewModel().isClassStarted().getValue()));
    }

    @Test
    public void anUnknownCodeShowsTheErrorPageWhoseBackLeaves() throws Exception {
        // The code "nope" is in no room, so entering fails and the activity shows its error
        // fragment.
        LiveShowSDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel("nope", "Tom"));
        ActivityController<LiveShowActivity> controller =
                Robolectric.buildActivity(LiveShowActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        controllers.add(controller);
        LiveShowActivity activity = controller.get();
        // The retry button is looked up through await because the error fragment is added only
        // after entering fails.
        View retry = await(() -> activity.findViewById(R.id.fragment_error_retry));
        assertEquals(activity.getString(R.string.bjy_show_enter_room_failed), text(activity, R.id.fragment_error_title));
        assertEquals(activity.getString(R.string.live_retry), ((TextView) retry).getText().toString());
        // Back on the error page finishes the room activity at once, with no dialog in between.
        activity.findViewById(R.id.fragment_error_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The rows of the open shop: each one's texts. */
    private static List<String> shopRows(LiveShowActivity activity) {
        return rows(activity.findViewById(R.id.recyclerView));
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A null list gives an empty result, so a shop that is not open reads the same as an empty
        // one.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder texts = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                // Hidden children are skipped, so a row shows only what the user sees, e.g. "Tea
                // ¥9.90 上架": the name, the discount price with two decimals, and the shelf button.
                if (row.getChildAt(j).getVisibility() == View.VISIBLE) {
                    texts.append(((TextView) row.getChildAt(j)).getText()).append(' ');
                }
            }
            // Each text is followed by a space; trim drops the one after the last.
            rows.add(texts.toString().trim());
        }
        return rows;
    }

    @Test
    public void aProductTheTeacherPutsOnTheShelfShowsInTheStudentsShopList() throws Exception {
        LiveShowActivity student = open("s3001", "Tom");
        student.findViewById(R.id.shop_menu_iv).performClick();
        await(() -> student.findViewById(R.id.live_show_product_empty_desc).getVisibility() == View.VISIBLE);
        assertTrue(shopRows(student).isEmpty());

        LiveShowActivity teacher = open("t3001", "Ms Li");
        teacher.findViewById(R.id.shop_menu_iv).performClick();
        TabLayout tabs = teacher.findViewById(R.id.tl_shop);
        // Tab 1 lists products not on the shelf yet; the one product of room 3001 starts there.
        tabs.getTabAt(1).select();
        // Child 2 of the row is the 上架 (put on shelf) button, clicked next.
        await(() -> shopRows(teacher).equals(List.of("Tea ¥9.90 上架")));
        ((ViewGroup) ((RecyclerView) teacher.findViewById(R.id.recyclerView)).getChildAt(0)).getChildAt(2).performClick();

        // The student's open shop updates on its own once the server announces the product on
        // sale.
        await(() -> shopRows(student).equals(List.of("Tea ¥9.90")));
        assertEquals(View.GONE, student.findViewById(R.id.live_show_product_empty_desc).getVisibility());
        // Putting it on sale moves the product out of the teacher's off-shelf tab.
        await(() -> shopRows(teacher).isEmpty());
        tabs.getTabAt(0).select();
        // On the on-sale tab the row offers 下架 (take off) and 讲解 (explain) instead.
        await(() -> shopRows(teacher).equals(List.of("Tea ¥9.90 下架 讲解")));
    }

    @Test
    public void anExplainedProductPopsUpForTheViewers() throws Exception {
        LiveShowActivity student = open("s3001", "Tom");
        LiveRoom teacher = client("t3001", "Ms Li");
        // requestChangeSaleState needs the products loaded first, so the client waits until the
        // full list of one product is there.
        await(() -> teacher.getLiveShowVM().getSellProductsAll().size() == 1);
        // Only a product on sale is explained here, so the client waits for the sale before asking
        // to explain it.
        teacher.getLiveShowVM().requestChangeSaleState("p1", true);
        await(() -> !teacher.getLiveShowVM().getProductsOnSale().isEmpty());
        teacher.getLiveShowVM().requestExplainProduct("p1");

        await(() -> student.findViewById(R.id.shop_explain_product_container).getVisibility() == View.VISIBLE);
        assertEquals("Tea", text(student, R.id.shop_explain_product_name));
        // The card shows the discount price 9.9 as ¥9.90 and the list price 12 as ¥12.00.
        assertEquals("¥9.90", text(student, R.id.shop_explain_product_real_price));
        assertEquals("¥12.00", text(student, R.id.shop_explain_product_price));

        // the explanation ends: the card goes
        teacher.getLiveShowVM().requestExplainProduct("");
        // Explaining an empty product id ends the explanation, and the viewer's card hides.
        await(() -> student.findViewById(R.id.shop_explain_product_container).getVisibility() == View.GONE);
    }

    @Test
    public void aLikeFromTheUiRaisesTheCountAndFloatsAHeart() throws Exception {
        LiveShowActivity student = open("s3001", "Tom");
        LiveShowActivity teacher = open("t3001", "Ms Li");
        // Two clicks queue two hearts and send two likes to the server.
        student.findViewById(R.id.like_menu_iv).performClick();
        student.findViewById(R.id.like_menu_iv).performClick();
        // each tick floats one heart (TCHeartLayout.addFavor) until none waits, then the ticks stop
        // (on the real clock: they may be over before the counts come back)
        assertNotNull(student.getDisposableOfLikeHeart());
        // The count comes back from the server: 2 on the student's own screen and also 2 on the
        // teacher's.
        await(() -> text(student, R.id.like_count_tv).equals("2"));
        await(() -> text(teacher, R.id.like_count_tv).equals("2"));
        // The heart timer clears its disposable to null once the waiting count falls to zero.
        await(() -> student.getWaitingShowLike() == 0 && student.getDisposableOfLikeHeart() == null);
    }

    @Test
    public void aGiftRewardShowsItsChatMessageAndItsStillImageInTheRoom() throws Exception {
        LiveShowActivity teacher = open("t3001", "Ms Li");
        LiveRoom student = client("s3001", "Tom");
        LPRewardModel gift = new LPRewardModel();
        // Type 2 is the gift kind from the room's reward config, as opposed to cash, type 1.
        gift.type = 2;
        gift.customImg = "rose.png";
        gift.isFloat = true;
        // blockingFirst holds the test until the reward request has answered, so the teacher's
        // wait below is for the broadcast alone.
        student.getLiveShowVM().startReward(gift).blockingFirst();

        LinearLayout floating = teacher.findViewById(R.id.gift_float_ll);
        // One floating line per gift received.
        await(() -> floating.getChildCount() == 1);
        // The first child of the floating row holds the sender's name and the gift text.
        TextView line = (TextView) ((ViewGroup) floating.getChildAt(0)).getChildAt(0);
        assertEquals("Tom 送出礼物", line.getText().toString());
        // the animation (rose.svga) can't play here: the gift's still image shows instead
        await(() -> teacher.findViewById(R.id.static_gift_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCashRewardAsksForAPhoneThenForCoins_theRechargeStaysUnpaid() throws Exception {
        // With a pay app id set, the recharge goes on to make an order instead of stopping early.
        LiveSDK.WX_PAY_APP_ID = "wx-ayaya";
        LiveShowActivity activity = open("s3001", "Tom");
        await(() -> activity.findViewById(R.id.gift_menu_iv).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.gift_menu_iv).performClick();
        // Clicking the gift menu opens the cash panel first.
        RecyclerView cash = await(() -> activity.findViewById(R.id.cash_recyclerView));
        // Three rows for the two configured amounts "2" and "5".
        await(() -> cash.getChildCount() == 3);
        // Selecting the row first, then sending from it; the selection is what the panel restores
        // later.
        cash.getChildAt(0).performClick();
        cash.getChildAt(0).findViewById(R.id.tvCashSend).performClick();

        // no phone bound: the cash panel closes and the phone is bound through its code
        assertNull(activity.findViewById(R.id.cash_recyclerView));
        // Fills in the dialog the panel closed into, so the panel can come back.
        bindPhone(activity);

        // the panel is back with the amount chosen before; no coins: the user is offered a recharge
        RecyclerView again = await(() -> activity.findViewById(R.id.cash_recyclerView));
        // Row 0 selected again shows the chosen amount survived the phone binding.
        await(() -> again.getChildCount() == 3 && again.getChildAt(0).isSelected());
        // (CashFragment reads the balance without a check: the send waits until it is loaded)
        CashFragment panel = (CashFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reward_container);
        // The balance is only non-null once loaded; await treats null as not ready, so the send
        // below never reads an empty balance.
        await(() -> panel.getRewardViewModel().getCoinBalance().getValue());
        again.getChildAt(0).findViewById(R.id.tvCashSend).performClick();
        assertNull(activity.findViewById(R.id.cash_recyclerView));
        // A zero balance turns the send into this recharge offer, shown as an AlertDialog.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.bjy_show_recharge_tip), shadowOf(offer).getMessage().toString());
        // Accepting makes an order on the server; paying it would need the WeChat app.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the order is made, WeChat is not there to pay it: the room says so and no coins come
        AlertDialog unpaid = await(() -> ShadowAlertDialog.getLatestAlertDialog() == offer ? null : ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.bjy_show_wechat_not_installed), shadowOf(unpaid).getMessage().toString());
        // The order code stays in the router view model even though it was never paid.
        assertFalse(activity.getLiveShowRouterViewModel().getLastOrderCode().isEmpty());
        // The balance of the bound phone stays 0 because the order is unpaid.
        assertEquals(0, (int) activity.getLiveShowRouterViewModel().getLiveRoom().getLiveShowVM()
                .getAccountBalance("13800000000").blockingFirst());
    }

    @Test
    public void loggingInElsewhereShowsTheDefaultConflictDialogWhoseConfirmLeaves() throws Exception {
        // The same teacher code entered twice counts as a login conflict.
        LiveShowActivity activity = open("t3001", "Ms Li");
        // The second entry kicks out the first; it comes from an Android client, which is why
        // "Android" appears in the tip below.
        client("t3001", "Ms Li");
        // Waits for the default conflict dialog that enterRoom installs.
        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(activity.getString(R.string.live_show_login_conflict_tip, "Android"),
                shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        // The activity keeps running until the user confirms.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Finishing is posted to the looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHostsListenersDecideOnLeavingAndOnALoginConflict() throws Exception {
        List<Context> exits = new ArrayList<>();
        List<LiveShowSDKWithUI.LPRoomExitCallback> callbacks = new ArrayList<>();
        // With an exit listener set, the exit button hands the decision to the host: it gets the
        // activity as context and a callback to leave with.
        LiveShowSDKWithUI.setRoomExitListener((context, callback) -> {
            exits.add(context);
            callbacks.add(callback);
        });
        LiveShowActivity activity = open("t3001", "Ms Li");
        // set after enterRoom, which puts the default conflict dialog in place
        AtomicReference<LPConstants.LPEndType> endType = new AtomicReference<>();
        // A listener set before enterRoom would be overwritten by the default, so this one is set
        // after opening.
        LiveShowSDKWithUI.setEnterRoomConflictListener((context, type, callback) -> endType.set(type));

        // The exit only reaches the listener; the room stays open until the callback runs.
        activity.findViewById(R.id.exit_iv).performClick();
        assertSame(activity, exits.get(0));
        assertFalse(activity.isFinishing());
        // The host's exit callback finishes the activity right away.
        callbacks.get(0).exit();
        assertTrue(activity.isFinishing());

        // The conflict now reaches the host's listener with its end type.
        client("t3001", "Ms Li");
        assertEquals(LPConstants.LPEndType.Android, await(endType::get));
        // No dialog of the room's own appears while the host handles the conflict.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Binds a phone in the dialog that asks for it, with the code the server sent. */
    private static void bindPhone(LiveShowActivity activity) throws InterruptedException {
        // The bind dialog is the latest one the panel opened.
        Dialog bind = ShadowDialog.getLatestDialog();
        // In the dialog's content the first child holds the fields: phone at index 0, code at
        // index 1, the send-code button at index 2.
        ViewGroup fields = (ViewGroup) ((ViewGroup) bind.findViewById(R.id.content_container)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("13800000000");
        // Asks the server for a code for this phone.
        fields.getChildAt(2).performClick();
        // Reads back the code the local server issued for this number; null until it is sent, so
        // await polls.
        String code = await(() -> LiveFeatureRoutes.current().sentCode("13800000000"));
        ((EditText) fields.getChildAt(1)).setText(code);
        // Confirming checks the code with the server, and the dialog closes only when binding
        // succeeds.
        bind.findViewById(R.id.confirm_bt).performClick();
        await(() -> !bind.isShowing());
        // The bound number is kept in the router view model, where later balance lookups read it.
        assertEquals("13800000000", activity.getLiveShowRouterViewModel().getUserPhoneNumber());
    }

    @Test
    public void theGiftTabSendsTheChosenGiftThatTheRoomShowsAndCounts_theHostHearsOfTheChoice() throws Exception {
        List<Integer> chosen = new ArrayList<>();
        // The host listener gets the position of every gift tapped; only the position is recorded
        // here.
        LiveShowSDKWithUI.setOnNewGiftClickListener((view, room, error, gift, position) -> chosen.add(position));
        LiveShowActivity teacher = open("t3001", "Ms Li");
        LiveShowActivity student = open("s3001", "Tom");
        // The gift tab needs the gift list loaded, so the test waits for it before opening.
        await(() -> !student.getLiveShowRouterViewModel().getGiftModels().isEmpty());
        student.findViewById(R.id.gift_menu_iv).performClick();
        student.findViewById(R.id.reward_gift_tv).performClick();
        RecyclerView gifts = await(() -> student.findViewById(R.id.gift_recyclerView));
        await(() -> gifts.getChildCount() == 1);
        // Nothing sent yet in this room: zero gifts received.
        assertEquals("本场已收到0份礼物", text(student, R.id.gift_count_tv));
        gifts.getChildAt(0).performClick();
        // The listener is called on the tap itself, before anything is sent.
        assertEquals(List.of(0), chosen);
        await(() -> gifts.getChildAt(0).isSelected());
        // Sending without a bound phone opens the bind dialog instead.
        gifts.getChildAt(0).findViewById(R.id.tvCashSend).performClick();

        // no phone yet: once bound, the gift tab is back with the gift chosen
        bindPhone(student);
        // After binding the gift tab comes back, not the cash panel the gift menu opens first.
        RecyclerView again = await(() -> student.findViewById(R.id.gift_recyclerView));
        await(() -> again.getChildCount() == 1 && again.getChildAt(0).isSelected());
        again.getChildAt(0).findViewById(R.id.tvCashSend).performClick();
        // The teacher sees the gift's still image because the animation cannot play here.
        await(() -> teacher.findViewById(R.id.static_gift_iv).getVisibility() == View.VISIBLE);
        // The received count rises from 0 to 1 on the sender's side too.
        await(() -> "本场已收到1份礼物".equals(text(student, R.id.gift_count_tv)));
    }

    @Test
    public void aRechargeFromTheMorePanel_whenWeChatReportsBackTheRoomFindsTheOrderUnpaid() throws Exception {
        // Needed so the recharge makes an order instead of stopping early.
        LiveSDK.WX_PAY_APP_ID = "wx-ayaya";
        LiveShowActivity student = open("s3001", "Tom");
        student.findViewById(R.id.more_menu_iv).performClick();
        // The more panel is a DialogFragment tagged "more"; its view exists only after it is
        // shown, so await polls for the recharge entry.
        await(() -> {
            DialogFragment more = (DialogFragment) student.getSupportFragmentManager().findFragmentByTag("more");
            return more == null || more.getView() == null ? null : more.getView().<View>findViewById(R.id.more_recharge_tv);
        }).performClick();
        // The recharge entry opens a dialog asking for an amount.
        Dialog amount = await(ShadowDialog::getLatestDialog);
        ((EditText) ((ViewGroup) amount.findViewById(R.id.content_container)).getChildAt(0)).setText("5");
        // Confirming makes an order for 5, which cannot be paid without WeChat.
        amount.findViewById(R.id.confirm_bt).performClick();
        AlertDialog unpaid = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(student.getString(R.string.bjy_show_wechat_not_installed), shadowOf(unpaid).getMessage().toString());
        // The code of the order just made; it is sent back as the prepay id below.
        String order = student.getLiveShowRouterViewModel().getLastOrderCode();
        assertFalse(order.isEmpty());

        // WeChat's result screen: an intent not from WeChat hands nothing on; its result makes the room ask
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        assertTrue(result.isFinishing());
        PayResp answer = new PayResp();
        // The room matches the result to its order by the prepay id, here the order code.
        answer.prepayId = order;
        result.onResp(answer);
        // Asked about the order, the server reports it unpaid, and the room says so in a toast.
        await(() -> student.getString(R.string.bjy_show_pay_unpaid).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTeachersShopToolsLoadTheNextPageExplainSortAndSearch() throws Exception {
        // Room 3002 has 25 products, more than one page.
        LiveShowActivity teacher = open("t3002", "Ms Li");
        teacher.findViewById(R.id.shop_menu_iv).performClick();
        TabLayout tabs = teacher.findViewById(R.id.tl_shop);
        tabs.getTabAt(1).select();
        RecyclerView list = teacher.findViewById(R.id.recyclerView);
        // laid out before the scroll: a list not laid out yet doesn't scroll
        await(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);
        // Scrolling far past the end triggers loading the next page.
        list.scrollBy(0, 100_000);
        // The second page brings the last 5, 25 in all.
        await(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(0);
        // Back at the top, the first row is P0 at price 1.
        await(() -> shopRows(teacher).get(0).equals("P0 ¥1.00 上架"));
        ((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick();
        // With P0 on sale, P1 moves to the top of the off-shelf list, and its button is clicked
        // next.
        await(() -> shopRows(teacher).get(0).equals("P1 ¥2.00 上架"));
        ((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick();
        tabs.getTabAt(0).select();
        // Both products are now on sale, in the order they were shelved.
        await(() -> shopRows(teacher).equals(List.of("P0 ¥1.00 下架 讲解", "P1 ¥2.00 下架 讲解")));
        ((ViewGroup) list.getChildAt(0)).getChildAt(3).performClick();
        // Child 3 is the explain button; once P0 is explained it reads 取消讲解 (stop explaining).
        await(() -> shopRows(teacher).get(0).equals("P0 ¥1.00 下架 取消讲解"));

        // sort: P1 up, saved; the list follows the server's new order
        teacher.findViewById(R.id.tv_sort).performClick();
        RecyclerView page = await(() -> teacher.findViewById(R.id.shop_page_rv));
        // The sort page lists the products on sale, each with an up (上移) button.
        await(() -> rows(page).equals(List.of("P0 ¥1.00 上移", "P1 ¥2.00 上移")));
        ((ViewGroup) page.getChildAt(1)).getChildAt(2).performClick();
        // Moving P1 up swaps the two rows on the page only.
        await(() -> rows(page).equals(List.of("P1 ¥2.00 上移", "P0 ¥1.00 上移")));
        // Saving sends the new order and closes the sort page.
        teacher.findViewById(R.id.shop_page_action_tv).performClick();
        await(() -> teacher.findViewById(R.id.shop_page_rv) == null);
        // The on-sale list reloads in the server's new order, and P0 stays explained.
        await(() -> shopRows(teacher).equals(List.of("P1 ¥2.00 下架 讲解", "P0 ¥1.00 下架 取消讲解")));

        // The search page reuses the page action button as its search button.
        teacher.findViewById(R.id.tv_search).performClick();
        ((EditText) teacher.findViewById(R.id.shop_search_et)).setText("P2");
        teacher.findViewById(R.id.shop_page_action_tv).performClick();
        RecyclerView found = teacher.findViewById(R.id.shop_page_rv);
        // "P2" matches P2 and P20 to P24, six of the 25 products.
        await(() -> found.getAdapter().getItemCount() == 6);
    }

    @Test
    public void theHostsShopPageCashListenerAndMarqueeReachTheRoom() throws Exception {
        Fragment hostShop = new Fragment();
        List<String> amounts = new ArrayList<>();
        // A host shop page replaces the built-in shop in the shop container.
        LiveShowSDKWithUI.setShopFragment(hostShop);
        LiveShowSDKWithUI.setOnCashClickListener((view, room, error, amount, position) -> amounts.add(amount));
        // The marquee text is static too, and tearDown does not reset it, so the finally block
        // below clears it.
        LiveShowSDKWithUI.setLiveRoomMarqueeTape("Welcome to the sale");
        try {
            LiveShowActivity student = open("s3001", "Tom");
            assertEquals("Welcome to the sale", text(student, R.id.marquee_tv));
            student.findViewById(R.id.shop_menu_iv).performClick();
            assertSame(hostShop, student.getSupportFragmentManager().findFragmentById(R.id.shop_container));
            // Two cash amounts come from the reward config.
            await(() -> student.getLiveShowRouterViewModel().getCashModels().size() == 2);
            student.findViewById(R.id.gift_menu_iv).performClick();
            RecyclerView cash = await(() -> student.findViewById(R.id.cash_recyclerView));
            // Three rows for two amounts, as in the cash-reward test.
            await(() -> cash.getChildCount() == 3);
            // Position 1 is the amount "5" from the config list, and the listener gets it as a
            // string.
            cash.getChildAt(1).performClick();
            assertEquals(List.of("5"), amounts);
        } finally {
            // Cleared even when an assert fails, so later tests open without a marquee.
            LiveShowSDKWithUI.setLiveRoomMarqueeTape("");
        }
    }
}
