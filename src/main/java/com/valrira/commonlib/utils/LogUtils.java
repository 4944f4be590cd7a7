package com.valrira.commonlib.utils;

import android.util.Log;

/**
 * Logs under the tag "GameLog" unless a tag is passed.
 */
public class LogUtils {
    private static final String TAG = "GameLog";

    /**
     * Log throws NullPointerException on a null message, so callers must pass a string.
     */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        // The empty message leaves only the stack trace in the entry.
        Log.e(TAG, "", e);
    }

    /**
     * tag is used as the log tag; callers pass either a tag or a short message here.
     */
    public static void e(String tag, Throwable e) {
        // The message is empty here as well; the stack trace carries the detail.
        Log.e(tag, "", e);
    }
}
