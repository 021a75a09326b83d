/*
 * Turns events from the video ad page and the controller into state changes, listener calls and
 * host actions. onPlay also serves as the failure and exit path: it notifies the listener and asks
 * the host to finish with status "1". The load, setup, click and video-pass handlers call it when
 * they throw. onPause and onReset track the paused, finished and position state that open and play
 * rely on.
 */
package ad.video;

import org.json.JSONArray;

public class WebCallbacks implements PlayerCallbacks
{
    public final VideoAdController videoAd;

    public WebCallbacks(VideoAdController _videoAd)
    {
        videoAd = _videoAd;
    }

    @Override
    public void onPlay()
    {
        if(VideoAdController.getListener(videoAd) != null)
            VideoAdController.getListener(videoAd).onPlay();
        // With "1", VideoActivityHost finishes the activity with a result.
        if(VideoAdController.getHost(videoAd) != null)
            VideoAdController.getHost(videoAd).onBackPressed("1");

    }

    @Override
    public void onPause()
    {
        if(VideoAdController.getListener(videoAd) != null)
            VideoAdController.getListener(videoAd).onPause();
        // Marking the controller paused makes later open or openInActivity calls skip loading
        // until onReset.
        videoAd.paused = true;
    }

    @Override
    public void onReset()
    {
        VideoAdController.setPosition(videoAd, 0);
        videoAd.paused = false;
        videoAd.finished = false;
        if(VideoAdController.getListener(videoAd) != null)
            VideoAdController.getListener(videoAd).onReset();
    }

    @Override
    public void onBackPressed(String status)
    {
        if(status != null)
        {
            // "0" hides only the video view, posted to the handler because bridge calls arrive off
            // the UI thread; any other non-null status goes to the host, and VideoActivityHost
            // acts only on "1".
            if (status.equals("0"))
                VideoAdController.getHandler(videoAd).post(new HideViewTask(this));
            else
            if (VideoAdController.getHost(videoAd) != null)
                VideoAdController.getHost(videoAd).onBackPressed(status);

        }
    }

    @Override
    public void onStart2()
    {
        if(VideoAdController.getListener(videoAd) != null)
            VideoAdController.getListener(videoAd).onStart();
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        // Orientation changes are dropped while no host is attached.
        if(VideoAdController.getHost(videoAd) != null)
            VideoAdController.getHost(videoAd).setOrientation(orientation);

    }

    @Override
    public void onClick2(String x, String y)
    {
        try
        {
            // A non-empty second argument replaces adData's "click" entry with the parsed array,
            // for example from click(1,'["a"]'); a malformed array or a null argument throws and
            // ends in onPlay.
            if(!y.isEmpty())
                VideoAdController.getAdData(videoAd).put("click", new JSONArray(y));

            AdUtils.handleClick(VideoAdController.getActivity(videoAd), VideoAdController.getAdData(videoAd), VideoAdController.getMediaType(videoAd), VideoAdController.getPageUrl(videoAd));
            if(VideoAdController.getListener(videoAd) != null)
                VideoAdController.getListener(videoAd).onClick();

        }
        catch(Exception _exc)
        {
            VideoAdController.getCallbacks(videoAd).onPlay();
        }
    }

    @Override
    public void onVideoPass(String index, String type)
    {
        try
        {
            AdUtils.sendAction(
                VideoAdController.getActivity(videoAd),
                VideoAdController.getMediaType(videoAd),
                VideoAdController.getAdData(videoAd),
                type,
                VideoAdController.getPageUrl(videoAd)
                );
            // finished is set only after the action is sent, so a failed send leaves it false and
            // reports onPlay.
            videoAd.finished = true;
        }
        catch(Exception _exc)
        {
            VideoAdController.getCallbacks(videoAd).onPlay();
        }
    }

    @Override
    public void mute(boolean _on)
    {
        // true mutes and false unmutes through AdUtils, using the controller's activity.
        if(_on)
            AdUtils.mute(VideoAdController.getActivity(videoAd));
        else
            AdUtils.unmute(VideoAdController.getActivity(videoAd));
    }

    @Override
    public void onClose()
    {
    }
}
