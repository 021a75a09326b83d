package ad.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import app.quake.ui.SettingsStore;
import com.app.weatherclock.AppTestRunner;
import com.app.weatherclock.SettingsActivity;
import com.evtetia.Banner;
import com.evtetia.VideoActivity;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import stubserver.RaykaAdServer;
import stubserver.ReplacementServer;

/**
 * The Rayka SDK's banner and full-screen video ad, reached the way the screens reach them, against the ad server
 * replacement, each test on its own copy of the server's data. Robolectric's WebView runs no JavaScript and its
 * VideoView plays nothing: the tests make the calls the served page's script makes on the {@code Android} bridge and
 * the player's prepared/completion callbacks.
 */
@RunWith(AppTestRunner.class)
public class RaykaAdTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final File DATA = RaykaAdServer.data;
    private final List<String> events = new ArrayList<>();
    private Activity screen;

    @Before
    public void start() throws Exception {
        ReplacementServer.start();
        for (File file : DATA.listFiles()) {
            Files.copy(file.toPath(), new File(folder.getRoot(), file.getName()).toPath());
        }
        RaykaAdServer.data = folder.getRoot();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        Banner.listener = null;
        VideoPlaybackController.current = null;
    }

    @After
    public void restoreData() {
        RaykaAdServer.data = DATA;
    }

    @Test
    public void bannerShowsTheAdReportsItOpensItsLinkOnTheButtonAndLoadsTheNext() throws Exception {
        LinearLayout container = new LinearLayout(screen);
        screen.setContentView(container);
        Banner banner = new Banner(screen);
        container.addView(banner);
        ShadowWebView page = shadowOf(banner.webView);
        waitFor(() -> banner.webView.getVisibility() == View.VISIBLE);
        assertTrue(page.getLastLoadData().data.contains(image("banner1.png")));
        waitFor(() -> reports().contains("impression?type=banner&id=b1&key=k-b1"));

        ((JsBridge) page.getJavascriptInterface("Android")).click("1", "1");
        idle();
        assertEquals(View.VISIBLE, banner.closeButton.getVisibility());
        assertEquals("نصب برنامه", banner.closeButton.getText().toString());
        assertEquals(View.GONE, banner.webView.getVisibility());

        banner.closeButton.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://shop.example/b1", opened.getDataString());
        waitFor(() -> reports().contains("click?type=banner&id=b1&key=k-b1"));
        waitFor(() -> banner.webView.getVisibility() == View.VISIBLE
                && page.getLastLoadData().data.contains(image("banner2.png")));
    }

    @Test
    public void bannerStaysHiddenWithNoAdNoImageOrAnAdForAnInstalledApp() throws Exception {
        Banner.listener = listener();
        new File(folder.getRoot(), "banner.ads").delete();
        Banner empty = new Banner(screen);
        waitFor(() -> events.contains("play"));
        assertEquals(View.GONE, empty.container.getVisibility());

        events.clear();
        Files.writeString(folder.getRoot().toPath().resolve("banner.ads"),
                "{\"id\":\"b9\",\"key\":\"k\",\"image\":\"{base}missing.png\",\"link\":\"http://shop.example/b9\"}\n");
        Banner broken = new Banner(screen);
        waitFor(() -> events.contains("play"));
        assertEquals(View.GONE, broken.webView.getVisibility());
        assertFalse(reports().contains("id=b9"));

        events.clear();
        Files.writeString(folder.getRoot().toPath().resolve("banner.ads"), "{\"id\":\"b8\",\"key\":\"k\","
                + "\"image\":\"{base}banner1.png\",\"link\":\"http://shop.example/b8\",\"package\":\"com.app.weatherclock\"}\n");
        Banner installed = new Banner(screen);
        waitFor(() -> events.contains("play"));
        assertEquals(View.GONE, installed.webView.getVisibility());
        assertFalse(reports().contains("id=b8"));
    }

    @Test
    public void videoAdPlaysWithItsPageAndReturnsTheResult() throws Exception {
        VideoPlaybackController.prepare(screen);
        VideoPlaybackController.show(screen);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1234, started.requestCode);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, started.intent).setup().get();
        VideoAdController ad = VideoPlaybackController.current;
        ad.muteListener = finished -> events.add("finished " + finished);
        ShadowWebView page = shadowOf(ad.webView);
        waitFor(() -> page.getLastLoadedUrl() != null);
        assertTrue(page.getLastLoadedUrl().endsWith("/rayka/files/video.html"));
        assertTrue(shadowOf(ad.videoView).getVideoURIString().endsWith("/rayka/files/video.mp4"));
        page.getWebViewClient().onPageFinished(ad.webView, page.getLastLoadedUrl());
        assertTrue(VideoPlaybackController.isReady(screen));

        shadowOf(ad.videoView).getOnPreparedListener().onPrepared(null);
        assertFalse(activity.dialog.isShowing());
        assertTrue(ad.videoView.isPlaying());
        assertTrue(page.getLastEvaluatedJavascript().startsWith("sound("));
        waitFor(() -> page.getLastEvaluatedJavascript().startsWith("timer("));

        JsBridge js = (JsBridge) page.getJavascriptInterface("Android");
        js.setOrientation(0);
        assertEquals(0, activity.getRequestedOrientation());
        js.mute(true);
        assertTrue(((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).isStreamMute(AudioManager.STREAM_MUSIC));
        js.click("0", "[\"http://shop.example/v1\"]");
        assertEquals("http://shop.example/v1",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        ad.videoView.stopPlayback();
        shadowOf(ad.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals("complete();", page.getLastEvaluatedJavascript());
        js.videoViewPass("0", "complete");
        waitFor(() -> reports().contains("action?type=video&id=v1&key=k-v1&action=complete"));

        activity.onBackPressed();
        assertEquals("back_press();", page.getLastEvaluatedJavascript());
        js.onBackPressedResult("1");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of("finished true"), events);
        assertFalse(VideoPlaybackController.isReady(screen));
    }

    @Test
    public void videoAdWithNoAdClosesAndTellsTheListener() throws Exception {
        new File(folder.getRoot(), "video.ads").delete();
        VideoPlaybackController.prepare(screen);
        VideoPlaybackController.current.listener = new AdViewListener() {
            public void onPlay() { events.add("play"); }
            public void onPause() { events.add("pause"); }
            public void onReset() { events.add("reset"); }
            public void onClick() { events.add("click"); }
            public void onStart() { events.add("start"); }
        };
        VideoPlaybackController.current.muteListener = finished -> events.add("finished " + finished);
        VideoPlaybackController.show(screen);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(List.of("reset", "play", "finished false"), events);
    }

    @Test
    public void settingsScreenOpensTheVideoAdOnceTheServerSwitchesItOn() throws Exception {
        new SettingsStore().putInt(screen, "v2_full_rayka_8", 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(VideoActivity.class.getName(),
                shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
        waitFor(() -> reports().contains("ads?type=video&content=SettingsActivity"));
    }

    private AdEventListener listener() {
        return new AdEventListener() {
            public void onPlay() { events.add("play"); }
            public void onPause() { events.add("pause"); }
            public void onReset() { events.add("reset"); }
            public void onStart() { events.add("start"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
        };
    }

    private static String image(String name) throws Exception {
        return Base64.encodeToString(Files.readAllBytes(new File(DATA, name).toPath()), Base64.DEFAULT);
    }

    /** The reports the SDK sent the ad server. */
    private static String reports() {
        return String.join("\n", ReplacementServer.requests());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 250 && !condition.holds(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.holds());
    }

    private interface Condition {
        boolean holds() throws Exception;
    }
}
