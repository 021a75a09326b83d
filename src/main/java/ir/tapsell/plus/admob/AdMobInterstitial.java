/*
 * Loads and shows full-screen interstitial ads through the Google Mobile Ads SDK for one zone.
 * requestInterstitial hands the work to loadInterstitial through TaskRunner. The load callback
 * either wraps the returned InterstitialAd in an AdMobResponse and reports it with notifyLoaded,
 * or reports a ZoneErrorEvent with notifyLoadError. showInterstitialAd2 later gets that response
 * back inside AdNetworkShowParams and checks it. It attaches a FullScreenContentCallback that
 * forwards opened, dismissed and show-failure events, and only then schedules the actual show.
 */
package ir.tapsell.plus.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.TaskRunner;
import ir.tapsell.plus.config.AppConfigManager;
import ir.tapsell.plus.core.adnetwork.AdRequestListener;
import ir.tapsell.plus.core.adnetwork.ZoneErrorEvent;
import ir.tapsell.plus.core.adnetwork.ZoneEvent;
import ir.tapsell.plus.core.adnetwork.interstitial.InterstitialAdNetworkBase;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public class AdMobInterstitial extends InterstitialAdNetworkBase {

    @Override
    public void requestInterstitial(GeneralAdRequestParams adRequestParams, AdRequestListener adRequestListener) {
        // The base implementation runs before the load is scheduled, so whatever it records for
        // this request exists before any load callback can fire.
        super.requestInterstitial(adRequestParams, adRequestListener);
        Logger.info(false, "AdMobInterstitial", "requestInterstitialAd() Called.");
        // The result is not returned; it reaches the caller only through the notifyLoaded or
        // notifyLoadError calls in the callback below.
        TaskRunner.execute(() -> loadInterstitial(adRequestParams));
    }

    private void loadInterstitial(GeneralAdRequestParams adRequestParams) {
        Bundle extras = new Bundle();
        // With personalized ads turned off in AppConfigManager, the extras carry npa=1, which the
        // AdMob adapter reads as a request for non-personalized ads; otherwise the bundle is sent
        // empty.
        if (!AppConfigManager.getInstance().personalizedAds) {
            extras.putString("npa", "1");
        }

        InterstitialAd.load(adRequestParams.getActivity(),
                adRequestParams.getAdNetworkZoneId(),
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The AdView argument is null because this format uses only the
                        // interstitialAd field, which showInterstitialAd2 reads back through
                        // getInterstitialAd.
                        AdMobResponse response = new AdMobResponse(null, adRequestParams.getAdNetworkZoneId());
                        response.interstitialAd = interstitialAd;
                        notifyLoaded(response);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The SDK's numeric code and message travel in the event together with the
                        // zone id and the AD_MOB tag.
                        notifyLoadError(new ZoneErrorEvent(adRequestParams.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, loadAdError.getCode(), loadAdError.getMessage()));
                    }
                });
    }


    @Override
    public void showInterstitialAd2(AdNetworkShowParams showParams) {
        super.showInterstitialAd2(showParams);
        Logger.info(false, "AdMobInterstitial", "showInterstitialAd() Called.");
        // A response from another network fails this check, and so does a null response, because
        // instanceof is false for null; either way nothing is shown.
        if (!(showParams.getAdResponse() instanceof AdMobResponse)) {
            Logger.info(false, "AdMobInterstitial", "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name());
            notifyError(new ZoneErrorEvent(showParams.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name()));
            return;
        }

        final AdMobResponse adResponse = (AdMobResponse) showParams.getAdResponse();
        // An AdMobResponse without an interstitial, such as one built by another format's handler,
        // is rejected here rather than failing inside show().
        if (adResponse.getInterstitialAd() == null) {
            Logger.info(false, "AdMobInterstitial", "The Ad Is Null to Show!");
            notifyError(new ZoneErrorEvent(showParams.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, "The Ad Is Null to Show!"));
            return;
        }

        // The callback is attached before the show is scheduled, so the opened event and any show
        // failure are not missed; each override goes through a static report helper to the
        // matching notify method.
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.info(false, "AdMobInterstitial", "onInterstitialClosed");
                // The dismissed event uses the zone id from the show parameters, not from the
                // response.
                AdMobInterstitial.reportDismissed(AdMobInterstitial.this, new ZoneEvent(showParams.getAdNetworkZoneId()));
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.error("AdMobInterstitial", "onInterstitialFailedToLoad " + adError.getCode());
                AdMobInterstitial.reportShowError(AdMobInterstitial.this, new ZoneErrorEvent(showParams.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, adError.getCode(), adError.getMessage()));
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Logger.info(false, "AdMobInterstitial", "onInterstitialOpened");
                AdMobInterstitial.reportOpened(AdMobInterstitial.this, new ZoneEvent(showParams.getAdNetworkZoneId()));
            }
        };
        adResponse.getInterstitialAd().setFullScreenContentCallback(fullScreenContentCallback);

        // The show runs through TaskRunner; the outcome arrives only through the callback set
        // above.
        TaskRunner.execute(() -> {
            showInterstitialNow(adResponse, showParams);
        });
    }

    /**
     * This assumes getInterstitialAd() is non-null, which showInterstitialAd2 has already checked;
     * calling it directly skips that check.
     */
    public static void showInterstitialNow(AdMobResponse adResponse, AdNetworkShowParams showParams) {
        adResponse.getInterstitialAd().show(showParams.getActivity());
    }

    /**
     * Static bridge that lets the anonymous callback reach notifyDismissed on the given instance;
     * the two helpers below do the same for notifyError and notifyOpened.
     */
    public static void reportDismissed(AdMobInterstitial admobInterstitialImp, ZoneEvent zoneEvent) {
        admobInterstitialImp.notifyDismissed(zoneEvent);
    }

    public static void reportShowError(AdMobInterstitial admobInterstitialImp, ZoneErrorEvent errorEvent) {
        admobInterstitialImp.notifyError(errorEvent);
    }

    public static void reportOpened(AdMobInterstitial admobInterstitialImp, ZoneEvent event) {
        admobInterstitialImp.notifyOpened(event);
    }
}
