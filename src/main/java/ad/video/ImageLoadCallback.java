/*
 * Turns the downloaded banner image into a page for the banner's web view. The file is read whole
 * into memory, base64-encoded and embedded as a data URI in a small HTML page. The image calls
 * Android.click(1,1) on tap, which reaches the bridge that BannerImageTask registered. After the
 * page is loaded it notifies the listener with onPause and then onStart, shows the banner, and
 * sends an impression using the config's "id" and "key". A download failure hides the banner and
 * reports onPlay.
 */
package ad.video;

import android.util.Base64;
import android.view.View;

import com.evtetia.Banner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ImageLoadCallback implements FileCallback
{
    public final BannerImageTask task;

    public ImageLoadCallback(BannerImageTask _task)
    {
        task = _task;
    }

    @Override
    public void onFailure()
    {
        AdUtils.logRequest("Fail");
        task.loader.banner.container.setVisibility(View.GONE);
        task.loader.banner.webView.setVisibility(View.GONE);
        if(Banner.getListener() != null)
            Banner.getListener().onPlay();
    }

    @Override
    public void onLoaded(File _file)
    {
        try
        {
            // The buffer is sized from the file length, so the whole file is read in a single read
            // call.
            int size = (int) _file.length();
            byte[] bytes = new byte[size];
            try
            {
                // A read failure reuses onFailure, so the listener sees the same result as a
                // failed download.
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(_file));
                buf.read(bytes, 0, size);
                buf.close();
            }
            catch(Exception exc)
            {
                onFailure();
                return;
            }
            String base64Image = Base64.encodeToString(bytes, Base64.DEFAULT);
            // Color 0 is fully transparent, matching the page's transparent background.
            task.loader.banner.webView.setBackgroundColor(0);
            task.loader.banner.webView.loadData(
                "<style>*{margin: 0px; padding: 0px; text-align: center; background-color: transparent;}</style>" +
                    "<img onclick='Android.click(1,1)' height='100%' src='data:image/gif;base64," +
                    base64Image +
                    "'></img>",
                "text/html",
                "UTF-8"
                );
            // The listener gets onPause followed by onStart before the banner becomes visible.
            if(Banner.getListener() != null)
            {
                Banner.getListener().onPause();
                Banner.getListener().onStart();
            }
            task.loader.banner.container.setVisibility(View.VISIBLE);
            task.loader.banner.webView.setVisibility(View.VISIBLE);
            // The impression is sent only after the banner is shown; a config missing "id" or
            // "key" throws at this point, with the banner already visible.
            AdUtils.sendImpression(
                task.loader.context,
                Banner.getType(task.loader.banner),
                task.loader.banner.config.getString("id"),
                task.loader.banner.config.getString("key"),
                Banner.getContent(task.loader.banner)
                );
        }
        catch(Exception _exc)
        {
        }
    }
}
