/*
 * Relays WebView page-load results to a BannerListener. A finished page reports loaded, while
 * network, sub-resource and HTTP errors report an error with a code and description. Each error
 * path sets the failed flag first, and once it is set the loaded callback is suppressed for this
 * client.
 */
package ir.talriza.client.reborn;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lib.core.util.Logger;

public class BannerWebViewClient extends WebViewClient {
    public BannerListener listener;
    /**
     * Set by every error callback and checked in onPageFinished, so a page that had any error is
     * not also reported as loaded.
     */
    public boolean failed = false;


    public BannerWebViewClient(BannerListener listener) {
        this.listener = listener;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        if (failed) {
            return;
        }

        super.onPageFinished(view, url);

        if (listener != null) {
            // The loaded callback needs a Context, so a view without one only logs a warning.
            if (view.getContext() != null) {
                listener.onBannerLoaded(view.getContext());
            } else {
                Logger.warn("SAMPLE_SDK", "context is null in WebViewController, onPageFinished");
            }
        }
    }

    /**
     * Legacy error callback with a raw error code; it is the one that reports main-frame failures.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        failed = true;

        if (listener != null) {
            listener.onBannerError(view.getContext(), errorCode, description);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        failed = true;
        // Main-frame errors are forwarded by super to the four-argument version, which reports them.
        if (request.isForMainFrame()) {
            return;
        }
        if (listener != null) {
            listener.onBannerError(view.getContext(), error.getErrorCode(), error.getDescription().toString());
        }
    }

    /**
     * Reports the response's HTTP status code, for example 404, with a fixed description. This
     * also fires for sub-resources, and any such error still blocks the loaded report.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        failed = true;
        if (listener != null) {
            listener.onBannerError(view.getContext(), errorResponse.getStatusCode(), "HttpError Occurred");
        }
    }
}
