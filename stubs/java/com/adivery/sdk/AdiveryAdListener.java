package com.adivery.sdk;

/**
 * Stand-in for the Adivery SDK's banner listener.
 */
public abstract class AdiveryAdListener {
    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onError(String reason) {
    }
}
