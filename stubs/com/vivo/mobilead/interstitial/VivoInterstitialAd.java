/** Stand-in for the vivo ad SDK. */
package com.vivo.mobilead.interstitial;

public class VivoInterstitialAd {
}
