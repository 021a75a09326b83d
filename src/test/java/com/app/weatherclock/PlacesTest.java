package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.quake.ui.CityRepository;
import app.quake.ui.HttpRequestHelper;
import app.quake.ui.SettingsStore;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ReplacementServer;

/** The saved cities, opened from the main screen's drawer with Tehran, Isfahan and Shiraz saved. */
@RunWith(AppTestRunner.class)
public class PlacesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> mainScreen = new ArrayList<>();
    private ArrayList<String> saved;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        saveCities(context);
        saved = new CityRepository().getCityList(context);
        MainActivity.messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mainScreen.add(msg.what);
            }
        };
    }

    @After
    public void tearDown() {
        MainActivity.messageHandler = null;
    }

    /**
     * Tehran, Isfahan and Shiraz as the city picker saves them (the first place the city search
     * finds, key "lat and lng"), Tehran the current city.
     */
    static void saveCities(Context context) throws Exception {
        String[] names = {"تهران", "اصفهان", "شیراز"};
        for (String name : names) {
            HttpRequestHelper search = new HttpRequestHelper(new SettingsStore().getConfigString(context, "natcity_autocomplete_url")
                    + "place=" + URLEncoder.encode(name, "utf8") + "&language=fa");
            search.execute(HttpRequestHelper.HttpMethod.GET);
            JSONObject place = new JSONObject(search.getResponseBody()).getJSONArray("results").getJSONObject(0);
            JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
            String key = location.getString("lat") + "and" + location.getString("lng");
            new CityRepository().addCity(context, key, place.getString("formatted_address"));
            if (name.equals(names[0])) {
                new SettingsStore().setCurrentCity(context, key);
            }
        }
    }

    private PlacesActivity open() {
        PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class, new Intent(context, PlacesActivity.class)).setup().get();
        idle(1);
        return places;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.place_name)).getText().toString();
    }

    @Test
    public void tappingASavedCityMakesItCurrentAndTheMainScreenSwitches() {
        PlacesActivity places = open();
        assertEquals(3, places.placesList.getChildCount());
        assertEquals("تهران", name(places.placesList.getChildAt(0)));
        assertEquals("شیراز", name(places.placesList.getChildAt(2)));

        places.placesList.getChildAt(1).performClick();
        idle(1);
        assertEquals(saved.get(1), new SettingsStore().getCityCode(context));
        assertEquals("[6]", mainScreen.toString());
        assertTrue(places.isFinishing());
    }

    @Test
    public void deletingAsksFirstAndNeverRemovesTheCurrentCity() {
        PlacesActivity places = open();
        places.placesList.getChildAt(2).findViewById(R.id.place_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(2);
        assertEquals(3, new CityRepository().getCityList(context).size());

        places.placesList.getChildAt(2).findViewById(R.id.place_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);
        assertEquals(saved.subList(0, 2), new CityRepository().getCityList(context));
        assertEquals(2, places.placesList.getChildCount());
        assertEquals("[1]", mainScreen.toString());

        // Tehran is the current city: the code refuses it and says so.
        places.placesList.getChildAt(0).findViewById(R.id.place_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);
        assertEquals(saved.subList(0, 2), new CityRepository().getCityList(context));
        assertEquals("حذف شهر پیش‌فرض امکان‌پذیز نمی‌باشد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theIntroShowsOnTheFirstVisitOnly() {
        open();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        assertTrue(((TextView) intro.findViewById(android.R.id.message)).getText().toString().startsWith("در این بخش"));
        assertEquals(1, new SettingsStore().getIntroState(context));

        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void addCityOpensThePickerInAddMode() {
        new SettingsStore().setCitySelectMode(context, 2);
        PlacesActivity places = open();
        places.addCityButton.performClick();
        idle(2);
        Intent next = shadowOf(places).getNextStartedActivity();
        assertEquals(NatCityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, new SettingsStore().getCitySelectMode(context));
        assertFalse(places.isFinishing());
    }
}
