/*
 * Carries what BindAdRunnable needs from showTapsellNativeBanner (the activity, the inflated view
 * manager, the zone id and the ad area) into the Tapsell native ad request. A failure calls the
 * activity's showFallbackAd. A response is passed to the UI thread as a BindAdRunnable, because
 * the views it restyles must be changed there.
 */
package com.app.weatherclock;

import android.widget.LinearLayout;

import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

public class TapsellBannerCallback implements AdRequestCallback {
    public final TapsellNativeBannerViewManager nativeBannerViewManager;
    public final String tapsellZoneId;
    public final LinearLayout adParent;
    public final MapActivity activity;

    public TapsellBannerCallback(MapActivity activity, TapsellNativeBannerViewManager nativeBannerViewManager,
                                 String tapsellZoneId,
                                 LinearLayout adParent) {
        this.activity = activity;
        this.nativeBannerViewManager = nativeBannerViewManager;
        this.tapsellZoneId = tapsellZoneId;
        this.adParent = adParent;
    }

    @Override
    public void onFailed(String errorMessage) {
        activity.showFallbackAd();
    }

    @Override
    public void onResponse(String[] responseId) {
        activity.runOnUiThread(new BindAdRunnable(this, responseId));
    }
}
