package ir.talriza.client;

import android.app.Activity;
import android.content.Context;

import adad.bridge.MasterAdView;
import ir.talriza.client.reborn.AdadSdk;
import ir.talriza.client.reborn.AdadVideoAdListener;
import ir.talriza.client.reborn.VideoAd;

/**
 * The app's calls into the Adad SDK. initialize (from the Application) gives the SDK its context; the master page
 * starts with the first ad view or interstitial.
 */
public final class Adad {

    public static void initialize(Context context) {
        AdManager.getInstance().init(context);
    }

    public static void enableBannerAds() {
        MasterAdView.enableBanner();
    }

    public static void disableBannerAds() {
        MasterAdView.disableBanner();
    }

    /**
     * The listener hears onAdLoaded when an interstitial is ready to show, onAdFailedToLoad when none is.
     */
    public static void prepareInterstitialAd(InterstitialAdListener listener) {
        MasterAdView.init(AdManager.getInstance().getContext());
        MasterAdView.prepareInterstitial(listener);
    }

    public static void showInterstitialAd(Context context) {
        MasterAdView.showInterstitial(context);
    }

    /**
     * Fetches and downloads a closable video ad; the listener hears onAdadVideoAdLoad when it can be shown.
     */
    public static void prepareClosableVideoAd(Activity activity, AdadVideoAdListener listener) {
        VideoAd request = AdadSdk.getInstance().getRequest();
        request.setListener(listener);
        request.start(activity);
    }

    public static void showClosableVideoAd(Activity activity) {
        AdadSdk.getInstance().getRequest().show(activity);
    }
}
