/*
 * Singleton that links the game's JS side and the host activity's lifecycle to the ad wrappers.
 * onCreate stores the activity and opens the splash screen, and init builds the interstitial and
 * reward-video wrappers from that activity, so onCreate must run first. Native and reward-video
 * ads each keep an array of wrappers with a current index. A wrapper's no-fill or failure callback
 * calls NoNativeAd or NoVideoAd, which move to the next position and load it, stopping at the
 * last. The banner is built on the UI thread, and its visibility follows both its load result and
 * the latest show or hide request.
 */
package com.valrira;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.video.VivoVideoAd;
import com.valrira.commonlib.interfaces.ActivityLifecycleInterface;
import com.valrira.commonlib.interfaces.AdSdk;
import com.valrira.commonlib.interfaces.JsActions;
import com.valrira.commonlib.utils.LogUtils;
import com.valrira.splash.SplashActivity;
import com.valrira.util.Constants;
import com.valrira.util.FileUtil;
import com.valrira.util.SettingSp;

public class AdManager implements AdSdk, ActivityLifecycleInterface {
    private String Tag  = "AdManager";
    //banner广告
    private FrameLayout bannerContainer;
    private VivoBannerAd banner;
    private boolean isBannerLoading = false;
    private boolean isBannerLoadSuccess = false;
    /**
     * Records the latest show or hide request, so a banner that finishes loading afterwards takes
     * the matching visibility.
     */
    private boolean isCanShowBanner = false;


    private  VivoVideoAd  mVivoVideoAd;
    private VivoInterstitialAd mVivoInterstitialAd;

    private static AdManager sInstance = null;

    /**
     * Creates the single instance on the first call; the second null check inside the lock stops
     * two threads that both saw null from each building one.
     */
    public static AdManager getInstance() {
        if (null == sInstance) {
            synchronized (AdManager.class) {
                if (null == sInstance) {
                    sInstance = new AdManager();
                }
            }
        }
        return sInstance;
    }

    //原生广告
    private AdNative[] adNatives;
    private AdNative curAdNative;
    /**
     * maxNativeIdx is the number of native positions and curNativeIdx is the one in use;
     * NoNativeAd moves forward only while curNativeIdx is below maxNativeIdx - 1.
     */
    private int maxNativeIdx;
    private int curNativeIdx;

    //视频
    private AdRewardVideo adRewardVideo;
    private AdRewardVideo[] adRewardVideos;
    private int maxVideoIdx;
    private int curVideoIdx;
    //插屏
    private AdInterstitial adInterstitial;

    private JsActions jsAction;
    private Activity activity;

    private AdManager() {

    }
    @Override
    public void init(JsActions jsAction) {
        // Every wrapper created in initAd receives this callback.
        this.jsAction  = jsAction;
        initAd();
    }

    void showSplash() {
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
    }
    ////////////////////////////////////////原生广///////////////////////////////////////
    @Override
    public void createNativeAd(String[] posIds) {
        // The wrappers are built from this fixed list; with two ids, maxNativeIdx is 2, so one
        // fallback, from index 0 to index 1, is possible.
        String[] IDS = {"c6e9982125fa49efb1e34898efd3cf62","ac8a5fc1f8c241459d7be14de31c7e57"};
        // Resets the fallback chain, so each call starts again at the first position.
        curNativeIdx = 0;
        maxNativeIdx = IDS.length;
        adNatives = new AdNative[maxNativeIdx];
        LogUtils.e("createNativeAd"+maxNativeIdx);
        for (int i = 0; i < maxNativeIdx; i++) {
            adNatives[i] = new AdNative();
            adNatives[i].InitData(activity,jsAction,IDS[i]);
        }
        curAdNative =  adNatives[curNativeIdx];
    }
    @Override
    public void showNativeAd(float x,float y) {
        // Loading starts at the current position; if there is no fill, the wrapper's listener
        // calls NoNativeAd, which loads the next position.
        curAdNative.LoadAd();
    }

    @Override
    public void hideNativeAd() {
        // Acts only on the current wrapper, which is whatever position the fallback chain has
        // reached.
        curAdNative.Show(false);
    }

    @Override
    public void clickNativeAd() {

    }

    /**
     * Creates the banner once for this activity and shows it once it has loaded, on the UI thread.
     */
    @Override
    public void showBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isCanShowBanner = true;
                // A new container is built when none exists or when the existing one belongs to an
                // earlier activity instance, because it was added to that activity's content view.
                if (bannerContainer == null || bannerContainer.getContext() != activity) {
                    isBannerLoading = true;
                    initBanner();
                } else if (isBannerLoadSuccess) {
                    bannerContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag means a load that completes after this call leaves the banner
                // hidden.
                isCanShowBanner = false;
                if (bannerContainer != null) {
                    bannerContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    public void NoNativeAd()
    {
        // Example: with two positions, maxNativeIdx is 2, so from index 0 it moves to 1 and loads;
        // at index 1 the test fails and the chain ends.
        if(curNativeIdx < maxNativeIdx-1)
        {
            curNativeIdx++;
            curAdNative =  adNatives[curNativeIdx];
            curAdNative.LoadAd();
        }
    }
    ////////////////////////////////////////插屏///////////////////////////////////////
    @Override
    public void showInterstitial(String posId) {
        // The position is the one fixed in initAd; each call starts a new load, and AdInterstitial
        // shows the ad from its ready callback.
        adInterstitial.load();
    }
    ////////////////////////////////////////视频///////////////////////////////////////
    @Override
    public void showRewardedVideo(String posId,JsActions jsActions) {
        // The callback passed here, not the one given to init, receives the close result; ShowAd
        // does nothing if LoadAd has never been called on the current wrapper.
        adRewardVideo.ShowAd(jsActions);
    }
    @Override
    public int  getVideoCount(String posId) {
        // Returns 1 once the current position's video has reported ready, and 0 otherwise,
        // including after it closes.
        return adRewardVideo.GetVideoCount(posId);
    }
    @Override
    public void loadVideo() {
        // Loads at the current position; a failure calls NoVideoAd, which loads the next position
        // itself.
        adRewardVideo.LoadAd();
    }
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Activity acy) {
        // The activity must be stored before init, because initAd passes this field to every
        // wrapper.
        activity = acy;
        showSplash();
    }
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    private void initAd()
    {
        // The interstitial and reward-video wrappers take the activity field as it is at this
        // moment.
        adInterstitial = new AdInterstitial();
        adInterstitial.InitData(activity,jsAction,"c0843b350dd640c692e4a08165f145f8");
        initVideoAd();
    }
    private void initBanner() {
        bannerContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.BOTTOM;
        // Places the container over the bottom of the content view, at full width and wrap-content
        // height.
        activity.addContentView(bannerContainer, adParams);
        creatorBanner();
    }

    /**
     * 创建banner广告
     */
    private void creatorBanner() {
        LogUtils.d(Tag,"creatorBanner");
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // The banner position is read from FileUtil when the banner is created, and the ad
        // refreshes every 30 seconds.
        String bannerId = FileUtil.from().getBannerId();
        BannerAdParams.Builder adParamsBuilder = new BannerAdParams.Builder(bannerId);
        adParamsBuilder.setRefreshIntervalSeconds(30);
        banner = new VivoBannerAd(activity, adParamsBuilder.build(), mBottomIAdListener);
        // The ad view goes in at index 0; if no view is returned, the container stays empty, and
        // the listener callbacks still update the flags.
        View view = banner.getAdView();
        if (view != null) {
            bannerContainer.addView(view, 0, adParams);
        }
    }

    /**
     * 获取adParams构造器
     */
    private BannerAdParams.Builder getBuilder() {
        // Unlike creatorBanner, this builder reads the refresh interval from settings, falling
        // back to a default, and adds back-URL info.
        BannerAdParams.Builder builder = new BannerAdParams.Builder(FileUtil.from().getBannerId());

        builder.setRefreshIntervalSeconds(SettingSp.getInstance().getInt(Constants.ConfigureKey.BANNER_AD_TIME, Constants.DefaultConfigValue.BANNER_AD_TIME));
        BackUrlInfo backUrlInfo = new BackUrlInfo("", "我是Banner的 btn_Name");
        builder.setBackUrlInfo(backUrlInfo);
        return builder;
    }
    private IAdListener mBottomIAdListener = new IAdListener() {
        @Override
        public void onAdShow() {
            LogUtils.d(Tag, "onAdShow: Bottom");

        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.d(Tag, "获取banner失败:" + vivoAdError);
            // Both flags are cleared, so showBanner leaves the container's visibility unchanged
            // until a later ready callback.
            isBannerLoading = false;
            isBannerLoadSuccess =false;
            // Views may only be changed on the UI thread, so emptying the container is posted
            // there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerContainer.removeAllViews();
                }
            });
        }

        @Override
        public void onAdReady() {
            LogUtils.d(Tag, "获取到banner");
            isBannerLoading = false;
            isBannerLoadSuccess =true;
            // The latest request wins: if hideBanner ran while the banner was loading, the loaded
            // banner stays gone.
            if(isCanShowBanner)
            {
                bannerContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                bannerContainer.setVisibility(View.GONE);
            }


        }

        @Override
        public void onAdClick() {
            LogUtils.d(Tag, "onAdClick: Bottom");
        }

        @Override
        public void onAdClosed() {
            LogUtils.d(Tag, "onAdClosed: Bottom");
        }
    };
    //banner广告////////////////////////////////////////////////////////////////////////////////
    private void initVideoAd() {

        // Follows the same pattern as createNativeAd: fixed ids, index 0 first, and later ids used
        // only after a failure.
        String[] IDS = {"b243195489f84f65b232c174ba6f9cf6","1c7af3cb7eb84717a229a5e006319411"};
        curVideoIdx = 0;
        maxVideoIdx = IDS.length;
        adRewardVideos = new AdRewardVideo[maxVideoIdx];
        for (int i = 0; i < maxVideoIdx; i++) {
            adRewardVideos[i] = new AdRewardVideo();
            adRewardVideos[i].InitData(activity,jsAction,IDS[i]);
        }

        adRewardVideo =  adRewardVideos[curVideoIdx];


    }
    public void NoVideoAd()
    {
        // With two positions, a failure at index 0 switches to index 1 and loads it; a failure at
        // index 1 leaves the current wrapper unchanged and loads nothing.
        if(curVideoIdx < maxVideoIdx-1)
        {
            curVideoIdx++;
            adRewardVideo =  adRewardVideos[curVideoIdx];
            adRewardVideo.LoadAd();
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    private void initInterstitial() {
    }
}
