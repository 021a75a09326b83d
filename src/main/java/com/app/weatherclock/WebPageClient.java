/*
 * Drives the map WebView opened by showWebPage. Every link the page tries to follow is sent to an
 * external ACTION_VIEW handler, and the WebView does not navigate. When a page finishes, a
 * ShowWebRunnable is posted on the activity's docyHandler with a 1000 ms delay to reveal it.
 */
package com.app.weatherclock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebPageClient extends WebViewClient {
    public final MapActivity activity;
    public final WebView view;
    public final AnimationSet set;

    public WebPageClient(MapActivity activity, WebView view, AnimationSet set) {
        this.activity = activity;
        this.view = view;
        this.set = set;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.docyHandler.postDelayed(new ShowWebRunnable(this), 1000);
    }
}
