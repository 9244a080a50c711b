/*
 * Stand-in for the live web API's feature routes (live sell, rewards, recharge, phone codes, the
 * cloud drive, documents, the study room's notes and questions), which can't be reached here. Each
 * room's data starts from its entry in the rooms file (see LiveServer): "products", "reward_config",
 * "cloud_files" (flat, each with a parent_finder_id, "" for the root) and "study_note"; from then on
 * it holds what clients send. There is no payment service: an order stays unpaid, and the balance
 * only counts paid orders. There is no SMS service: a phone code is kept for sentCode() to read.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Routes (POST forms, answers {code, msg, data}): /web/sell/{products, product, sort, order_status,
 * balance, send_phone_code, check_phone_code}; /web/reward/{config, count, send, recharge};
 * /web/cloud/{list, upload (multipart), delete}; /web/doc/image_info; /web/study/{note,
 * question_submit, question_list, question_not_answer, question_recall, re_enter_info, and
 * question_answer: an outside tutor's answer, told to the room as study_room_tutor_answer};
 * /web/storage/{image (multipart: a picture of a message or question, answered with its URL),
 * <id> (GET: the picture)}. A room's "study_questions" of the rooms file start its questions.
 */
public final class LiveFeatureRoutes {
    private static volatile LiveFeatureRoutes current;

    private final Gson gson = new Gson();
    private final LiveServer live;
    private final Map<String, RoomData> rooms = new HashMap<>();
    /** The codes sent, by phone; the recharge orders, by out_trade_no. */
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final Random random = new Random();

    private LiveFeatureRoutes(LiveServer live) {
        this.live = live;
    }

    /** Registers the routes; the room-server side is the latest LiveServer. */
    public static void register(LocalServer local) {
        LiveFeatureRoutes routes = new LiveFeatureRoutes(LiveServer.current());
        local.route("/web/sell/", routes::sell)
                .route("/web/reward/", routes::reward)
                .route("/web/cloud/", routes::cloud)
                .route("/web/doc/image_info", routes::docImageInfo)
                .route("/web/study/", routes::study)
                .route("/web/storage/", routes::storage);
        current = routes;
    }

    public static LiveFeatureRoutes current() {
        return current;
    }

    /** The last code sent to the phone (what the SMS would have said), or null. */
    public String sentCode(String phone) {
        synchronized (rooms) {
            return phoneCodes.get(phone);
        }
    }

    /** One room's data. */
    private static final class RoomData {
        final List<JsonObject> products = new ArrayList<>();
        JsonArray rewardConfig = new JsonArray();
        int giftCount;
        final List<JsonObject> cloudFiles = new ArrayList<>();
        JsonElement note = JsonNull.INSTANCE;
        final List<JsonObject> questions = new ArrayList<>();
    }

    /** The pictures uploaded, by id. */
    private final Map<String, byte[]> images = new HashMap<>();

    private RoomData room(String roomId) throws Exception {
        synchronized (rooms) {
            RoomData data = rooms.get(roomId);
            if (data == null) {
                data = new RoomData();
                for (JsonElement r : LiveServer.loadRooms().getAsJsonArray("rooms")) {
                    JsonObject room = r.getAsJsonObject();
                    if (!room.get("room_id").getAsString().equals(roomId)) {
                        continue;
                    }
                    copyInto(room, "products", data.products);
                    copyInto(room, "cloud_files", data.cloudFiles);
                    copyInto(room, "study_questions", data.questions);
                    if (room.has("reward_config")) {
                        data.rewardConfig = room.getAsJsonArray("reward_config");
                    }
                    if (room.has("study_note")) {
                        data.note = room.get("study_note");
                    }
                }
                rooms.put(roomId, data);
            }
            return data;
        }
    }

    private static void copyInto(JsonObject room, String key, List<JsonObject> list) {
        if (room.has(key)) {
            for (JsonElement item : room.getAsJsonArray(key)) {
                list.add(item.getAsJsonObject().deepCopy());
            }
        }
    }

    // region live sell

    private MockResponse sell(RecordedRequest request) throws Exception {
        Map<String, String> form = LiveServer.form(request.getBody().readUtf8());
        String path = request.getRequestUrl().encodedPath();
        synchronized (rooms) {
            switch (path) {
                case "/web/sell/products": {
                    RoomData room = room(form.get("room_id"));
                    String keyword = form.get("keyword");
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonObject product : room.products) {
                        if (keyword == null || product.has("name") && product.get("name").getAsString().contains(keyword)) {
                            found.add(product);
                        }
                    }
                    int size = Integer.parseInt(form.get("page_size"));
                    int from = Math.min(found.size(), Integer.parseInt(form.get("page")) * size);
                    JsonObject page = new JsonObject();
                    page.add("list", gson.toJsonTree(found.subList(from, Math.min(found.size(), from + size))));
                    page.addProperty("total", found.size());
                    return ok(page);
                }
                case "/web/sell/product":
                    for (JsonObject product : room(form.get("room_id")).products) {
                        if (product.get("id").getAsString().equals(form.get("product_id"))) {
                            return ok(product);
                        }
                    }
                    return LiveServer.error(404, "no product " + form.get("product_id"));
                case "/web/sell/sort": {
                    RoomData room = room(form.get("room_id"));
                    Map<String, Integer> order = new HashMap<>();
                    for (JsonElement item : JsonParser.parseString(form.get("sort")).getAsJsonArray()) {
                        order.put(item.getAsJsonObject().get("goods_id").getAsString(),
                                item.getAsJsonObject().get("display_order").getAsInt());
                    }
                    room.products.sort((a, b) -> Integer.compare(order.getOrDefault(a.get("id").getAsString(), Integer.MAX_VALUE),
                            order.getOrDefault(b.get("id").getAsString(), Integer.MAX_VALUE)));
                    live.toRoom(Long.parseLong(form.get("room_id")), LiveServer.message("live_sell_update"));
                    return ok(new JsonPrimitive(true));
                }
                case "/web/sell/order_status": {
                    JsonObject order = orders.get(form.get("out_trade_no"));
                    if (order == null) {
                        return LiveServer.error(404, "no order " + form.get("out_trade_no"));
                    }
                    return ok(order.get("paid"));
                }
                case "/web/sell/balance": {
                    // The account is the user the orders were made for.
                    int balance = 0;
                    for (JsonObject order : orders.values()) {
                        if (order.get("paid").getAsBoolean() && form.get("phone").equals(order.get("user_number").getAsString())) {
                            balance += order.get("amount").getAsInt();
                        }
                    }
                    return ok(new JsonPrimitive(balance));
                }
                case "/web/sell/send_phone_code":
                    phoneCodes.put(form.get("phone"), String.format("%06d", random.nextInt(1_000_000)));
                    return ok(new JsonPrimitive(true));
                case "/web/sell/check_phone_code":
                    // The view model hands on (phone, code) under the names pid and phone.
                    String code = phoneCodes.get(form.get("pid"));
                    if (code == null || !code.equals(form.get("phone"))) {
                        return LiveServer.error(5, "wrong code");
                    }
                    phoneCodes.remove(form.get("pid"));
                    return ok(new JsonPrimitive(form.get("pid")));
                default:
                    return LiveServer.error(404, "no route " + path);
            }
        }
    }

    // endregion

    // region rewards

    private MockResponse reward(RecordedRequest request) throws Exception {
        Map<String, String> form = LiveServer.form(request.getBody().readUtf8());
        String path = request.getRequestUrl().encodedPath();
        synchronized (rooms) {
            switch (path) {
                case "/web/reward/config":
                    return ok(room(form.get("room_id")).rewardConfig);
                case "/web/reward/count": {
                    JsonObject gift = new JsonObject();
                    gift.addProperty("total_count", room(form.get("room_id")).giftCount);
                    JsonObject count = new JsonObject();
                    count.add("reward_gift", gift);
                    return ok(count);
                }
                case "/web/reward/send": {
                    RoomData room = room(form.get("room_id"));
                    JsonObject reward = JsonParser.parseString(form.get("reward")).getAsJsonObject();
                    if (reward.get("type").getAsInt() == 1) {
                        // Cash comes from the balance, which only paid orders fill.
                        return LiveServer.error(6, "balance too low");
                    }
                    room.giftCount++;
                    effect(form.get("room_id"), room, reward);
                    JsonObject result = new JsonObject();
                    result.addProperty("reward_id", String.valueOf(ids.incrementAndGet()));
                    result.addProperty("gift_count", room.giftCount);
                    return ok(result);
                }
                case "/web/reward/recharge": {
                    JsonObject order = new JsonObject();
                    order.addProperty("out_trade_no", "o" + ids.incrementAndGet());
                    order.addProperty("amount", Integer.parseInt(form.get("amount")));
                    order.addProperty("app_id", form.get("wx_app_id"));
                    order.addProperty("user_number", form.get("user_number"));
                    order.addProperty("paid", false);
                    orders.put(order.get("out_trade_no").getAsString(), order);
                    return ok(order);
                }
                default:
                    return LiveServer.error(404, "no route " + path);
            }
        }
    }

    /** A gift whose config has special effects is shown to the room (room-server broadcast custom_image). */
    private void effect(String roomId, RoomData room, JsonObject reward) {
        for (JsonElement config : room.rewardConfig) {
            if (!config.getAsJsonObject().has("list")) {
                continue;
            }
            for (JsonElement gift : config.getAsJsonObject().getAsJsonArray("list")) {
                if (!gift.isJsonObject()) {
                    continue; // a cash config lists amounts
                }
                JsonObject g = gift.getAsJsonObject();
                if (g.has("special_effects") && g.get("special_effects").getAsInt() != 0 && reward.has("custom_img")
                        && g.get("custom_img").equals(reward.get("custom_img"))) {
                    JsonObject broadcast = LiveServer.message("broadcast_receive");
                    broadcast.addProperty("key", "custom_image");
                    broadcast.add("value", g);
                    live.toRoom(Long.parseLong(roomId), broadcast);
                    return;
                }
            }
        }
    }

    // endregion

    // region cloud drive and documents

    private MockResponse cloud(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        if ("/web/cloud/upload".equals(path)) {
            return upload(request);
        }
        Map<String, String> form = LiveServer.form(request.getBody().readUtf8());
        synchronized (rooms) {
            RoomData room = room(form.get("room_id"));
            switch (path) {
                case "/web/cloud/list": {
                    String parent = form.getOrDefault("parent_finder_id", "");
                    String key = form.get("search_key");
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonObject file : room.cloudFiles) {
                        boolean match = key != null ? file.get("name").getAsString().contains(key)
                                : parent.equals(file.has("parent_finder_id") ? file.get("parent_finder_id").getAsString() : "");
                        if (match) {
                            found.add(file);
                        }
                    }
                    int size = Integer.parseInt(form.get("page_size"));
                    int from = Math.min(found.size(), (Integer.parseInt(form.get("now_page")) - 1) * size);
                    JsonObject page = new JsonObject();
                    page.addProperty("parent_finder_id", parent);
                    page.addProperty("total", found.size());
                    page.add("list", gson.toJsonTree(found.subList(from, Math.min(found.size(), from + size))));
                    return ok(page);
                }
                case "/web/cloud/delete":
                    if (!room.cloudFiles.removeIf(file -> file.get("fid").getAsString().equals(form.get("fid")))) {
                        return LiveServer.error(404, "no file " + form.get("fid"));
                    }
                    return ok(new JsonObject());
                default:
                    return LiveServer.error(404, "no route " + path);
            }
        }
    }

    /** A file uploaded to the drive's root. */
    private MockResponse upload(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        byte[] content = multipart(request, fields);
        String fileName = fields.get("filename");
        if (content == null) {
            return LiveServer.error(7, "no file");
        }
        long size = content.length;
        JsonObject file = new JsonObject();
        file.addProperty("fid", "c" + ids.incrementAndGet());
        file.addProperty("name", fileName);
        file.addProperty("fext", fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
        file.addProperty("size", size);
        file.addProperty("create_time", System.currentTimeMillis());
        file.addProperty("is_directory", 0);
        file.addProperty("parent_finder_id", "");
        synchronized (rooms) {
            room(fields.get("room_id")).cloudFiles.add(file);
        }
        return ok(file);
    }

    /** Reads a multipart form: its fields (the file's name as "filename") and the file's bytes (null: none). */
    static byte[] multipart(RecordedRequest request, Map<String, String> fields) throws Exception {
        String boundary = MediaType.parse(request.getHeader("Content-Type")).parameter("boundary");
        byte[] content = null;
        try (MultipartReader reader = new MultipartReader(request.getBody(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                String name = disposition.replaceAll(".*name=\"([^\"]*)\".*", "$1");
                if (disposition.contains("filename=")) {
                    fields.put("filename", disposition.replaceAll(".*filename=\"([^\"]*)\".*", "$1"));
                    content = part.body().readByteArray();
                } else {
                    fields.put(name, part.body().readUtf8());
                }
            }
        }
        return content;
    }

    /** A picture of a message or question: kept and answered with its URL; GET serves it. */
    private MockResponse storage(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        synchronized (rooms) {
            if ("GET".equals(request.getMethod())) {
                byte[] image = images.get(path.substring("/web/storage/".length()));
                return image == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(image));
            }
            byte[] content = multipart(request, new HashMap<>());
            if (content == null) {
                return LiveServer.error(7, "no file");
            }
            String id = "i" + ids.incrementAndGet();
            images.put(id, content);
            return ok(new JsonPrimitive(STORAGE_URL + id));
        }
    }

    /** Where the pictures are (the local server answers it). */
    public static final String STORAGE_URL = "https://storage.live-vendor.example/web/storage/";

    /** A drive file as a document: one page of each picture, or the pages the run set for it. */
    private MockResponse docImageInfo(RecordedRequest request) throws Exception {
        Map<String, String> form = LiveServer.form(request.getBody().readUtf8());
        synchronized (rooms) {
            for (JsonObject file : room(form.get("room_id")).cloudFiles) {
                if (file.get("fid").getAsString().equals(form.get("fid"))) {
                    JsonObject doc = new JsonObject();
                    doc.addProperty("total_pages", file.has("total_pages") ? file.get("total_pages").getAsInt() : 1);
                    doc.addProperty("is_doc", !file.get("fext").getAsString().matches("\\.(png|jpe?g)"));
                    doc.addProperty("url_prefix", "/web/doc/" + form.get("fid") + "/");
                    return ok(doc);
                }
            }
        }
        return LiveServer.error(404, "no file " + form.get("fid"));
    }

    // endregion

    // region study room

    private MockResponse study(RecordedRequest request) throws Exception {
        Map<String, String> form = LiveServer.form(request.getBody().readUtf8());
        String path = request.getRequestUrl().encodedPath();
        synchronized (rooms) {
            RoomData room = room(form.get("room_id"));
            String number = form.get("user_number");
            switch (path) {
                case "/web/study/note":
                    return ok(room.note);
                case "/web/study/re_enter_info":
                    return ok(live.studyState(Long.parseLong(form.get("room_id"))));
                case "/web/study/question_submit": {
                    JsonObject question = new JsonObject();
                    question.addProperty("id", String.valueOf(ids.incrementAndGet()));
                    question.addProperty("user_name", form.get("user_name"));
                    question.addProperty("user_number", number);
                    question.add("to", JsonParser.parseString(form.get("to")));
                    question.addProperty("content", form.get("content"));
                    question.add("doc_urls", JsonParser.parseString(form.get("doc_urls")));
                    question.addProperty("create_time", System.currentTimeMillis() / 1000);
                    question.addProperty("status", 0);
                    room.questions.add(question);
                    return ok(new JsonPrimitive(true));
                }
                case "/web/study/question_list": {
                    JsonArray list = new JsonArray();
                    for (JsonObject question : room.questions) {
                        if (number.equals(question.get("user_number").getAsString())
                                || question.getAsJsonArray("to").contains(new JsonPrimitive(number))) {
                            list.add(question);
                        }
                    }
                    return ok(list);
                }
                case "/web/study/question_not_answer":
                    for (JsonObject question : room.questions) {
                        if (number.equals(question.get("user_number").getAsString()) && question.get("status").getAsInt() == 0) {
                            return ok(question);
                        }
                    }
                    return ok(JsonNull.INSTANCE);
                case "/web/study/question_answer":
                    for (JsonObject question : room.questions) {
                        if (question.get("id").getAsString().equals(form.get("question_id"))) {
                            JsonObject answer = new JsonObject();
                            answer.add("question_id", question.get("id"));
                            answer.add("user_number", question.get("user_number"));
                            answer.addProperty("content", form.get("content"));
                            if (!question.has("answers")) {
                                question.add("answers", new JsonArray());
                            }
                            question.getAsJsonArray("answers").add(answer);
                            question.addProperty("status", 1);
                            JsonObject told = answer.deepCopy();
                            told.addProperty("message_type", "study_room_tutor_answer");
                            live.toRoom(Long.parseLong(form.get("room_id")), told);
                            return ok(new JsonPrimitive(true));
                        }
                    }
                    return LiveServer.error(9, "no question " + form.get("question_id"));
                case "/web/study/question_recall":
                    if (!room.questions.removeIf(q -> number.equals(q.get("user_number").getAsString()) && q.get("status").getAsInt() == 0)) {
                        return LiveServer.error(8, "no open question");
                    }
                    return ok(new JsonPrimitive(true));
                default:
                    return LiveServer.error(404, "no route " + path);
            }
        }
    }

    // endregion

    static MockResponse ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.add("data", data);
        return LiveServer.json(result);
    }
}
