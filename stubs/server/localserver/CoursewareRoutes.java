/*
 * Stand-in for the web API's documents and homework and the room server's document list, which
 * can't be reached here. The server keeps the files that clients upload (served back under
 * /web/file/<fid>): an uploaded document is described as one page (no conversion is run; a file
 * of a type that can't be shown is refused), homework is kept per room in the order it came, and
 * each room's documents and shown page are kept as clients add, delete and turn them.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Routes (POST forms, answers {code, msg, data}): /web/doc/upload (multipart);
 * /web/homework/{upload (multipart), list, delete, download_url}; GET /web/file/<fid>. Room
 * messages: doc_all_req, doc_add, doc_del, page_change; homework_add and homework_del go to the
 * room when the web API changes its homework.
 */
public final class CoursewareRoutes implements LiveServer.RoomHandler {
    /** Where clients fetch the kept files (the local server answers it). */
    static final String FILE_URL = "https://file.live-vendor.example/web/file/";
    private static final List<String> DOCUMENTS = Arrays.asList(".ppt", ".pptx", ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".txt");
    private static final List<String> IMAGES = Arrays.asList(".png", ".jpg", ".jpeg", ".bmp", ".webp");

    private final Gson gson = new Gson();
    private final AtomicInteger ids = new AtomicInteger();
    /** The uploaded files by fid. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** Each room's homework by room id, and each room's documents and page by the room server's room. */
    private final Map<String, List<JsonObject>> homework = new HashMap<>();
    private final Map<Object, RoomDocs> docs = new WeakHashMap<>();

    private static final class RoomDocs {
        final Map<String, JsonObject> list = new LinkedHashMap<>();
        JsonObject page;
    }

    /** An uploaded file: the form's fields, its name and its bytes (null: no file). */
    static final class Upload {
        final Map<String, String> fields = new HashMap<>();
        final String fileName;
        final byte[] bytes;

        Upload(RecordedRequest request) throws Exception {
            bytes = LiveFeatureRoutes.multipart(request, fields);
            fileName = fields.get("filename");
        }

        String ext() {
            return fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
        }
    }

    public static void register(LocalServer local) {
        CoursewareRoutes routes = new CoursewareRoutes();
        local.route("/web/doc/upload", routes::uploadDoc)
                .route("/web/homework/", routes::homework)
                .route("/web/file/", routes::file);
        LiveServer.current().addRoomHandler(routes);
    }

    private String keep(Upload upload) {
        String fid = "f" + ids.incrementAndGet();
        synchronized (files) {
            files.put(fid, upload.bytes);
        }
        return fid;
    }

    private MockResponse uploadDoc(RecordedRequest request) throws Exception {
        Upload upload = new Upload(request);
        if (upload.bytes == null) {
            return LiveServer.error(7, "no file");
        }
        String ext = upload.ext();
        if (!DOCUMENTS.contains(ext) && !IMAGES.contains(ext)) {
            return LiveServer.error(10010, "不支持该文件格式：" + ext);
        }
        String fid = keep(upload);
        JsonObject doc = new JsonObject();
        doc.addProperty("fid", fid);
        doc.addProperty("id", fid);
        doc.addProperty("name", upload.fileName);
        doc.addProperty("ext", ext);
        doc.addProperty("size", upload.bytes.length);
        doc.addProperty("total_pages", 1);
        doc.addProperty("is_doc", DOCUMENTS.contains(ext));
        doc.addProperty("url_prefix", FILE_URL + fid);
        if ("true".equals(upload.fields.get("is_anim")) && ext.startsWith(".ppt")) {
            doc.addProperty("ppt_html_url", FILE_URL + fid);
        }
        return LiveFeatureRoutes.ok(doc);
    }

    private List<JsonObject> homeworkOf(String roomId) throws Exception {
        List<JsonObject> list = homework.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
            for (JsonElement r : LiveServer.loadRooms().getAsJsonArray("rooms")) {
                JsonObject room = r.getAsJsonObject();
                if (room.get("room_id").getAsString().equals(roomId) && room.has("homework")) {
                    for (JsonElement item : room.getAsJsonArray("homework")) {
                        list.add(item.getAsJsonObject().deepCopy());
                    }
                }
            }
            homework.put(roomId, list);
        }
        return list;
    }

    private static boolean isStaff(JsonObject user) {
        String role = user.has("user_role") ? user.get("user_role").getAsString() : "0";
        return "1".equals(role) || "2".equals(role);
    }

    private MockResponse homework(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        if ("/web/homework/upload".equals(path)) {
            return uploadHomework(new Upload(request));
        }
        Map<String, String> form = LiveServer.form(request.getBody().readUtf8());
        String roomId = form.get("room_id");
        synchronized (homework) {
            List<JsonObject> list = homeworkOf(roomId);
            switch (path) {
                case "/web/homework/list": {
                    // Staff see all of it; a student sees their own and what staff uploaded.
                    JsonObject user = JsonParser.parseString(form.get("user")).getAsJsonObject();
                    String keyword = form.get("keyword");
                    String cursor = form.containsKey("cursor") ? JsonParser.parseString(form.get("cursor")).getAsJsonObject()
                            .get("homework_id").getAsString() : null;
                    List<JsonObject> visible = new ArrayList<>();
                    for (JsonObject item : list) {
                        JsonObject by = item.getAsJsonObject("user");
                        boolean mine = by.get("user_number").getAsString().equals(user.get("user_number").getAsString());
                        if ((isStaff(user) || mine || isStaff(by))
                                && (keyword == null || item.get("name").getAsString().contains(keyword))) {
                            visible.add(item);
                        }
                    }
                    int from = 0;
                    for (int i = 0; cursor != null && i < visible.size(); i++) {
                        if (visible.get(i).get("homework_id").getAsString().equals(cursor)) from = i + 1;
                    }
                    int to = Math.min(visible.size(), from + Integer.parseInt(form.get("count")));
                    JsonObject page = new JsonObject();
                    page.addProperty("total_count", visible.size());
                    page.addProperty("has_more", to < visible.size());
                    page.addProperty("keyword", keyword == null ? "" : keyword);
                    page.add("homework_list", gson.toJsonTree(visible.subList(from, to)));
                    return LiveFeatureRoutes.ok(page);
                }
                case "/web/homework/delete": {
                    String id = form.get("homework_id");
                    if (!list.removeIf(item -> item.get("homework_id").getAsString().equals(id))) {
                        return LiveServer.error(404, "no homework " + id);
                    }
                    JsonObject deleted = LiveServer.message("homework_del");
                    deleted.addProperty("homework_id", id);
                    LiveServer.current().toRoom(Long.parseLong(roomId), deleted);
                    return LiveFeatureRoutes.ok(new JsonObject());
                }
                case "/web/homework/download_url":
                    for (JsonObject item : list) {
                        if (item.get("homework_id").getAsString().equals(form.get("homework_id"))) {
                            JsonObject url = new JsonObject();
                            url.add("download_url", item.get("file_path"));
                            return LiveFeatureRoutes.ok(url);
                        }
                    }
                    return LiveServer.error(404, "no homework " + form.get("homework_id"));
                default:
                    return LiveServer.error(404, "no route " + path);
            }
        }
    }

    /** Keeps the file as the user's homework and tells the room. */
    private MockResponse uploadHomework(Upload upload) throws Exception {
        if (upload.bytes == null) {
            return LiveServer.error(7, "no file");
        }
        String fid = keep(upload);
        JsonObject user = JsonParser.parseString(upload.fields.get("user")).getAsJsonObject();
        long now = System.currentTimeMillis();
        JsonObject item = new JsonObject();
        item.addProperty("homework_id", "h" + ids.incrementAndGet());
        item.addProperty("number", fid);
        item.addProperty("name", upload.fileName);
        item.addProperty("ext", upload.ext());
        item.addProperty("size", upload.bytes.length);
        item.addProperty("file_path", FILE_URL + fid);
        item.addProperty("last_modified", now);
        item.addProperty("can_preview", DOCUMENTS.contains(upload.ext()) || IMAGES.contains(upload.ext()));
        item.add("user", user);
        String roomId = upload.fields.get("room_id");
        synchronized (homework) {
            homeworkOf(roomId).add(item);
        }
        JsonObject added = LiveServer.message("homework_add");
        added.add("homework", item);
        LiveServer.current().toRoom(Long.parseLong(roomId), added);
        // The upload's answer in its own form.
        JsonObject answer = new JsonObject();
        answer.addProperty("fid", fid);
        answer.add("homework_id", item.get("homework_id"));
        answer.add("name", item.get("name"));
        answer.add("fext", item.get("ext"));
        answer.add("size", item.get("size"));
        answer.add("url", item.get("file_path"));
        answer.addProperty("create_time", now);
        answer.add("can_preview", item.get("can_preview"));
        answer.add("user", user);
        return LiveFeatureRoutes.ok(answer);
    }

    private MockResponse file(RecordedRequest request) {
        String fid = request.getRequestUrl().encodedPath().substring("/web/file/".length());
        byte[] bytes;
        synchronized (files) {
            bytes = files.get(fid);
        }
        if (bytes == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(bytes));
    }

    @Override
    public boolean handle(LiveServer.RoomClient client, String type, JsonObject message) {
        RoomDocs room;
        synchronized (docs) {
            room = docs.computeIfAbsent(client.roomKey(), key -> new RoomDocs());
        }
        boolean staff = "1".equals(client.user().get("type").getAsString()) || "2".equals(client.user().get("type").getAsString());
        switch (type) {
            case "doc_all_req":
                JsonObject all = LiveServer.message("doc_all_res");
                all.add("doc_list", gson.toJsonTree(room.list.values()));
                client.send(all);
                if (room.page != null) client.send(room.page);
                return true;
            case "doc_add":
                if (!staff) return true;
                JsonObject doc = message.getAsJsonObject("doc");
                if (!doc.has("id") || doc.get("id").getAsString().isEmpty()) {
                    doc.add("id", doc.get("fid"));
                }
                doc.addProperty("last_modified", System.currentTimeMillis());
                room.list.put(doc.get("id").getAsString(), doc);
                client.toAll(message);
                return true;
            case "doc_del":
                if (staff && room.list.remove(message.get("doc_id").getAsString()) != null) client.toAll(message);
                return true;
            case "page_change":
                if (!staff) return true;
                room.page = message;
                client.toAll(message);
                return true;
            default:
                return false;
        }
    }
}
