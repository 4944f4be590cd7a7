/*
 * Describes a notch query result and its callback; notchRects can be null when hasNotch is false.
 */
package com.valrira.commonlib.screen;

import android.graphics.Rect;

import java.util.List;

public interface INotchScreen {
    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }
}
