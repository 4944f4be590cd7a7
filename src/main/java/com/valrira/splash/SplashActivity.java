/*
 * A concrete splash screen; its override only runs the parent's ad parameter setup.
 */
package com.valrira.splash;

import android.app.Activity;

/**
 * 需要记得注册该Activity到manifest文件中
 */
public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void fetchSplashAd(Activity activity) {
        super.fetchSplashAd(activity);

    }

}
