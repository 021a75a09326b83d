package com.adivery.sdk;

/**
 * Stand-in for the Adivery SDK's interstitial/rewarded listener.
 */
public abstract class AdiveryListener {
    public void onInterstitialAdLoaded(String placementId) {
    }

    public void onRewardedAdLoaded(String placementId) {
    }

    public void onInterstitialAdClosed(String placementId) {
    }

    public void onError(String placementId, String reason) {
    }
}
