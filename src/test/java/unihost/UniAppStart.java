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
 * starts is brought to resumed. When the app is idle (or start.timeout seconds have passed), it
 * prints each started Activity, the texts it shows and every callback's JSON, and saves a
 * screenshot of each under target/start/ (a second screen of one Activity as Name-2.png). The
 * app's log goes to stdout. -Dstart.grant names the permissions the user has given the app. A call
 * ["tap", "text", [n]] taps the text on the n-th screen started (0: the host page), or in the
 * dialog showing over it, as the user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UniAppStart {
    private final PrintStream out = System.out;
    private final List<Activity> started = new ArrayList<>();

    @Test
    public void start() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            out.println("VVDIWEA".charAt(Math.min(item.type, 7) - 1) + "/" + item.tag + ": " + item.msg);
        }
        ShadowLog.stream = out;
        try (LocalServer server = LocalServer.start()) {
            out.println("local server " + server.baseUrl());
            // the permissions the user has given the app (e.g. android.permission.CAMERA), comma-separated
            for (String permission : System.getProperty("start.grant", "").split(",")) {
                if (!permission.isEmpty()) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(permission.trim());
            }
            HostActivity page = Robolectric.buildActivity(HostActivity.class).setup().get();
            started.add(page);
            JSONArray calls = JSON.parseArray(System.getProperty("start.calls", "[]"));
            for (int i = 0; i < calls.size(); i++) {
                JSONArray call = calls.getJSONArray(i);
                String name = call.getString(0) + "." + call.getString(1);
                out.println("call " + name + " " + call.getJSONArray(2));
                if ("tap".equals(call.getString(0))) {
                    tap(started.get(call.getJSONArray(2).getIntValue(0)), call.getString(1));
                } else {
                    page.call(call.getString(0), call.getString(1), call.getJSONArray(2), printer(name));
                }
                waitUntilIdle();
            }
            waitUntilIdle();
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
                    startActivity(next);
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
        List<File> shots = new ArrayList<>();
        for (Activity activity : started) {
            String name = activity.getClass().getName();
            out.println("activity " + name + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            for (String text : texts) {
                out.println("  text: " + text);
            }
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // a second screen of the same Activity gets its number: GroupClassActivity-2.png
                File png = new File(dir, activity.getClass().getSimpleName() + ".png");
                for (int n = 2; shots.contains(png); n++) {
                    png = new File(dir, activity.getClass().getSimpleName() + "-" + n + ".png");
                }
                shots.add(png);
                try (FileOutputStream file = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
                }
                out.println("  screenshot: " + png.getPath());
            }
        }
    }

    /** The user taps the text on the screen, or in the dialog or popup showing over it (a list dialog's item by its text). */
    private void tap(Activity screen, String text) {
        List<View> roots = new ArrayList<>();
        List<android.app.Dialog> dialogs = new ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(dialogs);
        for (android.app.Dialog dialog : dialogs) {
            if (!dialog.isShowing() || activityOf(dialog.getContext()) != screen) continue;
            android.widget.ListView items = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView() : null;
            for (int i = 0; items != null && i < items.getAdapter().getCount(); i++) {
                if (text.contentEquals(String.valueOf(items.getAdapter().getItem(i)))) {
                    items.performItemClick(null, i, i);
                    return;
                }
            }
            roots.add(dialog.getWindow().getDecorView());
        }
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView().getRootView());
        roots.add(screen.getWindow().getDecorView());
        for (View root : roots) {
            View view = withText(root, text);
            if (view != null) {
                // a finger down and up on the middle of the text, as the window gets it
                int[] at = new int[2];
                view.getLocationInWindow(at);
                float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
                long now = android.os.SystemClock.uptimeMillis();
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        out.println("  nothing shows " + text);
    }

    private static Activity activityOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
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
