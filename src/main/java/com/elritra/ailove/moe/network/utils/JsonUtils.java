package com.elritra.ailove.moe.network.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson helpers. toMap reads a JSON object into a map; as with Command params, JSON numbers come
 * back as Double.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static Map<String, Object> toMap(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }
}
