// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

/**
 * The engine client's event payloads.
 */
public class VloudClientImp {
    public static class UsersPageInfo {
        public VloudUser[] users;
        public int pageSize;
        public int total;
    }

    public static class MessageInfo {
        public String userId;
        public String msg;
        public int seq;
        public int cmdid;
    }

    public static class UserRejoinedInfo {
        public String userId;

        @Override
        public String toString() {
            return "UserRejoinedInfo{" + userId + "}";
        }
    }
}
