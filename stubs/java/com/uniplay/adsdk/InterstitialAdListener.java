// Stand-in for the uniplay ad SDK's interstitial callback.
package com.uniplay.adsdk;

public interface InterstitialAdListener {
    void onInterstitialAdReady();

    void onInterstitialAdShow();

    void onInterstitialAdClick();

    void onInterstitialAdFailed(String msg);

    void onInterstitialAdClose();
}
