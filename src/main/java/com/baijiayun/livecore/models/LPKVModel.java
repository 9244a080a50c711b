/*
 * Key-value pair of a broadcast. value is typed Object, so readers must cast it before use.
 */
package com.baijiayun.livecore.models;

/**
 * A broadcast of the room: its key and value (a JsonElement as the room server sent it).
 */
public class LPKVModel extends LPDataModel {
    public String key;
    public Object value;

    public LPKVModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
