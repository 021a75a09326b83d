package com.adivery.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Adivery SDK: a prepared interstitial never loads; each listener hears
 * onError for the placement, posted on the main looper.
 */
public class Adivery {
    static final List<AdiveryListener> listeners = new ArrayList<>();

    public static void configure(Application application, String appId) {
    }

    public static void addListener(AdiveryListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(AdiveryListener listener) {
        listeners.remove(listener);
    }

    public static void prepareInterstitialAd(Context context, String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AdiveryListener listener : new ArrayList<>(listeners)) {
                listener.onError(placementId, "No ad available");
            }
        });
    }

    public static boolean isLoaded(String placementId) {
        return false;
    }

    public static void showAd(String placementId) {
    }
}
