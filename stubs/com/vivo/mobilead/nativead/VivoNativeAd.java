/** Stand-in for the vivo ad SDK: a native loader that always has ads. */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.ArrayList;
import java.util.List;

public class VivoNativeAd {
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(params.posId)) {
                    listener.onNoAD(new AdError(1, "no ad"));
                    return;
                }
                List<NativeResponse> list = new ArrayList<NativeResponse>();
                // Always returns max(1, adCount) responses of material mode 1, where the real SDK
                // returns what its ad server sends.
                for (int i = 0; i < Math.max(1, params.adCount); i++) {
                    list.add(new NativeResponse(1));
                }
                listener.onADLoaded(list);
            }
        });
    }
}
