package ir.talriza.client.reborn;

import android.os.Handler;
import android.widget.VideoView;

/**
 * While the video plays, moves the progress strip every 200 ms and tells the player once, when playback passes the
 * ad's view time (the player's midOffset).
 */
public class ProgressTracker implements Runnable {

    public final Handler handler;
    public final SkippableImageView bar;
    public final VideoView videoView;
    public PlayerListener callback;
    public final int viewTime;
    public boolean running;
    public boolean timeReached;

    public ProgressTracker(Handler handler, SkippableImageView bar, VideoView videoView, PlayerListener callback) {
        this.handler = handler;
        this.bar = bar;
        this.videoView = videoView;
        this.callback = callback;
        this.viewTime = callback instanceof VideoAdPlayer ? ((VideoAdPlayer) callback).midOffset : 0;
    }

    /**
     * Starts tracking (again) from the given position, in milliseconds.
     */
    public void update(long currentTime) {
        bar.setProgress((int) currentTime);
        if (!running) {
            running = true;
            handler.postDelayed(this, 200L);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public void setCallback(PlayerListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        int position = videoView.getCurrentPosition();
        bar.setProgress(position);
        if (!timeReached && position >= viewTime && callback != null) {
            timeReached = true;
            callback.onTimeReached();
        }
        handler.postDelayed(this, 200L);
    }
}
