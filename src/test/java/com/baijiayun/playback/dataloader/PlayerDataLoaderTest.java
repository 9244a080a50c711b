/*
 * Runs PlayerDataLoader against a local server. Each test starts that server before it runs and
 * closes it afterwards. The setup registers video 7, titled "lesson" with a "high" definition, and
 * playback room 70, which points at that video and has two signal files whose JSON bodies are
 * shown. The loader returns Observables, and each one goes through await, which pumps the main
 * looper until a value or an error arrives. Video bytes fetched from the server are compared with
 * the bytes the server registered.
 */
package com.baijiayun.playback.dataloader;

import android.os.Looper;

import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.videoplayer.bean.CloudVideoItem;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import localserver.LocalServer;
import localserver.VodServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private VodServer vod;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        vod = VodServer.current();
        vod.addVideo(7, "lesson", 20, "high", VodServer.demoBytes(7, 3000));
        // The first JSON string is the body of the "all" signal file, and the second is the body
        // of the "user" signal file. The tests read both back.
        vod.addPlayback(70, 1, 7, "[{\"message_type\":\"all\"}]", "[{\"message_type\":\"user\"}]");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void loadsRoomAndVideoInfoAndDownloadsTheSignalFiles() throws Throwable {
        PlayerDataLoader loader = new PlayerDataLoader();
        // The room info is what links room 70 to video 7. Later calls take the video id and the
        // signal descriptors from it.
        PBRoomData room = await(loader.getLoadRoomInfoObservable("70", 1, "token"));
        assertEquals(7, room.videoInfo.videoId);

        VideoItem video = await(loader.getLoadVideoInfoObservable(7, "", null));
        assertEquals("lesson", video.title);
        PlayItem high = video.playInfo.get("high");
        assertEquals(2, high.cdnList.length);
        for (CDNInfo cdn : high.cdnList) {
            // Each CDN entry carries its URL twice. The encoded form must decode to the plain one,
            // and the file served at that URL must be exactly the advertised size.
            assertEquals(cdn.url, VideoPlayerUtils.decodeUrl(cdn.enc_url));
            assertEquals(high.size, vod.file(cdn.url).length);
        }

        // The returned File holds the "all" signal. The "user" signal is also downloaded into the
        // localFile of its own descriptor.
        File file = await(loader.getDownloadSignalFileObservable(room.signal, folder.getRoot()));
        assertEquals("[{\"message_type\":\"all\"}]", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(vod.file(room.signal.user.url), Files.readAllBytes(room.signal.user.localFile.toPath()));
    }

    @Test
    public void aFailedFirstSignalFileFailsTheDownloadThoughTheNextOneLoads() throws Throwable {
        PBRoomData room = await(new PlayerDataLoader().getLoadRoomInfoObservable("70", 1, "token"));
        // Renaming the first signal URL makes the server answer 404 for it. The only check is that
        // the whole download fails with that status in its message.
        room.signal.all.url = room.signal.all.url.replace("signal_", "missing_");
        try {
            await(new PlayerDataLoader().getDownloadSignalFileObservable(room.signal, folder.getRoot()));
            throw new AssertionError("no error");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }
    }

    @Test
    public void theXorMaskTurnsAServedEv2FileBackIntoTheVideo() throws Throwable {
        // The second CDN entry of the room's high definition is the encrypted .ev2 copy of the
        // video.
        String ev2 = await(new PlayerDataLoader().getLoadRoomInfoObservable("70", 1, "token")).videoInfo.playInfo.get("high").cdnList[1].url;
        assertTrue(ev2.endsWith(".ev2")); // the app asks for encrypted files
        byte[] file = vod.file(ev2);
        File local = folder.newFile("video.ev2");
        Files.write(local.toPath(), file);

        // The key must come out the same whether it is read from the URL or from a local copy of
        // the file.
        for (String source : new String[]{ev2, local.getPath()}) {
            PBEv2FileData key = new PlayerDataLoader().getXorSourceData(source);
            assertEquals(file.length, key.fileLength);
            // The .ev2 file is MASK_SIZE bytes longer than the video. Only the leading bytes are
            // video, and decrypting them in place from offset 0 must give back the .mp4 bytes byte
            // for byte.
            byte[] video = Arrays.copyOf(file, file.length - PBEv2FileData.MASK_SIZE);
            key.decrypt(video, 0, video.length, 0);
            assertArrayEquals(vod.file(ev2.replace(".ev2", ".mp4")), video);
        }
    }

    @Test
    public void aCloudVideoComesWithItsCdnUrls() throws Throwable {
        // Cloud video "f9" is registered under room 70 and tied to video 7, and its info must list
        // two URLs.
        vod.addCloudVideo(70, "f9", 7);
        CloudVideoItem item = await(new PlayerDataLoader().getCloudVideoItem("70", "f9", "token"));
        assertEquals("f9", item.videoInfo.fid);
        assertEquals(2, item.videoInfo.urls.length);
    }

    /** The value of a stream that delivers on the main thread. */
    static <T> T await(Observable<T> observable) throws Throwable {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(result::set, result::set);
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (result.get() instanceof Throwable) {
            throw (Throwable) result.get();
        }
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }
}
