package com.valrira.commonlib.screen;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calls back synchronously. Without a display cutout (or before API 28, or before the window
     * is attached) hasNotch is false and notchRects is null.
     */
    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        if (Build.VERSION.SDK_INT >= 28) {
            // getRootWindowInsets is null until the decor view is attached, so calls made earlier
            // always report no notch.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                info.notchRects = cutout.getBoundingRects();
                // A null or empty list counts as no notch, which keeps hasNotch and notchRects in
                // step.
                info.hasNotch = info.notchRects != null && !info.notchRects.isEmpty();
            }
        }
        callback.onResult(info);
    }
}
