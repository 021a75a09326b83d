/*
 * Runs a full-screen landscape video ad inside a host activity and reports playback events as
 * local broadcasts on the action given at construction. start builds a RelativeLayout with a
 * hidden HTML end banner under a VideoView and shows a loading dialog. resume then sets the video
 * path, onPrepared seeks to savedPosition, and 200 ms after the seek onSeekComplete builds the
 * progress bar and tracker and starts playback unless the banner is showing or the user paused.
 * The pause button and the skip button bring the end banner forward. savedPosition and videoView
 * are static, so every instance shares them; reset clears both.
 */
package ir.talriza.client.reborn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ir.talriza.client.R;
import lib.core.util.Logger;

public abstract class VideoAdPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, PlayerListener {
    public final String action;
    public final int playerViewId;
    /**
     * Playback position in milliseconds that onPrepared seeks to. It is static, so every player
     * instance shares it, and it is set by pause, the pause button, skip, completion and reset.
     */
    public static int savedPosition;
    public final int videoViewId;
    public final int closeButtonId;
    public final int volumeButtonId;
    public final int pauseButtonId;
    public final int skipButtonId;
    public final Activity activity;
    public final VideoParams config;
    public RelativeLayout rootLayout;
    public EndBannerWebView endBannerView;
    public MediaPlayer mediaPlayer;
    public SkippableImageView progressBar;
    public ProgressDialog progressDialog;
    public ProgressTracker progressTracker;
    /**
     * Static like savedPosition, so creating a second player's view replaces the one the first
     * player uses; release sets it to null.
     */
    public static VideoView videoView;
    public ImageButton volumeButton;
    public ImageButton closeButton;
    public ImageButton skipButton;
    public ImageButton pauseButton;
    /**
     * Progress-bar offsets passed to progressBar.show, startOffset for interstitial ads and
     * midOffset for banner ads; both start at 0.
     */
    public int startOffset = 0;
    public int midOffset = 0;
    public boolean muted;
    public boolean paused;
    /**
     * Once true, resume no longer re-prepares the video; completion and skip set it, and reset
     * clears it.
     */
    public boolean completed = false;
    public boolean suspended = false;
    /**
     * Makes sure ON_VIDEO_PLAYER_START is broadcast only once per instance, even though
     * onSeekComplete runs after every preparation.
     */
    public boolean startReported = false;


    public VideoAdPlayer(Activity activity, String action, VideoParams videoParams) {
        this.activity = activity;
        this.action = action;
        this.config = videoParams;
        // Six ids come from SdkUtils.nextId; createProgressBar aligns the bar to videoViewId.
        this.playerViewId = SdkUtils.nextId();
        this.videoViewId = SdkUtils.nextId();
        this.closeButtonId = SdkUtils.nextId();
        this.volumeButtonId = SdkUtils.nextId();
        this.pauseButtonId = SdkUtils.nextId();
        this.skipButtonId = SdkUtils.nextId();
    }

    /**
     * Static helpers used by the inner listener classes; each setter returns the value it stores.
     */
    public static int setSavedPosition(int savedPosition) {
        VideoAdPlayer.savedPosition = savedPosition;
        return savedPosition;
    }

    public static boolean isMuted(VideoAdPlayer player) {
        return player.muted;
    }

    public static boolean setMuted(VideoAdPlayer player, boolean muted) {
        player.muted = muted;
        return muted;
    }

    public static ImageButton getVolumeButton(VideoAdPlayer player) {
        return player.volumeButton;
    }

    public static String getAction(VideoAdPlayer player) {
        return player.action;
    }

    /**
     * Stops and hides the shared VideoView and releases the MediaPlayer captured in onPrepared.
     * Afterwards both are null, so prepareVideo cannot run again until createVideoView builds a
     * new view.
     */
    public void release() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            videoView.setVisibility(View.GONE);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        videoView = null;
    }

    /**
     * Needs a tracker to exist. pause calls this only while the video is playing, and playback
     * starts only after setupProgressTracker has run.
     */
    public void stopTracking() {
        progressTracker.stop();
    }

    public void markSuspended() {
        suspended = true;
    }

    public void markResumed() {
        suspended = false;
    }

    /**
     * Must run before any content is set on the activity, because requestWindowFeature is only
     * accepted at that point. The layout built here appears only when showRootLayout calls
     * setContentView.
     */
    public void start() {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        View content = ViewUtils.findContentView(activity);
        int resId = android.R.color.black;
        content.setBackgroundColor(activity.getResources().getColor(resId));

        createRootLayout(activity);

        createProgressDialog(activity);
        progressDialog.show();

        // The end banner is added before the video view, so in RelativeLayout drawing order it
        // sits beneath the video until bringToFront is called on it.
        createEndBanner(activity);
        createVideoView(activity);

        markSuspended();
    }

    /**
     * Broadcasts ON_ERROR on this player's action, with the code and message both as plain extras
     * and wrapped in an AdadException.
     */
    public void sendError(int code, String message) {
        Intent intent = new Intent(action);
        intent.putExtra("event", AdadEvent.ON_ERROR);

        intent.putExtra("code", code);
        intent.putExtra("message", message);
        intent.putExtra("error", new AdadException(code, message));

        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
    }

    public void showRootLayout() {
        activity.setContentView(rootLayout);
    }

    public void updateProgress(long currentTime) {
        progressTracker.update(currentTime);
    }

    /**
     * Re-prepares the video on each resume unless it completed or was skipped. onPrepared then
     * seeks to savedPosition, so a video paused at 12000 ms continues from 12000 ms.
     */
    public void resume() {
        ViewUtils.enableFullscreen(activity);

        if (!completed) {
            prepareVideo();
        }
    }

    public void createRootLayout(Context applicationContext) {
        rootLayout = new RelativeLayout(applicationContext);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
    }

    // region inner classes
    public void pause() {
        // Acts only while the video is playing. It saves the position, stops playback, and drops
        // the progress bar and tracker, which onSeekComplete rebuilds after the next preparation.
        if (videoView != null && videoView.isPlaying()) {
            stopTracking();
            savedPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();

            releaseTrackers();
        }
    }

    public void sendEvent(AdadEvent eventType) {
        Intent intent = new Intent(action);
        intent.putExtra("event", eventType);
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
    }

    public boolean isSuspended() {
        return suspended;
    }

    protected class CloseClickListener implements View.OnClickListener {
        /**
         * Reports the close before finishing the host activity.
         */
        public void onClick(View view) {
            Intent intent = new Intent(getAction(VideoAdPlayer.this));
            intent.putExtra("event", AdadEvent.ON_VIDEO_PLAYER_CLOSE);
            // skipOffset is the playback position in milliseconds when closed; after a skip
            // released the video, the saved position.
            intent.putExtra("skipOffset", videoView != null ? videoView.getCurrentPosition() : savedPosition);
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);

            activity.finish();
        }
    }

    /**
     * Tears the player down and clears completed and savedPosition, so a later resume with a new
     * video view starts from the beginning.
     */
    public void reset() {
        dismissProgressDialog();
        releaseTrackers();

        hideCloseButton();
        hideVolumeButton();

        release();

        destroyEndBanner();

        completed = false;
        savedPosition = 0;
    }

    protected class VolumeClickListener implements View.OnClickListener {
        /**
         * Toggles mute by changing the icon, the MediaPlayer volume and the muted flag together,
         * then broadcasts the matching MUTE or UNMUTE event. mediaPlayer must already have been
         * set by onPrepared.
         */
        public void onClick(View view) {
            if (!isMuted(VideoAdPlayer.this)) {
                getVolumeButton(VideoAdPlayer.this).setImageResource(R.drawable.ic_adad_volume_off_24px);
                mediaPlayer.setVolume(0.0f, 0.0f);
                setMuted(VideoAdPlayer.this, true);
                sendEvent(AdadEvent.ON_VIDEO_PLAYER_MUTE);
            } else {
                getVolumeButton(VideoAdPlayer.this).setImageResource(R.drawable.ic_adad_volume_up_24px);
                mediaPlayer.setVolume(1.0f, 1.0f);
                setMuted(VideoAdPlayer.this, false);
                sendEvent(AdadEvent.ON_VIDEO_PLAYER_UNMUTE);
            }
        }
    }

    protected class SkipClickListener implements View.OnClickListener {
        /**
         * Ends the video early. The end banner is shown on top, completed blocks re-preparation on
         * resume, the position resets to 0, and the player, volume button, trackers and skip
         * button are removed.
         */
        public void onClick(View view) {
            endBannerView.setVisibility(View.VISIBLE);
            endBannerView.bringToFront();

            VideoAdPlayer.setSavedPosition(0);
            completed = true;
            markResumed();

            release();
            hideVolumeButton();
            releaseTrackers();

            hideSkipButton();
        }
    }

    /**
     * Only logs end-banner load results; neither outcome changes player state.
     */
    protected class EndBannerListener implements BannerListener {
        @Override
        public void onBannerLoaded(Context context) {
            Logger.info("SAMPLE_SDK", EndBannerListener.class.getSimpleName() + ", The ending banner has LOADED");
        }

        @Override
        public void onBannerError(Context context, int code, String description) {
            Logger.info("SAMPLE_SDK", EndBannerListener.class.getSimpleName() + ", The ending banner has an ERROR");
        }
    }

    // endregion inner classes

    // region create player view
    public void createSkipButton(Context applicationContext) {
        skipButton = new ImageButton(applicationContext);
        skipButton.setId(skipButtonId);

        // Opaque light gray, whose drawable alpha is then set to 85 of 255, about one-third
        // opacity. All four buttons use this same style.
        int transparentGray = 0xFFCCCCCC;
        skipButton.setBackgroundColor(transparentGray);
        skipButton.getBackground().setAlpha(85);

        skipButton.setImageResource(R.drawable.ic_adad_skip_next_24px);
        skipButton.setOnClickListener(new SkipClickListener());
        skipButton.setOnLongClickListener(null);
        skipButton.setVisibility(View.VISIBLE);
        // A 30 dp square pinned top-right; its margins and padding are 10 raw pixels, not dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceInfo.dpToPx(applicationContext, 30), DeviceInfo.dpToPx(applicationContext, 30));

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(10, 10, 10, 10);

        int padding = 10;
        skipButton.setPadding(padding, padding, padding, padding);

        rootLayout.addView(skipButton, layoutParams);

        skipButton.bringToFront();

    }

    public void createVolumeButton(Context applicationContext) {
        volumeButton = new ImageButton(applicationContext);
        volumeButton.setId(volumeButtonId);

        int transparentGray = 0xFFCCCCCC;
        volumeButton.setBackgroundColor(transparentGray);
        volumeButton.getBackground().setAlpha(85);

        volumeButton.setImageResource(R.drawable.ic_adad_volume_up_24px);
        volumeButton.setOnClickListener(new VolumeClickListener());
        volumeButton.setOnLongClickListener(null);
        volumeButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceInfo.dpToPx(applicationContext, 30), DeviceInfo.dpToPx(applicationContext, 30));

        // Pinned top-left with the same size, margins and padding as the skip button. It starts
        // with the volume-up icon, which matches muted being false.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(10, 10, 10, 10);

        int padding = 10;
        volumeButton.setPadding(padding, padding, padding, padding);

        rootLayout.addView(volumeButton, layoutParams);

        volumeButton.bringToFront();

    }

    public void createCloseButton(Context applicationContext) {
        closeButton = new ImageButton(applicationContext);
        closeButton.setId(closeButtonId);

        int transparentGray = 0xFFCCCCCC;
        closeButton.setBackgroundColor(transparentGray);
        closeButton.getBackground().setAlpha(85);

        closeButton.setImageResource(R.drawable.ic_adad_clear_24px);
        closeButton.setOnClickListener(new CloseClickListener());
        closeButton.setOnLongClickListener(null);
        closeButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceInfo.dpToPx(applicationContext, 30), DeviceInfo.dpToPx(applicationContext, 30));

        // With no alignment rule, the close button sits at the layout's top-left corner.
        int padding = 10;

        layoutParams.setMargins(padding, padding, padding, padding);
        closeButton.setPadding(padding, padding, padding, padding);
        rootLayout.addView(closeButton, layoutParams);

        closeButton.bringToFront();

    }


    public void createPauseButton(Context applicationContext) {
        pauseButton = new ImageButton(applicationContext);
        pauseButton.setId(pauseButtonId);

        int transparentGray = 0xFFCCCCCC;
        pauseButton.setBackgroundColor(transparentGray);
        pauseButton.getBackground().setAlpha(85);

        pauseButton.setImageResource(R.drawable.ic_adad_pause_24px);
        // Pausing switches the icon, pauses playback, shows the end banner over the video and
        // saves the position; playing again hides the banner. Each branch acts only when the
        // player's playing state matches, so a tap before onPrepared does nothing.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!paused) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        pauseButton.setImageResource(R.drawable.ic_adad_play_arrow_24px);
                        mediaPlayer.pause();
                        paused = true;
                        sendEvent(AdadEvent.ON_VIDEO_PLAYER_PAUSE);

                        if (endBannerView != null) {
                            endBannerView.setVisibility(View.VISIBLE);
                            endBannerView.bringToFront();
                        }

                        VideoAdPlayer.setSavedPosition(mediaPlayer.getCurrentPosition());
                    }

                } else {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        pauseButton.setImageResource(R.drawable.ic_adad_pause_24px);
                        mediaPlayer.start();
                        paused = false;
                        sendEvent(AdadEvent.ON_VIDEO_PLAYER_PLAY);

                        if (endBannerView != null) {
                            endBannerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        pauseButton.setOnLongClickListener(null);
        pauseButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceInfo.dpToPx(applicationContext, 30), DeviceInfo.dpToPx(applicationContext, 30));

        // Right-aligned, like the skip button.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(10, 10, 10, 10);

        int padding = 10;
        pauseButton.setPadding(padding, padding, padding, padding);

        rootLayout.addView(pauseButton, layoutParams);

        pauseButton.bringToFront();

    }


    public void createVideoView(Context applicationContext) {
        // Built from the application context and sized to fill the root layout.
        videoView = new VideoView(applicationContext.getApplicationContext());
        videoView.setId(videoViewId);
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        videoView.setLayoutParams(videoLayoutParams);
        videoView.setVisibility(View.VISIBLE);
        rootLayout.addView(videoView);
    }

    public void prepareVideo() {
        // Listeners are set before setVideoPath, which starts an asynchronous preparation that
        // ends in onPrepared or onError.
        videoView.requestFocus();
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setVideoPath(config.getPath());
    }

    public void createEndBanner(Context applicationContext) {
        endBannerView = new EndBannerWebView(applicationContext.getApplicationContext(), null);
        endBannerView.setId(playerViewId);

        RelativeLayout.LayoutParams bannerLayoutParams;

        // Width and height are dp strings parsed as integers; for example, "320" and "50" become
        // dpToPx of 320 and 50. A non-numeric value throws NumberFormatException, and if either is
        // null the banner fills the layout.
        if (config.getAd().getWidth() != null && config.getAd().getHeight() != null) {
            int width = Integer.parseInt(config.getAd().getWidth());
            int height = Integer.parseInt(config.getAd().getHeight());
            width = DeviceInfo.dpToPx(applicationContext, width);
            height = DeviceInfo.dpToPx(applicationContext, height);
            bannerLayoutParams = new RelativeLayout.LayoutParams(width, height);
        } else {
            bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        endBannerView.setLayoutParams(bannerLayoutParams);
        rootLayout.addView(endBannerView);
        // Stays hidden until skip or the pause button shows it.
        endBannerView.setVisibility(View.GONE);

        BannerListener listener = new EndBannerListener();

        BannerWebViewClient webViewClient = new BannerWebViewClient(listener);
        endBannerView.setWebViewClient(webViewClient);

        // The ad's image field is loaded as HTML markup, not as a URL.
        endBannerView.loadData(config.getAd().getImage(), "text/html; charset=utf-8", "UTF-8");
    }

    // endregion create player view

    // region ad player event listeners
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets the position and sets completed so that a later resume does not replay the video.
        // Unlike skip, it does not show the end banner.
        savedPosition = 0;
        completed = true;
        markResumed();
        sendEvent(AdadEvent.ON_VIDEO_PLAYER_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so the MediaPlayer does not go on to call
        // onCompletion.
        sendError(what, "video playback error");
        activity.finish();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Keeps the player for volume and pause control; playback starts only after the seek
        // completes.
        mediaPlayer = mp;

        progressDialog.dismiss();

        videoView.setVisibility(View.VISIBLE);

        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.seekTo(savedPosition);
    }
    // endregion ad player event listeners

    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        mediaPlayer = mp;

        // The 200 ms delay runs on the view's handler. The bar and tracker are rebuilt each time
        // because pause and skip release them. Playback starts only when the end banner is hidden
        // and the user has not paused.
        videoView.getHandler().postDelayed(new Runnable() {
            public void run() {
                createProgressBar(activity);
                setupProgressTracker();

                if (endBannerView.getVisibility() == View.GONE && !paused) {
                    mp.start();
                }
                updateProgress(0L);
                // Reapplies mute after each seek so that a re-prepared player honours the muted
                // flag.
                if (isMuted(VideoAdPlayer.this)) {
                    mediaPlayer.setVolume(0, 0);
                }
            }
        }, 200L);


        if (!startReported) {
            sendEvent(AdadEvent.ON_VIDEO_PLAYER_START);
            startReported = true;
        }
    }

    public void setupProgressTracker() {
        if (videoView == null) {
            throw new AdadException("videoView must not be null");
        }

        Handler handler = new Handler(Looper.getMainLooper());

        if (config.getAd().isInterstitialType()) {

        } else {
            config.getAd().isBannerType();
        }

        // Posts its updates on the main looper, and needs progressBar to have been built already
        // by createProgressBar.
        progressTracker = new ProgressTracker(handler, progressBar, videoView, this);
        // Interstitial ads start the bar at startOffset, banner ads at midOffset, and any other
        // type at 0.
        if (config.getAd().isInterstitialType()) {
            progressBar.show(videoView.getDuration(), startOffset);
        } else if (config.getAd().isBannerType()) {
            progressBar.show(videoView.getDuration(), midOffset);
        } else {
            progressBar.show(videoView.getDuration(), 0);
        }

        progressBar.setProgress(videoView.getCurrentPosition());
    }

    public void createProgressDialog(Context applicationContext) {
        progressDialog = new ProgressDialog(applicationContext);
        progressDialog.setTitle("Sample Video Ad");
        progressDialog.setMessage("Loading...");
        // Not cancelable, so it stays until onPrepared or reset dismisses it.
        progressDialog.setCancelable(false);
    }

    public void destroyEndBanner() {
        if (endBannerView != null) {
            // removeJavascriptInterface exists only from API 11, hence the version check before
            // removing the "adad_sdk" bridge.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                endBannerView.removeJavascriptInterface("adad_sdk");
            }
            endBannerView.setVisibility(View.GONE);
            endBannerView.setWebViewClient(null);
            // The WebView is destroyed and dropped, so createEndBanner must run again before the
            // banner can be shown.
            endBannerView.destroy();
            endBannerView = null;
        }
    }

    public void createProgressBar(Context applicationContext) {
        // The flag passed to SkippableImageView is whether the ad is interstitial.
        boolean bannerType = config.getAd().isInterstitialType();
        progressBar = new SkippableImageView(applicationContext, bannerType);

        int height = DeviceInfo.dpToPx(applicationContext, 4);
        // A 4 dp bar across the full width at the bottom of the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, videoView.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBar.setLayoutParams(params);
        rootLayout.addView(progressBar);

        progressBar.setVisibility(View.VISIBLE);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void releaseTrackers() {
        // Each part is checked for null, so calling this twice, or before playback, does nothing
        // beyond clearing the fields.
        if (progressBar != null) {
            progressBar.reset();
            progressBar.setVisibility(View.GONE);
        }

        if (progressTracker != null) {
            progressTracker.stop();
            progressTracker.setCallback(null);
        }

        progressBar = null;
        progressTracker = null;
    }

    /**
     * Hides the button rather than removing it, and resets muted so that a newly created volume
     * button, which shows volume-up, matches the state.
     */
    public void hideVolumeButton() {
        if (volumeButton != null) {
            volumeButton.setVisibility(View.GONE);
            volumeButton = null;
            muted = false;
        }
    }

    public void hideCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
            closeButton = null;
        }
    }

    /**
     * Also resets paused so that the onSeekComplete check can start playback again.
     */
    public void hidePauseButton() {
        if (pauseButton != null) {
            pauseButton.setVisibility(View.GONE);
            pauseButton = null;
            paused = false;
        }
    }

    public void hideSkipButton() {
        if (skipButton != null) {
            skipButton.setVisibility(View.GONE);
            skipButton = null;
        }
    }
}
