// Stand-in for the uniplay ad SDK's banner view: there is no ad service here, so it stays an empty FrameLayout and reports "no ad".
package com.uniplay.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final String slotId;

    public AdView(Context context, String slotId) {
        super(context);
        this.slotId = slotId;
    }

    public void setAdListener(final AdBannerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError("no ad: " + slotId);
            }
        });
    }
}
