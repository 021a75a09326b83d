package ir.tapsell.sdk.nativeads;

/**
 * Stand-in for the Tapsell SDK's native banner view manager (no ad is ever bound into it).
 */
public class TapsellNativeBannerViewManager {
    TapsellNativeBannerViewManager() {
    }
}
