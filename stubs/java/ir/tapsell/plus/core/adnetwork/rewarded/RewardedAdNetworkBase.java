package ir.tapsell.plus.core.adnetwork.rewarded;

import ir.tapsell.plus.core.adnetwork.AdRequestListener;
import ir.tapsell.plus.core.adnetwork.ZoneHandler;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

/**
 * Stand-in for Tapsell Plus's base of a network's rewarded video handler.
 */
public abstract class RewardedAdNetworkBase extends ZoneHandler {
    public void requestRewardedAd(GeneralAdRequestParams adRequestParams, AdRequestListener adRequestListener) {
        requestListener = adRequestListener;
    }

    public void showRewardedVideoAd2(AdNetworkShowParams showParams) {
    }
}
