package com.valrira.commonlib.utils;

import android.content.Context;

public class UniversalID {
    /**
     * One id per install; the same value as DeviceInfoUtils.getUuid.
     */
    public static String getUniversalID(Context context) {
        // Delegates, so clearing device_info also resets this id.
        return DeviceInfoUtils.getUuid(context);
    }
}
