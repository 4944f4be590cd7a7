/*
 * Declares the activity lifecycle callbacks an SDK implementation receives. Each one takes the
 * activity, so one implementation can serve several activities. GameActivity makes calls with
 * these same names and arguments on GameManager.
 */
package com.valrira.commonlib.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle events forwarded to a channel or ad SDK.
 */
public interface ActivityLifecycleInterface {
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onPause(Activity activity);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onNewIntent(Activity activity, Intent intent);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
}
