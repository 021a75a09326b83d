/*
 * Adapts the banner's JavaScript bridge to its click listener. Every PlayerCallbacks method is
 * empty except onClick2, which ignores its arguments.
 */
package ad.video;

import android.view.View;

public class ClickForwarder implements PlayerCallbacks
{
    public final BannerImageTask task;
    public final View.OnClickListener listener;

    public ClickForwarder(BannerImageTask _task, View.OnClickListener _l)
    {
        task = _task;
        listener = _l;
    }

    @Override
    public void onPlay()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onReset()
    {
    }

    @Override
    public void onBackPressed(String _status)
    {
    }

    @Override
    public void onStart2()
    {
    }

    @Override
    public void onOrientationChanged(int _o)
    {
    }

    @Override
    public void onClick2(String x, String y)
    {
        (task.loader.banner.handler).post(new ClickRunner(this));
    }

    @Override
    public void onVideoPass(String _index, String _type)
    {
    }

    @Override
    public void mute(boolean _on)
    {
    }

    @Override
    public void onClose()
    {
    }
}
