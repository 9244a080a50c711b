/*
 * Gathers JSON conversion around one shared Gson with HTML escaping off, so characters such as <
 * and = stay literal in the text that is sent. toJsonObject accepts models, JsonObjects or JSON
 * text and always yields an object. The parse helpers map Gson trees or text back to models.
 */
package com.baijiayun.livecore.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The live core's one Gson, and the conversions the models and the room server use.
 */
public class LPJsonUtils {
    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** The object as a JSON object; a JsonElement or a JSON string is taken as it is. */
    public static JsonObject toJsonObject(Object object) {
        if (object instanceof JsonObject) {
            return (JsonObject) object;
        }
        // Malformed text throws Gson's JsonSyntaxException. Null or an array becomes an empty
        // object below. A JsonObject passed in is returned as the same instance, not a copy.
        JsonElement element = object instanceof String ? JsonParser.parseString((String) object) : gson.toJsonTree(object);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    public static JsonArray toJsonArray(Collection<?> collection) {
        // A null collection becomes JsonNull, and this call then throws.
        return gson.toJsonTree(collection).getAsJsonArray();
    }

    public static <T> T parseJsonObject(JsonObject jsonObject, Class<T> clazz) {
        return gson.fromJson(jsonObject, clazz);
    }

    public static Object parseJsonObject(JsonObject jsonObject, Type type) {
        return gson.fromJson(jsonObject, type);
    }

    public static <T> T parseString(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> parseJsonArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Text whose top level is not an array throws here.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
