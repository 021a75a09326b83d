/*
 * When the video finishes, hides the video view and runs complete() in the ad page shown in the
 * controller's web view.
 */
package ad.video;

import android.media.MediaPlayer;
import android.widget.VideoView;

public class CompletionListener implements MediaPlayer.OnCompletionListener
{
    public final VideoAdController videoAd;

    public CompletionListener(VideoAdController _ad)
    {
        videoAd = _ad;
    }

    @Override
    public void onCompletion(MediaPlayer _player)
    {
        videoAd.videoView.setVisibility(VideoView.GONE);
        AdUtils.evaluateScript("complete();", videoAd.webView);
    }
}
