package ir.talriza.client.reborn;

/**
 * What the app hears of its closable video ad.
 */
public interface AdadVideoAdListener {
    void onAdadVideoAdLoad();

    void onAdadVideoAdShow();

    void onAdadVideoAdStart();

    void onAdadVideoAdComplete();

    void onAdadVideoAdClosed();

    void onAdadVideoAdDestroy();

    void onAdadVideoAdClick();

    void onAdadVideoAdError(int errorCode, String errorMessage);
}
