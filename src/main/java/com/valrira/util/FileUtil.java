/*
 * Supplies the banner, native-stream and splash position ids from SettingSp. The Constants default
 * is used only when no value is stored; a stored empty string comes back unchanged. SettingSp.init
 * must run before any of these calls.
 */
package com.valrira.util;

/**
 * Ad position ids from the stored settings, or Constants.DefaultConfigValue when none is stored.
 */
public class FileUtil {
    private static final FileUtil instance = new FileUtil();

    public static FileUtil from() {
        return instance;
    }

    public String getBannerId() {
        return SettingSp.getInstance().getString(Constants.ConfigureKey.BANNER_POSITION_ID, Constants.DefaultConfigValue.BANNER_POSITION_ID);
    }

    public String getNativeId() {
        return SettingSp.getInstance().getString(Constants.ConfigureKey.NATIVE_STREAM_POSITION_ID, Constants.DefaultConfigValue.NATIVE_STREAM_POSITION_ID);
    }

    public String getSplashId() {
        return SettingSp.getInstance().getString(Constants.ConfigureKey.SPLASH_POSITION_ID, Constants.DefaultConfigValue.SPLASH_POSITION_ID);
    }
}
