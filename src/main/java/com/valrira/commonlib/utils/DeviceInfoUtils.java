/*
 * Gathers device and app facts: the process name, manifest meta-data, phone, Wi-Fi and Android
 * ids, an install-scoped UUID, a start counter, the network type and package details. Most getters
 * read system services on every call. getUuid and getOpenTimes are the exception: they persist to
 * the private "device_info" preferences and are synchronized, so two concurrent first calls cannot
 * create two values. Many lookups catch exceptions and fall back to "" or 0 instead of throwing.
 */
package com.valrira.commonlib.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.UUID;

/**
 * Device and app info. uuid and openTimes are kept in the SharedPreferences file "device_info".
 * Methods return "" rather than null when a value is unavailable.
 */
public class DeviceInfoUtils {
    private static final String SP_NAME = "device_info";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_OPEN_TIMES = "openTimes";

    /**
     * Cached for the life of the process; 0 means not counted yet, so the first getOpenTimes call
     * reads and bumps the stored count.
     */
    private static int openTimes;

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * False when the process name cannot be found.
     */
    public static boolean isRemoteProcess(Context context) {
        String name = null;
        // Application.getProcessName exists from API 28 on; older releases instead scan the
        // running processes for this process's pid.
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // The main process is named after the package, so any other found name, such as one with a
        // ":" suffix from android:process, marks a secondary process.
        return name != null && !name.equals(context.getPackageName());
    }

    /**
     * Like getPlatId and getChannelId, this gives "" when the manifest has no such meta-data
     * entry.
     */
    public static String getGameId(Context context) {
        return getStringMetadata(context, "GAME_ID");
    }

    public static String getPlatId(Context context) {
        return getStringMetadata(context, "PLAT_ID");
    }

    public static String getChannelId(Context context) {
        return getStringMetadata(context, "CHANNEL");
    }

    /**
     * Reads application meta-data; number values are returned as their string form.
     */
    public static String getStringMetadata(Context context, String key) {
        try {
            // GET_META_DATA is required here; without it ApplicationInfo.metaData would be null.
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // bundle.get accepts any stored type; for example, a manifest value of 7 is stored as
            // an Integer and comes back as "7".
            if (bundle != null && bundle.get(key) != null) {
                return String.valueOf(bundle.get(key));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return "";
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE, or on releases that restrict device ids, getDeviceId
            // throws SecurityException, and the catch turns that into "".
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            // Looks up WIFI_SERVICE through the application context, so the manager never holds on
            // to an activity.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // ANDROID_ID can be null on some devices; it is returned as "" instead.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static synchronized String getUuid(Context context) {
        SharedPreferences sp = getSp(context);
        // The null default tells a missing id apart from a stored one.
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            // Generated once per install and then saved. apply writes asynchronously, but the
            // in-memory preferences already hold the value for the next call.
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * The first call in a process counts one start; later calls in the same process return the
     * same value.
     */
    public static synchronized int getOpenTimes(Context context) {
        // The static field starts over in every process, so each new process, including a
        // secondary one, adds one to the stored count.
        if (openTimes == 0) {
            SharedPreferences sp = getSp(context);
            // Example: a stored 4 becomes 5 and is saved, and every later call in this process
            // returns 5.
            openTimes = sp.getInt(KEY_OPEN_TIMES, 0) + 1;
            sp.edit().putInt(KEY_OPEN_TIMES, openTimes).apply();
        }
        return openTimes;
    }

    /**
     * Type name of the active network, such as "WIFI" or "MOBILE".
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo is null when there is no connection, which gives "".
            return info == null ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * 0 when the package info cannot be read.
     */
    public static long getAppVersionCode(Context context) {
        try {
            // getLongVersionCode combines versionCode and versionCodeMajor into a single long.
            return getPackageInfo(context).getLongVersionCode();
        } catch (Exception e) {
            LogUtils.e(e);
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = getPackageInfo(context).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            LogUtils.e(e);
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            // getApplicationLabel resolves the label, or falls back to the package name when there
            // is no label.
            return pm.getApplicationLabel(ai).toString();
        } catch (Exception e) {
            LogUtils.e(e);
            return "";
        }
    }
}
