package ir.tapsell.plus.network.base.nativead;

import ir.tapsell.plus.core.adnetwork.AdRequestListener;
import ir.tapsell.plus.core.adnetwork.ZoneHandler;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkNativeShowParams;

/**
 * Stand-in for Tapsell Plus's base of a network's native ad handler.
 */
public abstract class NativeAdNetworkBase extends ZoneHandler {
    public void requestNativeAd2(GeneralAdRequestParams adRequestParams, AdRequestListener adRequestListener) {
        requestListener = adRequestListener;
    }

    public void showNativeAd2(AdNetworkNativeShowParams showParams) {
    }
}
