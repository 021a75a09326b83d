package com.google.android.gms.ads.nativead;

/**
 * Stand-in for Google Mobile Ads' native ad (no load ever fills one).
 */
public abstract class NativeAd {
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
