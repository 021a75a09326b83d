package ir.talriza.client.reborn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.weatherclock.AppTestRunner;
import anetwork.jobs.JobManagerTest;

import ir.talriza.client.Adad;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AdadAdServer;
import stubserver.ReplacementServer;

/**
 * The closable video ad as the main screen uses it: prepared at start-up (fetch job "fvaj", then video job "dvaj",
 * run by AsyncWorkerService), shown in AdadVideoAdActivity, tracked. Robolectric's MediaPlayer and VideoView are
 * shadows: the test plays the player's part (prepared, position, completion, error) and the end banner page's part
 * (its adad_sdk calls).
 */
@RunWith(AppTestRunner.class)
public class ClosableVideoAdTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;

    @Before
    public void start() throws Exception {
        ReplacementServer.start();
        ReplacementServer.reset();
        AdadSdk.instance = null;
        JobManagerTest.freshLocalBroadcasts();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restoreInventory() {
        AdadAdServer.inventory = AdadAdServer.DEFAULT_INVENTORY;
    }

    @Test
    public void videoIsFetchedDownloadedShownAndTracked() throws Exception {
        AdadVideoAdActivity activity = loadAndShow();
        VideoView video = VideoAdPlayer.videoView;
        MediaPlayer player = play(video);
        waitFor(() -> events.contains("start") && tracked("7301/start"));

        video.seekTo(2500);
        waitFor(() -> tracked("7301/view"));
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        waitFor(() -> events.contains("complete") && tracked("7301/complete"));

        endBannerCall(activity, "onClick");
        waitFor(() -> events.contains("click") && tracked("7301/click"));
        assertTrue(activity.isFinishing());
        assertEquals("https://example.com/jadval", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(List.of("load", "show", "start", "complete", "click"), events);
    }

    @Test
    public void closingTheVideoReportsWhereItWasSkipped() throws Exception {
        AdadVideoAdActivity activity = loadAndShow();
        VideoView video = VideoAdPlayer.videoView;
        play(video);
        video.seekTo(1200);
        activity.player.closeButton.performClick();
        waitFor(() -> events.contains("closed") && tracked("7301/skip?"));
        assertTrue(request("7301/skip?").contains("skip_time=1200"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePauseButtonReportsPauseThenPlay() throws Exception {
        AdadVideoAdActivity activity = loadAndShow();
        MediaPlayer player = play(VideoAdPlayer.videoView);
        waitFor(player::isPlaying);
        List<Object> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getSerializableExtra("event"));
            }
        }, new IntentFilter(activity.player.action));
        activity.player.pauseButton.performClick();
        activity.player.pauseButton.performClick();
        idle(Duration.ofMillis(250));
        sent.retainAll(List.of(AdadEvent.ON_VIDEO_PLAYER_PAUSE, AdadEvent.ON_VIDEO_PLAYER_PLAY));
        assertEquals(List.of(AdadEvent.ON_VIDEO_PLAYER_PAUSE, AdadEvent.ON_VIDEO_PLAYER_PLAY), sent);
    }

    @Test
    public void aFetchErrorReachesTheListenerAndTheRetryLoadsOnce() throws Exception {
        File broken = folder.newFile("ads.json");
        Files.writeString(broken.toPath(), "{\"video\":[{\"ad_id\":9,\"video_type\":\"banner\"}]}");
        AdadAdServer.inventory = broken;
        Adad.prepareClosableVideoAd(screen, listener());
        waitFor(() -> events.size() == 1);
        assertEquals("error 0 An Error has occurred, Call support, Cause: Can't convert to VideoResponseEntity", events.get(0));

        AdadAdServer.inventory = AdadAdServer.DEFAULT_INVENTORY;
        waitFor(() -> events.contains("load"));
        idle(Duration.ofSeconds(5));
        assertEquals(2, events.size());
    }

    @Test
    public void aPlaybackErrorReachesTheListener() throws Exception {
        AdadVideoAdActivity activity = loadAndShow();
        shadowOf(VideoAdPlayer.videoView).getOnErrorListener().onError(new MediaPlayer(), 100, 0);
        waitFor(() -> events.size() == 3);
        assertEquals("error 0 An Error has occurred, Call support, Cause: video playback error", events.get(2));
        assertTrue(activity.isFinishing());
    }

    /** Prepares the ad as the main screen does at start-up, shows it once loaded, and starts its screen. */
    private AdadVideoAdActivity loadAndShow() throws Exception {
        Adad.prepareClosableVideoAd(screen, listener());
        waitFor(() -> events.contains("load"));
        String fetch = request("/adview/?");
        assertTrue(fetch, fetch.contains("video_type=banner") && fetch.contains("package=com.app.weatherclock")
                && fetch.contains("token=AD%E2%80%8C+TOKEN%E2%80%8C+HERE+SOMEHOW"));
        assertTrue(tracked("/adview/media/clip.mp4"));

        Adad.showClosableVideoAd(screen);
        assertEquals(List.of("load", "show"), events);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdadVideoAdActivity.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(AdadVideoAdActivity.class, shown).setup().get();
    }

    /** The video file as the player would find it, prepared, then reported prepared to the ad's player. */
    private MediaPlayer play(VideoView video) throws Exception {
        String path = shadowOf(video).getVideoPath();
        assertEquals(144, new File(path).length());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        return player;
    }

    private static void endBannerCall(AdadVideoAdActivity activity, String name) throws Exception {
        Object page = shadowOf(activity.player.endBannerView).getJavascriptInterface("adad_sdk");
        Method call = page.getClass().getMethod(name);
        call.setAccessible(true);
        call.invoke(page);
    }

    private AdadVideoAdListener listener() {
        return new AdadVideoAdListener() {
            public void onAdadVideoAdLoad() { events.add("load"); }
            public void onAdadVideoAdShow() { events.add("show"); }
            public void onAdadVideoAdStart() { events.add("start"); }
            public void onAdadVideoAdComplete() { events.add("complete"); }
            public void onAdadVideoAdClosed() { events.add("closed"); }
            public void onAdadVideoAdDestroy() { events.add("destroy"); }
            public void onAdadVideoAdClick() { events.add("click"); }
            public void onAdadVideoAdError(int code, String message) { events.add("error " + code + " " + message); }
        };
    }

    private static boolean tracked(String part) {
        return request(part) != null;
    }

    private static String request(String part) {
        for (String request : ReplacementServer.requests()) {
            if (request.contains(part)) {
                return request;
            }
        }
        return null;
    }

    /** Lets app time pass, starting the services the app asks for as the system would, until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; events " + events);
            }
            idle(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    private void idle(Duration time) {
        for (long spent = 0; spent < time.toMillis(); spent += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            JobManagerTest.runStartedServices(app);
        }
    }
}
