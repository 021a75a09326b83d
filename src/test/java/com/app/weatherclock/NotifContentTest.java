package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebViewClient;
import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.ReplacementServer;

/** A stored message's page, as the message notification opens it. */
@RunWith(AppTestRunner.class)
public class NotifContentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();

    @Before
    public void setUp() {
        ReplacementServer.start();
    }

    private NotifContentActivity open() {
        return Robolectric.buildActivity(NotifContentActivity.class, new Intent(context, NotifContentActivity.class)).setup().get();
    }

    @Test
    public void theMessageShowsItsTitleAndTextAndItsLinkOpens() {
        // What apiService stores for a "text" message before its notification opens the page.
        new CityRepository().addNotif(context, 20, "text", "خبر", "جزئیات در http://localhost:8080/page/news");
        settings.setNotifContentId(context, 20);
        NotifContentActivity page = open();
        assertEquals("خبر", page.primaryInfoText.getText().toString());
        assertEquals("جزئیات در http://localhost:8080/page/news", page.secondaryInfoText.getText().toString());
        URLSpan[] links = ((Spanned) page.secondaryInfoText.getText()).getSpans(0, page.secondaryInfoText.length(), URLSpan.class);
        links[0].onClick(page.secondaryInfoText);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost:8080/page/news", opened.getDataString());
    }

    @Test
    public void theAdPageWaitsForThisScreensDelayAndItsLinksOpen() {
        settings.putInt(context, "v2_hava_ad_5", 1);
        settings.putInt(context, "v2_addelay5", 3000);
        settings.putInt(context, "v2_addelay10", 0);
        NotifContentActivity page = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(page.havaWebView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(settings.getConfigString(context, "hava_ad_url"), shadowOf(page.havaWebView).getLastLoadedUrl());

        WebViewClient client = shadowOf(page.havaWebView).getWebViewClient();
        client.shouldOverrideUrlLoading(page.havaWebView, "http://localhost:8080/page/news");
        assertEquals("http://localhost:8080/page/news", shadowOf(page).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(page.havaWebView, "http://localhost:8080/go?{{com.app.weatherclock.RegisterActivity}}");
        assertEquals(RegisterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
