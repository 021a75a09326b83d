package com.app.weatherclock;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.quake.ui.SettingsStore;

/**
 * The page a server message links to (apiService "webviewv2" and "ad1"): it loads the stored
 * link_url in one WebView.
 */
public class LinkActivity extends AppCompatActivity {
    public SettingsStore settings = new SettingsStore();
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(settings.getConfigString(this, "link_url"));
    }
}
