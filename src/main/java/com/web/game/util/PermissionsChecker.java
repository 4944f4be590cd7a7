/*
 * Checks runtime permissions through the application context kept at construction, so a passed
 * activity is not retained. lacksPermissions stops at the first denied permission and returns
 * false for an empty list.
 */
package com.web.game.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True when any of the permissions is not granted.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
