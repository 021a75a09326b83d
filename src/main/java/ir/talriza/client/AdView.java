package ir.talriza.client;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import adad.bridge.AdadLogger;
import adad.bridge.AdadSettings;
import adad.bridge.InterstitialView;
import adad.bridge.JsonConverter;
import adad.bridge.MasterAdView;
import adad.bridge.VideoAdPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An Adad ad: a WebView running the ad server's client page for its role (master, banner, interstitial). The page
 * reaches the SDK through the script object AdadBridge; the SDK reaches the page with runJavaScriptCommand.
 */
public abstract class AdView extends WebView {

    public static final String CLIENT_URL = "http://ads.example/adview/client/";
    public static long lastAdViewId;

    public enum ClientState { UNASSIGNED, LOADING, READY }

    public Handler mHandler = new Handler(Looper.getMainLooper());
    protected AdListener mListener;
    protected long mAdViewId;
    public ClientState clientState = ClientState.UNASSIGNED;
    /**
     * Commands for the page that wait until it states ready.
     */
    public final List<String> pendingCommands = new ArrayList<>();

    public AdView(Context context) {
        super(context);
        synchronized (AdView.class) {
            mAdViewId = ++lastAdViewId;
        }
        AdManager.getInstance().getAdViews().add(this);
        getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 17) {
            addJavascriptInterface(new Bridge(), "AdadBridge");
        }
        assignClient();
    }

    public abstract String getRole();

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public long getAdViewId() {
        return mAdViewId;
    }

    /**
     * The screen this view is shown on.
     */
    public String getUiPath() {
        return getContext().getClass().getName();
    }

    public ClientState getClientState() {
        return clientState;
    }

    /**
     * Its page is ready and it is on screen.
     */
    public boolean isActive() {
        return clientState == ClientState.READY && isShown();
    }

    public void assignClient() {
        assignClient(false);
    }

    /**
     * Loads the client page, unless one is loaded already (force loads it again) or the server has switched the SDK
     * off.
     */
    public void assignClient(boolean force) {
        if ("-1".equals(AdManager.getInstance().getStatus())) {
            return;
        }
        if (force || clientState == ClientState.UNASSIGNED) {
            clientState = ClientState.LOADING;
            loadUrl(CLIENT_URL + getRole() + ".html?id=" + mAdViewId);
        }
    }

    /**
     * The page has stated ready: the commands that waited for it are run.
     */
    public synchronized void clientStatedReady() {
        clientState = ClientState.READY;
        for (String command : pendingCommands) {
            runJavaScriptCommand(command, false);
        }
        pendingCommands.clear();
    }

    public void runJavaScriptCommand(String command) {
        runJavaScriptCommand(command, true);
    }

    /**
     * Runs a script command in the page, on the main thread; with whenReady, only once the page has stated ready.
     */
    public void runJavaScriptCommand(final String command, boolean whenReady) {
        synchronized (this) {
            if (whenReady && clientState != ClientState.READY) {
                pendingCommands.add(command);
                return;
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:" + command);
            }
        });
    }

    public void sendUserCommand(JSONObject data) {
        runJavaScriptCommand("userCommand(" + JSONObject.quote(data.toString()) + ")");
    }

    public void dispose() {
        AdManager.getInstance().getAdViews().remove(this);
        if (getParent() != null) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        destroy();
        onDisposed();
    }

    public void onDisposed() {
    }

    /**
     * This ad is now shown to the user.
     */
    public void onAdOpened() {
    }

    /**
     * The calls of the client page (window.AdadBridge). They come on the page's own thread; whatever touches the
     * views or the app's listener runs on the main thread.
     */
    public class Bridge {

        public void post(Runnable task) {
            mHandler.post(task);
        }

        @JavascriptInterface
        public void ready() {
            post(new Runnable() {
                @Override
                public void run() {
                    clientStatedReady();
                }
            });
        }

        @JavascriptInterface
        public void loaded() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onAdLoaded();
                    }
                }
            });
        }

        @JavascriptInterface
        public void failed() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onAdFailedToLoad();
                    }
                }
            });
        }

        @JavascriptInterface
        public void removeAds() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onRemoveAdsRequested();
                    }
                }
            });
        }

        @JavascriptInterface
        public void message(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mListener != null) {
                            mListener.onMessageReceive(new JSONObject(json));
                        }
                    } catch (JSONException e) {
                        AdadLogger.logException(AdadLogger.LogLevel.Warn, "Bad message", e);
                    }
                }
            });
        }

        /**
         * The page closes its ad: an interstitial leaves its screen, any other view is disposed.
         */
        @JavascriptInterface
        public void close() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (AdView.this instanceof InterstitialView) {
                        ((InterstitialView) AdView.this).close();
                    } else {
                        dispose();
                    }
                }
            });
        }

        /**
         * The master page shows the prepared interstitial.
         */
        @JavascriptInterface
        public void showInterstitial() {
            post(new Runnable() {
                @Override
                public void run() {
                    MasterAdView.closeInterstitial();
                }
            });
        }

        @JavascriptInterface
        public boolean bannersEnabled() {
            return AdadSettings.getInstance().isBannersEnabled();
        }

        /**
         * The live slave views as JSON, for the master page.
         */
        @JavascriptInterface
        public String slaves() {
            return MasterAdView.slavesToJson(MasterAdView.getSlaves());
        }

        @JavascriptInterface
        public void broadcastOrder(final String order) {
            post(new Runnable() {
                @Override
                public void run() {
                    MasterAdView.broadcastOrder(order);
                }
            });
        }

        @JavascriptInterface
        public void routeOrder(final String slaves, final String order) {
            post(new Runnable() {
                @Override
                public void run() {
                    MasterAdView.routeOrder(slaves, order);
                }
            });
        }

        @JavascriptInterface
        public void userCommand(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MasterAdView.handleUserCommand(new JSONObject(json));
                    } catch (JSONException e) {
                        AdadLogger.logException(AdadLogger.LogLevel.Warn, "Bad user command", e);
                    }
                }
            });
        }

        /**
         * Plays a downloaded video over the interstitial's screen.
         */
        @JavascriptInterface
        public void playVideo(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    VideoAdPlayer.playVideo(AdadActivity.getInstance(), JsonConverter.parseMap(json));
                }
            });
        }

        @JavascriptInterface
        public void clientCommand(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    MasterAdView.handleClientCommand(JsonConverter.parseMap(json));
                }
            });
        }

        @JavascriptInterface
        public String playbackInfo() {
            return VideoAdPlayer.getPlaybackInfo();
        }
    }
}
