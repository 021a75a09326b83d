/*
 * Runs timer(position, duration) in the ad page on the UI handler; for example, 3 s into a 15 s
 * video it runs timer(3000.0,15000);.
 */
package ad.video;

public class TimerUpdater implements Runnable
{
    public final PositionPoller poller;

    public TimerUpdater(PositionPoller _p)
    {
        poller = _p;
    }

    @Override
    public void run()
    {
        AdUtils.evaluateScript(
            "timer(" + poller.videoAd.position + "," + poller.duration + ");",
            poller.videoAd.webView
            );
    }
}
