package com.quavazo.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON text to objects and back, with one shared Gson.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String ser(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T deser(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T deser(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
