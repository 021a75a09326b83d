package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.ReplacementServer;

@RunWith(AppTestRunner.class)
public class HelloActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();

    @Before
    public void server() {
        ReplacementServer.start();
        ReplacementServer.reset();
        Idle.pauseFrames();
    }

    private HelloActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(HelloActivity.class, launcher).setup().get();
    }

    private void laterRun(long secondsSinceUpdate) {
        settings.setSetupState(context, 1);
        settings.setHelpState(context, 7);
        settings.setLastUpdateTime(context, System.currentTimeMillis() / 1000 - secondsSinceUpdate);
        new CityRepository().addCity(context, "35.69and51.39", "تهران");
    }

    @Test
    public void firstRunFillsTheCityDatabaseAndOpensHelp() throws Exception {
        HelloActivity hello = launch();
        assertEquals(View.VISIBLE, hello.logoImage.getVisibility());
        assertTrue(Idle.until(hello::isFinishing));

        assertEquals(HelpActivity.class.getName(), shadowOf(hello).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, settings.getSetupState(context));
        assertEquals(7, settings.getStartupMode(context));
        assertEquals(31, new CityRepository().getProvinces(context).size());
    }

    @Test
    public void laterRunRefreshesStaleCitiesThenOpensTheMainScreen() throws Exception {
        laterRun(2 * 3600);
        HelloActivity hello = launch();
        assertEquals(View.VISIBLE, hello.progressLayout.getVisibility());
        assertTrue(Idle.until(hello::isFinishing));

        assertTrue(ReplacementServer.requests().toString().contains("/weather?cityid=35.69and51.39"));
        assertNotNull(new CityRepository().loadCityData(context, "35.69and51.39"));
        assertEquals("به روز رسانی با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(hello).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isFromHello", false));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
    }

    @Test
    public void laterRunWithARecentUpdateOrNoCityChoiceSkipsTheRefresh() throws Exception {
        laterRun(600);
        HelloActivity hello = launch();
        assertTrue(hello.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(hello).getNextStartedActivity().getComponent().getClassName());

        settings.setHelpState(context, 0);
        hello = launch();
        assertTrue(hello.isFinishing());
        assertEquals(HelpActivity.class.getName(), shadowOf(hello).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ReplacementServer.requests().isEmpty());
    }
}
