/*
 * Loads an interstitial ad and shows it as soon as it is ready. InitData builds the request
 * parameters once from the position id. Each load creates a new ad object bound to the listener,
 * whose ready callback shows it; the other callbacks only log.
 */
package com.valrira;

import android.app.Activity;
import android.util.Log;

import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.valrira.commonlib.interfaces.JsActions;

public class AdInterstitial extends AdBase {
    private UnifiedVivoInterstitialAd vivoInterstitialAd;
    private AdParams imageAdParams;
    /**
     * Must run before load, because load passes imageAdParams, which stays null until this method
     * builds it.
     */
    protected void InitData(Activity activity, JsActions jsActions, String posId)
    {
        super.InitData(activity,jsActions,posId);

        AdParams.Builder builder = new AdParams.Builder(posId);
        // The same fixed back-URL info is attached to every request this wrapper makes.
        builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "testabcdteststststststtsst"));
        imageAdParams = builder.build();

    }


    private UnifiedVivoInterstitialAdListener interstitialAdListener = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            Log.d(TAG, "onAdReady");
            showTip("onAdReady");
            // Showing from the ready callback means every load is displayed the moment it arrives,
            // with no separate show request.
            showImgAd();
        }

        @Override
        public void onAdClick() {
            Log.d(TAG, "onAdClick");
            showTip("onAdClick");
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
            showTip("onAdShow");
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, "onAdClose");
            showTip("onAdClose");
        }

        @Override
        public void onAdFailed(VivoAdError errorCode) {
            Log.d(TAG, "onAdFailed: " + errorCode.toString());
            showTip("onAdFailed"+errorCode.toString());

        }
    };
    private  void showImgAd() {
        if (vivoInterstitialAd != null) {
            vivoInterstitialAd.showAd();
        }
    }

    public void load()
    {
        // Each call replaces the previous ad object, so showImgAd acts on whichever load was
        // started last.
        vivoInterstitialAd = new UnifiedVivoInterstitialAd(activity, imageAdParams, interstitialAdListener);
        vivoInterstitialAd.loadAd();
    }
}
