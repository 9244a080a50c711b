/*
 * Wrapper that holds the received JsonObject by reference, so changes to it show through this
 * model.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonObject;

/**
 * A room-server message handed on as it came: the whole JSON object.
 */
public class LPJsonModel extends LPDataModel {
    public JsonObject data;

    public LPJsonModel(JsonObject data) {
        this.data = data;
    }
}
