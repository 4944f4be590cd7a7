/*
 * A per-app copy of the Constants layout, holding default settings in DefaultConfigValue and their
 * string key names in ConfigureKey, all implicitly public static final.
 */
package com.valrira.util;

public final class Constants_u753bu8f66u6fc0u6218 {
    /**
     * 默认配置
     */
    public interface DefaultConfigValue {
        String SERVER_URL = "";
        String APP_ID = "YOUR_APP_ID";
        String INTERSTITIAL_POSITION_ID = "YOUR_INTERSTITIAL_POSITION_ID";
        String BANNER_POSITION_ID = "YOUR_BANNER_POSITION_ID";
        String SPLASH_POSITION_ID = "YOUR_SPLASH_POSITION_ID";
        String NATIVE_STREAM_POSITION_ID = "YOUR_NATIVE_STREAM_POSITION_ID";
        String VIDEO_POSITION_ID1 = "YOUR_VIDEO_POSITION_ID1";
        String VIDEO_POSITION_ID2 = "YOUR_VIDEO_POSITION_ID2";
        String MEDIA_ID = "YOUR_MEDIA_ID";
        /**
         * BANNER_AD_TIME and HOT_SPLASH are the only int defaults; the remaining defaults are
         * Strings.
         */
        int BANNER_AD_TIME = 15;
        int HOT_SPLASH = 1;
        String NativeAd1 = "YOUR_NATIVE_AD_ID1";
        String NativeAd2 = "YOUR_NATIVE_AD_ID2";
        /**
         * Only APP_TITLE differs from Constants; APP_DESC matches it and the description literal
         * passed in BaseSplashActivity.fetchSplashAd.
         */
        String APP_TITLE = "画车激战";
        String APP_DESC = "一起来玩呀";

    }

    /**
     * key
     */
    public interface ConfigureKey {
        /**
         * Each key is its field name in lower case, and the set is identical to
         * Constants.ConfigureKey.
         */
        String SERVER_URL = "server_url";
        String APP_TITLE = "app_title";
        String APP_DESC = "app_desc";
        String INTERSTITIAL_POSITION_ID = "interstitial_position_id";
        String BANNER_POSITION_ID = "banner_position_id";
        String BANNER_AD_TIME = "banner_ad_time";
        String SPLASH_AD_TIME = "splash_ad_time";
        String SPLASH_POSITION_ID = "splash_position_id";
        String NATIVE_STREAM_POSITION_ID = "native_stream_position_id";
        String NATIVE_POSITION_ID = "native_position_id";
        String VIDEO_POSITION_ID = "video_position_id";
        String HOT_SPLASH = "hot_splash";
        String MEDIA_ID = "media_id";

    }


}
