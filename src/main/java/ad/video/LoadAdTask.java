/*
 * Fetches the video ad on the thread that startLoading creates. It resets state through the
 * controller's callbacks, requests ads for the media type and page URL, keeps the first
 * target-filtered entry as adData, and then posts WebViewSetupTask to the controller's handler.
 * Any failure posts onPlay instead, which notifies the listener and asks the host to finish.
 */
package ad.video;

import org.json.JSONObject;

public class LoadAdTask implements Runnable
{
    public final VideoAdController owner;

    public LoadAdTask(VideoAdController _controller)
    {
        owner = _controller;
    }

    @Override
    public void run()
    {
        try
        {
            // onReset runs on this worker thread and clears position, paused and finished before
            // adData is replaced.
            VideoAdController.getCallbacks(owner).onReset();

            JSONObject json = new JSONObject(
                AdUtils.requestAds(
                    VideoAdController.getActivity(owner),
                    VideoAdController.getMediaType(owner),
                    VideoAdController.getPageUrl(owner)
                    )
                );

            VideoAdController.setAdData(
                owner,
                (JSONObject)AdUtils.filterByTarget(
                    VideoAdController.getActivity(owner),
                    json.getJSONArray("ad")
                    ).get(0)
                );

            VideoAdController.getHandler(owner).post(
                new WebViewSetupTask(this)
                );
        }
        catch(Exception _exc)
        {
            VideoAdController.getHandler(owner).post(new Runnable()
            {
                @Override
                public void run()
                {
                    VideoAdController.getCallbacks(owner).onPlay();
                }
            });
        }
    }
}
