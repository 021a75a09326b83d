package ir.tapsell.sdk;

import android.content.Context;

/**
 * Stand-in for the Tapsell SDK's video ad. The stand-in never fills a request, so no ad exists
 * to show.
 */
public abstract class TapsellAd {
    public abstract void show(Context context, TapsellShowOptions options, TapsellAdShowListener listener);
}
