// Stand-in for the uniplay ad SDK's interstitial ad: there is no ad service here, so a load reports "no ad".
package com.uniplay.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final String slotId;
    private InterstitialAdListener listener;

    public InterstitialAd(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        final InterstitialAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onInterstitialAdFailed("no ad: " + slotId);
            }
        });
    }

    public void showInterstitialAd(Activity activity) {
    }
}
