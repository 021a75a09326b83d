package com.magnetadservices.sdk;

import android.content.Context;

/**
 * Stand-in for the Magnet SDK's interstitial: it never becomes ready. create does not touch the
 * context (the app calls it before its activity is attached).
 */
public class MagnetInterstitialAd {
    public static MagnetInterstitialAd create(Context context) {
        return new MagnetInterstitialAd();
    }

    public void load(String zoneId) {
    }

    public boolean isAdReady() {
        return false;
    }

    public void show() {
    }
}
