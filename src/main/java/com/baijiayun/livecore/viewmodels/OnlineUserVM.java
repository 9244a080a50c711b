/*
 * The read side of the room's user roster, plus the current user's media-state report. It offers
 * snapshot getters for users, students, groups and counts, streams of user in, user out, counts
 * and whole user lists, and the kick-out error.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

/**
 * The users in the room, kept from the room server's login answer and its user in/out notices.
 */
public interface OnlineUserVM {
    /** The users in the room, the current user included, in the order they came. */
    List<IUserModel> getUserList();

    /**
     * A Set, so each student appears at most once under LPUserModel's equality.
     */
    Set<LPUserModel> getStudentList();

    /** The room's groups (group id not 0) with their students, by group id. */
    List<com.baijiayun.livecore.models.LPGroupItem> getGroupList();

    /** The same groups by group id, each counting its students. */
    java.util.Map<Integer, com.baijiayun.livecore.models.LPGroupItem> getGroupMap();

    /** The users of all groups are shown to everyone (false: groups are not public). */
    boolean enableGroupUserPublic();

    /** A group's users are shown to its own members. */
    boolean enableMyGroupUsersPublish();

    /** How many users are in the room, the current user included. */
    int getUserCount();

    int getAllCount();

    /**
     * Each notice is an LPResRoomUserInModel, the room server's own answer type, while
     * getObservableOfUserOut carries a bare IUserModel.
     */
    Observable<LPResRoomUserInModel> getObservableOfUserIn();

    Observable<IUserModel> getObservableOfUserOut();

    Observable<Integer> getObservableOfOnLineUserCount();

    /**
     * Emits whole lists, unlike the user-in and user-out streams, which carry one user each.
     */
    Observable<List<IUserModel>> getObservableOfOnlineUser();

    /** The current user was kicked out (code -21). */
    Observable<LPError> getObservableOfKickOut();

    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove();

    /** Tells the room of this user's microphone and camera states ("media_state_update"). */
    void updateMediaState(LPConstants.MediaState audioState, LPConstants.MediaState videoState);

    /** Tells the room of the states last given (normal until then). */
    void updateMediaState();
}
