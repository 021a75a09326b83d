package ir.tapsell.plus;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.UUID;

import ir.tapsell.plus.admob.AdMobNetwork;
import ir.tapsell.plus.core.adnetwork.AdNetworkBase;
import ir.tapsell.plus.core.adnetwork.AdRequestCallback2;
import ir.tapsell.plus.core.adnetwork.AdRequestListener;
import ir.tapsell.plus.core.adnetwork.AdResponse;
import ir.tapsell.plus.core.adnetwork.ZoneErrorEvent;
import ir.tapsell.plus.core.adnetwork.interstitial.InterstitialAdNetworkBase;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.SdkPlatform;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.network.base.nativead.NativeAdNetworkBase;
import ir.tapsell.plus.zone.ZoneStateTracker;
import ir.tapsell.plus.zone.ZoneTrackerMap;

/**
 * Stand-in for the Tapsell Plus SDK's entry point. Every request ends in "no ad" through the app's
 * callback, asynchronously on the main looper, and its zone's state passes through the in-tree
 * ZoneStateTracker. The network that serves native and interstitial zones is {@link #network}: the
 * stand-in's own (TAPSELL, no ad) unless a test chooses AD_MOB, whose requests go to the in-tree
 * AdMob adapter (ir.tapsell.plus.admob) and from there to the AdMob stand-in (no fill). Banners
 * and every show answer with no ad.
 */
public class TapsellPlus {
    public static AdNetworkEnum network = AdNetworkEnum.TAPSELL;
    public static final ZoneStateTracker zoneTracker = new ZoneStateTracker();
    public static final ZoneTrackerMap zones = new ZoneTrackerMap();
    private static AdMobNetwork adMob;

    public static void requestNativeAd(Activity activity, String zoneId, AdRequestCallback callback) {
        ZoneRequest request = new ZoneRequest(activity, zoneId, callback);
        AdNetworkBase adNetwork = chooseNetwork(request, true);
        if (adNetwork != null) {
            adNetwork.addNativeZone(zoneId);
            ((NativeAdNetworkBase) adNetwork.getZoneHandler(zoneId)).requestNativeAd2(request.params, request);
        }
    }

    public static void requestInterstitialAd(Activity activity, String zoneId, AdRequestCallback callback) {
        ZoneRequest request = new ZoneRequest(activity, zoneId, callback);
        AdNetworkBase adNetwork = chooseNetwork(request, true);
        if (adNetwork != null) {
            adNetwork.addInterstitialZone(zoneId);
            ((InterstitialAdNetworkBase) adNetwork.getZoneHandler(zoneId)).requestInterstitial(request.params, request);
        }
    }

    public static void requestStandardBannerAd(Activity activity, String zoneId, TapsellPlusBannerType bannerType, AdRequestCallback callback) {
        chooseNetwork(new ZoneRequest(activity, zoneId, callback), false);
    }

    public static AdHolder createAdHolder(Activity activity, ViewGroup parentView, int layout) {
        return new AdHolder();
    }

    public static void showNativeAd(Activity activity, String responseId, AdHolder adHolder, AdShowListener listener) {
        noAdToShow(listener);
    }

    public static void showInterstitialAd(Activity activity, String responseId, AdShowListener listener) {
        noAdToShow(listener);
    }

    public static void showRewardedVideoAd(Activity activity, String responseId, AdShowListener listener) {
        noAdToShow(listener);
    }

    public static void showStandardBannerAd(Activity activity, String responseId, ViewGroup container, AdShowListener listener) {
        noAdToShow(listener);
    }

    /**
     * Registers the zone with the tracker and returns the AdMob adapter when AdMob is chosen for
     * this format and supported; otherwise the stand-in's own network answers no ad.
     */
    private static AdNetworkBase chooseNetwork(ZoneRequest request, boolean adMobFormat) {
        String zoneId = request.params.getAdNetworkZoneId();
        AdNetworkEnum chosen = adMobFormat ? network : AdNetworkEnum.TAPSELL;
        zoneTracker.addZone(zones, zoneId, chosen);
        zoneTracker.recordRequestAttempt(zones, zoneId);
        if (chosen == AdNetworkEnum.AD_MOB) {
            if (adMob == null) {
                adMob = new AdMobNetwork(request.params.getActivity().getApplicationContext());
            }
            if (adMob.isRequestSupported(request.params.getActivity(), request.params, request)) {
                return adMob;
            }
        }
        TaskRunner.execute(() -> request.onLoadError(new ZoneErrorEvent(zoneId, chosen, "No ad available")));
        return null;
    }

    private static void noAdToShow(AdShowListener listener) {
        TaskRunner.execute(() -> listener.onError(new TapsellPlusErrorModel()));
    }

    /**
     * One request of the app: the adapter's zone events are recorded by the tracker, then reach
     * the app's callback.
     */
    static final class ZoneRequest implements AdRequestListener, AdRequestCallback2 {
        final GeneralAdRequestParams params;
        final AdRequestCallback callback;

        ZoneRequest(Activity activity, String zoneId, AdRequestCallback callback) {
            this.params = new GeneralAdRequestParams(activity, zoneId, SdkPlatform.Android);
            this.callback = callback;
        }

        @Override
        public void onLoaded(AdResponse response) {
            zoneTracker.recordFill(zones, response.getZoneId());
            callback.response(new TapsellPlusAdModel(UUID.randomUUID().toString()));
        }

        @Override
        public void onLoadError(ZoneErrorEvent event) {
            zoneTracker.recordRequestError(zones, event);
            callback.error(event.getErrorMessage());
        }
    }
}
