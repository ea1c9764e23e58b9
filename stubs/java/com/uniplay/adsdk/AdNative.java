// Stand-in for the uniplay ad SDK's native (feed) ads: there is no ad service here, so every load answers "no ad".
package com.uniplay.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdNative {
    private static final AdNative INSTANCE = new AdNative();
    private String slotId;

    public static AdNative getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String slotId) {
        this.slotId = slotId;
    }

    public void setLoadImageSize(int width, int height) {
    }

    /**
     * 无广告：在主线程回调一次 onAdFailed。
     */
    public void loadAdNativeData(final AdNativeListener listener) {
        final String slot = slotId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad: " + slot);
            }
        });
    }

    public void onDisplay(int index) {
    }

    public void setOnClickListener(int index, float dx, float dy, float ux, float uy) {
    }
}
