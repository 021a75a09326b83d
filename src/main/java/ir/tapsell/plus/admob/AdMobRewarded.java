/*
 * Loads and shows rewarded ads through the Google Mobile Ads SDK. requestRewardedAd schedules
 * loadRewardedAd on TaskRunner, which sends an AdRequest under the same non-personalized-ads rule
 * as the other formats. showRewardedVideoAd2 checks the AdMobResponse in the show parameters. It
 * attaches a FullScreenContentCallback that forwards opened, dismissed and show-failure events,
 * and then schedules showRewardedAd. The reward listener in showRewardedAd reports an earned
 * reward through onUserEarnedReward and reportRewarded.
 */
package ir.tapsell.plus.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.TaskRunner;
import ir.tapsell.plus.config.AppConfigManager;
import ir.tapsell.plus.core.adnetwork.AdRequestListener;
import ir.tapsell.plus.core.adnetwork.ZoneErrorEvent;
import ir.tapsell.plus.core.adnetwork.ZoneEvent;
import ir.tapsell.plus.core.adnetwork.rewarded.RewardedAdNetworkBase;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public class AdMobRewarded extends RewardedAdNetworkBase {

    @Override
    public void showRewardedVideoAd2(AdNetworkShowParams adNetworkShowParams) {
        super.showRewardedVideoAd2(adNetworkShowParams);
        Logger.info(false, "AdMobRewardedVideo", "showRewardedVideoAd() Called.");
        // A response from another network, or a null response, fails this check and is reported as
        // an error before any SDK call.
        if (!(adNetworkShowParams.getAdResponse() instanceof AdMobResponse)) {
            Logger.info(false, "AdMobRewardedVideo", "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name());
            notifyError(new ZoneErrorEvent(adNetworkShowParams.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name()));
            return;
        }

        final AdMobResponse response = (AdMobResponse) adNetworkShowParams.getAdResponse();
        // An AdMobResponse whose rewardedAd was never set is rejected here instead of failing
        // inside show().
        if (response.getRewardedAd() == null) {
            Logger.info(false, "AdMobRewardedVideo", "The Ad Is Null to Show!");
            notifyError(new ZoneErrorEvent(adNetworkShowParams.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, "The Ad Is Null to Show!"));
            return;
        }

        // Unlike the interstitial handler, these callbacks take the zone id from the response, not
        // from the show parameters.
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Called when ad is dismissed
                Logger.info(false, "AdMobRewardedVideo", "onRewardedVideoAdClosed");
                AdMobRewarded.reportRewardDismissed(AdMobRewarded.this, new ZoneEvent(response.getZoneId()));
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // Called when ad fails to show
                Logger.error("AdMobRewardedVideo", "onRewardedAdFailedToShow " + adError.getMessage().concat(" - ").concat(String.valueOf(adError.getCode())));
                AdMobRewarded.reportRewardError(AdMobRewarded.this, new ZoneErrorEvent(response.getZoneId(), AdNetworkEnum.AD_MOB, adError.getCode(), adError.getMessage()));
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Called when ad is shown
                Logger.info(false, "AdMobRewardedVideo", "onRewardedVideoAdOpened");
                AdMobRewarded.reportRewardOpened(AdMobRewarded.this, new ZoneEvent(response.getZoneId()));
            }
        };
        // The callback is set before the show is scheduled, so opened and failure events that
        // arrive during the show are not missed.
        response.getRewardedAd().setFullScreenContentCallback(fullScreenContentCallback);
        TaskRunner.execute(() -> showRewardedAd(response));
    }

    private void showRewardedAd(AdMobResponse response) {
        // The activity comes from the response, not from the show parameters. The lambda runs when
        // the SDK grants the reward, which is a separate event from dismissal, so a dismissed ad
        // may or may not also have rewarded.
        response.getRewardedAd().show(response.getActivity(), rewardItem -> AdMobRewarded.this.onUserEarnedReward(response, rewardItem));
    }

    private void onUserEarnedReward(AdMobResponse response, RewardItem rewardItem) {
        Logger.info(false, "AdMobRewardedVideo", "onRewarded");
        // The RewardItem's type and amount are not passed on; the event carries only the zone id.
        reportRewarded(new ZoneEvent(response.getZoneId()));
    }

    /**
     * Static bridges that let the anonymous callback reach notifyError, notifyDismissed and
     * notifyOpened on the given instance.
     */
    public static void reportRewardError(AdMobRewarded admobRewardedImp, ZoneErrorEvent errorEvent) {
        admobRewardedImp.notifyError(errorEvent);
    }

    public static void reportRewardDismissed(AdMobRewarded admobRewardedImp, ZoneEvent event) {
        admobRewardedImp.notifyDismissed(event);
    }

    public static void reportRewardOpened(AdMobRewarded admobRewardedImp, ZoneEvent event) {
        admobRewardedImp.notifyOpened(event);
    }

    @Override
    public void requestRewardedAd(GeneralAdRequestParams adRequestParams, AdRequestListener adRequestListener) {
        // The base implementation runs first so that whatever it records for this request exists
        // before the load is scheduled.
        super.requestRewardedAd(adRequestParams, adRequestListener);
        Logger.info(false, "AdMobRewardedVideo", "requestRewardedVideoAd " + adRequestParams.getAdNetworkZoneId());
        TaskRunner.execute(() -> loadRewardedAd(adRequestParams));
    }

    private void loadRewardedAd(GeneralAdRequestParams adRequestParams) {
        Bundle extras = new Bundle();
        // npa=1 asks the AdMob adapter for non-personalized ads when personalized ads are turned
        // off in AppConfigManager.
        if (!AppConfigManager.getInstance().personalizedAds) {
            extras.putString("npa", "1");
        }

        // The zone id serves as the ad unit id, and the request's activity is the context for the
        // load.
        RewardedAd.load(adRequestParams.getActivity(),
                adRequestParams.getAdNetworkZoneId(),
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build(),
                new RewardedAdLoadCallback() {});
    }
}
