package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' reward item (a type only: no ad ever rewards).
 */
public interface RewardItem {
}
