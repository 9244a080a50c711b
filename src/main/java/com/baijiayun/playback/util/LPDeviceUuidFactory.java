/*
 * Hands out one device UUID, cached in a static field under a class lock. The first call reads it
 * from private shared preferences, or generates a random one and saves it there when none is
 * stored, so later launches get the same value back.
 */
package com.baijiayun.playback.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 描述：生成并持久化设备的唯一 UUID
 */
public class LPDeviceUuidFactory {

    public static final String PREFS_FILE = "device_id.xml";
    public static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Static cache shared by every caller; once it is set, getDeviceUuid returns it without
     * touching preferences again.
     */
    public static UUID uuid;

    private LPDeviceUuidFactory() {

    }

    public static class InstanceHolder {
        public static final LPDeviceUuidFactory instance = new LPDeviceUuidFactory();

        public static LPDeviceUuidFactory getInstance() {
            return instance;
        }
    }

    /**
     * 单例引用
     */
    public static LPDeviceUuidFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    public UUID getDeviceUuid(Context context) {
        synchronized (LPDeviceUuidFactory.class) {
            if (uuid == null) {
                final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                final String id = prefs.getString(PREFS_DEVICE_ID, null);

                if (id != null) {
                    // UUID.fromString throws IllegalArgumentException if the stored text is not a
                    // valid UUID.
                    uuid = UUID.fromString(id);
                } else {
                    // 首次使用时生成随机 UUID 并保存
                    uuid = UUID.randomUUID();
                    // apply writes asynchronously, but uuid is already set in memory, so this
                    // process does not wait on the write.
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                }
            }
        }
        return uuid;
    }
}
