package ir.tapsell.plus;

/**
 * Stand-in for Tapsell Plus's banner sizes.
 */
public enum TapsellPlusBannerType {
    BANNER_320x50
}
