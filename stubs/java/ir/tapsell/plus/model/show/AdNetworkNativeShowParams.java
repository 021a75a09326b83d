package ir.tapsell.plus.model.show;

import ir.tapsell.plus.AdHolder;

/**
 * Stand-in for Tapsell Plus's native show parameters: the show parameters plus the ad holder.
 */
public abstract class AdNetworkNativeShowParams extends AdNetworkShowParams {
    public abstract AdHolder getAdHolder();
}
