package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.quake.ui.CityRepository;
import app.quake.ui.DateFormatter;
import app.quake.ui.SettingsStore;
import app.quake.ui.WeatherRepository;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import java.util.ArrayList;
import java.util.List;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import stubserver.ReplacementServer;

/**
 * The main screen as the app opens it: a city added the way the city picker adds one (stored, its
 * forecast fetched from the replacement server by WeatherUpdater, which then starts MainActivity).
 * No test presses back here or lets the clock run its 900 idle ticks: both end the process.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    static final String TEHRAN = "35.6892and51.389";
    static final String MASHHAD = "36.2605and59.6168";

    private final Context app = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Stops the clock's timer thread; the screen is left without back.
            controller.pause().stop().destroy();
        }
    }

    /** Runs the main looper for a span of app time while background tasks finish. */
    static void settle(long millis) {
        for (long spent = 0; spent < millis; spent += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A city picked in the city picker (mode 0): saved, its forecast fetched; returns the intent of
     * the main screen WeatherUpdater starts once the forecast is stored.
     */
    Intent addCity(String key, String name) {
        new CityRepository().addCity(app, key, name);
        new WeatherRepository().notifyUpdate(app, key, 1);
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            settle(100);
        }
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle(4000);
        return controller.get();
    }

    static int celsius(double fahrenheit) {
        return (int) Math.round((fahrenheit - 32) * 5 / 9);
    }

    /** The stored forecast's hourly entry for the hour now in the city's zone. */
    JSONObject storedHourNow(String key) throws Exception {
        JSONArray hours = new JSONObject(new CityRepository().loadCityData(app, key)).getJSONObject("hourly").getJSONArray("data");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < hours.length(); i++) {
            if (hours.getJSONObject(i).getLong("time") <= now && now < hours.getJSONObject(i).getLong("time") + 3600) {
                return hours.getJSONObject(i);
            }
        }
        throw new AssertionError("no stored hour for now");
    }

    /** The dial slot (1..12) of the hour now in Tehran. */
    static int slotNow() {
        SimpleDateFormat hour = new SimpleDateFormat("h");
        hour.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        return Integer.parseInt(hour.format(new Date()));
    }

    static TextView text(MainActivity main, String name) {
        return main.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName()));
    }

    static View row(MainActivity main, int position) {
        return main.drawerList.getAdapter().getView(position, null, main.drawerList);
    }

    static void clickRow(MainActivity main, int position) {
        main.drawerList.performItemClick(row(main, position), position, position);
    }

    /** The alert dialog last shown by the screen, or null. */
    static AlertDialog alert() {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    /** The screens the activity started, oldest first. */
    static List<Intent> started(MainActivity main) {
        List<Intent> intents = new ArrayList<>();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            intents.add(next);
        }
        return intents;
    }

    @Test
    public void dialShowsTwelveHourlyForecastsDateAndCurrentWeatherOfTheCity() throws Exception {
        MainActivity main = start(addCity(TEHRAN, "تهران، ایران"));

        JSONObject stored = new JSONObject(new CityRepository().loadCityData(app, TEHRAN));
        assertEquals("تهران", main.cityText.getText().toString());
        assertEquals(String.valueOf(celsius(stored.getJSONObject("currently").getDouble("temperature"))), main.tempText.getText().toString());
        assertEquals(Math.round(stored.getJSONObject("currently").getDouble("humidity") * 100) + "%", main.humidityValueText.getText().toString());
        for (int slot = 1; slot <= 12; slot++) {
            assertFalse("slot " + slot, text(main, "temp" + slot).getText().toString().isEmpty());
            assertNotNull("slot " + slot, ((ImageView) main.findViewById(main.getResources().getIdentifier("icon" + slot, "id", main.getPackageName()))).getDrawable());
        }
        assertEquals(String.valueOf(celsius(storedHourNow(TEHRAN).getDouble("temperature"))), text(main, "temp" + slotNow()).getText().toString());
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        String today = day.format(new Date());
        assertEquals(DateFormatter.getDay(today) + " " + DateFormatter.getMonthName(today) + " " + DateFormatter.getYear(today),
                main.dayText.getText() + " " + main.monthText.getText() + " " + main.yearText.getText());
        assertEquals(View.VISIBLE, main.infoCardOne.getVisibility());
        assertTrue(main.dataReady);
        // A fresh forecast raises no error dialog, and no ad loads while the server's flags are 0.
        assertNull(alert());
        assertNull(shadowOf(main.havaAdWebView).getLastLoadedUrl());
    }

    @Test
    public void tappingAnHourSlotShowsThatHoursDetailsAndThePanelCloses() throws Exception {
        // The device runs 13.5 hours behind the city: the slot still maps to the city's hour.
        TimeZone device = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
        try {
            MainActivity main = start(addCity(TEHRAN, "تهران"));
            JSONObject hour = storedHourNow(TEHRAN);

            main.findViewById(main.getResources().getIdentifier("hourSlot" + slotNow(), "id", main.getPackageName())).performClick();
            settle(500);
            assertEquals(View.VISIBLE, main.detailPanel.getVisibility());
            assertEquals("احتمال بارش: " + Math.round(hour.getDouble("precipProbability") * 100) + " درصد", main.rainChanceLabel.getText().toString());
            assertEquals("میزان رطوبت هوا: " + Math.round(hour.getDouble("humidity") * 100) + " درصد", main.humidityLabel.getText().toString());
            assertEquals("وضعیت هوا: " + main.conditionToText(hour.getString("icon")), main.conditionLabel.getText().toString());
            assertTrue(main.windSpeedLabel.getText().toString().contains("کیلومتر در ساعت"));
            assertFalse(main.dataReady);

            main.closePanelButton.performClick();
            assertEquals(View.INVISIBLE, main.detailPanel.getVisibility());
            assertTrue(main.dataReady);
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void aRedrawFromStoredDataKeepsEachSlotOnItsHour() throws Exception {
        MainActivity main = start(addCity(TEHRAN, "تهران"));
        List<String> hours = new ArrayList<>(main.hourTimes);

        MainActivity.messageHandler.sendEmptyMessage(5);
        settle(500);
        assertEquals(hours, main.hourTimes);
        JSONObject hour = storedHourNow(TEHRAN);
        main.findViewById(main.getResources().getIdentifier("hourSlot" + slotNow(), "id", main.getPackageName())).performClick();
        settle(500);
        assertEquals(View.VISIBLE, main.detailPanel.getVisibility());
        assertEquals("احتمال بارش: " + Math.round(hour.getDouble("precipProbability") * 100) + " درصد", main.rainChanceLabel.getText().toString());
    }

    @Test
    public void drawerRefreshesEverySavedCityAndRedrawsTheDial() throws Exception {
        addCity(TEHRAN, "تهران");
        MainActivity main = start(addCity(MASHHAD, "مشهد"));
        int before = ReplacementServer.requests().size();

        clickRow(main, 1);
        ImageView icon = main.drawerList.getChildAt(1).findViewById(R.id.imgIcon);
        assertNotNull(icon.getAnimation());
        settle(4000);
        List<String> sent = ReplacementServer.requests().subList(before, ReplacementServer.requests().size());
        assertTrue(sent.toString(), sent.toString().contains("/weather?cityid=" + TEHRAN + "," + MASHHAD + "&"));
        assertNull(icon.getAnimation());
        assertEquals(String.valueOf(celsius(storedHourNow(MASHHAD).getDouble("temperature"))), text(main, "temp" + slotNow()).getText().toString());
    }

    @Test
    public void drawerSwitchesToAnotherSavedCity() throws Exception {
        addCity(TEHRAN, "تهران");
        MainActivity main = start(addCity(MASHHAD, "مشهد"));
        assertEquals("مشهد", main.cityText.getText().toString());

        clickRow(main, 14);
        settle(4000);
        assertEquals(TEHRAN, settings.getCityCode(app));
        assertEquals("تهران", main.cityText.getText().toString());
        assertEquals(String.valueOf(celsius(storedHourNow(TEHRAN).getDouble("temperature"))), text(main, "temp" + slotNow()).getText().toString());
        assertTrue(main.dataReady);
    }

    @Test
    public void drawerRowsAndTheWeekButtonOpenTheirScreens() {
        MainActivity main = start(addCity(TEHRAN, "تهران"));
        started(main);
        Class<?>[] screens = {null, null, PlacesActivity.class, AirActivity.class, EqActivity.class, RouteActivity.class,
                MapActivity.class, OfflineActivity.class, TimeMachineActivity.class, MarketActivity.class, MessagesActivity.class,
                SettingsActivity.class, null, AboutActivity.class};
        for (int position = 2; position < screens.length; position++) {
            clickRow(main, position);
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            if (screens[position] == null) {
                assertEquals(Intent.ACTION_EDIT, next.intent.getAction());
                assertEquals("bazaar://details?id=com.app.weatherclock", next.intent.getDataString());
            } else {
                assertEquals(screens[position].getName(), next.intent.getComponent().getClassName());
                assertEquals(0, next.requestCode);
            }
        }
        clickRow(main, 3);
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isFromActivity", false));
        main.weekLayout.performClick();
        assertEquals(WeekActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredForecastWithNoEntryForThisHourShowsTheFetchErrorDialog() throws Exception {
        Intent intent = addCity(TEHRAN, "تهران");
        // Left from three days ago: the app was not updated, or the device's date is wrong.
        JSONObject stale = new JSONObject(new CityRepository().loadCityData(app, TEHRAN));
        JSONArray hours = stale.getJSONObject("hourly").getJSONArray("data");
        for (int i = 0; i < hours.length(); i++) {
            hours.getJSONObject(i).put("time", hours.getJSONObject(i).getLong("time") - 3 * 86400);
        }
        new CityRepository().saveCityWeather(app, TEHRAN, stale.toString());

        start(intent);
        AlertDialog dialog = alert();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("خطا: کاربر گرامی"));
    }

    @Test
    public void theFirstRunAfterAnUpgradeOpensHelpOnce() {
        Intent intent = addCity(TEHRAN, "تهران");
        MainActivity main = start(intent);
        assertEquals(HelpActivity.class.getName(), started(main).get(0).getComponent().getClassName());
        controller.pause().stop().destroy();

        main = start(intent);
        assertTrue(started(main).isEmpty());
    }

    @Test
    public void missingPlayServicesArePromptedOnceWithTheStorePage() {
        GoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
        try {
            Intent intent = addCity(TEHRAN, "تهران");
            MainActivity main = start(intent);
            AlertDialog dialog = alert();
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Google Play Services"));
            started(main);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("market://details?id=com.google.android.gms", shadowOf(main).getNextStartedActivity().getDataString());
            dialog.dismiss();
            controller.pause().stop().destroy();

            ShadowDialog.reset();
            start(intent);
            assertNull(alert());
        } finally {
            GoogleApiAvailability.status = ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void locationPromptsFollowTheSettings() {
        settings.putInt(app, "v2_main_activity_gps", 1);
        settings.putInt(app, "v2_main_activity_gps_android_service", 1);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = start(addCity(TEHRAN, "تهران"));

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals("android.permission.ACCESS_FINE_LOCATION", request.requestedPermissions[0]);
        // Both providers off: a dialog only its settings button leaves.
        AlertDialog dialog = alert();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        started(main);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void afterTheForecastLoadsTheServicesStartAndTheAlarmIsSet() {
        MainActivity main = start(addCity(TEHRAN, "تهران"));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        settle(4000);
        List<String> services = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(next.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(apiService.class.getName()));
        assertTrue(services.toString(), services.contains(NotifService.class.getName()));
    }

    @Test
    public void withNotificationsOffTheNotificationServiceIsNotStarted() {
        settings.setNotifEnabled(app, 0);
        start(addCity(TEHRAN, "تهران"));
        settle(4000);
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertFalse(NotifService.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void aTapsellNativeAdWithNoFillFallsBackToTheWebAd() {
        settings.putInt(app, "v2_tapsell_activation", 1);
        settings.putInt(app, "v2_tapsell_native_1", 1);
        MainActivity main = start(addCity(TEHRAN, "تهران"));
        assertEquals(settings.getConfigString(app, "hava_ad_url"), shadowOf(main.havaAdWebView).getLastLoadedUrl());
    }

    @Test
    public void theAdImageButtonsHeadAnimationLoadsFromItsLayoutRangeId() {
        assertTrue(AnimationUtils.loadAnimation(app, 2131493026) instanceof RotateAnimation);
    }
}
