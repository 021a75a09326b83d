/*
 * Holds what the Google Mobile Ads SDK produced for one zone. Each format handler fills the field
 * for its own ad type and reads it back through the getter when showing; the other fields stay
 * null unless set.
 */
package ir.tapsell.plus.admob;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import ir.tapsell.plus.core.adnetwork.AdResponse;

public class AdMobResponse extends AdResponse {
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;

    public RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public RewardedAd rewardedAd;
    public AdView adView;

    public AdView getAdView() {
        return adView;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Only the banner view is a constructor argument; the interstitial handler passes null here
     * and sets interstitialAd afterwards.
     */
    public AdMobResponse(AdView adView, String zoneId) {
        super(zoneId);
        this.adView = adView;
    }
}
