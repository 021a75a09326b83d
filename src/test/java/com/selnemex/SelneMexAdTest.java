package com.selnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import app.quake.ui.SettingsStore;
import com.app.weatherclock.AppTestRunner;
import com.app.weatherclock.SettingsActivity;
import com.selnemex.view.BaseAdView;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import stubserver.ReplacementServer;

/**
 * The SelneMex banner (inflated from a layout, as MainActivity does) and full-screen ad (as the screens call it),
 * against the ad server replacement. Robolectric's WebView runs no JavaScript: {@link #runPage} and {@link #click}
 * make the bridge calls the served page's script and links hold, on the {@code selnemex} bridge object.
 */
@RunWith(AppTestRunner.class)
public class SelneMexAdTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ReplacementServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bannerShowsTheServedAdAndSendsTheClickHit() throws Exception {
        Banner banner = inflateBanner();
        String page = waitForPage(banner);
        runPage(banner);
        assertEquals("[loaded]", events.toString());
        assertEquals(View.VISIBLE, banner.webView.getVisibility());

        String hit = "GET http://app.adserver.example:80" + banner.getUrl().getFile();
        long sent = ReplacementServer.requests().stream().filter(hit::equals).count();
        click(banner, "ad");
        assertEquals(sent + 1, ReplacementServer.requests().stream().filter(hit::equals).count());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/selnemex/smx-b-101", opened.getDataString());
        assertTrue(page.contains("smx-b-101"));
    }

    @Test
    public void aLinkOffTheAdServerOpensOutsideTheBanner() throws Exception {
        Banner banner = inflateBanner();
        waitForPage(banner);
        runPage(banner);
        WebView web = banner.webView;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/selnemex/smx-b-101");
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals("https://example.com/selnemex/smx-b-101", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.adserver.example/ads/inapp.php?page=2");
        assertEquals("http://app.adserver.example/ads/inapp.php?page=2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bannerWithNoAdsIsHiddenAndTellsTheScreen() throws Exception {
        Banner banner = inflateBanner();
        waitForPage(banner);
        bridge(banner).setHasAds(false);
        idle();
        assertEquals("[noAds 1]", events.toString());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerTimesOutWhenThePageNeverAnswers() throws Exception {
        Banner banner = inflateBanner();
        waitFor(() -> !events.isEmpty(), (banner.timeout + 3) * 1000L);
        assertEquals("[noAds 2]", events.toString());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerRefreshThatFailsToFetchTellsTheScreen() throws Exception {
        Banner banner = inflateBanner();
        waitForPage(banner);
        bridge(banner).setImpId("smx-b-gone");
        bridge(banner).refresh();
        waitFor(() -> !events.isEmpty(), 5000);
        assertEquals("[noAds 3]", events.toString());
    }

    @Test
    public void fullAdIsShownAndClosedByThePage() throws Exception {
        SelneMexFullAd fullAd = new SelneMexFullAd(activity, "YOUR_SELNEMEX_TOKEN");
        fullAd.show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(fullAd.adView instanceof FullBannerPortrait);
        assertTrue(waitForPage(fullAd.adView).contains("smx-p-201"));
        runPage(fullAd.adView);
        assertEquals(View.VISIBLE, fullAd.adView.webView.getVisibility());
        click(fullAd.adView, "close");
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeFullAdIsClosedByTheCloseButton() throws Exception {
        SelneMexFullAd fullAd = new SelneMexFullAd(activity, "YOUR_SELNEMEX_TOKEN");
        fullAd.show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(fullAd.adView instanceof FullBannerLandscape);
        assertTrue(waitForPage(fullAd.adView).contains("smx-l-301"));
        runPage(fullAd.adView);
        ((ViewGroup) fullAd.adView.getParent()).getChildAt(1).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fullAdWithNoAdsCloses() throws Exception {
        SelneMexFullAd fullAd = new SelneMexFullAd(activity, "YOUR_SELNEMEX_ZONE_ID");
        fullAd.show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitForPage(fullAd.adView);
        runPage(fullAd.adView);
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsScreenShowsTheBannerOnceTheServerSwitchesItOn() throws Exception {
        new SettingsStore().putInt(activity, "v2_click8", 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Banner banner = settings.findViewById(com.app.weatherclock.R.id.banner);
        assertTrue(waitForPage(banner).contains("smx-b-101"));
        runPage(banner);
        assertEquals(View.VISIBLE, banner.webView.getVisibility());
    }

    /** As MainActivity.showSelneMexBanner: inflate adlayout, look the banner up by unit_id, set the listener. */
    private Banner inflateBanner() {
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        host.addView(activity.getLayoutInflater().inflate(com.app.weatherclock.R.layout.adlayout, host, false));
        Banner banner = activity.findViewById(com.app.weatherclock.R.id.unit_id);
        banner.setSelneMexAdListener(new SelneMexAdListener() {
            @Override
            public void onLoadFinished() {
                events.add("loaded");
            }

            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onNoAds(int code, String message) {
                events.add("noAds " + code);
            }
        });
        return banner;
    }

    private static String waitForPage(BaseAdView ad) throws Exception {
        ShadowWebView web = shadowOf(ad.webView);
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null, 5000);
        assertEquals("http://app.adserver.example/ads/inapp.php", web.getLastLoadDataWithBaseURL().baseUrl);
        return web.getLastLoadDataWithBaseURL().data;
    }

    /** What the WebView does with the page: its script runs, then the page is finished. */
    private static void runPage(BaseAdView ad) throws Exception {
        WebView web = ad.webView;
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        call(bridge(ad), page.substring(page.indexOf("<script>"), page.indexOf("</script>")));
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://app.adserver.example/ads/inapp.php");
        idle();
    }

    /** A tap on the page's link with that id runs its onclick. */
    private static void click(BaseAdView ad, String id) throws Exception {
        String page = shadowOf(ad.webView).getLastLoadDataWithBaseURL().data;
        Matcher m = Pattern.compile("id=\"" + id + "\"[^>]*onclick=\"([^\"]*)\"").matcher(page);
        assertTrue(m.find());
        call(bridge(ad), m.group(1));
    }

    private static ad.jsbridge.JsAdBridge bridge(BaseAdView ad) {
        return (ad.jsbridge.JsAdBridge) shadowOf(ad.webView).getJavascriptInterface("selnemex");
    }

    /** Makes the calls {@code selnemex.name('text', true, ...)} a script holds, in order. */
    private static void call(Object bridge, String script) throws Exception {
        Matcher m = Pattern.compile("selnemex\\.(\\w+)\\(([^)]*)\\)").matcher(script);
        while (m.find()) {
            List<Object> args = new ArrayList<>();
            for (String arg : m.group(2).split(",")) {
                arg = arg.trim();
                if (!arg.isEmpty()) {
                    args.add(arg.startsWith("'") ? arg.substring(1, arg.length() - 1) : (Object) Boolean.valueOf(arg));
                }
            }
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(m.group(1)) && method.getParameterCount() == args.size()) {
                    method.invoke(bridge, args.toArray());
                }
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done, long millis) throws Exception {
        for (long spent = 0; !done.getAsBoolean() && spent < millis; spent += 50) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
