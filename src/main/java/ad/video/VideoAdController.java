/*
 * Holds the state of one video ad and builds its views: a black RelativeLayout with a full-size
 * VideoView beneath a full-size WebView that shows the ad page. open and openInActivity store the
 * activity and page URL and, unless the controller is paused, call startLoading, which creates the
 * views and runs LoadAdTask on a new thread. That task posts WebViewSetupTask to the handler,
 * which attaches the layout if a host is set; attachHost also attaches it once views exist. Static
 * accessors let the helper classes read and set the fields. play() starts or resumes playback
 * along with a PositionPoller thread.
 */
package ad.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.evtetia.VideoActivity;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdController
{
    /**
     * Set by onPause when the page finishes loading and cleared by onReset; while it is true, open
     * and openInActivity skip loading.
     */
    public boolean paused;
    public String mediaType;
    /**
     * Playback position in milliseconds, written by the poller thread and reset to 0 by onReset;
     * play() resumes from it when it is above zero.
     */
    public float position = 0;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * controller; background tasks post view work to it.
     */
    public Handler handler;
    public MuteListener muteListener;
    public AdViewListener listener;
    public RelativeLayout layout;
    /**
     * Bridge events and load results all go through this WebCallbacks.
     */
    public PlayerCallbacks callbacks;
    public Activity activity;
    public VideoView videoView;
    public JSONObject adData;
    public WebView webView;
    public ActivityHost host;
    /**
     * Set when the page reports a video pass, and cleared by onReset.
     */
    public boolean finished;
    public String pageUrl;

    public VideoAdController()
    {
        this.paused = false;
        this.handler = new Handler();
        this.mediaType = "video";
        this.callbacks = new WebCallbacks(this);
    }

    public static float setPosition(VideoAdController _this, float _position)
    {
        _this.position = _position;
        return _position;
    }

    public static AdViewListener getListener(VideoAdController _this)
    {
        return _this.listener;
    }

    public static JSONObject setAdData(VideoAdController _this, JSONObject _adData)
    {
        _this.adData = _adData;
        return _adData;
    }

    public static ActivityHost getHost(VideoAdController _this)
    {
        return _this.host;
    }

    public static JSONObject getAdData(VideoAdController _this)
    {
        return _this.adData;
    }

    public static Activity getActivity(VideoAdController _this)
    {
        return _this.activity;
    }

    public static String getMediaType(VideoAdController _this)
    {
        return _this.mediaType;
    }

    public static String getPageUrl(VideoAdController _this)
    {
        return _this.pageUrl;
    }

    public static PlayerCallbacks getCallbacks(VideoAdController _this)
    {
        return _this.callbacks;
    }

    public static Handler getHandler(VideoAdController _this)
    {
        return _this.handler;
    }

    /**
     * Throws JSONException when adData lacks "url".
     */
    public static String getLoadUrl(VideoAdController _this) throws JSONException
    {
        return _this.buildLoadUrl();
    }

    public static RelativeLayout getLayout(VideoAdController _this)
    {
        return _this.layout;
    }

    public static float getPosition(VideoAdController _this)
    {
        return _this.position;
    }

    /**
     * Clears any host from a previous ad, so attachHost must be called again before the layout is
     * shown.
     */
    public void open(Activity _activity, String _pageUrl)
    {
        host = null;
        pageUrl = _pageUrl;
        activity = _activity;
        if(!paused)
            startLoading();
    }

    public void attachHost(ActivityHost _host)
    {
        // If the views already exist, the new host receives the layout immediately.
        host = _host;
        if(layout != null)
            _host.attachLayout(layout);
    }

    public boolean isPaused()
    {
        return paused;
    }

    /**
     * Requires startLoading to have run first, because it uses activity, webView and videoView.
     */
    public void play()
    {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Stream 3 is the music stream; the page gets sound(false) when its volume is 0 and
        // sound(true) otherwise.
        AdUtils.evaluateScript(
            "sound(" + (audioManager.getStreamVolume(3) == 0 ? "false" : "true") + ");",
            webView
            );
        // A saved position means a resume, so playback seeks there; a fresh start reports
        // onStart2, which forwards onStart to the listener.
        if(position > 0.0f)
            videoView.seekTo((int) position);
        else
            callbacks.onStart2();
        videoView.start();
        // The duration is read right after start and passed to the poller for the timer script.
        int videoDuration = videoView.getDuration();
        Thread positionPoller = new Thread(new PositionPoller(this, videoDuration));
        positionPoller.start();
    }

    public void openInActivity(Activity _activity, String _pageUrl)
    {
        host = null;
        pageUrl = _pageUrl;
        activity = _activity;
        // Launches VideoActivity for a result with request code 1234.
        _activity.startActivityForResult(
            new Intent(_activity, VideoActivity.class),
            1234
            );
        // Loading begins at once, without waiting for the activity.
        if(!paused)
            startLoading();
    }

    public final void startLoading()
    {
        createViews();
        new Thread(new LoadAdTask(this)).start();
    }

    public final String buildLoadUrl() throws JSONException
    {
        // A URL ending in .html is used as is; otherwise the last dot-separated part is replaced,
        // so media/ad.mp4 becomes media/ad.html and a.b.c becomes a.b.html.
        if(adData.getString("url").endsWith(".html"))
        {
            return adData.getString("url");
        }
        else
        {
            String[] pathParts = adData.getString("url").split("\\.");
            String targetUrl = AdUtils.join(
                ".",
                Arrays.copyOf(pathParts, pathParts.length - 1)
                ) + ".html";
            AdUtils.logRequest(targetUrl);
            return targetUrl;
        }
    }

    /**
     * Builds fresh views on each load and drops the references to the previous ad's views.
     */
    public final void createViews()
    {
        webView = null;
        layout = null;
        videoView = null;
        webView = new WebView(activity);
        videoView = new VideoView(activity);
        layout = new RelativeLayout(activity);
        layout.setBackgroundColor(0xFF000000);

        // -1 is MATCH_PARENT, so both views fill the layout; the web view is added last, so it
        // sits above the video.
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(-1, -1);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(
            videoView,
            videoParams
            );
        layout.addView(
            webView,
            new RelativeLayout.LayoutParams(-1, -1)
            );
        videoView.setOnCompletionListener(new CompletionListener(this));
    }
}
