/*
 * Requests and displays native ads from the Google Mobile Ads SDK. Requests from the Unity
 * platform are reported as loaded at once with a plain AdResponse, and the SDK is never contacted.
 * For any other platform, loadNativeAd builds an AdLoader that sends loaded ads to
 * NativeBannerLoadListener and load failures to reportLoadError. showNativeAd2 accepts only an
 * AdMobResponse that holds a NativeAd. It binds that ad into the caller's ad holder through
 * NativeManager and then reports it as opened.
 */
package ir.tapsell.plus.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.NativeManager;
import ir.tapsell.plus.TaskRunner;
import ir.tapsell.plus.config.AppConfigManager;
import ir.tapsell.plus.core.adnetwork.AdRequestListener;
import ir.tapsell.plus.core.adnetwork.AdResponse;
import ir.tapsell.plus.core.adnetwork.ZoneErrorEvent;
import ir.tapsell.plus.core.adnetwork.ZoneEvent;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.SdkPlatform;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkNativeShowParams;
import ir.tapsell.plus.network.base.nativead.NativeAdNetworkBase;

public class AdMobNativeBanner extends NativeAdNetworkBase {

    @Override
    public void requestNativeAd2(GeneralAdRequestParams adRequestParams, AdRequestListener adRequestListener) {
        super.requestNativeAd2(adRequestParams, adRequestListener);
        Logger.info(false, "AdMobNativeBanner", "requestNativeAd() Called.");

        // Unity requests skip the SDK and never run loadNativeAd.
        if (adRequestParams.getSdkPlatform().equals(SdkPlatform.Unity)) {
            requestUnityAd(adRequestParams, adRequestListener);
        } else {
            TaskRunner.execute(() -> {
                loadNativeAd(adRequestParams);
            });
        }
    }

    public final void requestUnityAd(GeneralAdRequestParams adRequestParams, AdRequestListener adRequestListener) {
        // The plain AdResponse carries only the zone id and is not an AdMobResponse, so passing it
        // to showNativeAd2 later fails the instanceof check and reports an error.
        notifyLoaded(new AdResponse(adRequestParams.getAdNetworkZoneId()));
    }

    private void loadNativeAd(GeneralAdRequestParams adRequestParams) {
        Bundle extras = new Bundle();
        // The npa=1 extra asks the AdMob adapter for non-personalized ads when personalized ads
        // are turned off in AppConfigManager.
        if (!AppConfigManager.getInstance().personalizedAds) {
            extras.putString("npa", "1");
        }
        // The zone id serves as the ad unit id. Successful loads go to a NativeBannerLoadListener
        // built with this handler and the request parameters, and failures arrive in the
        // AdListener's onAdFailedToLoad.
        new AdLoader.Builder(adRequestParams.getActivity(), adRequestParams.getAdNetworkZoneId())
                .forNativeAd(new NativeBannerLoadListener(this, adRequestParams))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Log the click event.
                        Logger.info(false, "AdMobNativeBanner", "onAdClicked");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Logger.error("AdMobNativeBanner", "onFailed " + loadAdError.getCode());
                        // The static helper lets the anonymous listener reach notifyLoadError on
                        // the outer instance.
                        AdMobNativeBanner.reportLoadError(AdMobNativeBanner.this, new ZoneErrorEvent(adRequestParams.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, loadAdError.getCode(), loadAdError.getMessage()));
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build());
    }

    public static void reportLoadError(AdMobNativeBanner admobNativeBannerImp, ZoneErrorEvent event) {
        admobNativeBannerImp.notifyLoadError(event);
    }

    @Override
    public void showNativeAd2(AdNetworkNativeShowParams showParams) {
        super.showNativeAd2(showParams);
        Logger.info(false, "AdMobNativeBanner", "showNativeAd() Called.");

        // A response from another network, or a null one, fails this check and is reported without
        // binding anything.
        if (!(showParams.getAdResponse() instanceof AdMobResponse)) {
            Logger.info(false, "AdMobNativeBanner", "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name());
            notifyError(new ZoneErrorEvent(showParams.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name()));
            return;
        }

        final AdMobResponse adResponse = (AdMobResponse) showParams.getAdResponse();
        // An AdMobResponse whose nativeAd was never set is rejected here, before NativeManager
        // gets a null ad.
        if (adResponse.getNativeAd() == null) {
            Logger.info(false, "AdMobNativeBanner", "The Ad Is Null to Show!");
            notifyError(new ZoneErrorEvent(showParams.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, "The Ad Is Null to Show!"));
            return;
        }

        TaskRunner.execute(() -> showLoadedNativeAd(showParams, adResponse));
    }

    private void showLoadedNativeAd(AdNetworkNativeShowParams showParams, AdMobResponse adResponse) {
        // The views are bound before notifyOpened, so the opened event is reported only after the
        // ad has been placed into the holder.
        NativeManager.bindAd(showParams.getAdHolder(), adResponse.getNativeAd());
        notifyOpened(new ZoneEvent(showParams.getAdNetworkZoneId()));
    }

    @Override
    public void destroyAd(AdResponse adResponse) {
        super.destroyAd(adResponse);
        // Only an AdMobResponse carries a NativeAd; any other response is handled by the base
        // class alone.
        if (adResponse instanceof AdMobResponse) {
            ((AdMobResponse) adResponse).getNativeAd().destroy();
        }
    }
}
