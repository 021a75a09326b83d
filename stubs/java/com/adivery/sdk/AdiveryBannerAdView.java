package com.adivery.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Adivery SDK's banner view: loadAd answers "no ad" (onError), posted on the
 * main looper, and the view stays empty.
 */
public class AdiveryBannerAdView extends FrameLayout {
    private AdiveryAdListener listener;

    public AdiveryBannerAdView(Context context) {
        super(context);
    }

    public AdiveryBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerAdListener(AdiveryAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError("No ad available");
            }
        });
    }
}
