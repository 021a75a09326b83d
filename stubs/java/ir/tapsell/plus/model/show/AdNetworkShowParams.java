package ir.tapsell.plus.model.show;

import android.app.Activity;

import ir.tapsell.plus.core.adnetwork.AdResponse;

/**
 * Stand-in for Tapsell Plus's show parameters handed to a network's zone handler. The stand-in
 * never fills a request, so no show is ever handed on and none is ever made.
 */
public abstract class AdNetworkShowParams extends ShowParameter {
    public abstract Activity getActivity();

    public abstract AdResponse getAdResponse();

    public abstract String getAdNetworkZoneId();
}
