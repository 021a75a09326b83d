package ir.tapsell.plus.model.show;

import android.app.Activity;

import ir.tapsell.plus.core.adnetwork.AdResponse;

/**
 * Stand-in for Tapsell Plus's show parameters handed to a network's zone handler.
 */
public class AdNetworkShowParams extends ShowParameter {
    private final Activity activity;
    private final AdResponse adResponse;
    private final String adNetworkZoneId;

    public AdNetworkShowParams(Activity activity, AdResponse adResponse, String adNetworkZoneId) {
        this.activity = activity;
        this.adResponse = adResponse;
        this.adNetworkZoneId = adNetworkZoneId;
    }

    public Activity getActivity() {
        return activity;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public String getAdNetworkZoneId() {
        return adNetworkZoneId;
    }
}
