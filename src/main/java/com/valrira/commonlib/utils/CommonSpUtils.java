/*
 * Stores and reads strings in one private preferences file, opening it on each call from whatever
 * context is passed. Writes use apply, so the value is in memory at once and reaches disk
 * asynchronously.
 */
package com.valrira.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the SharedPreferences file "common_sp".
 */
public class CommonSpUtils {
    private static final String SP_NAME = "common_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" when the key is missing.
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }
}
