/*
 * The role enum and the parameter objects that enterRoom takes. BLiveParams fixes identity and
 * role when constructed, and only its extra parameters can be attached later.
 */
package com.baijiayun.blive.context;

/**
 * Types of the live SDK.
 */
public class BLiveDef {

    public enum BLiveRoleType {
        BLiveRoleAnchor,
        BLiveRoleAudience
    }

    public static class BLiveExtraParams {
        private String userNumber;

        public void setUserNumber(String userNumber) {
            this.userNumber = userNumber;
        }
    }

    public static class BLiveParams {
        public final String appId;
        public final String roomId;
        public final String userId;
        public final String token;
        /**
         * enterRoom uses it both for the engine role and for BLive's own tracked role; anything
         * but anchor counts as audience.
         */
        public final BLiveRoleType role;
        private BLiveExtraParams extra;

        public BLiveParams(String appId, String roomId, String userId, String token, BLiveRoleType role) {
            this.appId = appId;
            this.roomId = roomId;
            this.userId = userId;
            this.token = token;
            this.role = role;
        }

        public void setExtra(BLiveExtraParams extra) {
            this.extra = extra;
        }
    }
}
