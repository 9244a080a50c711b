/*
 * Shares one default Gson across the player code, and flattens request objects into the string
 * maps that APIService's FieldMap and QueryMap parameters take.
 */
package com.baijiayun.playback.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PBJsonUtils {
    public static final Gson gson = new GsonBuilder().create();

    /** The object's JSON fields as request parameters: values as text, null fields left out. */
    public static Map<String, String> convertRequestJsonToMap(Object request) {
        Map<String, String> map = new HashMap<>();
        // Keys are the SerializedName names, as in the JSON. getAsJsonObject throws when the
        // object does not serialize to a JSON object, for example when it is null.
        JsonObject json = gson.toJsonTree(request).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            // Strings, numbers and booleans become plain text, such as 42 or true. Nested objects
            // and arrays stay JSON text, such as {"a":1}.
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }

    public static <T> T parseJsonObject(JsonObject json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
