/*
 * Receives the outcome of a native ad request for the week screen. A failure makes the activity
 * load its alternative ad, and a response is handed to AdBindRunnable on the UI thread, which
 * reads the four fields held here.
 */
package com.app.weatherclock;

import android.widget.LinearLayout;

import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

public class WeekActivity$7 implements AdRequestCallback {
    public final WeekActivity activity;
    public final TapsellNativeBannerViewManager bannerViewManager;
    public final String zoneId;
    public final LinearLayout adParent;

    public WeekActivity$7(WeekActivity act, TapsellNativeBannerViewManager manager, String id, LinearLayout layout) {
        activity = act;
        bannerViewManager = manager;
        zoneId = id;
        adParent = layout;
    }

    @Override
    public void onFailed(String str) {
        activity.loadAlternativeAd();
    }

    @Override
    public void onResponse(String[] strArr) {
        activity.runOnUiThread(new AdBindRunnable(this, strArr));
    }
}
