package ir.tapsell.sdk;

/**
 * Stand-in for the Tapsell SDK's request options: the cache type.
 */
public class TapsellAdRequestOptions {
    public static final int CACHE_TYPE_CACHED = 2;

    public final int cacheType;

    public TapsellAdRequestOptions(int cacheType) {
        this.cacheType = cacheType;
    }
}
