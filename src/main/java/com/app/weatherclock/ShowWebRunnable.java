/*
 * Runs one second after a map page finishes loading: it stops and hides the spinning overlay, then
 * shows the WebView with the client's fade-in.
 */
package com.app.weatherclock;

import android.view.View;

public class ShowWebRunnable implements Runnable{
    private final WebPageClient client;

    public ShowWebRunnable(WebPageClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.hideWebContainer();
        client.view.setVisibility(View.VISIBLE);
        client.view.startAnimation(client.set);
    }
}
