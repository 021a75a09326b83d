package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import app.quake.ui.CityRepository;
import app.quake.ui.DateFormatter;
import app.quake.ui.SettingsStore;
import app.quake.ui.WeatherUpdater;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import stubserver.ReplacementServer;

/**
 * The ongoing notification: NotifService started as MainActivity and SettingsActivity start it,
 * showing the current city's stored weather fetched from the replacement server.
 */
@RunWith(AppTestRunner.class)
public class NotifServiceTest {

    static final String TEHRAN = "35.69and51.39";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();

    @Before
    public void server() {
        ReplacementServer.start();
        ReplacementServer.reset();
    }

    static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int step = 0; step < 300 && !done.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    static String fa(Object text) {
        StringBuilder out = new StringBuilder();
        for (char c : String.valueOf(text).toCharArray()) {
            out.append(c >= '0' && c <= '9' ? (char) ('۰' + c - '0') : c);
        }
        return out.toString();
    }

    /** The city's forecast, fetched the way apiService's timer fetches it. */
    static JSONObject storedWeather(Context context, String city) throws Exception {
        new WeatherUpdater().startForecastPrefetch(context, city);
        assertTrue(until(() -> new CityRepository().loadCityData(context, city) != null));
        return new JSONObject(new CityRepository().loadCityData(context, city));
    }

    @Test
    public void theNotificationShowsTheCitysDateAndWeatherAndMessageOneRebuildsIt() throws Exception {
        settings.setCurrentCity(app, TEHRAN);
        double fahrenheit = storedWeather(app, TEHRAN).getJSONObject("currently").getDouble("temperature");
        settings.scheduleUpdate(app, 1000);

        NotifService service = Robolectric.buildService(NotifService.class).create().startCommand(0, 1).get();
        assertTrue(until(() -> shadowOf(service).getLastForegroundNotification() != null));

        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(1109656, shadowOf(service).getLastForegroundNotificationId());
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        String today = day.format(new Date());
        assertEquals(fa(DateFormatter.getWeekdayName(today) + " " + DateFormatter.getDay(today) + " "
                + DateFormatter.getMonthName(today) + " " + DateFormatter.getYear(today)), shown.extras.getString(Notification.EXTRA_TITLE));
        String text = shown.extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.endsWith(" و " + fa(Math.round((fahrenheit - 32) * 5 / 9)) + " درجه سانتیگراد"));
        assertEquals(app.getResources().getIdentifier("ic_digit_" + DateFormatter.getDay(today), "drawable", app.getPackageName()),
                shown.getSmallIcon().getResId());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(HelloActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // The unit switch sends message 1 (SettingsActivity, MainActivity).
        settings.setTemperatureUnit(app, 2);
        NotifService.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT)
                .endsWith(" و " + fa(Math.round(fahrenheit)) + " درجه فارنهایت"));
    }

    @Test
    public void theSettingsSwitchStopsTheServiceAndItsNotification() throws Exception {
        settings.setCurrentCity(app, TEHRAN);
        storedWeather(app, TEHRAN);
        ServiceController<NotifService> controller = Robolectric.buildService(NotifService.class).create().startCommand(0, 1);
        assertTrue(until(() -> shadowOf(controller.get()).getLastForegroundNotification() != null));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotifService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ImageView) screen.findViewById(R.id.onNotifIcon)).performClick();
        assertEquals(NotifService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(1109656));
        controller.destroy();
        assertNull(shadowOf(manager).getNotification(1109656));
        assertEquals(0, settings.getNotifEnabled(app));
    }

    @Test
    public void withNoStoredWeatherNothingIsPostedButTheKeepAliveStillBooksTheAlarm() throws Exception {
        settings.setCurrentCity(app, "0and0");
        settings.scheduleUpdate(app, 100);
        settings.putInt(app, "v3_keepalive_enabled", 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        NotifService service = Robolectric.buildService(NotifService.class).create().startCommand(0, 1).get();
        assertTrue(until(() -> shadowOf(alarms).peekNextScheduledAlarm() != null));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(service).getLastForegroundNotification());
        long inAnHour = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(inAnHour > 3590000 && inAnHour <= 3600000);
    }
}
