// Stand-in for the uniplay ad SDK's splash callback.
package com.uniplay.adsdk;

public interface SplashAdListener {
    void onSplashAdClick();

    void onSplashAdDismiss();

    void onSplashAdFailed(String message);

    void onSplashAdShow();
}
