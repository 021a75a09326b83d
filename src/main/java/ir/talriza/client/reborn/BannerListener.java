package ir.talriza.client.reborn;

import android.content.Context;

/**
 * Hears whether a video ad's end banner page loaded.
 */
public interface BannerListener {
    void onBannerLoaded(Context context);

    void onBannerError(Context context, int code, String description);
}
