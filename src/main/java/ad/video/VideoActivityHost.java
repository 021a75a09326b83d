/*
 * Connects the controller to a VideoActivity. Orientation requests and the layout go to the
 * activity, and back handling finishes it only for status "1".
 */
package ad.video;

import android.widget.RelativeLayout;

import com.evtetia.VideoActivity;

public class VideoActivityHost implements ActivityHost
{
    public final VideoActivity activity;

    public VideoActivityHost(VideoActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void setOrientation(int _o)
    {
        activity.setRequestedOrientation(_o);
    }

    @Override
    public void attachLayout(RelativeLayout _l)
    {
        activity.setContentView(_l);
        // Once the layout is shown, registers a VideoPreparedListener on the video view held by
        // VideoPlaybackController.current.
        VideoPlaybackController.current.videoView.setOnPreparedListener(
            new VideoPreparedListener(this)
            );
    }

    @Override
    public void onBackPressed(String _mode)
    {
        if(_mode != null && _mode.equals("1"))
            activity.finishWithResult();
    }
}
