package ir.tapsell.plus.model.show;

import android.app.Activity;

import ir.tapsell.plus.AdHolder;
import ir.tapsell.plus.core.adnetwork.AdResponse;

/**
 * Stand-in for Tapsell Plus's native show parameters: the show parameters plus the ad holder.
 */
public class AdNetworkNativeShowParams extends AdNetworkShowParams {
    private final AdHolder adHolder;

    public AdNetworkNativeShowParams(Activity activity, AdResponse adResponse, String adNetworkZoneId, AdHolder adHolder) {
        super(activity, adResponse, adNetworkZoneId);
        this.adHolder = adHolder;
    }

    public AdHolder getAdHolder() {
        return adHolder;
    }
}
