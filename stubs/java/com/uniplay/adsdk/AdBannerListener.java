// Stand-in for the uniplay ad SDK's banner callback.
package com.uniplay.adsdk;

public interface AdBannerListener {
    void onAdShow(Object o);

    void onAdClick();

    void onAdError(String msg);
}
