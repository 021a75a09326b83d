package ir.talriza.client;

import org.json.JSONObject;

/**
 * What the app hears of an Adad ad view, on the main thread.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onRemoveAdsRequested();

    void onMessageReceive(JSONObject message);
}
