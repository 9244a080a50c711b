/*
 * Keeps the local user's streams in an EnumMap keyed by stream type and guarded by the instance
 * lock. addStream creates the wrapper objects, and the getters look them up by type or by the
 * engine stream they hold. dispose unregisters, removes through the VloudClient and releases every
 * engine stream, then empties the map and drops the placeholder. The next request for the main
 * stream after dispose builds a fresh placeholder.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import com.baijiayun.utils.LogUtil;

import java.util.EnumMap;
import java.util.Map;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.model.output.BRTCStream;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudStream;

/**
 * The local user's streams: at most one main (Big) and one sub (screen) stream. Until a main
 * stream is added, getMainBRTCVloudStream returns a placeholder whose stream id is "null", so a
 * preview set before the join has somewhere to keep its views.
 */
class LocalStreamWrapper {
    private static final String TAG = "LocalStreamWrapper";
    private final String localUserId;
    private final VloudClient client;
    /**
     * One entry per type; Big and Small are separate keys here, and adding a type again replaces
     * the earlier entry.
     */
    private final Map<BRTCDef.BRTCVideoStreamType, BRTCVloudStream> streams = new EnumMap<>(BRTCDef.BRTCVideoStreamType.class);
    /**
     * Reused across calls until dispose, so views attached to it stay on the same object; it is
     * never put in the map.
     */
    private BRTCVloudStream placeholder;

    LocalStreamWrapper(String localUserId, VloudClient client) {
        this.localUserId = localUserId;
        this.client = client;
    }

    synchronized void addStream(String streamId, BRTCDef.BRTCVideoStreamType type) {
        BRTCVloudStream stream = new BRTCVloudStream(localUserId, streamId);
        stream.setStreamType(type);
        streams.put(type, stream);
        LogUtil.i(TAG, "addStream " + streamId + " as " + type);
    }

    synchronized BRTCVloudStream getMainBRTCVloudStream() {
        BRTCVloudStream main = streams.get(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (main != null) {
            return main;
        }
        // Created once, so repeated calls before a Big stream exists return the same object.
        if (placeholder == null) {
            placeholder = new BRTCVloudStream(localUserId, "null");
        }
        return placeholder;
    }

    synchronized BRTCVloudStream getSubBRTCVloudStream() {
        return streams.get(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub);
    }

    synchronized BRTCVloudStream getBRTCVloudStreamByStreamType(BRTCDef.BRTCVideoStreamType type) {
        return streams.get(type);
    }

    synchronized BRTCVloudStream getBRTCVloudStreamByVloudStream(VloudStream vloudStream) {
        for (BRTCVloudStream stream : streams.values()) {
            // Matched by identity against the engine stream each entry holds; returns null when
            // none matches.
            if (stream.getVloudStream() == vloudStream) {
                return stream;
            }
        }
        return null;
    }

    VloudStream getVloudStream(BRTCDef.BRTCVideoStreamType type) {
        // Returns null when no stream of that type is held; the lookup itself takes the lock.
        BRTCVloudStream stream = getBRTCVloudStreamByStreamType(type);
        return stream == null ? null : stream.getVloudStream();
    }

    BRTCStream getBRTCStream(BRTCDef.BRTCVideoStreamType type) {
        BRTCVloudStream stream = getBRTCVloudStreamByStreamType(type);
        return stream == null ? null : stream.getBRTCStream();
    }

    synchronized void removeStream(BRTCDef.BRTCVideoStreamType type) {
        streams.remove(type);
    }

    synchronized boolean isMainStreamExist() {
        return streams.containsKey(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
    }

    /**
     * Unpublishes and releases every local stream the engine still holds.
     */
    synchronized void dispose() {
        for (BRTCVloudStream stream : streams.values()) {
            VloudStream vloudStream = stream.getVloudStream();
            if (vloudStream != null) {
                // The observer is unregistered first so engine callbacks stop reaching this stream
                // during teardown.
                vloudStream.unregisterObserver();
                // With no client the stream is only released, not removed from a client.
                if (client != null) {
                    client.removeStream(vloudStream);
                }
                // the views come off while the stream is alive: a released stream takes no calls
                stream.setVloudStream(null);
                vloudStream.release();
            }
        }
        streams.clear();
        // Dropped as well, so the next getMainBRTCVloudStream builds a new placeholder.
        placeholder = null;
    }
}
