/*
 * Stand-in for the player (VOD and playback) API and its CDNs, which can't be reached here. It
 * answers from the videos, playbacks, comments, outlines, key frames, quizzes, emoji and mixed
 * playbacks that the run set up (the demo video and playback below, or a test's own), and from
 * what clients sent (login tokens, comments, likes, answers, log uploads). The files are served
 * under /files/ by two CDN hosts; one can be set to fail. Files asked for encrypted are "ev2"
 * files and CDN urls also come encoded (enc_url): the formats of PBEv2FileData and
 * VideoPlayerUtils.decodeUrl, encoded here.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class VodServer {
    public static final String[] CDN_HOSTS = {"cdn-a.vod.example", "cdn-b.vod.example"};
    /** The demo video and playback that the start can download when nothing else was set up. */
    public static final long DEMO_VIDEO_ID = 1001, DEMO_ROOM_ID = 2001, DEMO_SESSION_ID = 0;
    private static final int MASK_SIZE = 112;
    private static final Gson GSON = new Gson();
    private static volatile VodServer current;

    private static final class Video {
        long id;
        String title;
        long duration;
        final Map<String, byte[]> definitions = new LinkedHashMap<>();
    }

    private static final class Comment {
        String id, videoUnique, userNumber, name, avatar, text, time;
        boolean top;
        final Set<String> likedBy = new HashSet<>();
    }

    private final Map<Long, Video> videos = new HashMap<>();
    private final Map<String, JsonObject> playbacks = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> failingCdns = new HashSet<>();
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, List<Comment>> comments = new HashMap<>();
    private final Map<String, JsonArray> outlines = new HashMap<>();
    private final Map<String, JsonArray> keyFrames = new HashMap<>();
    private final Map<String, JsonArray> quizzes = new HashMap<>();
    private final Map<String, String> answers = new HashMap<>();
    private final JsonArray emoji = new JsonArray();
    private final Map<String, JsonObject> mixed = new HashMap<>();
    private final Map<String, Long> cloudVideos = new HashMap<>();
    private final List<String> fileRequests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> logUploads = Collections.synchronizedList(new ArrayList<>());
    private int commentIds;
    private long throttleBytes;
    private long throttleMillis;

    private VodServer() {
        addVideo(DEMO_VIDEO_ID, "demo video", 10, "low", demoBytes(DEMO_VIDEO_ID, 24 * 1024));
        addVideo(DEMO_VIDEO_ID, "demo video", 10, "high", demoBytes(DEMO_VIDEO_ID + 1, 48 * 1024));
        addVideo(DEMO_VIDEO_ID + 1, "demo playback", 10, "high", demoBytes(DEMO_VIDEO_ID + 2, 32 * 1024));
        addPlayback(DEMO_ROOM_ID, DEMO_SESSION_ID, DEMO_VIDEO_ID + 1,
                "[{\"message_type\":\"page_change\",\"doc_id\":\"0\",\"page\":0,\"offset_timestamp\":0}]", null);
    }

    /** Sets up the player API's routes on the local server, with the demo data. */
    public static VodServer register(LocalServer local) {
        VodServer vod = new VodServer();
        local.route("/vod/", vod::api).route("/files/", vod::file).route("/upload.php", vod::upload);
        current = vod;
        return vod;
    }

    /** The one the local server started last. */
    public static VodServer current() {
        return current;
    }

    /** Bytes that stand for a video file: no media, the same for the same seed. */
    public static byte[] demoBytes(long seed, int size) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    // ---- set-up ----

    /** Adds a definition ("low", "high", "superHD", "720p", "1080p", "audio") of a video. */
    public synchronized void addVideo(long videoId, String title, long durationSeconds, String definition, byte[] content) {
        Video video = videos.computeIfAbsent(videoId, id -> new Video());
        video.id = videoId;
        video.title = title;
        video.duration = durationSeconds;
        video.definitions.put(definition, content);
        files.put(fileName(videoId, definition, false), content);
        files.put(fileName(videoId, definition, true), ev2(content));
    }

    /** A playback of a session: its video and signal files (the user signal may be null). */
    public synchronized void addPlayback(long roomId, long sessionId, long videoId, String signal, String userSignal) {
        JsonObject room = new JsonObject();
        room.addProperty("room_id", roomId);
        room.addProperty("session_id", sessionId);
        room.addProperty("video_id", videoId);
        JsonObject signals = new JsonObject();
        signals.add("all", fileUrl(putFile("signal_" + roomId + "_" + sessionId + ".json", signal)));
        if (userSignal != null) {
            signals.add("user", fileUrl(putFile("signal_user_" + roomId + "_" + sessionId + ".json", userSignal)));
        }
        room.add("signal", signals);
        playbacks.put(roomId + "_" + sessionId, room);
    }

    public synchronized void addComment(String videoUnique, String userNumber, String name, String text, boolean top) {
        Comment comment = new Comment();
        comment.id = String.valueOf(++commentIds);
        comment.videoUnique = videoUnique;
        comment.userNumber = userNumber;
        comment.name = name;
        comment.text = text;
        comment.top = top;
        // the player shows the time as the server gives it: a date
        comment.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        comments.computeIfAbsent(videoUnique, k -> new ArrayList<>()).add(comment);
    }

    /** The outline of a document of a room: one text per page, from page 0. */
    public synchronized void addOutline(long roomId, String fid, String... pageTexts) {
        JsonObject doc = new JsonObject();
        doc.addProperty("fid", fid);
        JsonArray pages = new JsonArray();
        for (int i = 0; i < pageTexts.length; i++) {
            JsonObject page = new JsonObject();
            page.addProperty("page", i);
            page.addProperty("text", pageTexts[i]);
            pages.add(page);
        }
        doc.add("json", pages);
        outlines.computeIfAbsent(String.valueOf(roomId), k -> new JsonArray()).add(doc);
    }

    public synchronized void addKeyFrame(String videoUnique, String timeOffset, String title) {
        JsonObject frame = new JsonObject();
        frame.addProperty("time_offset", timeOffset);
        frame.addProperty("title", title);
        frame.addProperty("url", fileUrl(putFile("keyframe_" + videoUnique + "_" + timeOffset.replace(':', '_') + ".png", title)).get("url").getAsString());
        keyFrames.computeIfAbsent(videoUnique, k -> new JsonArray()).add(frame);
    }

    public synchronized void addQuiz(String videoUnique, String quizId, String title, int timeOffset, String question, String... options) {
        JsonObject quiz = new JsonObject();
        quiz.addProperty("quiz_id", quizId);
        quiz.addProperty("title", title);
        quiz.addProperty("time_offset", timeOffset);
        JsonObject q = new JsonObject();
        q.addProperty("id", quizId + "-1");
        q.addProperty("content", question);
        q.add("options", GSON.toJsonTree(options));
        JsonArray questions = new JsonArray();
        questions.add(q);
        quiz.add("questions", questions);
        quizzes.computeIfAbsent(videoUnique, k -> new JsonArray()).add(quiz);
    }

    /** An emoji: the text it stands for ("[smile]") and its name; its picture is served too. */
    public synchronized void addEmoji(String key, String name) {
        JsonObject model = new JsonObject();
        model.addProperty("key", key);
        model.addProperty("name", name);
        model.addProperty("url", fileUrl(putFile("emoji_" + name + ".png", name)).get("url").getAsString());
        emoji.add(model);
    }

    /** A mixed playback of the given videos laid one after another (each for its duration). */
    public synchronized void addMixed(long mixedId, String title, long... videoIds) {
        JsonObject info = new JsonObject();
        info.addProperty("mixed_id", mixedId);
        info.addProperty("title", title);
        JsonArray list = new JsonArray();
        long start = 0;
        for (long id : videoIds) {
            JsonObject item = new JsonObject();
            item.addProperty("video_id", id);
            item.addProperty("start_time", start);
            start += videos.get(id).duration;
            item.addProperty("end_time", start);
            list.add(item);
        }
        info.addProperty("duration", start);
        info.add("list", list);
        mixed.put(String.valueOf(mixedId), info);
    }

    /** A video of a room's cloud drive, by its file id. */
    public synchronized void addCloudVideo(long roomId, String fid, long videoId) {
        cloudVideos.put(roomId + "_" + fid, videoId);
    }

    /** Makes a CDN host answer 503 to every file request, or work again. */
    public synchronized void failCdn(String host, boolean failing) {
        if (failing) {
            failingCdns.add(host);
        } else {
            failingCdns.remove(host);
        }
    }

    /** Sends file bodies at most bytes per period (0: at full speed). */
    public synchronized void throttle(long bytes, long periodMillis) {
        throttleBytes = bytes;
        throttleMillis = periodMillis;
    }

    /** "host /files/name range" of each file request, in order. */
    public List<String> fileRequests() {
        synchronized (fileRequests) {
            return new ArrayList<>(fileRequests);
        }
    }

    /** The bytes served under that url's name. */
    public synchronized byte[] file(String url) {
        return files.get(HttpUrl.get(url).pathSegments().get(1));
    }

    public List<String> logUploads() {
        synchronized (logUploads) {
            return new ArrayList<>(logUploads);
        }
    }

    // ---- the API ----

    private synchronized MockResponse api(RecordedRequest request) {
        Map<String, String> p = params(request);
        String[] user = users.get(bearer(request));
        switch (request.getRequestUrl().encodedPath()) {
            case "/vod/video/playInfo": {
                Video video = videos.get(parseLong(p.get("vid")));
                return video == null ? error(404, "video not found") : ok(videoInfo(video, "1".equals(p.get("use_encrypt"))));
            }
            case "/vod/playback/roomInfo": {
                JsonObject room = playbacks.get(p.get("class_id") + "_" + p.getOrDefault("session_id", "0"));
                if (room == null) {
                    return error(404, "playback not found");
                }
                JsonObject data = room.deepCopy();
                data.add("video_info", videoInfo(videos.get(data.remove("video_id").getAsLong()), "1".equals(p.get("use_encrypt"))));
                return ok(data);
            }
            case "/vod/user/loginToken": {
                String token = "tk-" + md5Hex(p.get("partner_id") + "/" + p.get("user_number"));
                users.put(token, new String[]{p.get("user_number"), p.get("name"), p.get("avatar")});
                return ok(GSON.toJsonTree(token));
            }
            case "/vod/comment/list":
                return commentList(p, user);
            case "/vod/comment/add": {
                if (user == null) {
                    return error(401, "not logged in");
                }
                addComment(p.get("video_unique"), user[0], user[1], p.get("comment"), false);
                List<Comment> list = comments.get(p.get("video_unique"));
                list.get(list.size() - 1).avatar = p.get("avatar");
                return ok(GSON.toJsonTree(true));
            }
            case "/vod/comment/like": {
                Comment comment = findComment(p);
                if (user == null || comment == null) {
                    return error(user == null ? 401 : 404, user == null ? "not logged in" : "comment not found");
                }
                if ("1".equals(p.get("is_like"))) {
                    comment.likedBy.add(user[0]);
                } else {
                    comment.likedBy.remove(user[0]);
                }
                return ok(GSON.toJsonTree(true));
            }
            case "/vod/comment/delete": {
                Comment comment = findComment(p);
                if (user == null || comment == null || !comment.userNumber.equals(user[0])) {
                    return error(403, "not allowed");
                }
                comments.get(comment.videoUnique).remove(comment);
                return ok(GSON.toJsonTree(true));
            }
            case "/vod/playback/outline": {
                JsonArray docs = new JsonArray();
                List<String> fids = java.util.Arrays.asList(p.getOrDefault("fids", "").split(","));
                for (JsonElement doc : outlines.getOrDefault(p.get("room_id"), new JsonArray())) {
                    if (fids.contains(doc.getAsJsonObject().get("fid").getAsString())) {
                        docs.add(doc);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("outline", docs);
                return ok(data);
            }
            case "/vod/video/keyFrames":
                return ok(list("list", keyFrames.getOrDefault(p.get("video_unique"), new JsonArray())));
            case "/vod/quiz/list": {
                JsonArray list = new JsonArray();
                for (JsonElement quiz : quizzes.getOrDefault(p.get("video_unique"), new JsonArray())) {
                    JsonObject copy = quiz.getAsJsonObject().deepCopy();
                    copy.addProperty("answered", answers.containsKey(p.get("video_unique") + "/" + copy.get("quiz_id").getAsString() + "/" + p.get("user_number")));
                    list.add(copy);
                }
                return ok(list("list", list));
            }
            case "/vod/quiz/answer":
                answers.put(p.get("video_unique") + "/" + p.get("quiz_id") + "/" + p.get("user_number"), p.get("answer"));
                return ok(GSON.toJsonTree(p.get("quiz_id")));
            case "/vod/emoji/list":
                return ok(list("expressions", emoji));
            case "/vod/mixed/info": {
                JsonObject info = mixed.get(p.get("id"));
                return info == null ? error(404, "mixed playback not found") : ok(info);
            }
            case "/vod/playback/cloudVideo": {
                Long videoId = cloudVideos.get(p.get("room_id") + "_" + p.get("fid"));
                if (videoId == null) {
                    return error(404, "file not found");
                }
                Video video = videos.get(videoId);
                JsonObject info = new JsonObject();
                info.addProperty("fid", p.get("fid"));
                JsonArray urls = videoInfo(video, false).getAsJsonObject("play_info")
                        .getAsJsonObject(video.definitions.keySet().iterator().next()).getAsJsonArray("cdn_list");
                info.add("urls", urls);
                JsonObject data = new JsonObject();
                data.add("video_info", info);
                return ok(data);
            }
            default:
                return error(404, "no such API " + request.getPath());
        }
    }

    private MockResponse commentList(Map<String, String> p, String[] user) {
        List<Comment> all = new ArrayList<>(comments.getOrDefault(p.get("video_unique"), new ArrayList<>()));
        Collections.reverse(all);
        all.sort((a, b) -> Boolean.compare(b.top, a.top));
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int size = Integer.parseInt(p.getOrDefault("page_size", "10"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            Comment c = all.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", c.id);
            item.addProperty("video_unique", c.videoUnique);
            item.addProperty("name", c.name);
            item.addProperty("user_number", c.userNumber);
            item.addProperty("avatar", c.avatar);
            item.addProperty("comment", c.text);
            item.addProperty("create_time", c.time);
            item.addProperty("update_time", c.time);
            item.addProperty("is_top", c.top);
            item.addProperty("is_delete", false);
            item.addProperty("current_user_comment", user != null && user[0].equals(c.userNumber));
            item.addProperty("is_like", user != null && c.likedBy.contains(user[0]));
            list.add(item);
        }
        JsonObject data = list("list", list);
        data.addProperty("total", all.size());
        return ok(data);
    }

    private Comment findComment(Map<String, String> p) {
        for (Comment comment : comments.getOrDefault(p.get("video_unique"), new ArrayList<>())) {
            if (comment.id.equals(p.get("comment_id"))) {
                return comment;
            }
        }
        return null;
    }

    private JsonObject videoInfo(Video video, boolean encrypt) {
        JsonObject info = new JsonObject();
        info.addProperty("video_id", video.id);
        info.addProperty("title", video.title);
        info.addProperty("duration", video.duration);
        info.addProperty("format", encrypt ? "ev2" : "mp4");
        JsonObject playInfo = new JsonObject();
        for (Map.Entry<String, byte[]> definition : video.definitions.entrySet()) {
            String name = fileName(video.id, definition.getKey(), encrypt);
            JsonObject item = new JsonObject();
            item.addProperty("size", files.get(name).length);
            JsonArray cdns = new JsonArray();
            for (String host : CDN_HOSTS) {
                String url = "https://" + host + "/files/" + name;
                JsonObject cdn = new JsonObject();
                cdn.addProperty("url", url);
                cdn.addProperty("enc_url", encodeUrl(url));
                cdns.add(cdn);
            }
            item.add("cdn_list", cdns);
            playInfo.add(definition.getKey(), item);
        }
        info.add("play_info", playInfo);
        return info;
    }

    // ---- the files ----

    private MockResponse file(RecordedRequest request) {
        String host = request.getHeader("X-Original-Host");
        String name = request.getRequestUrl().pathSegments().get(1);
        String range = request.getHeader("Range");
        fileRequests.add(host + " " + request.getRequestUrl().encodedPath() + " " + range);
        byte[] content;
        long bytes, millis;
        synchronized (this) {
            if (failingCdns.contains(host)) {
                return new MockResponse().setResponseCode(503).setBody("CDN down");
            }
            content = files.get(name);
            bytes = throttleBytes;
            millis = throttleMillis;
        }
        if (content == null) {
            return new MockResponse().setResponseCode(404).setBody("no file " + name);
        }
        int from = 0, to = content.length - 1;
        MockResponse response = new MockResponse().setResponseCode(200);
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            if (ends[0].isEmpty()) {
                from = Math.max(0, content.length - Integer.parseInt(ends[1]));
            } else {
                from = Integer.parseInt(ends[0]);
                to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
            }
            if (from > to) {
                return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + content.length);
            }
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        }
        response.setHeader("Content-Type", "application/octet-stream")
                .setBody(new Buffer().write(content, from, to - from + 1));
        if (bytes > 0) {
            response.throttleBody(bytes, millis, TimeUnit.MILLISECONDS);
        }
        return response;
    }

    private MockResponse upload(RecordedRequest request) {
        logUploads.add(request.getRequestUrl().queryParameter("user_id") + " " + request.getBodySize());
        return new MockResponse().setHeader("Content-Type", "text/plain").setBody("ok");
    }

    private String putFile(String name, String content) {
        files.put(name, content.getBytes(StandardCharsets.UTF_8));
        return "https://" + CDN_HOSTS[0] + "/files/" + name;
    }

    private static JsonObject fileUrl(String url) {
        JsonObject file = new JsonObject();
        file.addProperty("url", url);
        return file;
    }

    private static String fileName(long videoId, String definition, boolean encrypt) {
        return "video_" + videoId + "_" + definition + (encrypt ? ".ev2" : ".mp4");
    }

    /** The ev2 form: every byte XORed with a mask, then the mask AES-encrypted (see PBEv2FileData). */
    static byte[] ev2(byte[] content) {
        byte[] mask = demoBytes(content.length, MASK_SIZE);
        byte[] file = new byte[content.length + MASK_SIZE];
        for (int i = 0; i < content.length; i++) {
            file[i] = (byte) (content[i] ^ mask[i % MASK_SIZE]);
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(String.valueOf(content.length).getBytes(StandardCharsets.UTF_8));
            for (int i = 0, j = key.length - 1; i < j; i++, j--) {
                byte t = key[i];
                key[i] = key[j];
                key[j] = t;
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            System.arraycopy(cipher.doFinal(mask), 0, file, content.length, MASK_SIZE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The enc_url form of a url (see VideoPlayerUtils.decodeUrl). */
    static String encodeUrl(String url) {
        byte[] salt = demoBytes(url.hashCode(), 4);
        StringBuilder hex = new StringBuilder();
        for (byte b : salt) {
            hex.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        byte[] key;
        try {
            key = MessageDigest.getInstance("MD5").digest(hex.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        byte[] plain = url.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[plain.length + 4];
        System.arraycopy(salt, 0, data, 0, 4);
        for (int i = 0; i < plain.length; i++) {
            data[i + 4] = (byte) (plain[i] ^ key[i % key.length]);
        }
        return "encvod://" + Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- requests and replies ----

    private static Map<String, String> params(RecordedRequest request) {
        Map<String, String> params = new HashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : request.getBody().readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return params;
    }

    private static String bearer(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject list(String name, JsonArray array) {
        JsonObject data = new JsonObject();
        data.add(name, array);
        return data;
    }

    private static MockResponse ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "");
        body.add("data", data);
        return json(body);
    }

    private static MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", message);
        return json(body);
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }
}
