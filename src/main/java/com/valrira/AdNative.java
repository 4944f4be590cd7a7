/*
 * Wraps one native ad request. InitData prepares a parameter builder, LoadAd requests up to
 * adCount ads, and the listener stores a non-empty result and passes it to ShowAd, which only logs
 * each ad's material mode. A no-fill result hands control back to AdManager to try the next
 * position.
 */
package com.valrira;

import android.app.Activity;
import android.util.Log;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.valrira.commonlib.interfaces.JsActions;
import com.valrira.commonlib.utils.LogUtils;
import com.valrira.util.FileUtil;

import java.util.List;

public class AdNative {
    private Activity activity;
    private static final String TAG = "NativeAd";
    private NativeAdParams.Builder builder;
    private NativeAdParams adParams;
    private VivoNativeAd vivoNativeAd;
    /**
     * The number of ads requested by each LoadAd call.
     */
    private int adCount = 3;
    private List<NativeResponse> nativeResponseList;
    private NativeVideoView videoView;

    private NativeAdListener nativeAdListener = new NativeAdListener() {
        @Override
        public void onADLoaded(List<NativeResponse> list) {
            // An empty list or a null first entry is dropped without calling AdManager, so the
            // fallback to the next position happens only through onNoAD.
            if (list == null || list.size() <= 0 || list.get(0) == null) {
                return;
            }
            nativeResponseList = list;
            Log.d(TAG, "onADLoaded -- size :  " + list.size());
            ShowAd();

        }

        @Override
        public void onNoAD(AdError adError) {
            Log.i(TAG, "onNoAD:" + adError);
            AdManager.getInstance().NoNativeAd();
        }

        @Override
        public void onClick(NativeResponse nativeResponse) {
            Log.d(TAG, "onClick" + nativeResponse);
        }

        @Override
        public void onAdShow(NativeResponse nativeResponse) {
            Log.i(TAG, "onAdShow");

        }
    };

    public void InitData(Activity act, JsActions jsActions,String posId)
    {
        activity = act;

        // The position id comes from FileUtil; the builder is kept so that each LoadAd call can
        // reuse it.
        builder = new NativeAdParams.Builder(FileUtil.from().getNativeId());
    }

    /**
     * Must follow InitData, which creates the builder; each call builds new params and a new ad
     * object, replacing the previous request.
     */
    public void LoadAd()
    {
        builder.setAdCount(adCount);
        adParams = builder.build();
        vivoNativeAd = new VivoNativeAd(activity, adParams, nativeAdListener);
        vivoNativeAd.loadAd();
    }
    public void ShowAd()
    {
        // Null entries are skipped; when the list is null, as after Show(false), nothing is
        // logged.
        if (nativeResponseList != null && nativeResponseList.size() > 0) {
            for (NativeResponse nativeResponse : nativeResponseList) {
                if (nativeResponse == null) {
                    continue;
                }
                LogUtils.d(TAG, nativeResponse.getMaterialMode() + "");
                // 素材类型目前只读取，不做渲染
                nativeResponse.getMaterialMode();
            }
        }
    }

    /**
     * Nothing is rendered, so hiding drops what was loaded.
     */
    public void Show(boolean show)
    {
        if (show) {
            ShowAd();
        } else {
            nativeResponseList = null;
        }
    }
}
