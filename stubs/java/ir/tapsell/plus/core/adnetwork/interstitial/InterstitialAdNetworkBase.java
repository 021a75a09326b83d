package ir.tapsell.plus.core.adnetwork.interstitial;

import ir.tapsell.plus.core.adnetwork.AdRequestListener;
import ir.tapsell.plus.core.adnetwork.ZoneHandler;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

/**
 * Stand-in for Tapsell Plus's base of a network's interstitial handler.
 */
public abstract class InterstitialAdNetworkBase extends ZoneHandler {
    public void requestInterstitial(GeneralAdRequestParams adRequestParams, AdRequestListener adRequestListener) {
        requestListener = adRequestListener;
    }

    public void showInterstitialAd2(AdNetworkShowParams showParams) {
    }
}
