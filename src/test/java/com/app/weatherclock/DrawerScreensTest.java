package com.app.weatherclock;

import static com.app.weatherclock.MainActivityTest.MASHHAD;
import static com.app.weatherclock.MainActivityTest.TEHRAN;
import static com.app.weatherclock.MainActivityTest.celsius;
import static com.app.weatherclock.MainActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import app.quake.ui.WeatherRepository;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.ReplacementServer;

/**
 * The screens the drawer opens that the first commit lacked: about, the message centre and the
 * offline weather, each started as the drawer starts it.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ReplacementServer.start();
    }

    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        settle(500);
        return activity;
    }

    /** A city saved and its forecast fetched, as the city picker does it. */
    void addCity(String key, String name) {
        new CityRepository().addCity(app, key, name);
        new WeatherRepository().notifyUpdate(app, key, 1);
        for (int i = 0; i < 100 && new CityRepository().loadCityData(app, key) == null; i++) {
            settle(100);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheAppNameAndVersionAndReturnsOk() {
        AboutActivity about = start(AboutActivity.class);
        assertEquals("هواشناس", text(about, R.id.aboutName));
        assertEquals("نسخه 1.0", text(about, R.id.aboutVersion));
        about.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
    }

    @Test
    public void messageCentreListsTheStoredTextMessagesAndOpensOne() {
        CityRepository store = new CityRepository();
        store.addNotif(app, 4, "text", "پیش‌بینی آخر هفته", "هوای صاف");
        store.addNotif(app, 5, "link", "خبر", "http://localhost:8080/page/news");
        store.addNotif(app, 6, "text", "هشدار گرد و خاک", "وزش باد شدید");
        MessagesActivity messages = start(MessagesActivity.class);

        ListView list = messages.findViewById(R.id.messagesList);
        assertEquals(View.GONE, messages.findViewById(R.id.messagesEmpty).getVisibility());
        assertEquals(2, list.getCount());
        View row = list.getChildAt(1);
        assertEquals("پیش‌بینی آخر هفته", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        row.performClick();
        settle(1500);
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(NotifContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, new SettingsStore().getCityId(app));
    }

    @Test
    public void messageCentreWithNoMessageSaysSo() {
        MessagesActivity messages = start(MessagesActivity.class);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.messagesEmpty).getVisibility());
        assertEquals(0, ((ListView) messages.findViewById(R.id.messagesList)).getCount());
    }

    @Test
    public void offlineWeatherShowsTheStoredForecastOfThePickedCity() throws Exception {
        addCity(TEHRAN, "تهران");
        addCity(MASHHAD, "مشهد");
        SettingsStore settings = new SettingsStore();
        OfflineActivity offline = start(OfflineActivity.class);
        assertEquals("شهری انتخاب نشده است", text(offline, R.id.offlineCityName));

        offline.findViewById(R.id.offlineCityButton).performClick();
        assertEquals(3, settings.getCitySelectMode(app));
        assertEquals(NatCityActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        // What the picker does in mode 3.
        settings.setOfflineCity(app, MASHHAD);
        OfflineActivity.messageHandler.sendEmptyMessage(1);
        settle(100);

        JSONObject stored = new JSONObject(new CityRepository().loadCityData(app, MASHHAD));
        assertEquals("مشهد", text(offline, R.id.offlineCityName));
        assertTrue(text(offline, R.id.offlineCurrent).startsWith(celsius(stored.getJSONObject("currently").getDouble("temperature")) + "°C"));
        assertTrue(((ListView) offline.findViewById(R.id.offlineHours)).getCount() >= 12);
    }
}
