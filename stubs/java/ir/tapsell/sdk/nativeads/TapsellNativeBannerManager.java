package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import ir.tapsell.sdk.AdRequestCallback;

/**
 * Stand-in for the Tapsell SDK's native banners: every request answers "no ad" (onFailed),
 * posted on the main looper; as no ad id is ever handed out, bindAd binds nothing.
 */
public class TapsellNativeBannerManager {

    public static void getAd(Context context, String zoneId, AdRequestCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailed("No ad available"));
    }

    public static void bindAd(Context context, TapsellNativeBannerViewManager viewManager, String zoneId, String adId) {
    }

    public static class Builder {
        public Builder setParentView(ViewGroup parentView) {
            return this;
        }

        public Builder setContentViewTemplate(int layout) {
            return this;
        }

        public Builder setAppInstallationViewTemplate(int layout) {
            return this;
        }

        public TapsellNativeBannerViewManager inflateTemplate(Context context) {
            return new TapsellNativeBannerViewManager();
        }
    }
}
