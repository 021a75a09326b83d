package ir.tapsell.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tapsell SDK's video ads: every request answers "no ad" (onNoAdAvailable),
 * posted on the main looper; as no ad is ever shown, no reward is ever reported.
 */
public class Tapsell {
    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options, TapsellAdRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onNoAdAvailable);
    }

    public static void setRewardListener(TapsellRewardListener listener) {
    }
}
