/*
 * Holds one remote user's streams in a list guarded by the instance lock, with Big and Small
 * sharing one main slot and Sub using the other. When filled only through addStream, the list
 * therefore holds at most two entries. Callers add streams, look them up by type or by ids, copy
 * the list out and remove entries. The counts that add and remove return let callers tell when the
 * user has no streams left.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import java.util.ArrayList;
import java.util.List;

import org.jaltavia.sdk.BRTCDef;

/**
 * One remote user's streams, at most one per stream type.
 */
class BRTCVloudStreamWrapper {
    private final String uid;
    private final List<BRTCVloudStream> streams = new ArrayList<>();

    BRTCVloudStreamWrapper(String uid) {
        this.uid = uid;
    }

    /**
     * Adds the stream under its type, replacing one of the same type. Returns the stream count.
     */
    synchronized int addStream(String userId, String streamId, BRTCDef.BRTCVideoStreamType type) {
        // Adding Small while Big is held drops the Big entry, so the count stays 1, and the new
        // entry keeps the type passed in.
        BRTCVloudStream old = getStreamByType(type);
        if (old != null) {
            streams.remove(old);
        }
        BRTCVloudStream stream = new BRTCVloudStream(userId, streamId);
        stream.setStreamType(type);
        streams.add(stream);
        return streams.size();
    }

    /**
     * Big and Small are one main stream that is received in either size.
     */
    synchronized BRTCVloudStream getStreamByType(BRTCDef.BRTCVideoStreamType type) {
        // Any non-Sub type matches any non-Sub stream, so asking for Big returns a stream stored
        // as Small.
        boolean wantSub = type == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub;
        for (BRTCVloudStream stream : streams) {
            boolean isSub = stream.getStreamType() == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub;
            if (isSub == wantSub) {
                return stream;
            }
        }
        return null;
    }

    synchronized boolean isStreamExist(String userId, String streamId) {
        for (BRTCVloudStream stream : streams) {
            if (stream.getUserId().equals(userId) && stream.getStreamId().equals(streamId)) {
                return true;
            }
        }
        return false;
    }

    boolean isStreamTypeExist(BRTCDef.BRTCVideoStreamType type) {
        // Not synchronized itself, but the lookup it calls takes the instance lock.
        return getStreamByType(type) != null;
    }

    synchronized List<BRTCVloudStream> getAllStreams() {
        // Returns a copy, so callers can iterate over it while other threads add or remove.
        return new ArrayList<>(streams);
    }

    synchronized int removeStream(BRTCVloudStream stream) {
        // Removing a stream that is not held leaves the list and the returned count unchanged.
        streams.remove(stream);
        return streams.size();
    }

    synchronized void removeAll() {
        streams.clear();
    }

    @Override
    public String toString() {
        return "BRTCVloudStreamWrapper{" + uid + ", streams=" + streams.size() + "}";
    }
}
