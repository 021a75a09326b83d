package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.ReplacementServer;

@RunWith(AppTestRunner.class)
public class ProvinceActivityTest {

    private static final String TEHRAN = "35.69and51.39";
    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();
    private final CityRepository cities = new CityRepository();
    private ProvinceActivity provinces;

    @Before
    public void citiesAndServer() {
        ReplacementServer.start();
        ReplacementServer.reset();
        Idle.pauseFrames();
        cities.loadInitialData(context);
    }

    /** Scrolls to the row whose text view holds the name and taps it. */
    private static void tapRow(ListView list, int textId, String name) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                int position = i;
                list.setSelection(position);
                assertTrue(Idle.until(() -> list.getChildCount() > 0 && list.getFirstVisiblePosition() <= position
                        && position <= list.getLastVisiblePosition()));
                list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private CityActivity openTehranProvince() throws Exception {
        provinces = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
        assertEquals(31, provinces.adapter.getCount());
        tapRow(provinces.listView, R.id.cityname, "تهران");
        assertTrue(Idle.until(() -> shadowOf(provinces).peekNextStartedActivity() != null));
        Intent next = shadowOf(provinces).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, settings.getSelectionId(context));
        return Robolectric.buildActivity(CityActivity.class, next).setup().get();
    }

    @Test
    public void aCountyPickedInItsProvinceIsAddedAndOpensTheMainScreen() throws Exception {
        CityActivity counties = openTehranProvince();
        assertEquals(2, counties.adapter.getCount());
        tapRow(counties.cityList, R.id.TxtCity, "تهران");
        assertTrue(Idle.until(() -> shadowOf(counties).peekNextStartedActivity() != null));

        assertTrue(ReplacementServer.requests().toString().contains("/weather?cityid=" + TEHRAN));
        assertTrue(cities.containsCity(context, TEHRAN));
        assertEquals(MainActivity.class.getName(), shadowOf(counties).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherPickerModesStoreTheCountyAndCloseBothLists() throws Exception {
        settings.setCitySelectMode(context, 3);
        CityActivity counties = openTehranProvince();
        tapRow(counties.cityList, R.id.TxtCity, "تهران");
        assertTrue(Idle.until(counties::isFinishing));
        assertEquals(TEHRAN, settings.prefs(context).getString("offline_city", ""));
        assertTrue(provinces.isFinishing());
        assertEquals(0, settings.getCitySelectMode(context));

        // The market mode with no province list alive (ProvinceActivity.handler gone).
        settings.setCitySelectMode(context, 2);
        settings.setProvinceId(context, 8);
        ProvinceActivity.handler = null;
        CityActivity alone = Robolectric.buildActivity(CityActivity.class).setup().get();
        tapRow(alone.cityList, R.id.TxtCity, "تهران");
        assertTrue(Idle.until(alone::isFinishing));
        assertEquals(TEHRAN, settings.prefs(context).getString("market_city", ""));

        settings.setCitySelectMode(context, 1);
        CityActivity timeMachine = Robolectric.buildActivity(CityActivity.class).setup().get();
        tapRow(timeMachine.cityList, R.id.TxtCity, "ری");
        assertTrue(Idle.until(timeMachine::isFinishing));
        assertEquals(cities.getCities(context, 8).get(1), settings.getLocation(context));
        assertFalse(cities.containsCity(context, TEHRAN));
        assertNull(shadowOf(timeMachine).getNextStartedActivity());
    }
}
