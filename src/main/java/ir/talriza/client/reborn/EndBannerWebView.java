package ir.talriza.client.reborn;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Shows the ad's end banner page; its script reaches the player as adad_sdk.
 */
public class EndBannerWebView extends WebView {

    public EndBannerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
