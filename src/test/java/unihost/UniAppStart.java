package unihost;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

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
 * screenshot of each under target/start/. The app's log goes to stdout.
 * Then a user's taps, -Dstart.taps='[[activity, "id name or text"(, "text typed")], ...]': the
 * activity is its index in the list printed (the host page is 0); the tap goes to the shown view
 * of that id or text in the activity's windows (a dialog or popup over it first), or types into it.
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
            JSONArray taps = JSON.parseArray(System.getProperty("start.taps", "[]"));
            for (int i = 0; i < taps.size(); i++) {
                tap(taps.getJSONArray(i));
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

    /** The windows shown over the activity, its own first (a dialog or popup over it after). */
    private static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity && !roots.contains(root) && root.isShown()) roots.add(root);
        }
        return roots;
    }

    private void tap(JSONArray tap) {
        Activity activity = started.get(tap.getIntValue(0));
        String target = tap.getString(1);
        out.println("tap " + tap);
        List<View> roots = windows(activity);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), target);
            if (view == null) continue;
            if (tap.size() > 2) {
                ((TextView) view).setText(tap.getString(2));
                return;
            }
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
            return;
        }
        out.println("  nothing shows " + target);
    }

    private static View find(View view, String target) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && target.contentEquals(((TextView) view).getText())) return view;
        try {
            if (view.getId() != View.NO_ID && target.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
        } catch (android.content.res.Resources.NotFoundException generatedId) {
            // an id made at run time names nothing
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), target);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void report() throws IOException {
        File dir = new File("target/start");
        dir.mkdirs();
        List<String> names = new ArrayList<>();
        for (Activity activity : started) {
            String name = activity.getClass().getName();
            out.println("activity " + name + (activity.isFinishing() ? " (finishing)" : ""));
            String file = activity.getClass().getSimpleName() + (names.contains(name) ? "-" + started.indexOf(activity) : "");
            names.add(name);
            List<View> roots = windows(activity);
            for (int i = 0; i < roots.size(); i++) {
                if (i > 0) out.println(" window " + i);
                save(roots.get(i), new File(dir, file + (i > 0 ? "-window" + i : "") + ".png"));
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            View view = toast.getView();
            view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            out.println("toast");
            save(view, new File(dir, "toast.png"));
        }
    }

    private void save(View root, File png) throws IOException {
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

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.webkit.WebView) {
            texts.add("web page " + ((android.webkit.WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
