/*
 * Receives Tapsell native ad request results for MainActivity. A successful response goes to
 * AdBindingTask with the returned ad ids, and a failure makes the activity show its alternate ad.
 */
package com.app.weatherclock;

import android.widget.LinearLayout;

import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

public class NativeAdCallback implements AdRequestCallback {
    public final MainActivity activity;
    public final TapsellNativeBannerViewManager nativeBannerViewManager;
    public final String tapsellZoneId;
    public final LinearLayout adParent;

    public NativeAdCallback(MainActivity activity, TapsellNativeBannerViewManager manager, String zoneId, LinearLayout adParent) {
        this.activity = activity;
        this.nativeBannerViewManager = manager;
        this.tapsellZoneId = zoneId;
        this.adParent = adParent;
    }

    @Override
    public void onResponse(String[] leftUrl) {
        // Posted with runOnUiThread because AdBindingTask changes views.
        this.activity.runOnUiThread(new AdBindingTask(this, leftUrl));
    }

    @Override
    public void onFailed(String s) {
        this.activity.showAlternateAd();
    }
}
