/*
 * Wraps the private "setting" preferences file in one process-wide instance, which init builds
 * from the application context so no activity is retained. getInstance returns null until init
 * runs, and calling init again replaces the instance.
 */
package com.valrira.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The channel's settings, stored under the names of Constants.ConfigureKey.
 */
public class SettingSp {
    private static SettingSp instance;
    private final SharedPreferences sp;

    private SettingSp(Context context) {
        sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SettingSp(context.getApplicationContext());
    }

    public static SettingSp getInstance() {
        return instance;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
