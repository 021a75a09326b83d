package ir.tapsell.sdk;

/**
 * Stand-in for the Tapsell SDK's reward listener.
 */
public interface TapsellRewardListener {
    void onAdShowFinished(TapsellAd ad, boolean completed);
}
