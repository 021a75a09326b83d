/*
 * Configures the controller's web view on the UI handler once LoadAdTask has picked an ad, then
 * loads the ad page. It enables JavaScript and autoplay, registers the "Android" bridge wired to
 * the controller's callbacks, and sets up the app cache. When the ad URL is a media file it gives
 * that URL to the video view, loads the page from buildLoadUrl, and attaches the layout if a host
 * is set. Any exception, such as adData lacking "url", reports onPlay.
 */
package ad.video;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

public class WebViewSetupTask implements Runnable
{
    public final LoadAdTask loader;

    public WebViewSetupTask(LoadAdTask _loader)
    {
        loader = _loader;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void run()
    {
        try
        {
            // PageFinishedClient reports onPause when the page loads, which marks the controller
            // paused.
            loader.owner.webView.setWebViewClient(new PageFinishedClient(this));
            // An "rc" key in the ad data, whatever its value, clears the cache before loading.
            if(VideoAdController.getAdData(loader.owner).has("rc"))
                loader.owner.webView.clearCache(true);
            loader.owner.webView.getSettings().setJavaScriptEnabled(true);
            loader.owner.webView.getSettings().setPluginState(WebSettings.PluginState.ON);

            // Only supported on API version 17 (JELLY_BEAN_MR1) and newer.
            if(Build.VERSION.SDK_INT >= 17)
            {
                // Lets the page start media without a user tap.
                loader.owner.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }

            loader.owner.webView.setWebChromeClient(new WebChromeClient());

            JsBridge jsBridge = new JsBridge(
                VideoAdController.getActivity(loader.owner),
                VideoAdController.getCallbacks(loader.owner),
                VideoAdController.getMediaType(loader.owner)
                );
            // Below API 17 the bridge is not added, so the page has no "Android" object to call.
            if(Build.VERSION.SDK_INT >= 17)
                loader.owner.webView.addJavascriptInterface(
                    jsBridge,
                    "Android"
                    );

            // Inizializzo supporto per cache
            loader.owner.webView.getSettings().setCacheMode(
                WebSettings.LOAD_DEFAULT
                );
            // A 20 MB cap, stored in the activity's cache directory.
            loader.owner.webView.getSettings().setAppCacheMaxSize(
                1024 * 1024 * 20
                );
            loader.owner.webView.getSettings().setAppCachePath(
                VideoAdController.getActivity(loader.owner).getCacheDir().getAbsolutePath()
                );
            loader.owner.webView.getSettings().setAppCacheEnabled(true);

            // URLs ending in .php or .html are treated as pages only; any other URL, such as
            // media/ad.mp4, plays in the video view while the page media/ad.html overlays it.
            if(!VideoAdController.getAdData(loader.owner).getString("url").endsWith(".php") &&
               !VideoAdController.getAdData(loader.owner).getString("url").endsWith(".html"))
                loader.owner.videoView.setVideoURI(
                    Uri.parse(
                        VideoAdController.getAdData(loader.owner).getString("url")
                        )
                    );
            loader.owner.webView.loadUrl(
                VideoAdController.getLoadUrl(loader.owner)
                );
            // Transparent, so the video beneath shows through the page.
            loader.owner.webView.setBackgroundColor(0x00000000);

            // With no host yet, attachHost attaches the layout later.
            if(VideoAdController.getHost(loader.owner) != null)
                VideoAdController.getHost(loader.owner).attachLayout(VideoAdController.getLayout(loader.owner));
        }
        catch(Exception _exc)
        {
            VideoAdController.getCallbacks(loader.owner).onPlay();
        }
    }
}
