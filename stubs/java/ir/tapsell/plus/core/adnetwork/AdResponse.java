package ir.tapsell.plus.core.adnetwork;

import android.app.Activity;

/**
 * Stand-in for Tapsell Plus's filled-ad response of a network: its zone and the activity it is
 * shown on.
 */
public class AdResponse {
    private final String zoneId;
    public Activity activity;

    public AdResponse(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public Activity getActivity() {
        return activity;
    }
}
