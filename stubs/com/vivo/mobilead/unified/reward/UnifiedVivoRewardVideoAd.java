/** Stand-in for the vivo ad SDK: a reward video that always has an ad. */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedVivoRewardVideoAdListener listener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params,
            UnifiedVivoRewardVideoAdListener listener) {
        this.posId = params.getPositionId();
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onAdFailed(new VivoAdError(1, "no ad"));
                } else {
                    listener.onAdReady();
                }
            }
        });
    }

    public void showAd(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Show, reward and close fire together in one task with no video; the real SDK
                // grants the reward only after the video is watched.
                listener.onAdShow();
                listener.onRewardVerify();
                listener.onAdClose();
            }
        });
    }
}
