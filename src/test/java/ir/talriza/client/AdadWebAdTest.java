package ir.talriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import adad.bridge.AdadSettings;
import adad.bridge.InterstitialView;
import adad.bridge.MasterAdView;
import app.quake.ui.SettingsStore;
import com.app.weatherclock.AppTestRunner;
import com.app.weatherclock.R;
import com.app.weatherclock.SettingsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AdadAdServer;
import stubserver.ReplacementServer;

/**
 * The Adad web ads as the screens use them: a banner with its AdListener, the banner switch, the interstitial.
 * Robolectric's WebView loads no page and runs no script: each test fetches the page a view was given from the
 * replacement server and makes the calls its onload makes, and plays the master page's part where it would act.
 */
@RunWith(AppTestRunner.class)
public class AdadWebAdTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private Activity screen;

    @Before
    public void start() {
        ReplacementServer.start();
        MasterAdView.instance = null;
        MasterAdView.canAssign = true;
        MasterAdView.interstitialView = null;
        AdManager.getInstance().getAdViews().clear();
        AdManager.getInstance().setStatus("");
        AdadSettings.getInstance().setBannersEnabled(true);
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restoreInventory() {
        AdadAdServer.inventory = AdadAdServer.DEFAULT_INVENTORY;
    }

    @Test
    public void bannerShowsTheServersAdAndFollowsTheBannerSwitch() throws Exception {
        FrameLayout container = new FrameLayout(screen);
        screen.setContentView(container);
        AdView adView = new Banner(screen);
        adView.setAdListener(listener());
        container.addView(adView);
        MasterAdView master = MasterAdView.instance;
        assertEquals(AdView.CLIENT_URL + "master.html?id=" + master.getAdViewId(), shadowOf(master).getLastLoadedUrl());
        assertNull(shadowOf(adView).getLastLoadedUrl());

        runPage(master);
        assertTrue(runPage(adView).contains("هواشناس پلاس"));
        assertEquals(List.of("loaded"), events);

        Adad.disableBannerAds();
        idle();
        assertEquals("javascript:Master.updateBannerStatus()", shadowOf(master).getLastLoadedUrl());
        AdView.Bridge masterPage = bridge(master);
        masterPage.broadcastOrder(masterPage.bannersEnabled() ? "show" : "hide");
        idle();
        assertEquals("javascript:Slave.takeOrder(\"hide\")", shadowOf(adView).getLastLoadedUrl());

        Adad.enableBannerAds();
        idle();
        masterPage.broadcastOrder(masterPage.bannersEnabled() ? "show" : "hide");
        idle();
        assertEquals("javascript:Slave.takeOrder(\"show\")", shadowOf(adView).getLastLoadedUrl());
    }

    @Test
    public void bannerWithNoAdFailsAndNoneLoadsOnceTheServerSwitchesTheSdkOff() throws Exception {
        emptyInventory();
        AdView adView = new Banner(screen);
        adView.setAdListener(listener());
        runPage(MasterAdView.instance);
        runPage(adView);
        assertEquals(List.of("failed"), events);

        bridge(adView).userCommand("{\"59x\":1}");
        idle();
        AdView next = new Banner(screen);
        assertNull(shadowOf(next).getLastLoadedUrl());
    }

    @Test
    public void interstitialIsPreparedShownAndClosed() throws Exception {
        final Activity app = screen;
        Adad.prepareInterstitialAd(new Listener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Adad.showInterstitialAd(app.getApplicationContext());
            }
        });
        idle();
        MasterAdView master = MasterAdView.instance;
        runPage(master);
        assertEquals("javascript:Master.prepareInterstitial()", shadowOf(master).getLastLoadedUrl());
        InterstitialView view = MasterAdView.getInterstitialView();
        assertTrue(runPage(view).contains("بازی فکری جدول"));
        assertEquals("javascript:Master.showInterstitial()", shadowOf(master).getLastLoadedUrl());

        bridge(master).showInterstitial();
        idle();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdadActivity.class.getName(), shown.getComponent().getClassName());
        AdadActivity activity = Robolectric.buildActivity(AdadActivity.class, shown).setup().get();
        assertEquals(activity.layout, view.getParent());
        assertEquals(List.of("loaded", "displayed"), events);

        activity.onBackPressed();
        idle();
        assertEquals("javascript:Master.hostWindowRequestedClose(\"" + view.getUiPath() + "\", \"" + view.getAdViewId() + "\")",
                shadowOf(master).getLastLoadedUrl());
        bridge(master).routeOrder("{\"slaves\":[" + view.getAdViewId() + "]}", "close");
        idle();
        assertEquals("javascript:Slave.takeOrder(\"close\")", shadowOf(view).getLastLoadedUrl());
        bridge(view).close();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("loaded", "displayed", "closed"), events);
        assertNull(MasterAdView.getInterstitialView());
    }

    @Test
    public void interstitialWithNoAdFails() throws Exception {
        emptyInventory();
        Adad.prepareInterstitialAd(listener());
        idle();
        runPage(MasterAdView.instance);
        runPage(MasterAdView.getInterstitialView());
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void settingsScreenFallsBackToItsOwnAdWhenTheBannerHasNone() throws Exception {
        emptyInventory();
        new SettingsStore().putInt(screen, "v2_adad8", 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AdView banner = (AdView) ((ViewGroup) settings.findViewById(R.id.adadContainer)).getChildAt(0);
        runPage(MasterAdView.instance);
        runPage(banner);
        assertEquals("http://localhost:8080/page/havaad",
                shadowOf((WebView) settings.findViewById(R.id.havaAdWebView)).getLastLoadedUrl());
    }

    private void emptyInventory() throws Exception {
        File empty = folder.newFile("ads.json");
        Files.writeString(empty.toPath(), "{\"banner\":[],\"interstitial\":[],\"video\":[]}");
        AdadAdServer.inventory = empty;
    }

    private Listener listener() {
        return new Listener();
    }

    /** What the screens' listeners hear, kept in order. */
    private class Listener implements InterstitialAdListener {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailedToLoad() {
            events.add("failed");
        }

        @Override
        public void onRemoveAdsRequested() {
            events.add("remove ads");
        }

        @Override
        public void onMessageReceive(JSONObject message) {
            events.add("message " + message);
        }

        @Override
        public void onInterstitialAdDisplayed() {
            events.add("displayed");
        }

        @Override
        public void onInterstitialClosed() {
            events.add("closed");
        }
    }

    private static AdView.Bridge bridge(AdView view) {
        return (AdView.Bridge) shadowOf(view).getJavascriptInterface("AdadBridge");
    }

    /** Fetches the page the view was given and makes the bridge calls of its onload, in order; returns the page. */
    private static String runPage(AdView view) throws Exception {
        String page = new String(new URL(shadowOf(view).getLastLoadedUrl()).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        Matcher onload = Pattern.compile("onload=\"([^\"]*)\"").matcher(page);
        assertTrue(onload.find());
        AdView.Bridge bridge = bridge(view);
        for (String call : onload.group(1).split(";")) {
            bridge.getClass().getMethod(call.trim().replaceAll("^AdadBridge\\.(\\w+)\\(\\)$", "$1")).invoke(bridge);
        }
        idle();
        return page;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
