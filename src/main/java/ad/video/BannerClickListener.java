/*
 * Handles a tap on a banner, whether it comes from the close button or from the image page through
 * ClickRunner. When the ad config has a "two" key and the close button is not yet showing, the tap
 * only labels and reveals that button and hides the web view. Otherwise the tap opens the ad
 * through AdUtils.handleClick, notifies the listener, hides the banner and asks it to load fresh
 * content. Any exception hides the banner and reports onPlay to the listener.
 */
package ad.video;

import android.view.View;

import com.evtetia.Banner;

public class BannerClickListener implements View.OnClickListener
{
    public final BannerImageTask task;

    public BannerClickListener(BannerImageTask _task)
    {
        this.task = _task;
    }

    @Override
    public void onClick(View _view)
    {
        try
        {
            // This gives a two-step flow when "two" is present: a hidden button marks the first
            // tap, which becomes a confirm step instead of a click.
            if(task.loader.banner.config.has("two") && task.loader.banner.closeButton.getVisibility() != View.VISIBLE)
            {
                // An empty "two" value falls back to a fixed default label.
                if(task.loader.banner.config.getString("two").isEmpty())
                {
                    task.loader.banner.closeButton.setText("مشاهده تبلیغ");
                }
                else
                {
                    task.loader.banner.closeButton.setText(
                        task.loader.banner.config.getString("two")
                        );
                }

                task.loader.banner.closeButton.setVisibility(View.VISIBLE);
                task.loader.banner.webView.setVisibility(View.GONE);
            }
            else
            {
                AdUtils.handleClick(
                    task.loader.context,
                    task.loader.banner.config,
                    Banner.getType(task.loader.banner),
                    Banner.getContent(task.loader.banner)
                    );
                if(Banner.getListener() != null)
                    Banner.getListener().onClick();
                // The container, web view and button are all hidden before loadContent is called.
                task.loader.banner.container.setVisibility(View.INVISIBLE);
                task.loader.banner.webView.setVisibility(View.GONE);
                task.loader.banner.container.setVisibility(View.GONE);
                task.loader.banner.closeButton.setVisibility(View.GONE);
                task.loader.banner.loadContent(task.loader.context);
            }
        }
        catch(Exception exc)
        {
            // Errors hide the banner and report onPlay, the same as other banner failures.
            task.loader.banner.container.setVisibility(View.GONE);
            task.loader.banner.webView.setVisibility(View.GONE);
            if(Banner.getListener() != null)
                Banner.getListener().onPlay();
        }
    }
}
