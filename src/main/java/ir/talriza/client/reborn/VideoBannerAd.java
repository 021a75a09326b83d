/*
 * Plays a video ad and then shows an end banner web view whose page talks back through a
 * JavaScript bridge named "adad_sdk". The constructor computes the playback position, in
 * milliseconds, that triggers the view event. Completion reveals the banner and releases the
 * player. The bridge's close action either finishes the activity or, before completion, hides the
 * banner and resumes playback.
 */
package ir.talriza.client.reborn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;

import ir.talriza.client.R;

public class VideoBannerAd extends VideoAdPlayer {


    @SuppressWarnings("deprecation")
    public VideoBannerAd(Activity activity, String id, VideoParams videoParams) {
        super(activity, id, videoParams);

        // Example: a duration of "30.5" and viewPercent 50 give 30 * 50 / 100 = 15, so midOffset
        // is 15000 ms. Integer division drops fractions: 10 s at 33% gives 3000. A non-numeric
        // duration throws NumberFormatException.
        int duration = (int) Double.parseDouble(videoParams.getAd().getDuration());
        int offsetTime = videoParams.getAd().getViewPercent();
        midOffset = (duration * offsetTime / 100) * 1000;
    }


    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void start() {

        super.start();
        createCloseButton(activity);
        createPauseButton(activity);
        showRootLayout();
        // The bridge is added only on API 17 and above, so on older devices the banner's click and
        // close calls have no effect.
        if (Build.VERSION.SDK_INT >= 17) {
            endBannerView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                @SuppressWarnings("unused")
                public void onClick() {
                    VideoBannerAd.this.sendEvent(AdadEvent.ON_VIDEO_BANNER_CLICK);
                    activity.finish();
                }

                @JavascriptInterface
                @SuppressWarnings("unused")
                public void onRefresh() {
                }

                @JavascriptInterface
                @SuppressWarnings("unused")
                public void onClose() {
                    if (completed) {
                        sendEvent(AdadEvent.ON_VIDEO_BANNER_CLOSE);
                        activity.finish();
                    } else {
                        // Banner closed before the video finished: resume playback
                        endBannerView.post(new Runnable() {
                            @Override
                            public void run() {
                                endBannerView.setVisibility(View.GONE);
                                mediaPlayer.start();
                                paused = false;
                                pauseButton.setImageResource(R.drawable.ic_adad_pause_24px);
                            }
                        });
                    }
                }

            }, "adad_sdk");
        }
    }

    @Override
    public void reset() {
        hidePauseButton();

        super.reset();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);

        endBannerView.setVisibility(View.VISIBLE);
        endBannerView.bringToFront();
        hidePauseButton();
        hideCloseButton();
        releaseTrackers();
        release();
    }


    /**
     * VideoAd turns this event into the view tracking request.
     */
    @Override
    public void onTimeReached() {
        sendEvent(AdadEvent.ON_VIDEO_VIEW_TIME_REACHED);
    }


}
