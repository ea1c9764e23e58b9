// Stand-in for the uniplay ad SDK's splash ad: there is no ad service here, so it reports "no ad" and shows nothing.
package com.uniplay.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAdView {
    public SplashAdView(Activity activity, ViewGroup container, final String slotId, final SplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdFailed("no ad: " + slotId);
            }
        });
    }
}
