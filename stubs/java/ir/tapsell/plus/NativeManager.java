package ir.tapsell.plus;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for Tapsell Plus's native ad binder. No AdMob native ad is ever filled, so there is
 * nothing to bind.
 */
public class NativeManager {
    public static void bindAd(AdHolder adHolder, NativeAd nativeAd) {
    }
}
