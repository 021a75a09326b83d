package ir.tapsell.plus.core.adnetwork;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;

/**
 * Stand-in for Tapsell Plus's base of an ad network adapter: each zone id gets the network's
 * handler for its format (the adapter attaches it in its add*Zone overrides).
 */
public abstract class AdNetworkBase {
    private final Map<String, ZoneHandler> zoneHandlers = new HashMap<>();

    public void setNetworkEnum(AdNetworkEnum networkEnum) {
    }

    public void addBannerZone(String zoneId) {
    }

    public void addNativeZone(String zoneId) {
    }

    public void addRewardedZone(String zoneId) {
    }

    public void addInterstitialZone(String zoneId) {
    }

    public void addZoneHandler(String zoneId, ZoneHandler handler) {
        zoneHandlers.put(zoneId, handler);
    }

    public ZoneHandler getZoneHandler(String zoneId) {
        return zoneHandlers.get(zoneId);
    }

    public abstract boolean isRequestSupported(Activity activity, AdRequestParameters adRequestParameters, AdRequestCallback2 adRequestCallback);

    public abstract boolean isShowSupported(Activity activity, ShowParameter showParameter);
}
