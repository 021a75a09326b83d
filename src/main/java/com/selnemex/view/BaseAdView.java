/*
 * Shows a fetched HTML ad in a WebView sized in dp, with a progress bar in its place until the
 * page is ready. load() resets the status flags, may start a timeout task, and runs the ad
 * request; onResult then fetches the content over HTTP, and loadCallback puts it into the WebView.
 * Page finish, fetch failure, web errors and the timeout task each set a flag and call
 * checkStatus, which reports one outcome to the listener per load. setHasAds only stores a value
 * that the next check reads. Visibility changes are posted through the Handler, which is bound to
 * the thread that built the view.
 */
package com.selnemex.view;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selnemex.SelneMexAdListener;
import com.selnemex.R;

import app.ads.AdRequestTask;
import app.ads.HttpFetchTask;

import ad.jsbridge.JsAdBridge;

import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Base class for all ads.
 */
public abstract class BaseAdView extends FrameLayout implements
		AdRequestTask.AdListener2 {
	public static final String TAG = BaseAdView.class.getSimpleName();
	public String adId;

	public SelneMexAdListener	l;

	public AdRequestTask		adFetcher;
	/**
	 * When true, notifyNoAds hides the whole view; close() hides it either way.
	 */
	public boolean				autoHide		= true;
	/**
	 * Timeout in seconds; 0 or less means load() starts no timeout task.
	 */
	public int					timeout			= 10;
	/**
	 * When true, initViews starts a load as soon as the views are built.
	 */
	public boolean				active			= true;
	/**
	 * Three states: null until setHasAds is called. While it is null, neither the no-ads branch
	 * nor the success branch of checkStatus can fire.
	 */
	public Boolean				hasAds			= null;
	/**
	 * Created when the field is initialised, so posted runnables run on the thread that
	 * constructed the view.
	 */
	public Handler				handler			= new Handler();
	public URL					url;
	public WebView				webView;
	/**
	 * Cleared by load(), set by AdWebViewClient.onPageFinished.
	 */
	public boolean				loadFinished	= false;
	public boolean				timedOut		= false;
	/**
	 * Set once an outcome has been reported, so later checks in the same load stay silent.
	 */
	public boolean				alreadyNotified	= false;
	public boolean				webViewError	= false;
	public CharSequence		errorMessage;
	/**
	 * Forced to false in initViews when no progress drawable is available.
	 */
	public boolean				progressEnabled	= true;

	/* receives the fetched ad content, or reports a failed fetch */
	public HttpFetchTask.Listener loadCallback = new HttpFetchTask.Listener() {
		@Override
		public void onFailed() {
			// errorMessage is not set on this path, so the code 3 message carries whatever value
			// the field held before.
			markWebViewError(BaseAdView.this);
			BaseAdView.this.checkStatus();
		}

		@Override
		public void onFetched(String html) {
			// Relative links in the HTML resolve against this fixed base URL. When the page
			// completes, AdWebViewClient.onPageFinished runs.
			getWebView(BaseAdView.this).loadDataWithBaseURL(
					"http://app.adserver.example/ads/inapp.php", html,
					"text/html", "UTF-8", null);
		}
	};

	/** token used to request ads. */
	public String				token;

	/**
	 * System.nanoTime() value taken when load() starts; each LoadTimeoutTask copies it when the
	 * task is constructed.
	 */
	public long				startTime;
	public ProgressBar			progressBar;
	/**
	 * Set only by the token constructor, before initViews reads it.
	 */
	public boolean useWideViewport;
	/**
	 * Sizes in dp; initViews multiplies them by the screen density, e.g. 320 at density 2.0 gives
	 * 640 px.
	 */
	public float	width;
	public float	height;
	public Drawable	progressDrawable;
	/**
	 * Passed with the token to AdRequestTask in initViews.
	 */
	public String	type;

	/**
	 * Layout-inflation constructor. Attributes are read with no namespace, and initViews is
	 * skipped in the layout editor's edit mode.
	 */
	public BaseAdView(Context context, AttributeSet attrs, float width,
			float height, String type) {
		super(context, attrs);

		this.width = width;
		this.height = height;
		this.type = type;

		// With null attrs, the field defaults stay in place.
		if (attrs != null) {
			token = attrs.getAttributeValue(null, "token");
			active = attrs.getAttributeBooleanValue(null, "active", true);
			timeout = attrs.getAttributeIntValue(null, "timeout", 10);
			autoHide = attrs.getAttributeBooleanValue(null, "autohide", true);
			progressEnabled = attrs.getAttributeBooleanValue(null, "progress",
					true);
		}

		if (isInEditMode() == false) {
			initViews();
		}
	}

	/**
	 * Unlike the two-argument layout constructor, this one calls initViews even in edit mode.
	 */
	public BaseAdView(Context context, AttributeSet attrs, int defStyle,
			float width, float height, String type) {
		super(context, attrs, defStyle);

		this.width = width;
		this.height = height;
		this.type = type;

		if (attrs != null) {
			token = attrs.getAttributeValue(null, "token");
			active = attrs.getAttributeBooleanValue(null, "active", true);
			timeout = attrs.getAttributeIntValue(null, "timeout", 10);
			autoHide = attrs.getAttributeBooleanValue(null, "autohide", true);
			progressEnabled = attrs.getAttributeBooleanValue(null, "progress",
					true);
		}
		initViews();
	}

	public String getAdId() {
		return adId;
	}

	public String getToken() {
		return token;
	}

	public URL getUrl() {
		return url;
	}

	/**
	 * Programmatic constructor used by the full banners. Because no attributes are read, active
	 * stays true, so the load starts inside initViews.
	 */
	public BaseAdView(Context context, String token, String type,
			float width, float height) {
		super(context);
		this.token = token;
		this.type = type;
		this.useWideViewport = true;
		this.width = width;
		this.height = height;
		initViews();
	}

	/**
	 * Static accessors that the nested classes use to reach this view's fields.
	 */
	public static WebView getWebView(BaseAdView adView) {
		return adView.webView;
	}

	public static CharSequence setErrorMessage(BaseAdView adView,
			CharSequence errorMessage) {
		adView.errorMessage = errorMessage;
		return errorMessage;
	}

	public static boolean setTimedOut(BaseAdView adView, boolean timedOut) {
		adView.timedOut = timedOut;
		return timedOut;
	}

	public static boolean markWebViewError(BaseAdView adView) {
		adView.webViewError = true;
		return true;
	}

	public static ProgressBar getProgressBar(BaseAdView adView) {
		return adView.progressBar;
	}

	public static boolean isProgressEnabled(BaseAdView adView) {
		return adView.progressEnabled;
	}

	public static String getLogTag() {
		return TAG;
	}

	public static boolean markLoadFinished(BaseAdView adView) {
		adView.loadFinished = true;
		return true;
	}

	public static long getStartTime(BaseAdView adView) {
		return adView.startTime;
	}

	public static int getTimeout(BaseAdView adView) {
		return adView.timeout;
	}

	/**
	 * checks the load state and notifies the listener once.
	 */
	public final void checkStatus() {
		new StringBuilder("alreadyNotified: ").append(alreadyNotified);
		new StringBuilder("hasAds: ").append(hasAds);
		new StringBuilder("loadFinished: ").append(loadFinished);
		new StringBuilder("isTimeOut: ").append(timedOut);
		new StringBuilder("webViewErrorReceived: ").append(webViewError);
		// After an outcome is reported, later calls are ignored until load() clears the flag. For
		// example, a timeout that finishes after a successful load stays silent.
		if (alreadyNotified) {
			return;
		}

		if ((hasAds != null) && !hasAds) {
			notifyNoAds(1, "There is no ads at the moment to display.");
			setVisible(false);
			alreadyNotified = true;
		}

		// Success needs both an explicit hasAds of true and a finished page. The page-finished
		// path calls this method, but setHasAds does not.
		if ((hasAds != null) && hasAds && loadFinished) {
			setVisible(true);
			if (l != null) {
				l.onLoadFinished();
			}
			alreadyNotified = true;
		}

		if (timedOut) {
			notifyNoAds(2, "Server is unreachable, time out.");
			alreadyNotified = true;
		}

		if (webViewError) {
			notifyNoAds(3, "Internal SDK error: " + errorMessage);
			alreadyNotified = true;
		}
	}

	/**
	 * called when the ad request returns the url of the ad content.
	 */
	@Override
	public final void onResult(URL url) {
		this.url = url;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new HttpFetchTask(loadCallback).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, url);
			return;
		}
		new HttpFetchTask(loadCallback).execute(url);
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
	public final void initViews() {
		new StringBuilder("token: ").append(token);
		new StringBuilder("active: ").append(active);
		new StringBuilder("timeout: ").append(timeout);
		new StringBuilder("autohide: ").append(autoHide);
		new StringBuilder("progress: ").append(progressEnabled);

		adFetcher = new AdRequestTask(getContext(), this, token, type);

		/* initialize the progress drawable with the default one */
		if (progressDrawable == null) {
			// If com.selnemex.R cannot be loaded, no drawable is set, and the step below then
			// disables the progress bar.
			try {
				Class.forName("com.selnemex.R");
				progressDrawable = getResources().getDrawable(
						R.drawable.custom_progressbar);
			} catch (ClassNotFoundException ex) {
				progressDrawable = null;
			}
		}

		try {
			float density = getContext().getResources().getDisplayMetrics().density;
			int targetWidth = (int) (density * this.width);
			int targetHeight = (int) (density * this.height);

			// if there is no progress drawable we disable progress bar
			if (progressDrawable == null) {
				progressEnabled = false;
			}

			// The WebView starts GONE and the progress bar covers the same area until
			// setVisible(true) swaps them.
			webView = new WebView(getContext());
			webView.setLayoutParams(new FrameLayout.LayoutParams(targetWidth,
					targetHeight));
			webView.setVisibility(View.GONE);
			this.addView(webView);

			progressBar = new ProgressBar(getContext());
			progressBar.setLayoutParams(new FrameLayout.LayoutParams(
					targetWidth, targetHeight));
			progressBar.setIndeterminate(true);

			if (progressDrawable != null) {
				progressBar.setIndeterminateDrawable(progressDrawable);
			}

			if (!progressEnabled) {
				progressBar.setVisibility(GONE);
			}

			this.addView(progressBar);

			// Only the token constructor sets useWideViewport.
			if (useWideViewport) {
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
			}
			setFocusable(false);
			setFocusableInTouchMode(false);
			webView.setFocusable(false);
			webView.setFocusableInTouchMode(false);

			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webView.setInitialScale(1);
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.getSettings().setUserAgentString("SELNEMEX");
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);

			// JavaScript runs in the page. The bridge is exposed to it as "selnemex" only on API
			// 17 and above.
			webView.getSettings().setJavaScriptEnabled(true);

			final JsAdBridge jsAdBridge = new JsAdBridge(this, getContext());

			if (Build.VERSION.SDK_INT >= 17) {
				webView.addJavascriptInterface(jsAdBridge, "selnemex");
			}
			final WebViewClient webViewClient = new AdWebViewClient(this);
			webView.setWebViewClient(webViewClient);

			// Runs last, after the WebView client is in place, so page events from this load reach
			// AdWebViewClient.
			if (active) {
				load();
			}
		} catch (Exception ex) {
			// Any failure here is logged and leaves the view partly built.
			Log.e(TAG, "initViews failed", ex);
		}
	}

	/**
	 * Reports a time out once timeoutSeconds have passed since startTime. It holds the view
	 * through a WeakReference, and startTime and timeout are copied in the constructor. Later
	 * changes to the view's fields therefore do not affect a task that is already running. If the
	 * reference is already cleared, both copies stay 0.
	 */
	public static final class LoadTimeoutTask extends
			AsyncTask<Void, Void, Boolean> {
		public String		tag				= getLogTag() + "." + LoadTimeoutTask.class.getSimpleName();

		public long		startTime;
		public int			timeoutSeconds;
		public boolean		finished		= false;

		public final WeakReference<BaseAdView>	adRef;

		public LoadTimeoutTask(WeakReference<BaseAdView> adRef) {
			this.adRef = adRef;
			BaseAdView adView = adRef.get();
			if (adView != null) {
				this.startTime = getStartTime(adView);
				this.timeoutSeconds = getTimeout(adView);
			}
		}

		@Override
		public final Boolean doInBackground(Void... params) {
			Thread.currentThread().setName(tag);
			long elapsedTime = 0;
			// Integer division counts whole seconds, and the test is a strict greater-than. With
			// timeoutSeconds of 10, the loop ends only when 11 whole seconds have elapsed.
			while (!finished) {
				elapsedTime = System.nanoTime();
				finished = (elapsedTime - startTime) / 1000000000 > timeoutSeconds;
			}
			new StringBuilder("doInBackground: elapsedTime:").append(String.valueOf(((elapsedTime - startTime) / 1000000000)));
			// The loop exits only when finished is true, so this returns true.
			return finished;
		}

		@Override
		public final void onPostExecute(Boolean isTimeOut) {
			new StringBuilder("onPostExecute: isTimeOut: ").append(isTimeOut);
			BaseAdView adView = adRef.get();
			if (adView != null) {
				setTimedOut(adView, isTimeOut);
				adView.checkStatus();
			}
		}
	} // LoadTimeoutTask class

	/**
	 * Resets every status flag so a new load can report again. startTime is set before the timer
	 * starts because the task copies it in its constructor. Any exception ends the call silently,
	 * with no listener callback.
	 */
	public final void load() {
		try {
			setVisible(false);
			alreadyNotified = false;
			timedOut = false;
			hasAds = null;
			loadFinished = false;
			webViewError = false;
			startTime = System.nanoTime();
			if (timeout > 0) {
				startTimeoutTimer();
			}
			adFetcher.execute(adId);
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Loads only when this view is VISIBLE, isShown() is true for the whole ancestor chain, and
	 * the keyguard is not restricting input.
	 */
	public final void loadIfVisible() {
		try {
			boolean shouldLoad = true;
			if (this.getVisibility() == VISIBLE) {
				KeyguardManager keyguardManager = (KeyguardManager) getContext()
						.getSystemService(Context.KEYGUARD_SERVICE);
				if (!this.isShown() || keyguardManager.inKeyguardRestrictedInputMode()) {
					shouldLoad = false;
				}
			} else {
				shouldLoad = false;
			}
			if (shouldLoad) {
				load();
			}
		} catch (Exception ex) {
			return;
		}

	}

	/**
	 * When autoHide is set, the hide is posted to the handler. The listener is called at once, on
	 * the calling thread. The full banners override this to also hide their full ad.
	 */
	public void notifyNoAds(int errorCode, String errorMessage) {
		if (autoHide) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					BaseAdView.this.setVisibility(View.GONE);
				}
			});
		}
		if (l != null) {
			l.onNoAds(errorCode, errorMessage);
		}
	}

	/**
	 * Sets auto hide property.
	 * 
	 * @param autoHide
	 *            auto hide.
	 */
	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}

	/* hides the view and notifies the listener */
	public void close() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				BaseAdView.this.setVisibility(View.GONE);
			}
		});
		if (l != null) {
			l.onClose();
		}
	}

	/**
	 * Sets the ad listener.
	 * 
	 * @param l
	 *            set selnemex ad listener.
	 */
	public void setSelneMexAdListener(SelneMexAdListener l) {
		this.l = l;
	}

	/**
	 * Sets the impId.
	 * 
	 * @param impId
	 *            set the Id of the ad.
	 */
	public void setImpId(String impId) {
		this.adId = impId;
	}

	/**
	 * starts the task that reports a time out once the timeout has elapsed.
	 */
	public final void startTimeoutTimer() {
		WeakReference<BaseAdView> adRef = new WeakReference<BaseAdView>(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new LoadTimeoutTask(adRef).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new LoadTimeoutTask(adRef).execute();
		}
	}

	/**
	 * if we have ad to serve.
	 * 
	 * @param hasAds
	 *            true if we have ad.
	 */
	public void setHasAds(boolean hasAds) {
		this.hasAds = hasAds;
	}

	/**
	 * A positive value starts a timer at once. That timer measures from the startTime of the last
	 * load(), because the task copies that field.
	 */
	public void setTimeOutSeconds(int timeoutSeconds) {
		this.timeout = timeoutSeconds;
		if (this.timeout > 0) {
			startTimeoutTimer();
		}
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Needs progressBar, so it must run after initViews has built the views. It also turns
	 * progress display on.
	 */
	public void setProgressDrawable(Drawable progressDrawable) {
		this.progressDrawable = progressDrawable;
		progressBar.setIndeterminateDrawable(progressDrawable);

		setHasProgressBar(true);
	}

	/**
	 * Sets the visibility of the progress bar
	 */
	public void setHasProgressBar(boolean hasProgress) {
		final boolean visible = hasProgress;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (getProgressBar(BaseAdView.this) != null) {
					getProgressBar(BaseAdView.this)
							.setVisibility(visible ? VISIBLE : GONE);
				}
			}
		});

		this.progressEnabled = hasProgress;
	}

	/**
	 * Shows the WebView and the progress bar in opposite states. The progress bar is left
	 * untouched when progress is disabled.
	 */
	public void setVisible(boolean visible) {
		final boolean finalVisible = visible;
		handler.post(new Runnable() {
			/* switch the view to desired visibility */
			@Override
			public void run() {
				getLogTag();
				new StringBuilder("setVisible: ").append(finalVisible);
				getWebView(BaseAdView.this).setVisibility(finalVisible ? View.VISIBLE : View.GONE);

				if ((getProgressBar(BaseAdView.this) != null)
						&& isProgressEnabled(BaseAdView.this)) {
					getProgressBar(BaseAdView.this)
							.setVisibility(finalVisible ? GONE : VISIBLE);
				}
			}
		});
	}

	/**
	 * Created in initViews with the outer view, so adView and the outer checkStatus refer to the
	 * same instance.
	 */
	public final class AdWebViewClient extends WebViewClient {
		public final BaseAdView	adView;

		public AdWebViewClient(BaseAdView adView) {
			String webViewTag = BaseAdView.getLogTag() + "."
					+ AdWebViewClient.class.getSimpleName();
			this.adView = adView;
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			// Records that the page finished, then checks whether hasAds already allows a success
			// report.
			markLoadFinished(adView);
			checkStatus();
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			// Only the ad server's pages load in this view, where the selnemex bridge is; other links open outside it
			if (!Uri.parse(AdRequestTask.BASE_URL).getHost().equals(Uri.parse(url).getHost())) {
				new JsAdBridge(adView, getContext()).openIntent(url);
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public final void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			super.onReceivedError(view, request, error);

			new StringBuilder("onReceivedError: ").append(error);

			// WebView calls this overload for subresource errors too. So one failed resource
			// reports code 3 if nothing has been reported yet.
			markWebViewError(adView);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				setErrorMessage(adView, error.getDescription());
			} else {
				setErrorMessage(adView, error.toString());
			}
			adView.checkStatus();
		}
	} // AdWebViewClient class
}
