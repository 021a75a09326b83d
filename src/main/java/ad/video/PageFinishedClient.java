/*
 * When the ad page finishes loading, calls the controller's onPause callback, which notifies the
 * listener and marks the controller paused.
 */
package ad.video;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageFinishedClient extends WebViewClient
{
    public final WebViewSetupTask setup;

    public PageFinishedClient(WebViewSetupTask _setup)
    {
        setup = _setup;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        VideoAdController.getCallbacks(setup.loader.owner).onPause();
    }
}
