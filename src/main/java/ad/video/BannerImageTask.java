/*
 * Runs on the banner's handler after BannerLoader has picked the ad config, and starts the image
 * download and the click wiring. The download of the config's "image" URL reports to
 * ImageLoadCallback. One BannerClickListener serves both the close button and taps from the page
 * through the "Android" JavaScript object. A config without "image" throws JSONException, which
 * hides the banner and reports onPlay.
 */
package ad.video;

import android.annotation.SuppressLint;
import android.view.View;

import com.evtetia.Banner;

import org.json.JSONException;

public class BannerImageTask implements Runnable
{
    public final BannerLoader loader;

    public BannerImageTask(BannerLoader _loader)
    {
        loader = _loader;
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void run()
    {
        try
        {
            FileDownloadTask fileDownloadTask = new FileDownloadTask(
                loader.context,
                new ImageLoadCallback(this)
                );
            fileDownloadTask.execute(loader.banner.config.getString("image"));

            final View.OnClickListener clickListener = new BannerClickListener(this);
            loader.banner.webView.getSettings().setJavaScriptEnabled(true);
            // The bridge's click() reaches ClickForwarder.onClick2, which posts a ClickRunner that
            // calls this same listener.
            loader.banner.webView.addJavascriptInterface(
                new JsBridge(
                    loader.context,
                    new ClickForwarder(this, clickListener),
                    ""
                    ),
                "Android"
                );
            loader.banner.closeButton.setOnClickListener(clickListener);
        }
        catch(JSONException _exc)
        {
            loader.banner.container.setVisibility(View.GONE);
            loader.banner.webView.setVisibility(View.GONE);
            if(Banner.getListener() != null)
                Banner.getListener().onPlay();
        }
    }
}
