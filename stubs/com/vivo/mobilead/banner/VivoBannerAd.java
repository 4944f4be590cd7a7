/** Stand-in for the vivo ad SDK: a banner with a placeholder view. */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoBannerAd {
    private View adView;

    /**
     * Any non-empty position id yields a placeholder TextView plus ready and show callbacks, with
     * none of the real SDK's ad request.
     */
    public VivoBannerAd(Activity activity, BannerAdParams params, final IAdListener listener) {
        final boolean empty = TextUtils.isEmpty(params.posId);
        if (!empty) {
            TextView view = new TextView(activity);
            view.setText("Banner ad");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFF3F51B5);
            view.setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
            adView = view;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (empty) {
                    listener.onAdFailed(new VivoAdError(1, "no ad"));
                } else {
                    listener.onAdReady();
                    listener.onAdShow();
                }
            }
        });
    }

    public View getAdView() {
        return adView;
    }
}
