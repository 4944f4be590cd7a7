/** Stand-in for the vivo ad SDK. */
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoRewardVideoAdListener {
    void onAdShow();
    void onAdReady();
    void onAdFailed(VivoAdError error);
    void onAdClose();
    void onAdClick();
    void onRewardVerify();
}
