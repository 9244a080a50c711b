// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

/**
 * A user in the room with the streams (as seen by the receiving client) they publish.
 */
public class VloudUser {
    private final String userId;
    private final VloudStream[] streams;

    VloudUser(String userId, VloudStream[] streams) {
        this.userId = userId;
        this.streams = streams;
    }

    public String getUserId() {
        return userId;
    }

    public VloudStream[] getStreams() {
        return streams;
    }

    @Override
    public String toString() {
        return "VloudUser{" + userId + ", streams=" + streams.length + "}";
    }
}
