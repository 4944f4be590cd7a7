/*
 * Loads and shows a splash ad, then finishes the screen. doInit builds the ad parameters in
 * fetchSplashAd, then creates and loads the ad in loadAd. The listener callbacks decide when to
 * leave: a dismissed ad goes through next, and a failed load closes the ad and finishes at once.
 * next, onPause and onResume share canJump, so finishing waits until the screen is in the
 * foreground.
 */
package com.valrira.splash;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.mobilead.util.VOpenLog;
import com.valrira.util.FileUtil;

public class BaseSplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";
    public boolean canJump = false;
    protected SplashAdParams.Builder builder;
    protected VivoSplashAd vivoSplashAd;
    long start;

    @Override
    protected void doInit() {


        // Order matters: loadAd calls builder.build(), so fetchSplashAd must run first.
        // mSplashAdListener is a field initializer, so it is already set by the time onCreate
        // reaches this point.
        fetchSplashAd(BaseSplashActivity.this);
        loadAd(BaseSplashActivity.this, mSplashAdListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Counts every onStart, including returns from the background; needStatistics reads the
        // count.
        mStartedCount += 1;
    }

    /**
     * 拉取开屏广告，开发者可以自行设置开屏的标题、描述等
     *
     * @param activity 当前运行环境的activity
     */
    protected void fetchSplashAd(Activity activity) {
        //除必传参数外，其他参数可不写
        builder = new SplashAdParams.Builder(FileUtil.from().getSplashId());
        //可选参数，拉取超时时间
        builder.setFetchTimeout(3000);
        //可选参数，启动图片的应用名称
        builder.setAppTitle("来呀来追我呀");
        //可选参数，启动图片的应用内容描述
        builder.setAppDesc("一起来玩呀");
        //可选参数，开屏方向
        builder.setSplashOrientation(1);
    }

    /**
     * 加载广告
     *
     * @param activity       当前运行环境的activity
     * @param splashAdListener 开屏广告回调
     */
    protected void loadAd(Activity activity, SplashAdListener splashAdListener) {
        vivoSplashAd = new VivoSplashAd(activity, splashAdListener, builder.build());
        vivoSplashAd.loadAd();
        // Taken after loadAd() returns; onADPresent logs the milliseconds elapsed since this
        // point.
        start = System.currentTimeMillis();
    }

    /**
     * onStart 的调用次数
     */
    private int mStartedCount = 0;

    /**
     * 允许跳转时结束开屏页，否则只标记为可跳转
     */
    private void next() {
        // Example: an ad dismissed while the screen is paused only sets canJump to true; the next
        // onResume sees true, calls next again and finishes.
        if (canJump) {
            toNextActivity();
        } else {
            canJump = true;
        }
    }

    /**
     * 结束开屏页面
     */
    private void toNextActivity() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // canJump can only be true here if next ran while the screen was paused, because onPause
        // always clears it, so finish now. Otherwise the flag is set so that a later dismissal
        // finishes at once.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截Back键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes Back and Home, so these keys cannot be used to leave the
            // splash.
            return true;
        }
        //其他的键交给默认处理
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean needStatistics(boolean init) {
        // Example: after the first onStart the count is 1, so init=true gives false and init=false
        // gives true; from the second start on, both give false.
        if (init) {
            return mStartedCount < 1;
        } else {
            return mStartedCount < 2;
        }
    }

    /**
     * 开屏监听事件，在里面完成开屏广告的打开和关闭操作
     */
    private SplashAdListener mSplashAdListener = new SplashAdListener() {
        @Override
        public void onADDismissed() {
            VOpenLog.d(TAG, "onADDismissed");
            showTip("广告消失");
            next();
        }

        @Override
        public void onNoAD(AdError error) {
            VOpenLog.d(TAG, "onNoAD:" + error.getErrorMsg());
            showTip("没有广告：" + error.getErrorMsg());
            // Close the ad if one was built, then finish without waiting for canJump.
            if (vivoSplashAd != null) {
                vivoSplashAd.close();
            }
            toNextActivity();
        }

        @Override
        public void onADPresent() {
            VOpenLog.d(TAG, "onADPresent");
            showTip("广告展示成功");
            Log.e("adkakdkad", (System.currentTimeMillis() - start) + "");
        }

        @Override
        public void onADClicked() {
            VOpenLog.d(TAG, "onADClicked");
            showTip("广告被点击");
        }
    };
}
