/*
 * Holds build-specific configuration strings, read once from Android string resources and shared
 * through one lazily created instance. The first getInstance call builds the object and copies
 * each resource value into its fields. Every later call returns that same object without reading
 * resources again.
 */
package com.valrira.commonlib;

import android.content.Context;
import android.content.res.Resources;

public class Constants {
    /**
     * Null until the first getInstance call, then kept for the life of the process.
     */
    private static Constants instance;

    public String orientation;

    /**
     * These ids have no access modifier, so only code in com.valrira.commonlib can read them.
     */
    String vivoMEDIA_ID;
    String vivoSPLASH_POSITION_ID;
    String vivoBANNER_POSITION_ID;
    String vivoINTERSTITIAL_POSITION_ID;
    String vivoNATIVE_STREAM_POSITION_ID;
    String vivoVIDEO_POSITION_ID;

    public String huaweiApplicationId;
    public String huaweiMerchantName;
    public String huaweiMerchantId;

    public String xiaomiAppId;
    public String xiaomiAppKey;

    public String oppoAppSecret;

    public String umengAppKey;

    private Constants() {}

    /**
     * context is only used while instance is still null, so it must be non-null on that first
     * call; later calls ignore it.
     */
    public static Constants getInstance(Context context) {
        if (instance == null) {
            instance = new Constants();
            Resources resources = context.getResources();
            instance.orientation = resources.getString(R.string.GAME_ORIENTATION);

            instance.vivoMEDIA_ID = resources.getString(R.string.VIVO_MEDIA_ID);
            instance.vivoSPLASH_POSITION_ID = resources.getString(R.string.VIVO_SPLASH_POSITION_ID);
            instance.vivoBANNER_POSITION_ID = resources.getString(R.string.VIVO_BANNER_POSITION_ID);
            instance.vivoINTERSTITIAL_POSITION_ID = resources.getString(R.string.VIVO_INTERSTITIAL_POSITION_ID);
            instance.vivoNATIVE_STREAM_POSITION_ID = resources.getString(R.string.VIVO_NATIVE_STREAM_POSITION_ID);
            instance.vivoVIDEO_POSITION_ID = resources.getString(R.string.VIVO_VIDEO_POSITION_ID);

            instance.oppoAppSecret = resources.getString(R.string.OPPO_APP_SECRET);
            instance.umengAppKey = resources.getString(R.string.UMENG_APP_KEY);
        }
        return instance;
    }
}
