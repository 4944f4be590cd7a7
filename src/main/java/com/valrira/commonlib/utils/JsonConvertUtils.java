package com.valrira.commonlib.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class JsonConvertUtils {
    private static final Gson GSON = new Gson();

    /**
     * Null for a null json or when Gson cannot convert it.
     */
    public static <T> T jsonToBean(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            // Converts through the JSON text. A type mismatch throws JsonSyntaxException, which
            // gives null below.
            return GSON.fromJson(json.toString(), clazz);
        } catch (RuntimeException e) {
            LogUtils.e("jsonToBean", e);
            return null;
        }
    }
}
