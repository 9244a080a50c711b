/*
 * Stand-in for the live web API, the room server and the log service (not reachable here), on the
 * local server. Rooms and join codes come from a small JSON data file that a run or test sets up:
 * the system property live.rooms names it (default target/live-rooms.json), and it is read at
 * each entry, e.g.
 *   {"rooms": [{"room_id": 1001, "title": "Demo", "partner_id": "p1", "partner_key": "k1",
 *               "room_type": "1", "partner_config": {},
 *               "codes": [{"code": "t1001", "role": 1, "number": "t-1"}, {"code": "s1001", "role": 0}]}]}
 * role: 0 student, 1 teacher, 2 assistant; a code without a number gives each entry a new one.
 * Optional: a room's "room_info" (fields added to the room the web API describes, e.g.
 * class_sub_type, enable_live_sell, max_active_users: the seats), its chat emoji "expressions"
 * ([{"name", "box_name", "url"}]), its "groups" ([{"id", "name", "color"}]), the broadcasts kept for
 * it as if sent before ("broadcast_cache": {key: value}, e.g. the web quiz running in it, "quiz":
 * {"url"}), its teachers' rights ("admin_auth", e.g. {"answer": true}), a code's "user_data" (e.g.
 * is_organization_user) and a code's "group" (the id of the group its users are in).
 * A sign is md5("room_id=<id>&user_number=<number>&user_role=<role>&partner_key=<key>"), see sign().
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Routes: POST /web/room/enter (join code, or room id + user + sign, to the room, the user's role,
 * a token and the room server's address); /room (the room server, a WebSocket); POST /logstores/
 * (log batches, kept for reading back). The room server also keeps a study room's mode and
 * tutoring pairs: a tutoring request and its answer go to the user they name, the start and end of
 * a tutoring to the whole room (the end as the pair it ends), a user's hang-up (away) to the whole
 * room, and each user's media (camera and microphone on or off: passed on to the others as
 * media_remote_publish, kept for later comers' media_active_users_req, and turned off when the user
 * leaves; with all seats taken (max_active_users), a newcomer's media is refused with
 * active_user_remove). A teacher's or assistant's class_switch_req moves a dual-teacher class between
 * the big class and the small ones, and tells the room (class_switch). The feature routes of the web API are in LiveFeatureRoutes.
 */
public final class LiveServer {
    public static final String ROOMS_FILE_PROPERTY = "live.rooms";
    /** Where the web API sends clients for the room server (the local server answers it). */
    public static final String ROOM_SERVER_URL = "wss://room.live-vendor.example/room";

    private static volatile LiveServer current;

    private final Gson gson = new Gson();
    private final Map<Long, Room> rooms = new HashMap<>();
    private final Map<String, Login> tokens = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final List<String> logBatches = new CopyOnWriteArrayList<>();

    /** The room messages other parts of the server answer from their own state (see {@link #addRoomHandler}). */
    private final List<RoomHandler> roomHandlers = new CopyOnWriteArrayList<>();

    /** A client of the room server as a room handler sees it. */
    public interface RoomClient {
        JsonObject user();

        /** The room the client is in (a handler keys its state by it). */
        Object roomKey();

        /** The users in the room now. */
        List<JsonObject> roomUsers();

        void send(JsonObject message);

        void toAll(JsonObject message);
    }

    /** Answers a room message (under the room's lock); true when it did, else the message is relayed. */
    public interface RoomHandler {
        boolean handle(RoomClient client, String type, JsonObject message);
    }

    public void addRoomHandler(RoomHandler handler) {
        roomHandlers.add(handler);
    }

    /** Registers the routes on the local server; the latest one is {@link #current()}. */
    public static void register(LocalServer local) {
        LiveServer live = new LiveServer();
        local.route("/web/room/enter", live::enter)
                .route("/room", request -> new MockResponse().withWebSocketUpgrade(live.new Connection()))
                .route("/logstores/", live::log);
        current = live;
    }

    public static LiveServer current() {
        return current;
    }

    /** The bodies of the log batches received so far. */
    public List<String> logBatches() {
        return logBatches;
    }

    public static String sign(long roomId, String userNumber, int userRole, String partnerKey) {
        return md5("room_id=" + roomId + "&user_number=" + userNumber + "&user_role=" + userRole + "&partner_key=" + partnerKey);
    }

    // region web API

    private MockResponse log(RecordedRequest request) {
        logBatches.add(request.getBody().readUtf8());
        return new MockResponse().setResponseCode(200);
    }

    private MockResponse enter(RecordedRequest request) throws Exception {
        Map<String, String> form = form(request.getBody().readUtf8());
        JsonObject data = loadRooms();
        JsonObject room = null;
        JsonObject user = new JsonObject();
        JsonElement userData = new JsonObject();
        if (form.containsKey("code")) {
            JsonObject code = null;
            for (JsonElement r : data.getAsJsonArray("rooms")) {
                for (JsonElement c : r.getAsJsonObject().getAsJsonArray("codes")) {
                    if (c.getAsJsonObject().get("code").getAsString().equals(form.get("code"))) {
                        room = r.getAsJsonObject();
                        code = c.getAsJsonObject();
                    }
                }
            }
            if (room == null) {
                return error(1, "join code not found: " + form.get("code"));
            }
            user.addProperty("number", code.has("number") ? code.get("number").getAsString() : "u-" + ids.incrementAndGet());
            user.addProperty("name", form.get("user_name"));
            user.addProperty("type", String.valueOf(code.get("role").getAsInt()));
            if (code.has("user_data")) {
                userData = code.get("user_data");
            }
            if (code.has("group")) {
                user.add("group", code.get("group"));
                for (JsonElement group : room.has("groups") ? room.getAsJsonArray("groups") : new JsonArray()) {
                    if (group.getAsJsonObject().get("id").equals(code.get("group"))) {
                        user.add("group_item", group);
                    }
                }
            }
        } else {
            long roomId = Long.parseLong(form.getOrDefault("room_id", "0"));
            for (JsonElement r : data.getAsJsonArray("rooms")) {
                if (r.getAsJsonObject().get("room_id").getAsLong() == roomId) {
                    room = r.getAsJsonObject();
                }
            }
            if (room == null) {
                return error(2, "room not found: " + roomId);
            }
            if (form.containsKey("replace_user_number")) {
                // A phone as the camera of a user in the room, by that user's room token: a
                // visitor of the same name that names the user it replaces.
                String number = form.get("replace_user_number");
                Login replaced;
                synchronized (tokens) {
                    replaced = tokens.get(form.getOrDefault("token", ""));
                }
                if (replaced == null || replaced.roomId != roomId || !replaced.user.get("number").getAsString().equals(number)) {
                    return error(4, "not a camera address of this room's user " + number);
                }
                user.addProperty("number", number + "-camera");
                user.add("name", replaced.user.get("name"));
                user.addProperty("type", "3");
                user.addProperty("replace_user_number", number);
            } else {
                int role = Integer.parseInt(form.getOrDefault("user_role", "0"));
                String expected = sign(roomId, form.get("user_number"), role, room.get("partner_key").getAsString());
                if (!expected.equals(form.get("sign"))) {
                    return error(3, "sign is wrong");
                }
                user.addProperty("number", form.get("user_number"));
                user.addProperty("name", form.get("user_name"));
                user.addProperty("avatar", form.get("user_avatar"));
                user.addProperty("type", String.valueOf(role));
                user.addProperty("group", Integer.parseInt(form.getOrDefault("group_id", "0")));
            }
        }
        long roomId = room.get("room_id").getAsLong();
        user.addProperty("id", userId(roomId, user.get("number").getAsString()));
        JsonObject info = room.has("room_info") ? room.getAsJsonObject("room_info") : new JsonObject();
        room(roomId).maxActiveUsers = info.has("max_active_users") ? info.get("max_active_users").getAsInt() : Integer.MAX_VALUE;
        if (room.has("broadcast_cache")) {
            Room state = room(roomId);
            synchronized (state) {
                room.getAsJsonObject("broadcast_cache").entrySet().forEach(e -> state.broadcastCache.putIfAbsent(e.getKey(), e.getValue()));
            }
        }
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.put(token, new Login(roomId, user));
        }
        JsonObject roomInfo = new JsonObject();
        roomInfo.addProperty("room_id", roomId);
        roomInfo.add("title", room.get("title"));
        if (room.has("room_type")) {
            roomInfo.add("room_type", room.get("room_type"));
        }
        if (room.has("room_info")) {
            room.getAsJsonObject("room_info").entrySet().forEach(e -> roomInfo.add(e.getKey(), e.getValue()));
        }
        JsonObject answer = new JsonObject();
        answer.add("room", roomInfo);
        answer.add("user", user);
        answer.addProperty("token", token);
        answer.addProperty("room_server", ROOM_SERVER_URL);
        answer.add("partner_id", room.get("partner_id"));
        answer.add("partner_config", room.has("partner_config") ? room.get("partner_config") : new JsonObject());
        answer.add("user_data", userData);
        for (String key : new String[]{"feature_config", "mix_stream_cdn_urls", "expressions", "admin_auth"}) {
            if (room.has(key)) {
                answer.add(key, room.get(key));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.add("data", answer);
        return json(result);
    }

    private String userId(long roomId, String number) {
        Room room = room(roomId);
        synchronized (room) {
            return room.userIds.computeIfAbsent(number, n -> String.valueOf(ids.incrementAndGet()));
        }
    }

    static JsonObject loadRooms() throws Exception {
        File file = new File(System.getProperty(ROOMS_FILE_PROPERTY, "target/live-rooms.json"));
        if (!file.exists()) {
            return JsonParser.parseString("{\"rooms\": []}").getAsJsonObject();
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static MockResponse error(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return json(result);
    }

    static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region room server

    private Room room(long roomId) {
        synchronized (rooms) {
            return rooms.computeIfAbsent(roomId, id -> new Room());
        }
    }

    private static final class Login {
        final long roomId;
        final JsonObject user;

        Login(long roomId, JsonObject user) {
            this.roomId = roomId;
            this.user = user;
        }
    }

    /** A room's state: who is in, the class, the broadcast cache and the likes. */
    private static final class Room {
        final Map<String, String> userIds = new HashMap<>();
        final List<Connection> connections = new ArrayList<>();
        final Map<String, JsonElement> broadcastCache = new HashMap<>();
        /** The study room's one-to-one tutoring pairs {from, to}, and its mode. */
        final List<JsonObject> tutorPairs = new ArrayList<>();
        JsonElement studyMode = JsonNull.INSTANCE;
        /** The numbers of the study room's users who are away (hung up). */
        final java.util.Set<String> hangUps = new java.util.HashSet<>();
        /** The seats: how many users may publish at once. */
        volatile int maxActiveUsers = Integer.MAX_VALUE;
        boolean classStarted;
        /** A dual-teacher class: everyone in the big class (true) or in the small ones. */
        boolean allInParentRoom = true;
        /** When the class last started or ended (ms). */
        long classStartTime;
        int likes;
        int messageIds;
        /** The cloud recording: 1 recording, 0 stopped. */
        int cloudRecordStatus;
        /** The media of the users publishing, by user id: {user, media_id, audio_on, video_on}. */
        final Map<String, JsonObject> media = new LinkedHashMap<>();
    }

    /** What a user re-entering the study room learns: its mode and tutoring pairs. */
    JsonObject studyState(long roomId) {
        Room room = room(roomId);
        synchronized (room) {
            JsonObject state = new JsonObject();
            state.add("mode", room.studyMode);
            state.add("tutor_list", gson.toJsonTree(room.tutorPairs));
            return state;
        }
    }

    /** Sends a message to everyone in the room, as the room server does when the web API changes its data. */
    void toRoom(long roomId, JsonObject message) {
        Room room = room(roomId);
        synchronized (room) {
            for (Connection connection : room.connections) {
                connection.send(message);
            }
        }
    }

    /** One client of the room server. */
    private final class Connection extends WebSocketListener implements RoomClient {
        private WebSocket socket;
        private Room room;
        private JsonObject user;
        private long loginTime;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            socket = webSocket;
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            String type = message.get("message_type").getAsString();
            if ("login_req".equals(type)) {
                login(message);
                return;
            }
            if (room == null) {
                return;
            }
            synchronized (room) {
                handle(type, message);
            }
        }

        private void login(JsonObject message) {
            Login login;
            synchronized (tokens) {
                login = tokens.get(message.get("token").getAsString());
            }
            if (login == null || login.roomId != message.get("room_id").getAsLong()) {
                JsonObject answer = message("login_res");
                answer.addProperty("code", 1);
                answer.addProperty("msg", "token is not valid for this room");
                send(answer);
                return;
            }
            Room room = room(login.roomId);
            synchronized (room) {
                String number = login.user.get("number").getAsString();
                for (Connection other : new ArrayList<>(room.connections)) {
                    if (other.user.get("number").getAsString().equals(number)) {
                        JsonObject conflict = message("login_conflict");
                        conflict.add("end_type", message.get("end_type"));
                        other.send(conflict);
                        room.connections.remove(other);
                        other.room = null;
                        other.socket.close(1000, "logged in elsewhere");
                    }
                }
                this.room = room;
                this.user = login.user;
                this.loginTime = System.currentTimeMillis();
                room.connections.add(this);
                JsonArray users = new JsonArray();
                for (Connection connection : room.connections) {
                    users.add(connection.user);
                }
                JsonObject answer = message("login_res");
                answer.addProperty("code", 0);
                answer.addProperty("class_started", room.classStarted);
                answer.addProperty("class_start_time", room.classStartTime);
                answer.add("user_list", users);
                send(answer);
                JsonObject userIn = message("user_in");
                userIn.add("user", user);
                toOthers(userIn);
            }
        }

        private void handle(String type, JsonObject message) {
            switch (type) {
                case "class_start":
                case "class_end":
                    if (!isTeacherOrAssistant()) {
                        JsonObject error = message("error");
                        error.addProperty("code", -13);
                        error.addProperty("msg", "only a teacher or assistant may start or end the class");
                        send(error);
                        return;
                    }
                    room.classStarted = "class_start".equals(type);
                    room.classStartTime = System.currentTimeMillis();
                    JsonObject classState = message(type);
                    classState.addProperty("time", room.classStartTime);
                    toAll(classState);
                    break;
                case "class_switch_req":
                    // a teacher or assistant moves the dual-teacher class between the big class and the small ones
                    if (!isTeacherOrAssistant()) {
                        return;
                    }
                    room.allInParentRoom = !room.allInParentRoom;
                    JsonObject switched = message("class_switch");
                    switched.addProperty("all_in_parent_room", room.allInParentRoom);
                    toAll(switched);
                    break;
                case "message_send":
                    JsonObject chat = message("message_receive");
                    chat.addProperty("id", String.valueOf(++room.messageIds));
                    chat.add("content", message.get("content"));
                    chat.add("from", user);
                    chat.addProperty("time", System.currentTimeMillis());
                    if (message.has("data")) {
                        chat.add("data", message.get("data"));
                    }
                    toAll(chat);
                    break;
                case "broadcast_send":
                    String key = message.get("key").getAsString();
                    if (message.has("cache") && message.get("cache").getAsBoolean()) {
                        room.broadcastCache.put(key, message.get("value"));
                    }
                    JsonObject broadcast = message("broadcast_receive");
                    broadcast.addProperty("key", key);
                    broadcast.add("value", message.get("value"));
                    if (message.has("self") && message.get("self").getAsBoolean()) {
                        toAll(broadcast);
                    } else {
                        toOthers(broadcast);
                    }
                    break;
                case "broadcast_cache_req":
                    JsonObject cached = message("broadcast_cache_res");
                    cached.add("key", message.get("key"));
                    JsonElement value = room.broadcastCache.get(message.get("key").getAsString());
                    cached.add("value", value == null ? JsonNull.INSTANCE : value);
                    send(cached);
                    break;
                case "kick_out_req":
                    if (!isTeacherOrAssistant()) {
                        return;
                    }
                    String userId = message.get("user_id").getAsString();
                    for (Connection other : new ArrayList<>(room.connections)) {
                        if (other.user.get("id").getAsString().equals(userId)) {
                            other.send(message("kick_out"));
                            other.leave();
                            other.socket.close(1000, "kicked out");
                        }
                    }
                    break;
                case "cloud_record_update_req":
                    // The class's cloud recording: a teacher or assistant starts or stops it, the room hears its status.
                    if (!isTeacherOrAssistant()) {
                        return;
                    }
                    room.cloudRecordStatus = message.get("status").getAsInt();
                    JsonObject record = message("cloud_record_update");
                    record.addProperty("status", room.cloudRecordStatus);
                    toAll(record);
                    break;
                case "live_like_req":
                    room.likes += message.has("like_count") ? message.get("like_count").getAsInt() : 1;
                    toAll(likes());
                    break;
                case "live_like_count_req":
                    send(likes());
                    break;
                case "study_room_mode_change":
                    if (!isTeacherOrAssistant()) {
                        JsonObject error = message("error");
                        error.addProperty("code", -13);
                        error.addProperty("msg", "only a teacher or assistant may switch the study mode");
                        send(error);
                        return;
                    }
                    room.studyMode = message.get("mode");
                    toAll(message);
                    break;
                case "study_room_time_rank_req":
                case "study_room_active_user_status_req":
                    JsonObject ranks = message(type.replace("_req", "_res"));
                    ranks.add("list", studyUsers());
                    send(ranks);
                    break;
                case "study_room_tutor_group_req":
                    JsonObject group = message("study_room_tutor_group_res");
                    group.add("list", gson.toJsonTree(room.tutorPairs));
                    send(group);
                    break;
                case "study_room_tutor_apply":
                case "study_room_tutor_apply_result":
                    // A tutoring request and its answer go to the user they are addressed to.
                    message.add("from", user.get("id"));
                    for (Connection connection : room.connections) {
                        if (connection.user.get("id").getAsString().equals(message.get("to").getAsString())) {
                            connection.send(message);
                        }
                    }
                    break;
                case "study_room_tutor_start":
                    JsonObject pair = new JsonObject();
                    pair.add("from", user.get("id"));
                    pair.add("to", message.get("to"));
                    room.tutorPairs.add(pair);
                    message.add("from", user.get("id"));
                    toAll(message);
                    break;
                case "study_room_tutor_end":
                    // told as the pair it ends, whichever of the two ends it
                    for (JsonObject ended : new ArrayList<>(room.tutorPairs)) {
                        if (ended.get("to").equals(message.get("to")) || ended.get("from").equals(message.get("to"))) {
                            room.tutorPairs.remove(ended);
                            JsonObject end = message(type);
                            end.add("from", ended.get("from"));
                            end.add("to", ended.get("to"));
                            toAll(end);
                        }
                    }
                    break;
                case "study_room_hang_up":
                    if (message.get("hang_up").getAsBoolean()) {
                        room.hangUps.add(message.get("number").getAsString());
                    } else {
                        room.hangUps.remove(message.get("number").getAsString());
                    }
                    toAll(message);
                    break;
                case "media_publish":
                    publishMedia(message);
                    break;
                case "media_active_users_req":
                    JsonObject active = message("media_active_users_res");
                    JsonArray list = new JsonArray();
                    room.media.values().forEach(list::add);
                    active.add("list", list);
                    send(active);
                    break;
                default:
                    for (RoomHandler handler : roomHandlers) {
                        if (handler.handle(this, type, message)) {
                            return;
                        }
                    }
                    // What the room server does not answer itself goes to the others as it came.
                    toOthers(message);
                    break;
            }
        }

        /** Keeps the user's media while any is on and tells the others of it (a phone camera's as the user's it replaces). */
        private void publishMedia(JsonObject message) {
            String id = user.get("id").getAsString();
            if ((message.get("audio_on").getAsBoolean() || message.get("video_on").getAsBoolean())
                    && !room.media.containsKey(id) && room.media.size() >= room.maxActiveUsers) {
                JsonObject denied = message("active_user_remove");
                denied.add("user", user);
                send(denied);
                return;
            }
            JsonObject media = message("media_remote_publish");
            JsonObject owner = user;
            for (Connection connection : room.connections) {
                if (user.has("replace_user_number") && connection.user.get("number").equals(user.get("replace_user_number"))) {
                    owner = connection.user;
                }
            }
            media.add("user", owner);
            media.add("media_id", message.get("media_id"));
            media.add("audio_on", message.get("audio_on"));
            media.add("video_on", message.get("video_on"));
            if (media.get("audio_on").getAsBoolean() || media.get("video_on").getAsBoolean()) {
                room.media.put(id, media);
            } else {
                room.media.remove(id);
            }
            toOthers(media);
        }

        /** The room's users with their time in the room, longest first. */
        private JsonArray studyUsers() {
            List<Connection> byTime = new ArrayList<>(room.connections);
            byTime.sort((a, b) -> Long.compare(a.loginTime, b.loginTime));
            JsonArray list = new JsonArray();
            long now = System.currentTimeMillis();
            for (Connection connection : byTime) {
                String id = connection.user.get("id").getAsString();
                JsonObject status = new JsonObject();
                status.addProperty("user_id", id);
                status.add("user_number", connection.user.get("number"));
                status.add("user_name", connection.user.get("name"));
                status.addProperty("duration", (now - connection.loginTime) / 1000);
                status.addProperty("rank", list.size() + 1);
                // on a seat: publishing
                status.addProperty("is_active", room.media.containsKey(id) ? 1 : 0);
                status.addProperty("is_hang_up", room.hangUps.contains(connection.user.get("number").getAsString()) ? 1 : 0);
                status.addProperty("is_tutor", room.tutorPairs.stream().anyMatch(p -> p.get("from").getAsString().equals(id)
                        || p.get("to").getAsString().equals(id)) ? 1 : 0);
                list.add(status);
            }
            return list;
        }

        private JsonObject likes() {
            JsonObject likes = message("live_like");
            likes.addProperty("total_count", room.likes);
            return likes;
        }

        private boolean isTeacherOrAssistant() {
            String role = user.get("type").getAsString();
            return "1".equals(role) || "2".equals(role);
        }

        /** Takes the user out of the room and tells the others. */
        private void leave() {
            Room left = room;
            if (left == null) {
                return;
            }
            synchronized (left) {
                JsonObject media = left.media.get(user.get("id").getAsString());
                if (media != null) {
                    JsonObject off = media.deepCopy();
                    off.addProperty("audio_on", false);
                    off.addProperty("video_on", false);
                    publishMedia(off);
                }
                if (left.connections.remove(this)) {
                    JsonObject userOut = message("user_out");
                    userOut.add("user_id", user.get("id"));
                    for (Connection connection : left.connections) {
                        connection.send(userOut);
                    }
                }
                room = null;
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            leave();
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            leave();
        }

        @Override
        public JsonObject user() {
            return user;
        }

        @Override
        public Object roomKey() {
            return room;
        }

        @Override
        public List<JsonObject> roomUsers() {
            List<JsonObject> users = new ArrayList<>();
            for (Connection connection : room.connections) {
                users.add(connection.user);
            }
            return users;
        }

        @Override
        public void send(JsonObject message) {
            socket.send(gson.toJson(message));
        }

        @Override
        public void toAll(JsonObject message) {
            for (Connection connection : room.connections) {
                connection.send(message);
            }
        }

        private void toOthers(JsonObject message) {
            for (Connection connection : room.connections) {
                if (connection != this) {
                    connection.send(message);
                }
            }
        }
    }

    static JsonObject message(String type) {
        JsonObject message = new JsonObject();
        message.addProperty("message_type", type);
        return message;
    }

    // endregion
}
