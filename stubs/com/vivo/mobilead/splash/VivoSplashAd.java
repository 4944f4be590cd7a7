/** Stand-in for the vivo ad SDK: a splash that presents, then dismisses after 3 s. */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;

public class VivoSplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashAdListener listener;
    private final SplashAdParams params;
    private boolean closed;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                if (TextUtils.isEmpty(params.posId)) {
                    listener.onNoAD(new AdError(1, "no ad"));
                    return;
                }
                listener.onADPresent();
                // Dismisses after a fixed 3000 ms with nothing drawn; the real SDK displays a
                // fetched splash ad.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!closed) {
                            listener.onADDismissed();
                        }
                    }
                }, 3000);
            }
        });
    }

    public void close() {
        closed = true;
    }
}
