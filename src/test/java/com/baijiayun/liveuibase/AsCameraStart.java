package com.baijiayun.liveuibase;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.baijiayun.groupclassui.dialog.QRcodeDialog;
import com.baijiayun.live.ui.LiveRoomTripleActivity;
import com.baijiayun.liveuibase.ascamera.AsCameraActivity;
import com.baijiayun.liveuibase.base.LiveRoomActivity;
import com.baijiayun.liveuiee.LiveEERoomActivity;
import com.baijiayun.liveuiee.common.LiveEECommonDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.jaltavia.sdk.adapter.vloudcore.ScreenCaptureRequestActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import unihost.HostActivity;

/**
 * The phone as a camera (a library part: nothing in the program opens the phone's side) and the
 * screen share. Not a test: <pre>mvn -q test -Dtest=AsCameraStart -Dlive.rooms=/tmp/rooms.json</pre>
 * opens the EE room of the join code start.code (default t1001, a teacher's) as the host page
 * would and starts the class. phoneAsCamera, in the EE room, taps the menu's phone-camera entry,
 * reads the QR code it shows (no camera scans it) and enters the phone by that address with
 * LiveCameraWithUI; screenShare, in the triple room, taps the toolbox's screen-share entry, allows
 * the capture and stops it from its dialog. It prints what each screen shows and saves
 * target/start/AsCameraStart-qrcode.png, -phone.png, -room.png and -screenshare.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
public class AsCameraStart {
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Test
    public void phoneAsCamera() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            LiveEERoomActivity room = openTeachersRoom("startLiveEETemplateWithCode", LiveEERoomActivity.class);
            tapInFunctionGrid(room, room.getString(com.baijiayun.liveuiee.R.string.live_menu_as_camera_status));
            DialogFragment qrcode = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(QRcodeDialog.class.getSimpleName());
            String url = shownQRCode(qrcode);
            System.out.println("the room's QR code: " + url);
            save("qrcode", qrcode.requireDialog().getWindow().getDecorView());
            qrcode.dismiss();

            Activity phoneHost = Robolectric.buildActivity(Activity.class).setup().get();
            LiveCameraWithUI.enterRoom(phoneHost, url, message -> System.out.println("refused: " + message));
            AsCameraActivity phone = open(phoneHost, AsCameraActivity.class);
            run(() -> phone.findViewById(R.id.cameraView).getVisibility() == View.VISIBLE);
            run(() -> false);
            save("phone", phone.getWindow().getDecorView());
            save("room", room.getWindow().getDecorView());
            close();
        }
    }

    @Test
    public void screenShare() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            LiveRoomTripleActivity room = openTeachersRoom("startLiveTripleTemplateWithCode", LiveRoomTripleActivity.class);
            room.findViewById(com.baijiayun.live.ui.R.id.ivToolBox).performClick();
            tapInToolbox(room.getString(R.string.bjy_base_toolbox_screen_share));
            // the system asks the user to let the screen be captured: allowed
            Intent[] request = new Intent[1];
            run(() -> (request[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            Activity grant = Robolectric.buildActivity(ScreenCaptureRequestActivity.class, request[0]).create().get();
            shadowOf(grant).receiveResult(shadowOf(grant).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            run(() -> room.getSupportFragmentManager().findFragmentByTag("screenShareDialog") != null);
            DialogFragment share = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("screenShareDialog");
            run(() -> false);
            save("screenshare", share.requireDialog().getWindow().getDecorView());
            share.requireView().findViewById(R.id.screen_share_stop_iv).performClick();
            run(() -> !share.isAdded());
            System.out.println("screen share dialog shown: " + share.isAdded());
            close();
        }
    }

    /** The room (EE or triple) of the join code start.code, opened as the host page would, with the class started. */
    private <T extends LiveRoomActivity> T openTeachersRoom(String template, Class<T> type) throws InterruptedException {
        ShadowLog.stream = System.out;
        // the user lets the devices use the camera, the microphone and a Bluetooth headset
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_CONNECT);
        HostActivity page = Robolectric.buildActivity(HostActivity.class).setup().get();
        page.call("LiveUiModule", template, JSONArray.parseArray("[\"" + System.getProperty("start.code", "t1001")
                + "\", \"Ms Li\"]"), null);
        T room = open(page, type);
        run(() -> room.routerViewModel.isLiveRoomInitialized());
        room.getLiveRoom().requestClassStart();
        run(() -> room.getLiveRoom().isClassStarted());
        return room;
    }

    /** Leaves the rooms: their screens go. */
    private void close() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        ShadowLog.stream = null;
    }

    private <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        run(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        System.out.println("started " + next[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Runs the main looper in step with real time until the condition holds (5 s at most). */
    private static void run(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Taps the entry with this text in the EE room's function grid. */
    static void tapInFunctionGrid(LiveEERoomActivity activity, String entry) {
        activity.findViewById(com.baijiayun.liveuiee.R.id.tools_menu_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof LiveEECommonDialog) || !fragment.isAdded()) continue;
            RecyclerView grid = ((LiveEECommonDialog) fragment).requireDialog().findViewById(com.baijiayun.liveuiee.R.id.common_recycler);
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            grid.layout(0, 0, 1080, grid.getMeasuredHeight());
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView title = grid.getChildAt(i).findViewById(com.baijiayun.liveuiee.R.id.item_common_title);
                if (entry.equals(title.getText().toString())) {
                    grid.getChildAt(i).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        fail("no entry " + entry);
    }

    /** Taps the entry with this text in the toolbox that shows. */
    static void tapInToolbox(String entry) {
        View found = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry);
        if (found == null) fail("no entry " + entry);
        ((View) found.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The text of the QR code the dialog shows (once it is drawn). */
    static String shownQRCode(DialogFragment dialog) throws Exception {
        ImageView code = dialog.requireView().findViewById(R.id.ivQRcode);
        run(() -> code.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static void save(String name, View root) throws Exception {
        printTexts(root);
        File png = new File("target/start/AsCameraStart-" + name + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // what shows behind a dialog: the dimmed screen
        canvas.drawColor(Color.BLACK);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                printTexts(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }
}
