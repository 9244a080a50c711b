// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

import android.content.Context;
import android.media.AudioManager;

import com.baijiayun.ContextUtils;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.audio.JavaAudioDeviceModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.VloudRoomInfo;

/**
 * The engine's client: joins a room, publishes and receives streams, and calls its observer back
 * on the engine's signalling thread. The stand-in's "server" is in the process: clients that join
 * the same room id see each other's users and streams, as clients of one media server would.
 * No media flows.
 */
public class VloudClient {
    public enum VideoLowQualityType {
        BALANCED,
        MAINTAIN_FRAMERATE,
        MAINTAIN_RESOLUTION
    }

    private static final ExecutorService SIGNALLING = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "vloud-signalling");
        thread.setDaemon(true);
        return thread;
    });
    private static final java.util.concurrent.ScheduledExecutorService REPORTS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "vloud-stats");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile long statisticsIntervalMs = 2000;
    private static final Map<String, Room> ROOMS = new ConcurrentHashMap<>();
    private static final VloudBeautyManager BEAUTY_MANAGER = new VloudBeautyManager();
    private static final VloudCustomAudio CUSTOM_AUDIO = new VloudCustomAudio();
    private static final List<String> FIELD_TRIALS = new ArrayList<>();
    private static volatile boolean globalsInitialized;
    private static volatile int speakerVolume = 100;
    private static volatile int microphoneVolume = 100;
    private static volatile float opusRedundancy;
    private static volatile boolean builtInAec;
    private static volatile boolean builtInNs;
    private static volatile boolean builtInAgc;
    private static JavaAudioDeviceModule.AudioRecordErrorCallback recordErrorCallback;
    private static JavaAudioDeviceModule.AudioTrackErrorCallback trackErrorCallback;
    private static JavaAudioDeviceModule.AudioRecordStateCallback recordStateCallback;
    private static JavaAudioDeviceModule.AudioTrackStateCallback trackStateCallback;

    private final String proxyInfoReqUri;
    private final VloudClientObserver observer;
    private volatile Room room;
    private volatile String userId;
    private volatile String token;
    private volatile boolean localAudioStarted;
    private volatile boolean fakeAudioSource;
    private volatile boolean background;
    private volatile int systemVolumeType = 1;
    private volatile String comments;
    private volatile boolean statistics;
    private VloudDevice device;
    private int messageSeq;
    private final Map<Integer, VloudMusicParam> musics = new HashMap<>();
    private final Map<Integer, VloudMusicObserver> musicObservers = new HashMap<>();
    private volatile boolean earMonitor;

    private VloudClient(String proxyInfoReqUri, VloudClientObserver observer) {
        this.proxyInfoReqUri = proxyInfoReqUri;
        this.observer = observer;
    }

    // ---- globals ----

    public static void initGlobals(Context context) {
        ContextUtils.initialize(context);
        globalsInitialized = true;
    }

    public static void uninitGlobals() {
        globalsInitialized = false;
    }

    public static VloudClient create(String proxyInfoReqUri, VloudClientObserver observer) {
        if (!globalsInitialized) {
            throw new IllegalStateException("VloudClient.initGlobals was not called");
        }
        return new VloudClient(proxyInfoReqUri, observer);
    }

    public static VloudBeautyManager getVloudBeautyManager() {
        return BEAUTY_MANAGER;
    }

    public static VloudCustomAudio getCustomAudio() {
        return CUSTOM_AUDIO;
    }

    public static void setOpusEncodeRedundancy(float redundancy) {
        opusRedundancy = redundancy;
    }

    /**
     * The type is ignored here; the engine uses it to pick how video quality is lowered.
     */
    public static void setVideoAdapter(VideoLowQualityType type) {
    }

    public static synchronized void addFieldTrails(String trial) {
        if (!FIELD_TRIALS.contains(trial)) {
            FIELD_TRIALS.add(trial);
        }
    }

    public static void setVideoDecoderWHLimit(int width, int height) {
    }

    public static void addVideoDecoderLimitInfo(String codec, int maxCount) {
    }

    public static void setSpeakerPhoneOn(boolean on) {
        AudioManager am = audioManager();
        if (am != null) {
            am.setSpeakerphoneOn(on);
        }
    }

    /**
     * The playout volume (0..100) of the route in use.
     */
    public static int getSpeakerVolume(boolean speakerOn) {
        return speakerVolume;
    }

    public static void setSpeakerVolume(int volume) {
        speakerVolume = Math.max(0, Math.min(100, volume));
    }

    public static void setMicrophoneVolume(int volume) {
        microphoneVolume = Math.max(0, Math.min(100, volume));
    }

    public static void setToggleAudioSource(boolean toggle) {
    }

    /**
     * The echo, noise and gain switches are only stored here and never read, so no built-in audio
     * effect is turned on.
     */
    public static void setAcousticEchoCanceler(boolean enable) {
        builtInAec = enable;
    }

    public static void setNoiseSuppressor(boolean enable) {
        builtInNs = enable;
    }

    public static void setAutomaticGainControl(boolean enable) {
        builtInAgc = enable;
    }

    public static void setLoggable(Loggable loggable, Logging.Severity severity) {
        Logging.injectLoggable(loggable, severity);
    }

    public static void processLocalAudioDataDump(String command) {
    }

    /**
     * These audio error and state callbacks are only kept here and are never called, because no
     * audio device is opened.
     */
    public static void setRecordErrorCallback(JavaAudioDeviceModule.AudioRecordErrorCallback callback) {
        recordErrorCallback = callback;
    }

    public static void setTrackErrorCallback(JavaAudioDeviceModule.AudioTrackErrorCallback callback) {
        trackErrorCallback = callback;
    }

    public static void setRecordStateCallback(JavaAudioDeviceModule.AudioRecordStateCallback callback) {
        recordStateCallback = callback;
    }

    public static void setTrackStateCallback(JavaAudioDeviceModule.AudioTrackStateCallback callback) {
        trackStateCallback = callback;
    }

    // ---- room ----

    public void joinRoom(JoinConfig config, String token) {
        // Only the ids and a non-empty token are checked; no server is asked, so any token joins,
        // and proxyInfoReqUri is never used.
        if (config.roomId == null || config.userId == null || token == null || token.isEmpty()) {
            post(() -> observer.onConnectFailed(401, "Invalid join parameters"));
            return;
        }
        this.userId = config.userId;
        this.token = token;
        Room joined = ROOMS.computeIfAbsent(config.roomId, id -> new Room(id, config.roomType, config.isSilence));
        room = joined;
        joined.join(this);
    }

    public void leaveRoom() {
        Room current = room;
        if (current == null) {
            return;
        }
        current.leave(this);
        room = null;
        post(() -> observer.onLeaveRoom(current.roomId));
    }

    public void refreshToken(String token) {
        this.token = token;
    }

    public boolean isJoined() {
        return room != null;
    }

    public String getUserId() {
        return userId;
    }

    public void addStream(VloudStream stream) {
        if (stream != null) {
            stream.client = this;
        }
    }

    public void removeStream(VloudStream stream) {
        if (stream != null && stream.client == this) {
            if (stream.isPublished()) {
                stream.unPublish(false);
            }
            stream.client = null;
        }
    }

    public void startLocalAudio() {
        localAudioStarted = true;
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
    }

    public void EnableFakeAudioSourcePlay(boolean enable) {
        fakeAudioSource = enable;
    }

    public void setSystemVolumeType(int type) {
        systemVolumeType = type;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Sends a custom message to the other users of the room.
     */
    public void sendMessage(int cmdId, String toUserId, String msg) {
        Room current = room;
        if (current == null) {
            post(() -> observer.onFailed(404, "Not in a room", 0, ""));
            return;
        }
        int seq;
        synchronized (this) {
            seq = ++messageSeq;
        }
        current.message(this, toUserId, cmdId, seq, msg);
    }

    public void pullUsers(int count) {
        Room current = room;
        if (current != null) {
            current.pullUsers(this, count);
        }
    }

    public void queryUser(String[] userIds) {
        Room current = room;
        if (current != null) {
            current.queryUser(this, userIds);
        }
    }

    public void AddDevice(VloudDevice device) {
        this.device = device;
    }

    public void statisticsStatus(boolean enable, int intervalMs, int type) {
        statistics = enable;
        if (intervalMs > 0) {
            statisticsIntervalMs = intervalMs;
        }
    }

    public void appToggleBackground(boolean background) {
        this.background = background;
    }

    // ---- music and ear monitor ----

    public synchronized void SetMusicObserver(int id, VloudMusicObserver observer) {
        musicObservers.put(id, observer);
    }

    /**
     * Keeps the parameters and posts only onStart, with a position of 0; no sound plays, so the
     * observer never hears of progress or an end, which the engine reports for a playing track.
     */
    public synchronized void StartPlayMusic(VloudMusicParam param) {
        musics.put(param.id, param);
        VloudMusicObserver musicObserver = musicObservers.get(param.id);
        if (musicObserver != null) {
            post(() -> musicObserver.onStart(param.id, 0));
        }
    }

    public synchronized void StopPlayMusic(int id) {
        musics.remove(id);
    }

    /**
     * Pause, resume and the volume, pitch and speed setters below have empty bodies here, since no
     * track plays; in the engine they act on the playing track.
     */
    public void PausePlayMusic(int id) {
    }

    public void ResumePlayMusic(int id) {
    }

    public void SetAllMusicVolume(int volume) {
    }

    public void SetMusicPublishVolume(int id, int volume) {
    }

    public void SetMusicPlayoutVolume(int id, int volume) {
    }

    public void SetMusicPitch(int id, float pitch) {
    }

    public void SetMusicSpeedRate(int id, float speedRate) {
    }

    /**
     * Gives the last start or seek position, or 0 for an id that isn't playing; it never advances
     * here, while the engine's position grows as the track plays.
     */
    public synchronized long GetMusicCurrentPosInMS(int id) {
        VloudMusicParam param = musics.get(id);
        return param == null ? 0 : param.startTimeMS;
    }

    /**
     * Always 0 here, and the file is never read; the engine gives the track's length.
     */
    public long GetMusicDurationInMS(String path) {
        return 0;
    }

    public synchronized void SeekMusicToPosInMS(int id, int pos) {
        VloudMusicParam param = musics.get(id);
        if (param != null) {
            param.startTimeMS = pos;
        }
    }

    /**
     * Only a flag here; no captured voice is played back to the ear.
     */
    public void EnableVoiceEarMonitor(boolean enable) {
        earMonitor = enable;
    }

    public void SetVoiceEarMonitorVolume(int volume) {
    }

    // ---- engine side ----

    /**
     * Sends the stream's reports on the signalling thread until it stops reporting.
     */
    static void scheduleReport(VloudStream stream) {
        final long interval = statisticsIntervalMs;
        REPORTS.schedule(() -> post(() -> {
            if (stream.report(interval)) {
                scheduleReport(stream);
            }
        }), interval, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static void post(Runnable event) {
        SIGNALLING.execute(event);
    }

    static Room room(VloudStream stream) {
        VloudClient client = stream.client;
        Room current = client == null ? null : client.room;
        return current == null ? Room.NONE : current;
    }

    Room room() {
        Room current = room;
        return current == null ? Room.NONE : current;
    }

    private static AudioManager audioManager() {
        Context context = ContextUtils.getApplicationContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * One room of the in-process media server: its clients and the streams they publish, each
     * seen by every other client through its own remote stream object.
     */
    static class Room {
        static final Room NONE = new Room("", 0, false);

        final String roomId;
        final int roomType;
        final boolean silence;
        private final List<VloudClient> clients = new ArrayList<>();
        /**
         * Published local stream -> (receiving client -> that client's remote stream).
         */
        private final Map<VloudStream, Map<VloudClient, VloudStreamImp>> published = new HashMap<>();

        Room(String roomId, int roomType, boolean silence) {
            this.roomId = roomId;
            this.roomType = roomType;
            this.silence = silence;
        }

        synchronized void join(VloudClient client) {
            if (clients.contains(client)) {
                return;
            }
            clients.add(client);
            final VloudRoomInfo info = new VloudRoomInfo(roomType, silence, 50, clients.size());
            post(() -> {
                client.observer.onConnect();
                client.observer.onRoomJoined(roomId, info);
            });
            for (VloudClient other : clients) {
                if (other == client) {
                    continue;
                }
                VloudUser otherUser = new VloudUser(other.userId, new VloudStream[0]);
                VloudUser newUser = new VloudUser(client.userId, new VloudStream[0]);
                post(() -> client.observer.onParticipantJoin(roomId, otherUser));
                post(() -> other.observer.onParticipantJoin(roomId, newUser));
            }
            for (Map.Entry<VloudStream, Map<VloudClient, VloudStreamImp>> entry : published.entrySet()) {
                VloudStreamImp view = viewFor(entry.getKey(), client);
                entry.getValue().put(client, view);
                post(() -> client.observer.onStreamPublished(view));
            }
        }

        synchronized void leave(VloudClient client) {
            if (!clients.remove(client)) {
                return;
            }
            for (VloudStream stream : new ArrayList<>(published.keySet())) {
                if (stream.client == client) {
                    stream.published = false;
                    unpublish(stream);
                } else {
                    published.get(stream).remove(client);
                }
            }
            VloudUser leftUser = new VloudUser(client.userId, new VloudStream[0]);
            for (VloudClient other : clients) {
                post(() -> other.observer.onParticipantLeft(roomId, leftUser));
            }
            if (clients.isEmpty()) {
                ROOMS.remove(roomId, this);
            }
        }

        synchronized void publish(VloudStream stream) {
            if (this == NONE || published.containsKey(stream)) {
                return;
            }
            Map<VloudClient, VloudStreamImp> views = new HashMap<>();
            published.put(stream, views);
            for (VloudClient other : clients) {
                if (other == stream.client) {
                    continue;
                }
                VloudStreamImp view = viewFor(stream, other);
                views.put(other, view);
                post(() -> other.observer.onStreamPublished(view));
            }
        }

        synchronized void unpublish(VloudStream stream) {
            Map<VloudClient, VloudStreamImp> views = published.remove(stream);
            if (views == null) {
                return;
            }
            for (Map.Entry<VloudClient, VloudStreamImp> entry : views.entrySet()) {
                VloudClient other = entry.getKey();
                VloudStreamImp view = entry.getValue();
                post(() -> other.observer.onStreamUnpublished(view));
            }
        }

        synchronized void streamChanged(VloudStream stream) {
            Map<VloudClient, VloudStreamImp> views = published.get(stream);
            if (views != null) {
                for (VloudStreamImp view : views.values()) {
                    view.sourceChanged();
                }
            }
        }

        synchronized void sendSei(VloudStream stream, byte[] data) {
            Map<VloudClient, VloudStreamImp> views = published.get(stream);
            if (views != null) {
                for (VloudStreamImp view : views.values()) {
                    view.receiveSei(data);
                }
            }
        }

        synchronized void message(VloudClient from, String toUserId, int cmdId, int seq, String msg) {
            for (VloudClient other : clients) {
                if (other == from || (toUserId != null && !toUserId.equals(other.userId))) {
                    continue;
                }
                VloudClientImp.MessageInfo info = new VloudClientImp.MessageInfo();
                info.userId = from.userId;
                info.cmdid = cmdId;
                info.seq = seq;
                info.msg = msg;
                post(() -> other.observer.onMessage(roomId, info));
            }
        }

        synchronized void pullUsers(VloudClient client, int count) {
            List<VloudUser> users = usersFor(client, null);
            VloudClientImp.UsersPageInfo page = new VloudClientImp.UsersPageInfo();
            page.users = users.subList(0, Math.min(count, users.size())).toArray(new VloudUser[0]);
            page.pageSize = page.users.length;
            page.total = users.size();
            post(() -> client.observer.onUserList(roomId, page));
        }

        synchronized void queryUser(VloudClient client, String[] userIds) {
            List<VloudUser> users = usersFor(client, userIds);
            VloudUser[] result = users.toArray(new VloudUser[0]);
            post(() -> client.observer.onQueryUser(roomId, result));
        }

        private List<VloudUser> usersFor(VloudClient client, String[] userIds) {
            List<VloudUser> users = new ArrayList<>();
            for (VloudClient other : clients) {
                if (other == client) {
                    continue;
                }
                if (userIds != null && !java.util.Arrays.asList(userIds).contains(other.userId)) {
                    continue;
                }
                List<VloudStream> streams = new ArrayList<>();
                for (Map.Entry<VloudStream, Map<VloudClient, VloudStreamImp>> entry : published.entrySet()) {
                    if (entry.getKey().client == other) {
                        VloudStreamImp view = entry.getValue().get(client);
                        if (view != null) {
                            streams.add(view);
                        }
                    }
                }
                users.add(new VloudUser(other.userId, streams.toArray(new VloudStream[0])));
            }
            return users;
        }

        private VloudStreamImp viewFor(VloudStream stream, VloudClient receiver) {
            return new VloudStreamImp(stream.getConfig(), stream.getUserId(), roomId, (VloudStreamImp) stream);
        }
    }
}
