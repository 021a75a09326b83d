/*
 * Sets up AdMob as an ad network. The constructor tags the network as AD_MOB and initializes the
 * Mobile Ads SDK with the adMobId from the app config. Each add*Zone method lets the base class
 * record the zone and then attaches a new handler for the matching format to that zone id.
 * isRequestSupported and isShowSupported allow a request or a show only when the SDK's MobileAds
 * class can be found at runtime.
 */
package ir.tapsell.plus.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.ClassChecker;
import ir.tapsell.plus.config.AppConfigManager;
import ir.tapsell.plus.core.adnetwork.AdNetworkBase;
import ir.tapsell.plus.core.adnetwork.AdRequestCallback2;
import ir.tapsell.plus.error.ErrorDisplay;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;

public class AdMobNetwork extends AdNetworkBase {

    public AdMobNetwork(Context context) {
        super();
        setNetworkEnum(AdNetworkEnum.AD_MOB);
        // Initialization runs in the constructor, so it happens before any zone handler is added.
        initializeSdk(context, AppConfigManager.getInstance().config.adMobId);
    }

    @Override
    public void addBannerZone(String bannerZoneId) {
        super.addBannerZone(bannerZoneId);
        // Each zone id gets its own new handler instance after the base class has registered the
        // zone; the other add methods follow the same order.
        addZoneHandler(bannerZoneId, new AdMobBanner());
    }

    @Override
    public void addNativeZone(String nativeZoneId) {
        super.addNativeZone(nativeZoneId);
        addZoneHandler(nativeZoneId, new AdMobNativeBanner());
    }

    @Override
    public void addRewardedZone(String rewardedZoneId) {
        super.addRewardedZone(rewardedZoneId);
        addZoneHandler(rewardedZoneId, new AdMobRewarded());
    }

    @Override
    public void addInterstitialZone(String interstitialZoneId) {
        super.addInterstitialZone(interstitialZoneId);
        addZoneHandler(interstitialZoneId, new AdMobInterstitial());
    }

    public final void initializeSdk(Context context, String onlineId) {
        // When the SDK class is absent, the method returns before reaching MobileAds and only
        // logs, so the app keeps running without this network.
        if (!ClassChecker.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
            Logger.error("AdMobImp", "admob imp error");
            return;
        }
        Logger.info(false, "AdMobImp", "initialize");
        MobileAds.initialize(context, onlineId);
    }

    @Override
    public boolean isRequestSupported(Activity activity, AdRequestParameters adRequestParameters, AdRequestCallback2 adRequestCallback) {
        Logger.info(false, "AdMobImp", "checkClassExistInRequest");
        if (!ClassChecker.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
            Logger.error("AdMobImp", "admob imp error");
            return false;
        }
        return true;
    }

    @Override
    public boolean isShowSupported(Activity activity, ShowParameter showParameter) {
        Logger.info(false, "AdMobImp", "checkClassExistInShowing");
        if (!ClassChecker.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
            Logger.error("AdMobImp", "admob imp error");
            // Only the show path reports the missing SDK on screen through ErrorDisplay; the
            // request path just logs and returns false.
            ErrorDisplay.showError(activity, "admob imp error", "PLUS_SHOW_ERROR");
            return false;
        }
        return true;
    }
}
