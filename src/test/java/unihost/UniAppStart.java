package unihost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * screenshot of each (and of each dialog it shows, a web page by its url; and of the latest toast)
 * under target/start/. The app's log goes to stdout.
 * A call of the module "ui" is the user's hand on the screen (see {@link #ui}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UniAppStart {
    private final PrintStream out = System.out;
    private final List<Activity> started = new ArrayList<>();
    /** The files the user picks in the file pickers the app opens, in turn, and the screen last touched. */
    private final List<File> picks = new ArrayList<>();
    private Activity touched;

    @Test
    public void start() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            out.println("VVDIWEA".charAt(Math.min(item.type, 7) - 1) + "/" + item.tag + ": " + item.msg);
        }
        ShadowLog.stream = out;
        // As on a device, the public folders (Download, ...) are in the external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        try (LocalServer server = LocalServer.start()) {
            out.println("local server " + server.baseUrl());
            HostActivity page = Robolectric.buildActivity(HostActivity.class).setup().get();
            started.add(page);
            JSONArray calls = JSON.parseArray(System.getProperty("start.calls", "[]"));
            for (int i = 0; i < calls.size(); i++) {
                JSONArray call = calls.getJSONArray(i);
                String name = call.getString(0) + "." + call.getString(1);
                out.println("call " + name + " " + call.getJSONArray(2));
                if ("ui".equals(call.getString(0))) {
                    ui(call.getString(1), call.getJSONArray(2));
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

    /**
     * The user's hand: ["ui","click",[name]] taps the view whose id (entry name) or text is name,
     * ["ui","text",[name,"words"]] types into it, ["ui","grant",[permission, ...]] allows what the
     * system will ask, ["ui","pick",[path]] is the file the user picks in the next file picker (of the
     * screen last touched). The view is looked for in the dialogs on the screen, newest first, the popup
     * showing, then in the screen; the screen is the last started one, or the n-th in start order (0 the host page) when a
     * number follows: ["ui","click",[name, n]], ["ui","text",[name,"words", n]].
     */
    private void ui(String action, JSONArray args) {
        if ("grant".equals(action)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(args.toArray(new String[0]));
            return;
        }
        if ("pick".equals(action)) {
            picks.add(new File(args.getString(0)));
            return;
        }
        int screenArg = "text".equals(action) ? 2 : 1;
        Activity screen = started.get(args.size() > screenArg ? args.getIntValue(screenArg) : started.size() - 1);
        touched = screen;
        View view = null;
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && owner(dialog) == screen) roots.add(0, dialog.getWindow().getDecorView());
        }
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView().getRootView());
        roots.add(screen.getWindow().getDecorView());
        for (int i = 0; view == null && i < roots.size(); i++) view = find(roots.get(i), args.getString(0));
        if (view == null) throw new IllegalArgumentException("no view " + args.getString(0) + " on " + screen);
        if ("text".equals(action)) {
            ((TextView) view).setText(args.getString(1));
        } else if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            // a tap on a word is a tap on what holds it (a tab, a row)
            View holder = view;
            while (!holder.isClickable() && holder.getParent() instanceof View) holder = (View) holder.getParent();
            if (holder.isClickable()) {
                holder.performClick();
            } else {
                // nothing clickable holds it (a window that takes its own touches): a finger down and up on it
                int[] at = new int[2];
                view.getLocationInWindow(at);
                float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
                long now = android.os.SystemClock.uptimeMillis();
                view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static Activity owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) return view;
        try {
            // (an id made in code has no package byte, and no name)
            if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0 && name.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
        } catch (RuntimeException e) {
            // an id of the framework's that the app's resources don't name
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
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
                        // the file picker: the user picks the next file given
                        File picked = picks.remove(0);
                        out.println("picked " + picked);
                        shadowOf(touched).receiveResult(next, Activity.RESULT_OK,
                                new Intent().setData(android.net.Uri.fromFile(picked)));
                    } else {
                        startActivity(next);
                    }
                }
            }
            Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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
        Map<String, Integer> names = new HashMap<>();
        for (Activity activity : started) {
            String name = activity.getClass().getName();
            out.println("activity " + name + (activity.isFinishing() ? " (finishing)" : ""));
            // a second screen of a kind is <Name>-2.png, its dialogs <Name>-2-dialog1.png, ...
            int count = names.merge(activity.getClass().getSimpleName(), 1, Integer::sum);
            String file = activity.getClass().getSimpleName() + (count > 1 ? "-" + count : "");
            report(activity.getWindow().getDecorView(), new File(dir, file + ".png"));
            int dialogs = 0;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && owner(dialog) == activity) {
                    out.println(" dialog");
                    report(dialog.getWindow().getDecorView(), new File(dir, file + "-dialog" + ++dialogs + ".png"));
                }
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            View view = toast.getView();
            view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            out.println("toast");
            report(view, new File(dir, "toast.png"));
        }
    }

    private void report(View root, File png) throws IOException {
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
