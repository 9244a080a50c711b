package unihost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (not a test: surefire's default includes don't match it):
 * <pre>mvn -q test -Dtest=UniAppStart -Dstart.calls='[["module","method",[args]], ...]'</pre>
 * Robolectric starts the host application, which runs the plug-in hooks; the local server is up.
 * The host page then makes each call in order as the JS page would. Each Activity that a call
 * starts is brought to resumed. When the app is idle (or start.timeout seconds have passed),
 * -Dstart.taps='["text or view id name", ...]' taps in turn, as a user would, the control that shows
 * each text or has that id (in the latest dialog or Activity that shows it), waiting until the app
 * is idle after each; a file picker gets the next file of -Dstart.picks='["path", ...]'. Then it prints each started Activity (and each dialog still shown), the texts
 * it shows and every callback's JSON, and saves a screenshot of each under target/start/. The
 * app's log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UniAppStart {
    private final PrintStream out = System.out;
    private final List<Activity> started = new ArrayList<>();
    /** The files the user picks in the file pickers the app opens, in turn (start.picks). */
    private final List<Object> picks = JSON.parseArray(System.getProperty("start.picks", "[]"));

    @Test
    public void start() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            out.println("VVDIWEA".charAt(Math.min(item.type, 7) - 1) + "/" + item.tag + ": " + item.msg);
        }
        ShadowLog.stream = out;
        try (LocalServer server = LocalServer.start()) {
            out.println("local server " + server.baseUrl());
            HostActivity page = Robolectric.buildActivity(HostActivity.class).setup().get();
            started.add(page);
            JSONArray calls = JSON.parseArray(System.getProperty("start.calls", "[]"));
            for (int i = 0; i < calls.size(); i++) {
                JSONArray call = calls.getJSONArray(i);
                String name = call.getString(0) + "." + call.getString(1);
                out.println("call " + name + " " + call.getJSONArray(2));
                page.call(call.getString(0), call.getString(1), call.getJSONArray(2), printer(name));
                waitUntilIdle();
            }
            waitUntilIdle();
            for (Object text : JSON.parseArray(System.getProperty("start.taps", "[]"))) {
                out.println("tap " + text + (tap(String.valueOf(text)) ? "" : ": not shown"));
                waitUntilIdle();
            }
            report();
        }
        ShadowLog.stream = null;
    }

    private UniJSCallback printer(String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                out.println("callback " + name + ": " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    /** Runs the main looper in step with real time, resuming each Activity that gets started. */
    private void waitUntilIdle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + Long.getLong("start.timeout", 20) * 1000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            for (Activity activity : new ArrayList<>(started)) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    busy = true;
                    if (Intent.ACTION_GET_CONTENT.equals(next.getAction()) && !picks.isEmpty()) {
                        // the file picker: the user picks the next file given, for the screen on top
                        File picked = new File(String.valueOf(picks.remove(0)));
                        out.println("picked " + picked);
                        shadowOf(started.get(started.size() - 1)).receiveResult(next, Activity.RESULT_OK,
                                new Intent().setData(android.net.Uri.fromFile(picked)));
                    } else {
                        startActivity(next);
                    }
                }
            }
            Intent fromApp = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (fromApp != null) {
                busy = true;
                startActivity(fromApp);
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        if (intent.getComponent() == null) {
            // a system screen (e.g. the permission dialog): nobody answers it here
            out.println("system request " + intent.getAction());
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            out.println("started " + type.getName());
            started.add(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report() throws IOException {
        File dir = new File("target/start");
        dir.mkdirs();
        for (Activity activity : started) {
            String name = activity.getClass().getName();
            out.println("activity " + name + (activity.isFinishing() ? " (finishing)" : ""));
            show(activity.getWindow().getDecorView(), new File(dir, activity.getClass().getSimpleName() + ".png"));
        }
        // the dialogs still shown over them, the latest last
        int n = 0;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            out.println("dialog " + dialog.getClass().getName());
            show(dialog.getWindow().getDecorView(), new File(dir, "Dialog" + (++n) + ".png"));
        }
    }

    /** Prints the texts the window shows and saves its screenshot. */
    private void show(View root, File png) throws IOException {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            out.println("  text: " + text);
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream file = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            out.println("  screenshot: " + png.getPath());
        }
    }

    /** Clicks the clickable view that holds (or is) the visible view with this text or id, latest window first. */
    private boolean tap(String text) {
        List<View> roots = new ArrayList<>();
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        for (int i = started.size() - 1; i >= 0; i--) roots.add(started.get(i).getWindow().getDecorView());
        for (View root : roots) {
            for (View view = findText(root, text); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                if (view.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    return list.performItemClick(view, position, list.getItemIdAtPosition(position));
                }
                if (view.isClickable()) return view.performClick();
            }
        }
        return false;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f && text.equals(view.getResources().getResourceEntryName(view.getId()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
