/*
 * Requests and picks the banner's ad, then hands view work to banner.handler. It resets the
 * listener, requests ads for the banner's type and content, filters the "ad" array by target,
 * keeps the first entry as banner.config and posts a BannerImageTask.
 */
package ad.video;

import android.content.Context;
import android.view.View;

import com.evtetia.Banner;

import org.json.JSONObject;

public class BannerLoader implements Runnable
{
    public final Banner banner;
    public final Context context;

    public BannerLoader(Banner _banner, Context _context)
    {
        banner = _banner;
        context = _context;
    }

    @Override
    public void run()
    {
        try
        {
            if(Banner.getListener() != null)
                Banner.getListener().onReset();
            JSONObject json =
                new JSONObject(
                    AdUtils.requestAds(
                        context,
                        Banner.getType(banner),
                        Banner.getContent(banner)
                        )
                );
            // Any exception here, from the request, the JSON parse or taking the first entry, goes
            // to the catch below.
            banner.config = (JSONObject)AdUtils.filterByTarget(
                context,
                json.getJSONArray("ad")
                ).get(0);
            banner.handler.post(new BannerImageTask(this));
        }
        catch(Exception _exc)
        {
            // The failure path touches views, so it is posted to the handler; it hides the banner
            // and reports onPlay.
            banner.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    banner.container.setVisibility(View.GONE);
                    banner.webView.setVisibility(View.GONE);
                    if(Banner.getListener() != null)
                        Banner.getListener().onPlay();
                }
            });
        }
    }
}
