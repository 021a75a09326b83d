package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import app.quake.ui.SettingsStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.ReplacementServer;

/** The bottom sheet the main screen's panel button opens. */
@RunWith(AppTestRunner.class)
public class BottomSheetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        PlacesTest.saveCities(context);
    }

    private BottomSheetFragment openSheet() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        main.findViewById(R.id.openpanelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetFragment) {
                return (BottomSheetFragment) fragment;
            }
        }
        throw new AssertionError("no bottom sheet");
    }

    private Intent tap(View button) {
        button.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        BottomSheetFragment sheet = openSheet();
        Intent air = tap(sheet.airButton);
        assertEquals(AirActivity.class.getName(), air.getComponent().getClassName());
        assertTrue(air.getBooleanExtra("isFromActivity", false));
        Intent eq = tap(sheet.eqButton);
        assertEquals(EqActivity.class.getName(), eq.getComponent().getClassName());
        assertTrue(eq.getBooleanExtra("isFromActivity", false));
        assertEquals(RouteActivity.class.getName(), tap(sheet.routeButton).getComponent().getClassName());
        assertEquals(MapActivity.class.getName(), tap(sheet.mapButton).getComponent().getClassName());
        assertEquals(MarketActivity.class.getName(), tap(sheet.marketButton).getComponent().getClassName());

        sheet.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
    }

    @Test
    public void supportOpensTheStorePageOrWaitsForTheAd() {
        BottomSheetFragment sheet = openSheet();
        Intent store = tap(sheet.supportButton);
        assertEquals(Intent.ACTION_EDIT, store.getAction());
        assertEquals("bazaar://details?id=com.app.weatherclock", store.getDataString());

        // Support through an ad: the ad request answered "no ad", so the sheet asks to wait.
        new SettingsStore().putInt(context, "support_choise", 1);
        sheet.supportButton.performClick();
        assertEquals("در حال بارگذاری، چند لحظه بعد دوباره تست کنید...", ShadowToast.getTextOfLatestToast());
    }
}
