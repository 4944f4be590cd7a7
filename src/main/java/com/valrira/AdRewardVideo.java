package com.valrira;

import android.app.Activity;

import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.valrira.commonlib.interfaces.JsActions;
import com.valrira.commonlib.utils.LogUtils;

/**
 * Reward video wrapper. A ready load marks it as available, and a failure moves AdManager to the
 * next position.
 */
public class AdRewardVideo extends AdBase {
    private static final String TAG = "AdRewardVideo";

    private AdParams adParams;
    private UnifiedVivoRewardVideoAd vivoRewardVideoAd;
    private boolean isLoadAndShow;
    private boolean isReady;
    private boolean isRewarded;
    private JsActions videoCallback = null;
    protected void InitData(Activity activity, JsActions jsActions, String posId)
    {
        super.InitData(activity, jsActions, posId);
        AdParams.Builder builder = new AdParams.Builder(posId);
        builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "testabcdteststststststtsst"));
        adParams = builder.build();

    }
    private UnifiedVivoRewardVideoAdListener rewardVideoAdListener = new UnifiedVivoRewardVideoAdListener() {
        @Override
        public void onAdShow() {
            showTip("onAdShow");
        }

        @Override
        public void onAdReady() {
            showTip("onAdReady");
            // The ready callback is sent once per load; the video counts as available from here on.
            isReady = true;
            if (isLoadAndShow) {
                jsActions.onRewardedVideoReady(true);
                isLoadAndShow = false;
            }
        }

        @Override
        public void onAdFailed(VivoAdError errorCode) {
            showTip("onAdFailed: " + errorCode.toString());
            // Causes AdManager to switch to and load the next id, if one is left.
            AdManager.getInstance().NoVideoAd();
        }

        @Override
        public void onAdClose() {
            showTip("onAdClose");
            // If ShowAd has not set videoCallback, this call throws. The one close callback tells
            // whether the reward was verified while the video showed.
            isReady = false;
            videoCallback.onRewardedVideoClose(isRewarded);

        }

        @Override
        public void onAdClick() {
            showTip("onAdClick");

        }

        @Override
        public void onRewardVerify() {
            showTip("onRewardVerify");
            // The granted reward is reported by the close callback, with the value true.
            isRewarded = true;
        }
    };
    private MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            showTip("onVideoStart");
        }

        @Override
        public void onVideoPause() {
            showTip("onVideoPause");
        }

        @Override
        public void onVideoPlay() {
            showTip("onVideoPlay");
        }

        @Override
        public void onVideoError(VivoAdError errorCode) {
            showTip("onVideoError: " + errorCode.toString());

        }

        @Override
        public void onVideoCompletion() {
            showTip("onVideoCompletion");

        }

        @Override
        public void onVideoCached() {
            showTip("onVideoCached");

        }

    };

    public void LoadAd( )
    {
        showTip("LoadAd");
        // The new ad object replaces any loaded one, so getVideoCount reports 0 until it is ready.
        isLoadAndShow = true;
        isReady = false;
        vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(activity, adParams, rewardVideoAdListener);
        vivoRewardVideoAd.setMediaListener(mediaListener);
        vivoRewardVideoAd.loadAd();
    }
    public void ShowAd(JsActions videoCallback)
    {
        showTip("ShowAd");
        if (vivoRewardVideoAd != null) {
            // The callback is only stored when an ad object exists, so it stays null if nothing
            // has been loaded yet.
            this.videoCallback = videoCallback;
            isRewarded = false;
            vivoRewardVideoAd.showAd(activity);
        }
    }

    public int GetVideoCount(String posId)
    {
        return isReady ? 1 : 0;
    }

    @Override
    protected void showTip(String contentStr) {
        LogUtils.d(TAG,contentStr);
    }
}
