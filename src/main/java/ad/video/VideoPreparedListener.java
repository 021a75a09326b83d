package ad.video;

import android.media.MediaPlayer;

import com.evtetia.VideoActivity;

/** The video is ready: the wait dialog goes and the ad plays. */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
    public final VideoActivityHost host;

    public VideoPreparedListener(VideoActivityHost _host)
    {
        host = _host;
    }

    @Override
    public void onPrepared(MediaPlayer _player)
    {
        VideoActivity.getProgressDialog(host.activity).dismiss();
        VideoPlaybackController.current.play();
    }
}
