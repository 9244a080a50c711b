/*
 * Keeps this client's roster of online users, built from the login answer and then updated by
 * user_in and user_out messages. The roster is a map held under its own lock. After each change it
 * is republished as one snapshot list plus a count, while joins, leaves, kick-outs and active-user
 * removals go out as events through serialized subjects. The student and group views are computed
 * from that same map when asked for. Media-state updates are sent to the room server from stored
 * audio and video states.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.uber.autodispose.AutoDispose;

import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class LPOnlineUserViewModel extends LPBaseViewModel implements OnlineUserVM {
    /** By user id, in the order the users came. */
    private final Map<String, LPUserModel> users = new LinkedHashMap<>();
    /**
     * toSerialized makes onNext calls from different room-server threads reach subscribers one at
     * a time. The two BehaviorSubjects replay the latest list and count to new subscribers, while
     * the PublishSubjects pass on only later events.
     */
    private final Subject<LPResRoomUserInModel> userIn = PublishSubject.<LPResRoomUserInModel>create().toSerialized();
    private final Subject<IUserModel> userOut = PublishSubject.<IUserModel>create().toSerialized();
    private final Subject<List<IUserModel>> onlineUsers = BehaviorSubject.<List<IUserModel>>create().toSerialized();
    private final Subject<Integer> userCount = BehaviorSubject.<Integer>create().toSerialized();
    private final Subject<LPError> kickOut = PublishSubject.<LPError>create().toSerialized();
    private final Subject<LPResRoomUserInModel> activeUserRemove = PublishSubject.<LPResRoomUserInModel>create().toSerialized();
    /** The room server's message of a user's device states (fields user_id, audio_state, video_state). */
    public static final String MEDIA_STATE_UPDATE = "media_state_update";
    /**
     * Stored so that the no-argument updateMediaState can send the last states again. Both start
     * as Normal.
     */
    private volatile LPConstants.MediaState audioState = LPConstants.MediaState.Normal;
    private volatile LPConstants.MediaState videoState = LPConstants.MediaState.Normal;

    public LPOnlineUserViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        LPRoomServer server = sdkContext.getRoomServer();
        // Only a login answer carrying "user_list" resets the roster.
        server.getObservableOf(LPRoomServer.LOGIN_RES)
                .filter(json -> json.has("user_list"))
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::onLogin);
        server.getObservableOf(LPRoomServer.USER_IN)
                .map(json -> LPJsonUtils.parseJsonObject(json, LPResRoomUserInModel.class))
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::onUserIn);
        server.getObservableOf(LPRoomServer.USER_OUT)
                .as(AutoDispose.autoDisposable(this))
                .subscribe(json -> onUserOut(json.get("user_id").getAsString()));
        // The message content is ignored, so every kick-out message emits the same kick-out error.
        server.getObservableOf(LPRoomServer.KICK_OUT)
                .as(AutoDispose.autoDisposable(this))
                .subscribe(json -> kickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_KICK_OUT)));
        server.getObservableOf(LPRoomServer.ACTIVE_USER_REMOVE)
                .map(json -> LPJsonUtils.parseJsonObject(json, LPResRoomUserInModel.class))
                .as(AutoDispose.autoDisposable(this))
                .subscribe(activeUserRemove::onNext);
    }

    private void onLogin(JsonObject json) {
        synchronized (users) {
            // The login list replaces the whole roster, dropping anyone not in it. Publishing
            // happens after the lock is released, so subscriber callbacks never run while the lock
            // is held.
            users.clear();
            for (JsonElement element : json.getAsJsonArray("user_list")) {
                LPUserModel user = LPJsonUtils.gson.fromJson(element, LPUserModel.class);
                users.put(user.userId, user);
            }
        }
        publishUsers();
    }

    private void onUserIn(LPResRoomUserInModel model) {
        synchronized (users) {
            users.put(model.user.userId, model.user);
        }
        // Emitted for every user_in message, even for a user already listed.
        userIn.onNext(model);
        publishUsers();
    }

    private void onUserOut(String userId) {
        LPUserModel user;
        synchronized (users) {
            user = users.remove(userId);
        }
        // An id that is not in the roster emits nothing, so a repeated user_out gives only one
        // userOut event.
        if (user != null) {
            userOut.onNext(user);
            publishUsers();
        }
    }

    private void publishUsers() {
        // The list and the count come from one snapshot, so they always agree: three users give a
        // list of three and a count of 3.
        List<IUserModel> list = getUserList();
        onlineUsers.onNext(list);
        userCount.onNext(list.size());
    }

    @Override
    public List<IUserModel> getUserList() {
        synchronized (users) {
            // A copy is taken under the lock, so callers may keep or change it without touching
            // the roster.
            return new ArrayList<>(users.values());
        }
    }

    @Override
    public Set<LPUserModel> getStudentList() {
        // Only users of Student type are kept, in arrival order.
        Set<LPUserModel> students = new LinkedHashSet<>();
        synchronized (users) {
            for (LPUserModel user : users.values()) {
                if (user.type == LPConstants.LPUserType.Student) {
                    students.add(user);
                }
            }
        }
        return students;
    }

    @Override
    public List<LPGroupItem> getGroupList() {
        // The TreeMap orders groups by ascending id, and students in group 0 are left out. For
        // example, students in groups 2, 1, 2 and 0 give group 1 with one student and then group 2
        // with two.
        java.util.TreeMap<Integer, LPGroupItem> groups = new java.util.TreeMap<>();
        for (LPUserModel student : getStudentList()) {
            if (student.groupId == 0) {
                continue;
            }
            LPGroupItem group = groups.get(student.groupId);
            if (group == null) {
                group = new LPGroupItem();
                group.id = student.groupId;
                // A student without group info gets a new GroupItem made from the group id.
                group.groupItemModel = student.groupItem != null ? student.groupItem : new LPResRoomGroupInfoModel.GroupItem(student.groupId);
                groups.put(student.groupId, group);
            }
            group.userModelList.add(student);
        }
        return new ArrayList<>(groups.values());
    }

    @Override
    public java.util.Map<Integer, LPGroupItem> getGroupMap() {
        // Each call builds new items from the current roster, so count is the member count at this
        // moment, and the ascending id order is kept.
        java.util.Map<Integer, LPGroupItem> groups = new java.util.LinkedHashMap<>();
        for (LPGroupItem group : getGroupList()) {
            group.count = group.userModelList.size();
            groups.put(group.id, group);
        }
        return groups;
    }

    @Override
    public boolean enableGroupUserPublic() {
        // Both switches are fixed at true here.
        return true;
    }

    @Override
    public boolean enableMyGroupUsersPublish() {
        return true;
    }

    @Override
    public int getUserCount() {
        // Counts the same roster as getUserList, and getAllCount returns this value as well.
        synchronized (users) {
            return users.size();
        }
    }

    @Override
    public int getAllCount() {
        return getUserCount();
    }

    @Override
    public Observable<LPResRoomUserInModel> getObservableOfUserIn() {
        return userIn;
    }

    @Override
    public Observable<IUserModel> getObservableOfUserOut() {
        return userOut;
    }

    @Override
    public Observable<Integer> getObservableOfOnLineUserCount() {
        return userCount;
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return onlineUsers;
    }

    @Override
    public Observable<LPError> getObservableOfKickOut() {
        return kickOut;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove() {
        return activeUserRemove;
    }

    @Override
    public void updateMediaState(LPConstants.MediaState audioState, LPConstants.MediaState videoState) {
        // The states are stored before sending, so a later no-argument call repeats them.
        this.audioState = audioState;
        this.videoState = videoState;
        updateMediaState();
    }

    @Override
    public void updateMediaState() {
        // Sends a media_state_update request with this user's id and the stored states, each
        // serialized by Gson.
        JsonObject request = new JsonObject();
        request.addProperty(com.baijiayun.livecore.network.LPWSServer.MESSAGE_TYPE, MEDIA_STATE_UPDATE);
        request.addProperty("user_id", getLPSDKContext().getCurrentUser().getUserId());
        request.add("audio_state", LPJsonUtils.gson.toJsonTree(audioState));
        request.add("video_state", LPJsonUtils.gson.toJsonTree(videoState));
        getLPSDKContext().getRoomServer().sendRequest(request);
    }
}
