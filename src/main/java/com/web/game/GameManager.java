/*
 * The game layer calls into this class; it wraps the channel payment/login SDK and the ad SDK
 * taken from their singletons. It posts most channel calls onto the shared main-thread executor
 * and relays activity lifecycle events to both SDKs by reflection. init must run once in the main
 * process before the channel is used; it is guarded by isInitialized and also sets up
 * PRDownloader. The JsActions stored by attachJsActions is the callback target for pay, login,
 * exit, realName and rewarded-video results, and it also receives pause, resume and destroy
 * events, so it needs to be attached before those calls.
 */
package com.web.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.tencent.smtt.sdk.QbSdk;
import com.valrira.AdManager;
import com.valrira.PayManager;
import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;
import com.valrira.commonlib.interfaces.ActivityLifecycleInterface;
import com.valrira.commonlib.interfaces.AdSdk;
import com.valrira.commonlib.interfaces.ChannelSdk;
import com.valrira.commonlib.interfaces.InitCallback;
import com.valrira.commonlib.interfaces.JsActions;
import com.valrira.commonlib.utils.DeviceInfoUtils;
import com.valrira.commonlib.utils.LogUtils;

public class GameManager implements ChannelSdk {

    /**
     * Created eagerly when the class loads; the private constructor fixes channelSdk and adSdk to
     * the PayManager and AdManager singletons for the life of the process.
     */
    private static GameManager instance = new GameManager();

    private final ChannelSdk channelSdk;
    /**
     * Read by initX5Environment to choose between waiting for the X5 core and starting
     * GameActivity at once; SplashActivity sets it before that call.
     */
    public boolean isX5 = false;

    public AdSdk adSdk;

    private Application application;

    /**
     * Set only through attachJsActions. The forwarding methods below pass this field to the SDKs,
     * not their own jsActions parameter.
     */
    private JsActions jsActions;

    /**
     * Set to true before the channel init is attempted, so a channel init that throws is not
     * retried by a later init call.
     */
    private boolean isInitialized;

    public static GameManager getInstance() {
        return instance;
    }

    private GameManager() {
        channelSdk = PayManager.getInstance();
        adSdk = AdManager.getInstance();
    }

    /**
     * Checks run in order: a null argument throws, a non-main process returns without
     * initialising, and a repeat call returns early. In neither early-return case is initCallback
     * invoked.
     */
    @Override
    public void init(Application application, final InitCallback initCallback) {
        this.application = application;
        if (application == null) {
            throw new IllegalArgumentException("application不可以为空");
        }
        if (initCallback == null) {
            throw new IllegalArgumentException("初始化回调不可以为空");
        }
        if (DeviceInfoUtils.isRemoteProcess(application)) {
            Log.i("pay", "非主进程，无需初始化");
            return;
        }
        if (isInitialized) {
            LogUtils.i("应用已初始化，无需再次初始化");
            return;
        }
        isInitialized = true;

        initChannelSdk(application, initCallback);

        // Timeouts are in milliseconds, so 30 * 1000 gives 30 seconds each for connect and read;
        // setDatabaseEnabled turns on the downloader's persistent download database.
        PRDownloader.initialize(application, PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(30 * 1000)
                .setConnectTimeout(30 * 1000)
                .build());

    }

    /**
     * Both branches end by starting GameActivity and finishing the splash activity; when isX5 is
     * true this waits for the X5 view init callback, whether it succeeded or not.
     */
    public void initX5Environment(final Activity activity) {
        LogUtils.i("tencent h5 core init...");
        if(isX5) {
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    LogUtils.i("tencent h5 core init finished");
                }

                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    LogUtils.i("tencent h5 core onViewInitFinished, isX5Core = " + isX5Core);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activity, GameActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });

                }
            };
            // Uses the Application stored by init, so init must have run first. The launch inside
            // the callback is posted with runOnUiThread, so it happens on the UI thread whichever
            // thread delivers the callback.
            QbSdk.initX5Environment(application, cb);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, GameActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        }
    }

    @Override
    public void initInOnCreate(final Activity activity, final InitCallback initCallback) {
        // Posted to the main-thread executor so the channel SDK is called on the UI thread
        // whichever thread calls this method; initCallback is passed through unchanged.
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                channelSdk.initInOnCreate(activity, initCallback);
            }
        });

    }

    @Override
    public void pay(final Activity activity, final PayData payData, final JsActions jsActions) {
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The jsActions parameter is not used; results go to whatever attachJsActions last
                // stored, so with nothing attached the channel receives null.
                channelSdk.pay(activity, payData, GameManager.this.jsActions);
            }
        });

    }

    /**
     * exit, login and realName follow the same pattern as pay: they are posted to the main thread
     * and use the attached jsActions field as the result target.
     */
    @Override
    public void exit(final Activity activity, final JsActions jsActions) {
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                channelSdk.exit(activity, GameManager.this.jsActions);
            }
        });

    }


    @Override
    public void login(final Activity activity, final JsActions jsActions) {
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                channelSdk.login(activity, GameManager.this.jsActions);
            }
        });

    }

    @Override
    public void realName(final Activity activity, final JsActions jsActions) {
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                channelSdk.realName(activity, GameManager.this.jsActions);
            }
        });

    }

    @Override
    public void report(final Context context, final GameData gameData) {
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                channelSdk.report(context, gameData);
            }
        });
    }

    @Override
    public String getDeviceID() {
        // Runs synchronously on the caller's thread, unlike the posted methods above, so the
        // channel SDK must answer from any thread.
        return channelSdk.getDeviceID();
    }

    /**
     * Any Throwable from the channel init, including Errors such as a missing class, becomes
     * failure result 2 on the same callback. The caller therefore still hears back when the
     * channel throws instead of reporting.
     */
    private void initChannelSdk(Application application, InitCallback initCallback) {
        Log.i("pay", "调用渠道初始化");
        try {
            // 进行渠道SDK 的初始化
            channelSdk.init(application, initCallback);
        } catch (Throwable e) {
            LogUtils.e("initChannelSdk", e);
            initCallback.result(2);
            Log.e("pay", "调用渠道初始化失败", e);
        }
    }

    @Override
    public String getPlatName() {
        return channelSdk.getPlatName();
    }

    public void onCreate(Activity activity) {
        LogUtils.d("game activity onCreate: " + activity);
        invokeLifecycleMethod("onCreate", new Class[]{Activity.class}, new Object[]{activity});
    }

    private void invokeLifecycleMethod(String lifecycleMethod, Class[] methodParams, Object[] values) {
        try {
            // The channel singleton is fetched by reflection, and the lifecycle method is looked
            // up by name and exact parameter types. A missing method or a throwing call is only
            // logged as a warning.
            Object sdk = PayManager.class.getMethod("getInstance").invoke(null);
            if (sdk instanceof ActivityLifecycleInterface) {
                PayManager.class.getMethod(lifecycleMethod, methodParams).invoke(sdk, values);
            } else {
                LogUtils.d("this channel not implement lifecycle interface");
            }
            // Logs the simple name of the first parameter type, for example Activity, not the
            // class that owns the method.
            if (methodParams.length > 0) {
                Log.d("pay", "lifecycleMethod: " + lifecycleMethod + "\n" + "className: " + methodParams[0].getSimpleName());
            }

        } catch (Throwable e) {
            LogUtils.w("invoke lifecycle method warn, " + e);
        }

        // Called outside the try block, so the ad SDK still gets the event when the channel call
        // fails or the channel lacks the method.
        invokeLifecycleMethodForAd(lifecycleMethod, methodParams, values);
    }

    /**
     * Mirrors invokeLifecycleMethod for the AdManager singleton; its failures are caught and
     * logged separately and do not affect the channel side.
     */
    private void invokeLifecycleMethodForAd(String lifecycleMethod, Class[] methodParams, Object[] values) {
        try {
            Object sdk = AdManager.class.getMethod("getInstance").invoke(null);
            if (sdk instanceof ActivityLifecycleInterface) {
                AdManager.class.getMethod(lifecycleMethod, methodParams).invoke(sdk, values);
            } else {
                LogUtils.d("this channel not implement lifecycle interface");
            }
            if (methodParams.length > 0) {
                Log.d("ad", "lifecycleMethod: " + lifecycleMethod + "\n" + "className: " + methodParams[0].getSimpleName());
            }

        } catch (Throwable e) {
            LogUtils.w("invoke lifecycle method warn, " + e);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The Class entries must match the declared parameter types exactly, so the ints are
        // described with int.class while the Object array carries them boxed for invoke.
        invokeLifecycleMethod("onActivityResult",
                new Class[]{Activity.class, int.class, int.class, Intent.class},
                new Object[]{activity, requestCode, resultCode, data});
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogUtils.d("game activity onNewIntent: " + activity);
        invokeLifecycleMethod("onNewIntent", new Class[]{Activity.class, Intent.class}, new Object[]{activity, intent});
    }

    public void onRestart(Activity activity) {
        LogUtils.d("game activity onRestart: " + activity);
        invokeLifecycleMethod("onRestart", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onStart(Activity activity) {
        LogUtils.d("game activity onStart: " + activity);
        invokeLifecycleMethod("onStart", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onDestroy(Activity activity) {
        // onDestroy forwards onDestroy to the JS side.
        if(this.jsActions != null) {
            this.jsActions.onDestroy();
        }
        LogUtils.d("game activity onDestroy: " + activity);
        invokeLifecycleMethod("onDestroy", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onStop(Activity activity) {
        LogUtils.d("game activity onStop: " + activity);
        invokeLifecycleMethod("onStop", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onPause(Activity activity) {
        // The JS side is told about pause before the SDKs are; onResume below uses the same order.
        if(this.jsActions != null) {
            this.jsActions.onPause();
        }
        LogUtils.d("game activity onPause: " + activity);
        invokeLifecycleMethod("onPause", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onResume(Activity activity) {
        if(this.jsActions != null) {
            this.jsActions.onResume();
        }
        LogUtils.d("game activity onResume: " + activity);
        invokeLifecycleMethod("onResume", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        invokeLifecycleMethod("onConfigurationChanged",
                new Class[]{Activity.class, Configuration.class},
                new Object[]{activity, newConfig});
    }

    /**
     * h5 回调到native， 即接口实例
     *
     * */
    public void attachJsActions(JsActions jsActions) {
        this.jsActions = jsActions;
    }

    /**
     * Ad calls are forwarded directly on the caller's thread, unlike the channel calls above,
     * which are posted to the main thread.
     */
    public void showBanner() {
        adSdk.showBanner();
    }

    public void hideBanner() {
        adSdk.hideBanner();
    }

    public void createNativeAd(String[] ids) {
        adSdk.createNativeAd(ids);
    }

    public void clickNativeAd() {
        adSdk.clickNativeAd();
    }

    public void showNativeAd(float x, float y) {
        adSdk.showNativeAd(x, y);
    }

    public void hideNativeAd() {
        adSdk.hideNativeAd();
    }

    public void showInterstitial(String codeId) {
        adSdk.showInterstitial(codeId);
    }

    public void showRewardedVideo(String placement, JsActions jsActions) {
        // The placement is passed through, but the reward callback target is the attached
        // jsActions field, not the parameter.
        adSdk.showRewardedVideo(placement, this.jsActions);
    }


    /**
     * Returns the ad SDK's count for the named placement unchanged.
     */
    public int getVideoCount(String placementName) {
        return adSdk.getVideoCount(placementName);
    }

    public void loadVideo() {
        adSdk.loadVideo();
    }

    public void onConsoleError(int level, String msg, String code) {

    }

    /**
     * The activity passed in must be a GameActivity; the cast throws ClassCastException for any
     * other activity.
     */
    @Override
    public void showPrivacy(Activity activity) {
        ((GameActivity) activity).showPrivacy();
    }

    @Override
    public void showMoreGame() {
        // Delegated straight to the channel SDK on the caller's thread, without posting to the
        // main thread.
        channelSdk.showMoreGame();
    }
}
