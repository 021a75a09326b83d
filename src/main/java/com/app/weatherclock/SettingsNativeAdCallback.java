/*
 * Handles the result of a Tapsell native ad request on the settings screen: responses go to a
 * TapsellAdRunnable on the UI thread, and a failure may show an alternate ad.
 */
package com.app.weatherclock;

import android.widget.LinearLayout;

import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

public class SettingsNativeAdCallback implements AdRequestCallback {
    public final SettingsActivity activity;
    public final TapsellNativeBannerViewManager nativeBannerViewManager;
    public final String zoneId;
    public final LinearLayout adParent;

    public SettingsNativeAdCallback(SettingsActivity activity, TapsellNativeBannerViewManager nativeBannerViewManager, String zoneId, LinearLayout adParent) {
        this.activity = activity;
        this.nativeBannerViewManager = nativeBannerViewManager;
        this.zoneId = zoneId;
        this.adParent = adParent;
    }

    public void onResponse(String[] responses) {
        // runOnUiThread runs the runnable at once if already on the UI thread, otherwise queues it
        // there.
        activity.runOnUiThread(new TapsellAdRunnable(this, responses));
    }

    public void onFailed(String error) {
        // Only a stored value of exactly 5 skips the fallback; any other value, such as 0, calls
        // showAlternateAd.
        if (activity.preferences.getConfigInt(activity, "alternatead8") != 5) {
            activity.showAlternateAd();
        }
    }
}
