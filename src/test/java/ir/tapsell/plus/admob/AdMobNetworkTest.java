package ir.tapsell.plus.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.app.weatherclock.AppTestRunner;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.ZoneModelTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class AdMobNetworkTest {

    @After
    public void tapsellNetworkAgain() {
        TapsellPlus.network = AdNetworkEnum.TAPSELL;
    }

    @Test
    public void adMobRequestsEndInTheAppsErrorCallbackThroughTheAdapterAndTracker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TapsellPlus.network = AdNetworkEnum.AD_MOB;
        List<String> errors = new ArrayList<>();
        AdRequestCallback screen = new AdRequestCallback() {
            @Override
            public void error(String message) {
                super.error(message);
                errors.add(message);
            }
        };

        TapsellPlus.requestNativeAd(activity, "native_zone", screen);
        TapsellPlus.requestInterstitialAd(activity, "interstitial_zone", screen);
        assertTrue(errors.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("No fill.", "No fill."), errors);
        for (String zoneId : List.of("native_zone", "interstitial_zone")) {
            ZoneModelTracker zone = TapsellPlus.zoneTracker.getTracker(TapsellPlus.zones, zoneId);
            assertTrue(zone.hasTriedToRequest() && zone.hasErrorInRequest());
            assertEquals("No fill.", zone.getRequestErrorMessage());
        }
        assertNull(TapsellPlus.zoneTracker.findReadyZone(TapsellPlus.zones));
    }
}
