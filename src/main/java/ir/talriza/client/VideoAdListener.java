package ir.talriza.client;

/**
 * What a listener hears of a video played over an interstitial (adad.bridge.VideoAdPlayer).
 */
public interface VideoAdListener extends AdListener {
    void onAdClosed();

    void onAdOpened();

    void onAdClicked();

    void onVideoSkipped();
}
