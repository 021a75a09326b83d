package com.magnetadservices.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the Magnet SDK's banner: load answers "no ad" (onFail), posted on the main looper,
 * and leaves the container empty.
 */
public class MagnetMobileBannerAd {
    private MagnetAdLoadListener listener;

    public static MagnetMobileBannerAd create(Context context) {
        return new MagnetMobileBannerAd();
    }

    public void setAdLoadListener(MagnetAdLoadListener listener) {
        this.listener = listener;
    }

    public void load(String zoneId, ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFail(204, "No ad available");
            }
        });
    }
}
