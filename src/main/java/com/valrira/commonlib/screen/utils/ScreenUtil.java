/*
 * Answers two layout questions for an activity: whether its current configuration is portrait, and
 * which window area is visible. Both read live state on every call.
 */
package com.valrira.commonlib.screen.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;

public class ScreenUtil {
    /**
     * Landscape, square or undefined orientation all count as not portrait.
     */
    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The visible part of the window, in screen coordinates.
     */
    public static Rect getContentViewDisplayFrame(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }
}
