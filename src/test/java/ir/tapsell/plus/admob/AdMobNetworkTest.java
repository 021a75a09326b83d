package ir.tapsell.plus.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.quake.ui.SettingsStore;

import com.app.weatherclock.AppTestRunner;
import com.app.weatherclock.WeekActivity;

import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.ZoneModelTracker;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AdMobNetworkTest {

    @After
    public void tapsellNetworkAgain() {
        TapsellPlus.network = AdNetworkEnum.TAPSELL;
    }

    /**
     * The week screen's Tapsell Plus native ad, with AdMob serving the zone: AdMob's "no fill" passes
     * through the in-tree adapter and the zone tracker to the screen's error callback, whose fallback
     * (alternatead10 = 0) loads the Hava web ad.
     */
    @Test
    public void aScreensAdMobRequestEndsInItsErrorCallbackThroughTheAdapterAndTracker() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsStore settings = new SettingsStore();
        settings.setCurrentCity(context, "35.69and51.39");
        settings.putInt(context, "v2_tapsell_plus_activation", 1);
        settings.putInt(context, "v2_tapsell_plus_native_10", 1);
        TapsellPlus.network = AdNetworkEnum.AD_MOB;

        WeekActivity week = Robolectric.buildActivity(WeekActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(settings.getConfigInt(context, "v2_addelay10")));
        shadowOf(Looper.getMainLooper()).idle();

        ZoneModelTracker zone = TapsellPlus.zoneTracker.getTracker(TapsellPlus.zones, settings.getConfigString(context, "week_plus_zone_id"));
        assertTrue(zone.hasTriedToRequest() && zone.hasErrorInRequest());
        assertEquals("No fill.", zone.getRequestErrorMessage());
        assertEquals(settings.getConfigString(context, "hava_ad_url"), shadowOf(week.havaWebView).getLastLoadedUrl());
    }
}
