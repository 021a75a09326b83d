package ir.pelravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import app.ads2.DeviceInfo;
import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import app.quake.ui.WeatherRepository;
import com.app.weatherclock.AppTestRunner;
import com.app.weatherclock.MainActivity;
import com.app.weatherclock.R;
import com.app.weatherclock.SettingsActivity;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubserver.DgAdServer;
import stubserver.ReplacementServer;

/** The DG ad SDK as the screens use it: the banner layouts, Dgad's wall and full ad, the kill switch. */
@RunWith(AppTestRunner.class)
public class DgadTest {

    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        ReplacementServer.start();
        ReplacementServer.reset();
        DgAdServer.load("ads.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        Dgad.setDisabled(false);
        container.removeAllViews();
    }

    /** As the screens' showDgBanner: inflate the layout and add it to the container. */
    private AdView showBanner() {
        container.addView(activity.getLayoutInflater().inflate(R.layout.dgadview, container, false));
        return (AdView) container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void bannerShowsTextAdRotatingThenImageAdAndATapOpensItsClickUrl() throws Exception {
        AdView banner = showBanner();
        settle(() -> banner.getVisibility() == View.VISIBLE && banner.txtHeader.getVisibility() == View.VISIBLE, 5000);
        assertEquals("101", banner.mainAdModel.adId);
        assertEquals("رادیو هوا", banner.txtHeader.getText().toString());
        assertNotNull(banner.imgAdIcon.getDrawable());
        assertEquals(1, count("//ads.example:80/api/v2/get_banner.php?key=b101&type=1"));
        assertTrue(banner.sp.getLong("101", 0) > 0);
        settle(() -> holds(banner.txtDescriptionSwitcher, "یک هفته رایگان"), 5000);

        // a minute later the next request names the shown ad as denied and gets the image ad
        settle(() -> "102".equals(banner.mainAdModel.adId) && banner.imgAd.getVisibility() == View.VISIBLE, 65000);
        assertEquals(1, count("banner_receive.php", "denied=101"));
        assertEquals(View.GONE, banner.txtHeader.getVisibility());
        assertTrue(shadowOf(banner.imgAd).getLastLoadDataWithBaseURL().data.contains("/.img/.ad102\""));

        banner.performClick();
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        assertEquals("http://shop.example/offer/102",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(1, count("//adserver.example:80/api/v2/click.php", "ad=102", "key=b102"));
    }

    @Test
    public void textAdTapOpensBazaarForItsPackage() throws Exception {
        AdView banner = showBanner();
        settle(() -> banner.getVisibility() == View.VISIBLE && "101".equals(banner.mainAdModel.adId), 5000);
        banner.performClick();
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("bazaar://details?id=com.example.radio", opened.getDataString());
        assertEquals("com.farsitel.bazaar", opened.getPackage());
    }

    @Test
    public void cachedBannerImageIsShownOnceServerConfirmsIt() throws Exception {
        AdView first = showBanner();
        settle(() -> first.imgAdIcon != null && first.imgAdIcon.getDrawable() != null, 5000);
        container.removeAllViews();

        AdView second = showBanner();
        settle(() -> second.imgAdIcon != null && second.imgAdIcon.getDrawable() != null, 5000);
        assertEquals(1, count("get_banner.php?key=b101&type=1"));
        assertEquals(1, count("get_banner.php?key=b101&type=2"));
    }

    @Test
    public void noAdIsRetriedTwiceThenTheBannerStaysHidden() throws Exception {
        DgAdServer.load("none.json");
        AdView banner = showBanner();
        settle(() -> count("banner_receive.php") == 3, 20000);
        idle(5000);
        assertEquals(3, count("banner_receive.php"));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void installedPackageRulesItsAdOutAndIsReportedWhenServerAsks() throws Exception {
        install("com.example.radio");
        AdView banner = showBanner();
        settle(() -> banner.getVisibility() == View.VISIBLE && count("installs_callback.php") > 0, 5000);
        assertEquals("102", banner.mainAdModel.adId);
        assertEquals(1, count("//ads.example:80/api/v2/installs_callback.php", "apps=%5B%22com.example.radio%22%5D"));
    }

    @Test
    public void listedPackagesFoundInstalledAreReported() throws Exception {
        install("com.example.sky");
        showBanner();
        settle(() -> count("//ads-server.example:80/api/v2/installs_callback.php", "apps=%5B%22com.example.sky%22%5D") == 1, 5000);
    }

    @Test
    public void wallListsItemsAndAnItemTapOpensItsClickUrl() throws Exception {
        Dgad.showRandomPopup(activity);
        settle(() -> dialog() != null && ((ImageView) dialog().findViewById(22)).getDrawable() != null, 5000);
        Dialog wall = dialog();
        assertEquals("هشدار باران", ((TextView) wall.findViewById(77)).getText().toString());
        assertEquals("نقشه آسمان", ((TextView) wall.findViewById(78)).getText().toString());
        assertEquals(1, count("//adserver.example:80/api/v2/appwall_receive.php", "type=0"));

        wall.findViewById(55).performClick();
        settle(() -> !wall.isShowing(), 5000);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://shop.example/app/201", opened.getDataString());
        assertEquals(1, count("//ads.example:80/api/v2/click.php", "ad=201"));
    }

    @Test
    public void fullAdShowsItsImageAndATapOpensItsClickUrl() throws Exception {
        Dgad.showFullAd(activity);
        settle(() -> dialog() != null && ((ImageView) dialog().findViewById(111)).getDrawable() != null, 5000);
        Dialog full = dialog();
        assertEquals(90, ((BitmapDrawable) ((ImageView) full.findViewById(111)).getDrawable()).getBitmap().getWidth());
        assertEquals(1, count("appwall_receive.php", "type=1"));

        full.findViewById(111).performClick();
        settle(() -> !full.isShowing(), 5000);
        assertEquals("http://shop.example/full/301",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void wallWithNoAdShowsNoDialog() throws Exception {
        DgAdServer.load("none.json");
        Dgad.showRandomPopup(activity);
        settle(() -> count("appwall_receive.php") == 1, 5000);
        idle(2000);
        assertNull(dialog());
        assertEquals(0, count("get_banner.php"));
    }

    @Test
    public void wallIsShownAtMostOnceAMinute() throws Exception {
        Dgad.showRandomPopup(activity);
        settle(() -> dialog() != null, 5000);
        dialog().dismiss();
        Dgad.showFullAd(activity);
        idle(2000);
        assertEquals(1, count("appwall_receive.php"));

        long now = DeviceInfo.currentTimeSeconds();
        activity.getSharedPreferences("Dgad", 0).edit().putLong("awt", now - 61).commit();
        Dgad.showFullAd(activity);
        settle(() -> count("appwall_receive.php") == 2, 5000);
    }

    @Test
    public void killSwitchStopsBannerAndWall() throws Exception {
        AdView banner = showBanner();
        settle(() -> banner.getVisibility() == View.VISIBLE, 5000);
        Dgad.setDisabled(true);
        Dgad.showRandomPopup(activity);
        Dgad.showFullAd(activity);
        idle(65000);
        assertEquals(1, count("banner_receive.php"));
        assertEquals(0, count("appwall_receive.php"));
    }

    @Test
    public void settingsScreenShowsTheBannerOnceTheServerSwitchesItOn() throws Exception {
        new SettingsStore().putInt(activity, "v2_dg8", 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewGroup parent = settings.findViewById(R.id.dgParent);
        settle(() -> parent.getChildCount() == 1 && parent.getChildAt(0).getVisibility() == View.VISIBLE, 5000);
        assertEquals("101", ((AdView) parent.getChildAt(0)).mainAdModel.adId);
    }

    @Test
    public void mainScreenBannerTurnsItsSecondLineToTheAlternateTextAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SettingsStore().putInt(app, "v2_dg1", 1);
        new CityRepository().addCity(app, "35.6892and51.389", "تهران");
        new WeatherRepository().notifyUpdate(app, "35.6892and51.389", 1);
        settle(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        try {
            ViewGroup ads = main.get().dgAdContainer;
            settle(() -> ads.getChildCount() == 1 && ((AdView) ads.getChildAt(0)).txtDescriptionSwitcher != null
                    && holds(((AdView) ads.getChildAt(0)).txtDescriptionSwitcher, "پیش‌بینی با صدا"), 10000);
            TextSwitcher line = ((AdView) ads.getChildAt(0)).txtDescriptionSwitcher;
            settle(() -> holds(line, "یک هفته رایگان"), 3500);
            settle(() -> holds(line, "پیش‌بینی با صدا"), 7500);
        } finally {
            // stops the main screen's clock timer
            main.pause().stop().destroy();
        }
    }

    /** Whether the switcher's shown view holds the text. */
    private static boolean holds(TextSwitcher switcher, String text) {
        return text.equals(((TextView) switcher.getCurrentView()).getText().toString());
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Requests received that contain every part given. */
    private static int count(String... parts) {
        int n = 0;
        List<String> requests = ReplacementServer.requests();
        for (String r : requests) {
            boolean all = true;
            for (String p : parts) {
                all &= r.contains(p);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    /** Runs the main looper in 100 ms steps of app time, letting the SDK's threads reach the server. */
    private static void idle(long millis) throws InterruptedException {
        for (long spent = 0; spent < millis; spent += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void settle(BooleanSupplier done, long millis) throws InterruptedException {
        for (long spent = 0; spent < millis && !done.getAsBoolean(); spent += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("not reached in " + millis + " ms; requests: " + ReplacementServer.requests(), done.getAsBoolean());
    }
}
