// Stand-in for the uniplay ad SDK's native-ad callback.
package com.uniplay.adsdk;

import com.uniplay.adsdk.info.NativeAdInfo;

public interface AdNativeListener {
    void onAdRecieved(String slotId, NativeAdInfo adInfo);

    void onAdFailed(String errMsg);
}
