package ir.tapsell.sdk;

/**
 * Stand-in for the Tapsell SDK's request options (the stand-in caches nothing).
 */
public class TapsellAdRequestOptions {
    public static final int CACHE_TYPE_CACHED = 2;

    public TapsellAdRequestOptions(int cacheType) {
    }
}
