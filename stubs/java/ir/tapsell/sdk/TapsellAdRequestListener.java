package ir.tapsell.sdk;

/**
 * Stand-in for the Tapsell SDK's video ad request listener.
 */
public interface TapsellAdRequestListener {
    void onAdAvailable(TapsellAd ad);

    void onError(String error);

    void onNoAdAvailable();

    void onNoNetwork();

    void onExpiring(TapsellAd ad);
}
