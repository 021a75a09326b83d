package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.ReplacementServer;

/**
 * The server channel: apiService started as MainActivity starts it, polling notif_server_url on its
 * timer and on message 1 of its update handler (HelloActivity, MainActivity), handling each kind.
 */
@RunWith(AppTestRunner.class)
public class ApiServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();
    private final CityRepository cities = new CityRepository();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void server() {
        ReplacementServer.start();
        ReplacementServer.reset();
    }

    private apiService service;

    @After
    public void stop() {
        service.scheduler.cancel();
        ir.pelravik.Dgad.setDisabled(false);
        ir.talriza.client.Adad.enableBannerAds();
    }

    static boolean until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Starts the service with the given id as the last stored message, so the next poll asks for the one after it. */
    private void startAfter(int lastId) {
        if (lastId > 0) {
            cities.addNotif(app, lastId, "text", "", "");
        }
        service = Robolectric.buildService(apiService.class).create().startCommand(0, 1).get();
    }

    /** One poll, as HelloActivity asks for it; returns once message `id` is handled. */
    private void poll(int id) throws InterruptedException {
        apiService.updateHandler.sendEmptyMessage(1);
        assertTrue("message " + id, until(() -> cities.getLastNotifId(app) == id));
    }

    private static Intent tap(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void theTimerFetchesTheSavedCitiesAndTheFirstMessageWhoseTapOpensTheMessagePage() throws Exception {
        cities.addCity(app, NotifServiceTest.TEHRAN, "تهران");
        startAfter(0);
        assertTrue(until(() -> cities.getLastNotifId(app) == 1));

        assertTrue(ReplacementServer.requests().contains("GET http://localhost:8080/weather?cityid=" + NotifServiceTest.TEHRAN + "&versioncode=1"));
        assertTrue(ReplacementServer.requests().contains("GET http://localhost:8080/notif?last=0&versioncode=1"));
        assertTrue(until(() -> cities.loadCityData(app, NotifServiceTest.TEHRAN) != null));
        Notification text = shadowOf(manager).getNotification(4);
        assertEquals("پیش‌بینی آخر هفته", text.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, settings.getCityId(app));
        assertEquals("پیش‌بینی آخر هفته", cities.getCityName(app, 1));
        assertEquals(NotifContentActivity.class.getName(), tap(text).getComponent().getClassName());
    }

    @Test
    public void linkActivityMarketAirAndPageMessagesBecomeNotificationsThatOpenTheirScreens() throws Exception {
        ReplacementServer.queue("{\"type\":\"market\",\"title\":\"اشتراک ویژه\",\"content\":\"\"}");
        ReplacementServer.queue("{\"type\":\"air\",\"title\":\"هوای تهران آلوده است\",\"content\":\"\"}");
        int page = ReplacementServer.queue("{\"type\":\"webviewv2\",\"title\":\"نقشه باران\",\"content\":["
                + "{\"kind\":\"page\",\"name\":\"news\",\"value\":\"http://localhost:8080/page/news\"},"
                + "{\"type\":\"int\",\"name\":\"v2_hava_ad_1\",\"value\":\"1\"}]}");
        startAfter(5);
        for (int id = 6; id <= page; id++) {
            poll(id);
        }

        Notification link = shadowOf(manager).getNotification(3);
        assertEquals("خبر هواشناسی", link.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("http://localhost:8080/page/news", tap(link).getDataString());
        assertEquals(AirActivity.class.getName(), tap(shadowOf(manager).getNotification(17)).getComponent().getClassName());
        assertEquals(MarketActivity.class.getName(), tap(shadowOf(manager).getNotification(5)).getComponent().getClassName());
        assertEquals(AirActivity.class.getName(), tap(shadowOf(manager).getNotification(13)).getComponent().getClassName());

        Notification webPage = shadowOf(manager).getNotification(6);
        assertEquals("نقشه باران", webPage.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, settings.getConfigInt(app, "v2_hava_ad_1"));
        LinkActivity screen = Robolectric.buildActivity(LinkActivity.class, tap(webPage)).setup().get();
        assertEquals("http://localhost:8080/page/news", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void settingsMessagesWriteTheSettingsAndTheAdSwitches() throws Exception {
        ReplacementServer.queue("{\"type\":\"setting\",\"title\":\"\",\"content\":[{\"v2_tapsell_native_1\":\"1\"}]}");
        ReplacementServer.queue("{\"type\":\"setting_string\",\"title\":\"\",\"content\":[{\"eq_list_url\":\"http://localhost:8080/eq2\"}]}");
        ReplacementServer.queue("{\"type\":\"settingv2\",\"title\":\"\",\"content\":[{\"type\":\"string\",\"name\":\"v2_tapsell_title_color_1\",\"value\":\"#00FF00\"}]}");
        ReplacementServer.queue("{\"type\":\"sys\",\"title\":\"dgaddisable\",\"content\":\"1\"}");
        int last = ReplacementServer.queue("{\"type\":\"sys\",\"title\":\"adaddisable\",\"content\":\"1\"}");
        startAfter(7);
        for (int id = 8; id <= last; id++) {
            poll(id);
        }

        assertEquals(1, settings.getConfigInt(app, "v2_tapsell_native_1"));
        assertEquals("http://localhost:8080/eq2", settings.getConfigString(app, "eq_list_url"));
        assertEquals("#00FF00", settings.getConfigString(app, "v2_tapsell_title_color_1"));
        assertTrue(ir.pelravik.AdView.disabled);
        assertFalse(adad.bridge.AdadSettings.getInstance().isBannersEnabled());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void aMessageOutsideTheVersionRangeOrOfAnUnknownKindShowsNothing() throws Exception {
        ReplacementServer.queue("{\"type\":\"link\",\"title\":\"برای نسخه بعد\",\"content\":\"http://localhost:8080/page/news\",\"minver\":\"2\"}");
        ReplacementServer.queue("{\"type\":\"link\",\"title\":\"برای نسخه قبل\",\"content\":\"http://localhost:8080/page/news\",\"maxver\":\"0\"}");
        int last = ReplacementServer.queue("{\"type\":\"poll\",\"title\":\"نظرسنجی\",\"content\":\"\"}");
        startAfter(7);
        for (int id = 8; id <= last; id++) {
            poll(id);
        }
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(ReplacementServer.requests().contains("GET http://localhost:8080/notif?last=9&versioncode=1"));
    }
}
