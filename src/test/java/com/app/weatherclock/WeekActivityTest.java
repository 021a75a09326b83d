package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.quake.ui.CityRepository;
import app.quake.ui.DateFormatter;
import app.quake.ui.SettingsStore;
import app.quake.ui.WeatherRepository;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.ReplacementServer;

/**
 * The week screen as the main screen's week button opens it, over a city added the way the city
 * picker adds one (its forecast fetched from the replacement server and stored). Tehran's daily
 * data in stubs/server/data/stations.json: highs 75.7, 79.4 ... 77.0 F, lows 50.3 ... F, icons
 * clear-day, clear-day, partly-cloudy-day ... cloudy; tomorrow 0% rain, 34% humidity, wind 7.6 mph.
 */
@RunWith(AppTestRunner.class)
public class WeekActivityTest {

    private static final String TEHRAN = "35.69and51.39";
    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
    }

    @Test
    public void weekShowsTheSevenDaysOfTheCurrentCity() throws Exception {
        addCity(TEHRAN, "تهران، ایران");
        WeekActivity week = openWeek();

        assertEquals("تهران", text(week, R.id.cityLabelWeek));
        assertEquals("امروز", text(week, R.id.dayLbl0));
        String tomorrow = tehranDate(1);
        assertEquals(DateFormatter.getWeekdayName(tomorrow), text(week, R.id.dayLbl1));
        assertEquals(DateFormatter.getMonthName(tehranDate(6)), text(week, R.id.dateLbl6));
        assertEquals(DateFormatter.getDay(tehranDate(0)), text(week, R.id.dayNumberLbl0));
        assertEquals("24 10 C", text(week, R.id.highLbl0) + " " + text(week, R.id.lowLbl0) + " " + text(week, R.id.unitLabel0));
        assertEquals("25", text(week, R.id.highLbl6));
        assertEquals(R.drawable.clear_day, icon(week, R.id.conditionIcon0));
        assertEquals(R.drawable.partlycloudy, icon(week, R.id.conditionIcon2));
        assertEquals(R.drawable.cloudy, icon(week, R.id.conditionIcon6));
        assertEquals(View.VISIBLE, week.findViewById(R.id.dayRow6).getVisibility());
    }

    @Test
    public void aDayRowOpensItsDetailsAndATapClosesThem() throws Exception {
        addCity(TEHRAN, "تهران، ایران");
        WeekActivity week = openWeek();

        week.findViewById(R.id.dayRow1).performClick();
        View panel = week.findViewById(R.id.detailsContainerWeek);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("احتمال بارش: 0 درصد", text(week, R.id.rainLabelWeek));
        assertEquals("میزان رطوبت هوا: 34 درصد", text(week, R.id.humidityLabelWeek));
        assertEquals("سرعت باد: 11 کیلومتر در ساعت", text(week, R.id.windLabelWeek));
        assertEquals("وضعیت هوا: آفتابی", text(week, R.id.statusLabelWeek));

        week.findViewById(R.id.dayRow6).performClick();
        assertEquals("while open, other rows wait", "وضعیت هوا: آفتابی", text(week, R.id.statusLabelWeek));
        panel.performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        week.findViewById(R.id.dayRow6).performClick();
        assertEquals("احتمال بارش: 53 درصد", text(week, R.id.rainLabelWeek));
        assertEquals("وضعیت هوا: ابری", text(week, R.id.statusLabelWeek));
    }

    @Test
    public void fahrenheitAndMilesFollowTheUnitSettings() throws Exception {
        addCity(TEHRAN, "تهران، ایران");
        settings.setTemperatureUnit(context, 2);
        settings.setDistanceUnit(context, 2);
        WeekActivity week = openWeek();

        assertEquals("76 50 F", text(week, R.id.highLbl0) + " " + text(week, R.id.lowLbl0) + " " + text(week, R.id.unitLabel0));
        week.findViewById(R.id.dayRow1).performClick();
        assertEquals("سرعت باد: 7 مایل در ساعت", text(week, R.id.windLabelWeek));
    }

    @Test
    public void aCityWithNoStoredWeatherShowsEmptyRowsAndItsRowsStillOpen() throws Exception {
        settings.setCurrentCity(context, "10.0and10.0");
        WeekActivity week = openWeek();

        assertEquals("", text(week, R.id.highLbl0));
        week.findViewById(R.id.dayRow0).performClick();
        assertEquals(View.VISIBLE, week.findViewById(R.id.detailsContainerWeek).getVisibility());
        assertFalse(text(week, R.id.rainLabelWeek).contains("درصد"));
    }

    @Test
    public void shareSendsTheCityAndTheSevenDays() throws Exception {
        addCity(TEHRAN, "تهران، ایران");
        WeekActivity week = openWeek();

        week.findViewById(R.id.shareImageWeek).performClick();
        Intent chooser = shadowOf(week).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("وضعیت آب و هوای شهر تهران در هفته آینده", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("امروز: صاف و 17 درجه سانتیگراد\n"));
        assertTrue(body, body.contains(DateFormatter.getWeekdayName(tehranDate(6)) + ": ابری و 18 درجه سانتیگراد\n"));
        assertFalse(body, body.contains("null"));
    }

    @Test
    public void tapsellNativeBannerWithNoAdFallsBackToTheWebAd() throws Exception {
        addCity(TEHRAN, "تهران، ایران");
        settings.putInt(context, "v2_tapsell_native_10", 1);
        settings.putInt(context, "v2_tapsell_activation", 1);
        WeekActivity week = openWeek();
        assertTrue(Idle.until(() -> shadowOf(week.havaWebView).getLastLoadedUrl() != null));
        assertEquals(settings.getConfigString(context, "hava_ad_url"), shadowOf(week.havaWebView).getLastLoadedUrl());
    }

    /** Adds a city as the city picker does and waits until its forecast is stored and it is the current city. */
    private void addCity(String key, String title) throws Exception {
        new CityRepository().addCity(context, key, title);
        new WeatherRepository().notifyUpdate(context, key, 1);
        assertTrue(Idle.until(() -> key.equals(settings.getCityCode(context)) && new CityRepository().loadCityData(context, key) != null));
    }

    private WeekActivity openWeek() throws Exception {
        WeekActivity week = Robolectric.buildActivity(WeekActivity.class, new Intent(context, WeekActivity.class)).setup().get();
        // The week loads on a background thread under a 10 s timer of app time: wait in real time with
        // the clock held, so that a busy machine cannot let the timer win.
        for (int i = 0; i < 3000 && week.loadingLayout.getVisibility() == View.VISIBLE; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(Idle.until(() -> week.loadingLayout.getVisibility() != View.VISIBLE));
        return week;
    }

    private static String tehranDate(int days) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran"));
        c.add(Calendar.DATE, days);
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        return f.format(c.getTime());
    }

    private static String text(WeekActivity week, int id) {
        return ((TextView) week.findViewById(id)).getText().toString();
    }

    private static int icon(WeekActivity week, int id) {
        return shadowOf(((ImageView) week.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
