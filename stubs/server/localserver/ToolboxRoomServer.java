/*
 * Stand-in for the room server's side of the toolbox, which can't be reached here: the answer
 * sheet (it numbers and times a sheet, keeps each student's answer, counts them and ranks the
 * fastest right answers), the quick answer (the first student to grab it wins), red packets (numbers
 * a packet, shares its points evenly among the first students to grab it while it is open, the
 * last part taking what is left, and ranks the grabs), awards (each award is a bonus point of the
 * user, as each point grabbed is; the rankings come from them), the roll call (it ends after its
 * seconds or once every student in the room answered, and the teacher who started it gets who
 * answered and who did not) and the class timer (its start and end go to everyone). All of it is
 * kept per room, for the run.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Answers the toolbox's room messages of the latest LiveServer; other messages are relayed as before. */
public final class ToolboxRoomServer implements LiveServer.RoomHandler {
    private final Map<Object, RoomTools> rooms = new WeakHashMap<>();
    /** Ends roll calls when their time is up. */
    private static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "roll-call-clock");
        thread.setDaemon(true);
        return thread;
    });

    private static final class RoomTools {
        int ids;
        /** The running or last answer sheet, and the answers of each sheet by id: user number to detail. */
        JsonObject answer;
        final Map<String, Map<String, JsonObject>> answers = new LinkedHashMap<>();
        boolean racerOpen;
        /** Bonus points by user number, and the users (as last seen in the room) by number. */
        final Map<String, Long> points = new LinkedHashMap<>();
        final Map<String, JsonObject> users = new LinkedHashMap<>();
        JsonElement awardRecord;
        /** The red packets by id. */
        final Map<String, Packet> packets = new LinkedHashMap<>();
        /** The running roll call: the students who answered (by number), the teacher's client, its end. */
        Map<String, JsonObject> rollCallAnswers;
        LiveServer.RoomClient rollCaller;
        ScheduledFuture<?> rollCallEnd;
    }

    private static final class Packet {
        int parts, score;
        /** Open until (ms), once sent out. */
        long until = Long.MAX_VALUE;
        final Map<String, JsonObject> grabs = new LinkedHashMap<>();

        Packet(int parts, int score) {
            this.parts = parts;
            this.score = score;
        }
    }

    public static void register(LocalServer local) {
        LiveServer.current().addRoomHandler(new ToolboxRoomServer());
    }

    private RoomTools tools(Object room) {
        synchronized (rooms) {
            return rooms.computeIfAbsent(room, r -> new RoomTools());
        }
    }

    private static boolean isStaff(JsonObject user) {
        String role = user.get("type").getAsString();
        return "1".equals(role) || "2".equals(role);
    }

    @Override
    public boolean handle(LiveServer.RoomClient client, String type, JsonObject message) {
        RoomTools tools = tools(client.roomKey());
        JsonObject user = client.user();
        switch (type) {
            case "answer_start":
                if (!isStaff(user)) return true;
                message.addProperty("id", String.valueOf(++tools.ids));
                message.addProperty("time_start", System.currentTimeMillis() / 1000);
                message.addProperty("user_submit_count", 0);
                // The students in the room get the sheet.
                int students = 0;
                for (JsonObject inRoom : client.roomUsers()) {
                    if (!isStaff(inRoom)) students++;
                }
                message.addProperty("user_participate_count", students);
                message.addProperty("user_correct_count", 0);
                for (JsonElement option : message.getAsJsonArray("options")) {
                    option.getAsJsonObject().addProperty("selected_count", 0);
                }
                tools.answer = message;
                tools.answers.put(message.get("id").getAsString(), new LinkedHashMap<>());
                client.toAll(message);
                return true;
            case "answer_submit":
                if (tools.answer == null || !tools.answer.get("id").getAsString().equals(message.get("id").getAsString())) return true;
                JsonObject detail = new JsonObject();
                detail.add("user", user);
                detail.add("answers", message.get("answers"));
                detail.addProperty("time", System.currentTimeMillis());
                Map<String, JsonObject> sheet = tools.answers.get(message.get("id").getAsString());
                sheet.put(user.get("number").getAsString(), detail);
                client.toAll(counted(tools.answer, sheet));
                return true;
            case "answer_end":
                if (!isStaff(user) || tools.answer == null) return true;
                message.addProperty("time_end", System.currentTimeMillis() / 1000);
                client.toAll(message);
                return true;
            case "answer_pull_req":
                JsonObject records = new JsonObject();
                for (Map.Entry<String, Map<String, JsonObject>> entry : tools.answers.entrySet()) {
                    if (entry.getKey().equals(message.get("id").getAsString())) {
                        JsonObject record = new JsonObject();
                        JsonObject details = new JsonObject();
                        entry.getValue().forEach(details::add);
                        record.add("user_details", details);
                        records.add(entry.getKey(), record);
                    }
                }
                JsonObject pull = LiveServer.message("answer_pull_res");
                pull.add("records", records);
                client.send(pull);
                return true;
            case "answer_rank_req":
                JsonArray rank = new JsonArray();
                if (tools.answer != null) {
                    int groupId = message.has("group_id") ? message.get("group_id").getAsInt() : 0;
                    for (JsonObject answered : tools.answers.get(tools.answer.get("id").getAsString()).values()) {
                        boolean inGroup = groupId == 0 || (answered.getAsJsonObject("user").has("group")
                                && answered.getAsJsonObject("user").get("group").getAsInt() == groupId);
                        if (inGroup && isRight(tools.answer, answered.getAsJsonArray("answers")) && rank.size() < message.get("range").getAsInt()) {
                            rank.add(answered);
                        }
                    }
                }
                JsonObject rankRes = LiveServer.message("answer_rank_res");
                rankRes.add("rank_list", rank);
                client.send(rankRes);
                return true;
            case "answer_racer_start":
                if (!isStaff(user)) return true;
                tools.racerOpen = true;
                client.toAll(message);
                return true;
            case "answer_racer_participate":
            case "answer_racer_end_req":
                boolean participate = "answer_racer_participate".equals(type);
                if (!tools.racerOpen || (!participate && !isStaff(user))) return true;
                tools.racerOpen = false;
                JsonObject end = LiveServer.message("answer_racer_end");
                end.addProperty("is_revoke", !participate && message.get("is_revoke").getAsBoolean());
                if (participate) {
                    end.add("winner", user);
                }
                client.toAll(end);
                return true;
            case "red_packet_publish_req":
                JsonObject published = LiveServer.message("red_packet_publish_res");
                int num = message.get("num").getAsInt(), score = message.get("score").getAsInt();
                boolean valid = isStaff(user) && num > 0 && score >= num;
                published.addProperty("status", valid ? 0 : 1);
                if (valid) {
                    published.addProperty("package_id", ++tools.ids);
                    tools.packets.put(String.valueOf(tools.ids), new Packet(num, score));
                } else {
                    published.addProperty("msg", "a red packet needs 1 to score parts, by a teacher");
                }
                client.send(published);
                return true;
            case "red_packet_publish":
                Packet sent = tools.packets.get(message.get("id").getAsString());
                if (sent != null && isStaff(user)) sent.until = System.currentTimeMillis() + message.get("duration").getAsInt() * 1000L;
                return false; // the students get it as it came
            case "red_packet_grab_req":
                Packet packet = tools.packets.get(message.get("id").getAsString());
                String grabber = user.get("number").getAsString();
                JsonObject grab = LiveServer.message("red_packet_grab_res");
                if (packet == null || isStaff(user) || packet.parts == 0 || System.currentTimeMillis() > packet.until || packet.grabs.containsKey(grabber)) {
                    grab.addProperty("status", 1);
                    grab.addProperty("msg", packet == null ? "no such red packet" : "students only, once each, while some is left");
                } else {
                    int got = packet.parts == 1 ? packet.score : packet.score / packet.parts;
                    packet.parts--;
                    packet.score -= got;
                    grab.addProperty("status", 0);
                    grab.addProperty("score", got);
                    grab.add("user_name", user.get("name"));
                    packet.grabs.put(grabber, grab);
                    tools.points.merge(grabber, (long) got, Long::sum);
                }
                client.send(grab);
                return true;
            case "red_packet_rank_req":
                List<JsonObject> grabs = new ArrayList<>();
                Packet ranked = tools.packets.get(message.get("id").getAsString());
                if (ranked != null) grabs.addAll(ranked.grabs.values());
                grabs.sort((a, b) -> Integer.compare(b.get("score").getAsInt(), a.get("score").getAsInt()));
                JsonArray grabList = new JsonArray();
                grabs.forEach(grabList::add);
                JsonObject grabRank = LiveServer.message("red_packet_rank_res");
                grabRank.add("id", message.get("id"));
                grabRank.add("list", grabList);
                client.send(grabRank);
                return true;
            case "roll_call_start":
                if (!isStaff(user)) return true;
                if (tools.rollCallEnd != null) tools.rollCallEnd.cancel(false);
                tools.rollCallAnswers = new LinkedHashMap<>();
                tools.rollCaller = client;
                Object room = client.roomKey();
                tools.rollCallEnd = clock.schedule(() -> {
                    synchronized (room) {
                        endRollCall(tools);
                    }
                }, message.get("duration").getAsInt(), TimeUnit.SECONDS);
                client.toAll(message);
                return true;
            case "roll_call_answer":
                if (tools.rollCallAnswers == null || isStaff(user)) return true;
                tools.rollCallAnswers.put(user.get("number").getAsString(), user);
                if (client.roomUsers().stream().allMatch(u -> isStaff(u) || tools.rollCallAnswers.containsKey(u.get("number").getAsString()))) {
                    endRollCall(tools);
                }
                return true;
            case "timer_start":
            case "timer_end":
                if (isStaff(user)) client.toAll(message);
                return true;
            case "award_req":
                if (!isStaff(user)) return true;
                for (JsonElement number : message.getAsJsonArray("to")) {
                    tools.points.merge(number.getAsString(), 1L, Long::sum);
                }
                tools.awardRecord = message.get("record");
                JsonObject value = new JsonObject();
                value.add("to", message.get("to"));
                value.add("type", message.get("type"));
                value.add("record", tools.awardRecord);
                JsonObject award = LiveServer.message("award");
                award.add("value", value);
                client.toAll(award);
                return true;
            case "bonus_points_rank_req":
                for (JsonObject inRoom : client.roomUsers()) {
                    tools.users.put(inRoom.get("number").getAsString(), inRoom);
                }
                client.send(bonusRank(tools, user, message.get("type").getAsString(), message.get("count").getAsInt()));
                return true;
            default:
                return false;
        }
    }

    /** Ends the running roll call: its teacher, if still in the room, gets who answered and which students did not. */
    private static void endRollCall(RoomTools tools) {
        LiveServer.RoomClient teacher = tools.rollCaller;
        if (tools.rollCallAnswers == null) return;
        JsonArray ack = new JsonArray(), nack = new JsonArray();
        tools.rollCallAnswers.values().forEach(ack::add);
        if (teacher.roomKey() != null) {
            for (JsonObject inRoom : teacher.roomUsers()) {
                if (!isStaff(inRoom) && !tools.rollCallAnswers.containsKey(inRoom.get("number").getAsString())) nack.add(inRoom);
            }
            JsonObject result = LiveServer.message("roll_call_result");
            result.add("ack_list", ack);
            result.add("nack_list", nack);
            teacher.send(result);
        }
        tools.rollCallAnswers = null;
        tools.rollCallEnd.cancel(false);
    }

    /** The sheet with its counts from the answers given. */
    private static JsonObject counted(JsonObject answer, Map<String, JsonObject> sheet) {
        JsonObject update = answer.deepCopy();
        update.addProperty("message_type", "answer_update");
        JsonArray options = update.getAsJsonArray("options");
        int[] selected = new int[options.size()];
        int correct = 0;
        for (JsonObject detail : sheet.values()) {
            for (JsonElement index : detail.getAsJsonArray("answers")) {
                if (index.getAsInt() < selected.length) selected[index.getAsInt()]++;
            }
            if (isRight(answer, detail.getAsJsonArray("answers"))) correct++;
        }
        for (int i = 0; i < selected.length; i++) {
            options.get(i).getAsJsonObject().addProperty("selected_count", selected[i]);
        }
        update.addProperty("user_submit_count", sheet.size());
        update.addProperty("user_correct_count", correct);
        return update;
    }

    /** The answers are exactly the sheet's right options. */
    private static boolean isRight(JsonObject answer, JsonArray given) {
        List<Integer> right = new ArrayList<>();
        JsonArray options = answer.getAsJsonArray("options");
        for (int i = 0; i < options.size(); i++) {
            JsonObject option = options.get(i).getAsJsonObject();
            if (option.has("is_right") && option.get("is_right").getAsBoolean()) right.add(i);
        }
        List<Integer> chosen = new ArrayList<>();
        for (JsonElement index : given) chosen.add(index.getAsInt());
        return !right.isEmpty() && right.equals(chosen);
    }

    /** A ranking by points: of the users (TYPE_ALL: the first count; TYPE_MY: the asker's entry) or of the groups. */
    private static JsonObject bonusRank(RoomTools tools, JsonObject asker, String type, int count) {
        boolean groups = type.contains("GROUP");
        Map<String, Long> totals = new LinkedHashMap<>();
        Map<String, String> names = new TreeMap<>();
        for (Map.Entry<String, Long> entry : tools.points.entrySet()) {
            JsonObject user = tools.users.get(entry.getKey());
            String key = entry.getKey();
            String name = user == null ? key : user.get("name").getAsString();
            if (groups) {
                int group = user != null && user.has("group") ? user.get("group").getAsInt() : 0;
                if (group == 0) continue;
                key = String.valueOf(group);
                name = key;
            }
            totals.merge(key, entry.getValue(), Long::sum);
            names.put(key, name);
        }
        List<Map.Entry<String, Long>> sorted = new ArrayList<>(totals.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        String mine = groups ? (asker.has("group") ? asker.get("group").getAsString() : "") : asker.get("number").getAsString();
        JsonArray list = new JsonArray();
        for (int i = 0; i < sorted.size(); i++) {
            boolean my = type.startsWith("TYPE_MY");
            if (my ? sorted.get(i).getKey().equals(mine) : list.size() < count) {
                JsonObject entry = new JsonObject();
                entry.addProperty("rank", i + 1);
                entry.addProperty("points", sorted.get(i).getValue());
                entry.addProperty("name", names.get(sorted.get(i).getKey()));
                list.add(entry);
            }
        }
        JsonObject res = LiveServer.message("bonus_points_rank_res");
        res.addProperty("type", type);
        res.add("rank_list", list);
        return res;
    }
}
