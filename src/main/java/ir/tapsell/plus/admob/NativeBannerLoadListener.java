/*
 * Receives native ads delivered by the AdLoader that AdMobNativeBanner.loadNativeAd builds, and
 * holds the handler and the request parameters it was created with.
 */
package ir.tapsell.plus.admob;

import com.google.android.gms.ads.nativead.NativeAd;

import ir.tapsell.plus.model.request.GeneralAdRequestParams;

public final class NativeBannerLoadListener implements NativeAd.OnNativeAdLoadedListener {
    public final AdMobNativeBanner nativeBanner;
    public final GeneralAdRequestParams requestParams;

    public NativeBannerLoadListener(AdMobNativeBanner admobNativeBanner, GeneralAdRequestParams requestParams) {
        this.nativeBanner = admobNativeBanner;
        this.requestParams = requestParams;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
    }
}
