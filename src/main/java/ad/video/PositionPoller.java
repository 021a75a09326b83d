/*
 * Runs on its own thread while the video plays. About once a second it stores the current position
 * in the controller and posts a TimerUpdater.
 */
package ad.video;

public class PositionPoller implements Runnable
{
    public final VideoAdController videoAd;
    public final int duration;

    public PositionPoller(VideoAdController _ad, int _duration)
    {
        videoAd = _ad;
        duration = _duration;
    }

    @Override
    public void run()
    {
        // The loop ends once playback stops; play() starts a new poller on each call.
        while(videoAd.videoView.isPlaying())
        {
            try
            {
                videoAd.position = videoAd.videoView.getCurrentPosition();
                videoAd.getHandler(videoAd).post(new TimerUpdater(this));
                Thread.sleep(1000);
            }
            catch(InterruptedException e)
            {
            }
        }
    }
}
