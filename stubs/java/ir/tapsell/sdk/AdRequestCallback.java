package ir.tapsell.sdk;

/**
 * Stand-in for the Tapsell SDK's native banner request callback.
 */
public interface AdRequestCallback {
    void onResponse(String[] adIds);

    void onFailed(String message);
}
