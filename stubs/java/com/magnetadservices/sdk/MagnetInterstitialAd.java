package com.magnetadservices.sdk;

import android.content.Context;

/**
 * Stand-in for the Magnet SDK's interstitial: it never becomes ready. create keeps only the
 * reference (the app calls it before its activity is attached).
 */
public class MagnetInterstitialAd {
    public final Context context;

    MagnetInterstitialAd(Context context) {
        this.context = context;
    }

    public static MagnetInterstitialAd create(Context context) {
        return new MagnetInterstitialAd(context);
    }

    public void load(String zoneId) {
    }

    public boolean isAdReady() {
        return false;
    }

    public void show() {
    }
}
