/*
 * Hides the video view on the UI handler after the page reports back status "0".
 */
package ad.video;

import android.widget.VideoView;

public class HideViewTask implements Runnable
{
    public final WebCallbacks owner;

    public HideViewTask(WebCallbacks _owner)
    {
        owner = _owner;
    }

    @Override
    public void run()
    {
        owner.videoAd.videoView.setVisibility(VideoView.GONE);
    }
}
