/*
 * Calls the forwarder's click listener with a null view; BannerClickListener never reads the view.
 */
package ad.video;

public class ClickRunner implements Runnable
{
    public final ClickForwarder forwarder;

    public ClickRunner(ClickForwarder _forwarder)
    {
        forwarder = _forwarder;
    }

    @Override
    public void run()
    {
        forwarder.listener.onClick(null);
    }
}
