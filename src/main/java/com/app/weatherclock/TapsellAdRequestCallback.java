/*
 * Receives the result of the Tapsell request started by showTapsellBanner, and holds the activity,
 * view manager, zone id and parent layout that binding needs. A response is bound on the UI thread
 * by TapsellAdBinder. A failure hands the slot to the fallback network unless alternatead16 is 5,
 * which is Tapsell itself.
 */
package com.app.weatherclock;

import android.widget.LinearLayout;

import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

public class TapsellAdRequestCallback implements AdRequestCallback{

    public final AirMapActivity activity;
    public final TapsellNativeBannerViewManager nativeBannerViewManager;
    public final String tapsellZoneId;
    public final LinearLayout adParent;

    public TapsellAdRequestCallback(AirMapActivity baseActivity,TapsellNativeBannerViewManager manager, String zoneId, LinearLayout linearLayout){
        activity = baseActivity;
        nativeBannerViewManager = manager;
        tapsellZoneId = zoneId;
        adParent = linearLayout;
    }

    @Override
    public void onResponse(String[] ads) {
        activity.runOnUiThread(new TapsellAdBinder(this,ads));
    }

    @Override
    public void onFailed(String s) {
        if(activity.appConfig.getConfigInt(activity,"alternatead16")!=5){
            activity.loadAlternateAd();
        }
    }

}
