/*
 * Holds the common library's SDK version as a compile-time int constant.
 */
package com.valrira.commonlib;

public class Config {
    /**
     * Matches sdkVersionName "1.5.2".
     */
    public static final int SDK_VERSION_CODE = 152;
}
