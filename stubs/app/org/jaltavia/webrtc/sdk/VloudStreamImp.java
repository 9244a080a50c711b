// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk;

import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;

/**
 * The engine's stream object (local or a remote user's).
 */
public class VloudStreamImp extends VloudStream {
    public enum ConnectionState {
        INITED,
        CONNECTING,
        FAILED,
        DISCONNECTED,
        CONNECTED,
        CLOSED
    }

    public enum StreamState {
        IDLE,
        PREVIEWING,
        PUBLISHING,
        SUBSCRIBING
    }

    private volatile StreamState streamState = StreamState.IDLE;

    VloudStreamImp(VloudStreamConfig config, String userId, String roomId, VloudStreamImp source) {
        super(config, userId, roomId, source);
    }

    public void setStreamState(StreamState state) {
        streamState = state;
    }

}
