/*
 * Stand-in for MMKV (com.tencent:mmkv), whose key-value store is a native library that can't load on
 * the JVM. Called members only: a store by id that keeps its values for as long as the process runs.
 */
package com.tencent.mmkv;

import java.util.HashMap;
import java.util.Map;

public class MMKV {
    private static final Map<String, MMKV> STORES = new HashMap<>();

    /**
     * Here one key can hold a string and a boolean at once, in two maps; in MMKV a key has one
     * value, and any later encode replaces it.
     */
    private final Map<String, String> strings = new HashMap<>();
    private final Map<String, Boolean> bools = new HashMap<>();

    /** The store with the default id. */
    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static synchronized MMKV mmkvWithID(String mmapID) {
        return STORES.computeIfAbsent(mmapID, id -> new MMKV());
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return strings.getOrDefault(key, defaultValue);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        return bools.getOrDefault(key, defaultValue);
    }

    public synchronized boolean containsKey(String key) {
        return strings.containsKey(key) || bools.containsKey(key);
    }

    public synchronized void clearAll() {
        strings.clear();
        bools.clear();
    }

    public synchronized boolean encode(String key, boolean value) {
        bools.put(key, value);
        return true;
    }

    public synchronized boolean encode(String key, String value) {
        strings.put(key, value);
        return true;
    }
}
