package ir.tapsell.sdk;

/**
 * Stand-in for the Tapsell SDK's video ad show listener.
 */
public interface TapsellAdShowListener {
    void onOpened(TapsellAd ad);

    void onClosed(TapsellAd ad);
}
