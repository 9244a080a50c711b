/*
 * Drives the download module the way a JS page would, through the host activity's call bridge,
 * against local servers. The servers are seeded with two definitions of one video and a playback
 * room whose session maps to a second video. Every callback, whether one-shot or kept alive, is
 * appended to one shared event list, and the helpers poll that list while running the main looper
 * so posted callbacks get delivered. Each test calls initModule first and checks results by
 * comparing files on disk with the bytes the fake CDN serves for the same URL. Restarting drops
 * the manager singleton so a fresh one reloads its stored tasks.
 */
package com.baijiayun.uniplugin.liveui;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baijiayun.download.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import localserver.LocalServer;
import localserver.VodServer;
import unihost.HostActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads as the JS page drives them: DownloadModule through the host page, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadModuleTest {
    private static final long VIDEO = 501, ROOM = 601, SESSION = 2, PLAYBACK_VIDEO = 502;
    /**
     * Never cleared during a test, so await searches from index 0 and returns the first matching
     * event ever recorded, even one from before a restart.
     */
    private final List<Object> events = new ArrayList<>();
    private LocalServer server;
    private VodServer vod;
    private HostActivity page;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Runs first because the manager singleton is static and would otherwise carry over from
        // an earlier test in the same JVM.
        restart();
        server = LocalServer.start();
        vod = VodServer.current();
        // Two definitions of the same video; the low and high payloads differ in size, so a file
        // from the wrong definition would fail the byte comparison.
        vod.addVideo(VIDEO, "lesson", 60, "low", VodServer.demoBytes(1, 20_000));
        vod.addVideo(VIDEO, "lesson", 60, "high", VodServer.demoBytes(2, 120_000));
        vod.addVideo(PLAYBACK_VIDEO, "class", 90, "high", VodServer.demoBytes(3, 50_000));
        // Ties ROOM and SESSION to PLAYBACK_VIDEO plus a one-message signal JSON, which the
        // playback download saves as the .signal file.
        vod.addPlayback(ROOM, SESSION, PLAYBACK_VIDEO, "[{\"message_type\":\"page_change\"}]", null);
        page = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Where the tests expect finished files, named like 501_high.ev2 for a video or
        // 601_2_high.ev2 for a playback.
        folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download");
        // Every other module call in these tests comes after this one.
        call("initModule");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void aVideoDownloadsCompletelyWithProgress() throws Exception {
        call("downloadVideo", String.valueOf(VIDEO), "high");
        Map<?, ?> finish = await("onFinish");
        assertTrue(events.stream().anyMatch(e -> "onStarted".equals(((Map<?, ?>) e).get("event"))));
        assertTrue(events.stream().anyMatch(e -> "onProgress".equals(((Map<?, ?>) e).get("event"))));
        assertEquals(String.valueOf(VIDEO), finish.get("videoId"));
        // A finished task reports status 3, and the high definition comes through here as 1; a low
        // task reads back as "0" after a restart.
        assertEquals(3, finish.get("status"));
        assertEquals(1, finish.get("definition"));
        assertEquals(finish.get("totalLength"), finish.get("downloadedLength"));
        assertServed(cdnUrl(0, VIDEO, "high"), new File(folder, VIDEO + "_high.ev2"));
    }

    @Test
    public void aPlaybackDownloadsItsVideoAndSignalFile() throws Exception {
        call("downloadPlayback", String.valueOf(ROOM), String.valueOf(SESSION), "high");
        Map<?, ?> finish = await("onFinish");
        assertEquals(String.valueOf(ROOM), finish.get("roomId"));
        // A playback stores its video as room_session_definition.ev2 and its signal as
        // room_session.signal, each compared with what the fake CDN holds for that URL.
        assertServed(cdnUrl(0, PLAYBACK_VIDEO, "high"), new File(folder, ROOM + "_" + SESSION + "_high.ev2"));
        assertServed("https://" + VodServer.CDN_HOSTS[0] + "/files/signal_" + ROOM + "_" + SESSION + ".json",
                new File(folder, ROOM + "_" + SESSION + ".signal"));
        JSONArray all = allDownloadInfo();
        assertEquals(1, all.size());
        // Type 1 marks a playback task; a plain video reads back as type 0.
        assertEquals(1, all.getJSONObject(0).getIntValue("type"));
    }

    @Test
    public void pauseThenStartGoesOnFromWhereItStopped() throws Exception {
        // Slows the fake server so the download is still in flight when pause arrives.
        vod.throttle(4096, 20);
        call("downloadVideo", String.valueOf(VIDEO), "high");
        await("onProgress");
        call("pause", String.valueOf(VIDEO));
        await("onPaused");
        // Lets in-flight writes settle before sampling the length; the second idle then shows
        // nothing grows while paused.
        idle(400);
        File file = new File(folder, VIDEO + "_high.ev2");
        long stopped = file.length();
        idle(300);
        assertEquals(stopped, file.length());
        assertTrue(stopped > 0 && stopped < 120_000);

        call("start", String.valueOf(VIDEO));
        await("onFinish");
        // Resuming must send a range request that starts at the paused length, e.g. 40960 bytes on
        // disk gives a request ending in "bytes=40960-".
        assertTrue(vod.fileRequests().toString(), vod.fileRequests().stream().anyMatch(r -> r.endsWith("bytes=" + stopped + "-")));
        assertServed(cdnUrl(0, VIDEO, "high"), file);
    }

    @Test
    public void aFailingCdnFallsOverToTheNext() throws Exception {
        vod.failCdn(VodServer.CDN_HOSTS[0], true);
        call("downloadVideo", String.valueOf(VIDEO), "low");
        await("onFinish");
        List<String> requests = vod.fileRequests();
        // One failed request to the first host, then one successful request to the second; the
        // saved file must match the second host's bytes.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0).startsWith(VodServer.CDN_HOSTS[0]));
        assertTrue(requests.get(1).startsWith(VodServer.CDN_HOSTS[1]));
        assertServed(cdnUrl(1, VIDEO, "low"), new File(folder, VIDEO + "_low.ev2"));
    }

    @Test
    public void whenEveryCdnFailsItReportsTheErrorAndALaterStartTriesThemAllAgain() throws Exception {
        vod.failCdn(VodServer.CDN_HOSTS[0], true);
        vod.failCdn(VodServer.CDN_HOSTS[1], true);
        call("downloadVideo", String.valueOf(VIDEO), "low");
        Map<?, ?> error = await("onError");
        // When every host fails, the HTTP error text reaches JS with status 4.
        assertEquals("HTTP 503 Server Error", error.get("errorMsg"));
        assertEquals(4, error.get("status"));

        vod.failCdn(VodServer.CDN_HOSTS[0], false);
        call("start", String.valueOf(VIDEO));
        await("onFinish");
        // Two failed requests plus one new one: the later start tried the first host again instead
        // of carrying on from the second.
        assertEquals(3, vod.fileRequests().size());
        assertServed(cdnUrl(0, VIDEO, "low"), new File(folder, VIDEO + "_low.ev2"));
    }

    @Test
    public void cancelAndDeleteRemovesTheTaskAndItsFiles() throws Exception {
        call("downloadPlayback", String.valueOf(ROOM), String.valueOf(SESSION), "high");
        await("onFinish");
        File video = new File(folder, ROOM + "_" + SESSION + "_high.ev2");
        File signal = new File(folder, ROOM + "_" + SESSION + ".signal");
        assertTrue(video.exists() && signal.exists());

        call("cancelAndDelete", String.valueOf(ROOM), String.valueOf(SESSION));
        await("onDeleted");
        assertFalse(video.exists());
        assertFalse(signal.exists());
        // The task also leaves the list returned by getAllDownloadInfo.
        assertEquals(0, allDownloadInfo().size());
    }

    @Test
    public void aRestartListsTheFinishedTaskAgain() throws Exception {
        call("downloadVideo", String.valueOf(VIDEO), "low");
        await("onFinish");

        // Simulates a process restart: the manager singleton is dropped and a new host page is
        // built, so initModule has to rebuild the list from what was stored.
        restart();
        page = Robolectric.buildActivity(HostActivity.class).setup().get();
        call("initModule");
        JSONArray all = allDownloadInfo();
        assertEquals(1, all.size());
        assertEquals(0, all.getJSONObject(0).getIntValue("type"));
        assertEquals(String.valueOf(VIDEO), all.getJSONObject(0).getString("videoId"));
        assertEquals(3, all.getJSONObject(0).getIntValue("status"));
        // The stored length is pinned to exactly 112 bytes above the 20,000 demo bytes.
        assertEquals(20_000 + 112, all.getJSONObject(0).getLongValue("downloadedLength"));
        assertEquals("0", all.getJSONObject(0).getString("definition"));
    }

    @Test
    public void anUnknownVideoGetsOnError() throws Exception {
        call("downloadVideo", "999999", "high");
        Map<?, ?> error = await("onError");
        assertEquals("video not found", error.get("errorMsg"));
    }

    /** A new process: the download manager starts again from its stored task list. */
    private static void restart() throws Exception {
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next access build a new manager; stored tasks
        // and downloaded files stay where they are.
        instance.set(null, null);
    }

    /**
     * Wraps the varargs into a JSON array, e.g. ("downloadVideo", "501", "high") becomes
     * ["501","high"]. Both callback paths append to events, so single results and repeated
     * progress events arrive in one ordered list.
     */
    private void call(String method, Object... args) {
        page.call("DownloadModule", method, (JSONArray) JSON.toJSON(Arrays.asList(args)), new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                events.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                events.add(data);
            }
        });
    }

    private JSONArray allDownloadInfo() throws Exception {
        // Only events added after this call are searched, so an older list result is not matched;
        // the value returned is the last recorded event, which is expected to be the new array.
        int before = events.size();
        call("getAllDownloadInfo");
        waitFor(e -> e instanceof JSONArray, before);
        return (JSONArray) events.get(events.size() - 1);
    }

    private Map<?, ?> await(String event) throws Exception {
        return (Map<?, ?>) waitFor(e -> e instanceof Map && event.equals(((Map<?, ?>) e).get("event")), 0);
    }

    /**
     * Polls for up to 15 s and idles the main looper on each pass so callbacks posted from
     * download threads run. It returns the first match at or after from, and on timeout throws an
     * AssertionError listing all events.
     */
    private Object waitFor(Predicate<Object> match, int from) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = from; i < events.size(); i++) {
                if (match.test(events.get(i))) {
                    return events.get(i);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no such event in " + events);
    }

    /**
     * Unlike waitFor, always runs the full period, pumping the main looper while real time passes.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String cdnUrl(int cdn, long videoId, String definition) {
        return "https://" + VodServer.CDN_HOSTS[cdn] + "/files/video_" + videoId + "_" + definition + ".ev2";
    }

    /**
     * Compares the whole file with the bytes the fake CDN holds for that URL, so a truncated
     * download or one from the wrong host fails.
     */
    private void assertServed(String url, File file) throws Exception {
        assertArrayEquals(vod.file(url), Files.readAllBytes(file.toPath()));
    }
}
