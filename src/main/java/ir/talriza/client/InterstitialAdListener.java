package ir.talriza.client;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialAdDisplayed();

    void onInterstitialClosed();
}
