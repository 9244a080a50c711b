/*
 * Fetches the device UUID once, from the playback module's factory at construction, and hands the
 * same value back on every getDeviceUuid call.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;

import java.util.UUID;

/**
 * The live core's view of the device id: the one that the playback factory keeps.
 */
public class LPDeviceUuidFactory {
    private final UUID uuid;

    public LPDeviceUuidFactory(Context context) {
        uuid = com.baijiayun.playback.util.LPDeviceUuidFactory.getInstance().getDeviceUuid(context);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
