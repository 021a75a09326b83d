package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import androidx.appcompat.app.AlertDialog;
import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ReplacementServer;

@RunWith(AppTestRunner.class)
public class NatCityActivityTest {

    private static final String TEHRAN = "35.6892and51.389";
    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();
    private final CityRepository cities = new CityRepository();

    @Before
    public void deviceAndServer() {
        ReplacementServer.start();
        ReplacementServer.reset();
        Idle.pauseFrames();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Opens the picker, chooses the search tab, types a name and picks the suggestion. */
    private NatCityActivity searchAndPick(String name) throws Exception {
        NatCityActivity picker = Robolectric.buildActivity(NatCityActivity.class).setup().get();
        picker.searchOption.performClick();
        assertTrue(Idle.until(() -> picker.searchPanel.getVisibility() == View.VISIBLE));
        AutoCompleteTextView input = picker.findViewById(R.id.input);
        input.setText(name);
        assertTrue(Idle.until(() -> input.getAdapter().getCount() > 0));
        assertTrue(input.getAdapter().getItem(0).toString().startsWith("تهران"));
        input.getOnItemClickListener().onItemClick(null, input, 0, 0);
        return picker;
    }

    private static Handler recorder(List<Integer> got) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                got.add(msg.what);
            }
        };
    }

    @Test
    public void aCityFoundByNameIsAddedAndItsForecastOpensTheMainScreen() throws Exception {
        NatCityActivity picker = searchAndPick("Tehran");
        assertTrue(cities.containsCity(context, TEHRAN));
        assertEquals("تهران، تهران، ایران", cities.getCityName(context, TEHRAN));
        assertTrue(Idle.until(() -> shadowOf(picker).peekNextStartedActivity() != null));

        assertTrue(ReplacementServer.requests().toString().contains("/weather?cityid=" + TEHRAN));
        Intent main = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(TEHRAN, settings.getCityCode(context));
    }

    @Test
    public void theDevicesLocationListsThePlacesNearbyAndARowAddsItsCity() throws Exception {
        NatCityActivity picker = Robolectric.buildActivity(NatCityActivity.class).setup().get();
        picker.gpsOption.performClick();
        assertTrue(Idle.until(() -> picker.gpsPanel.getVisibility() == View.VISIBLE));
        picker.gpsButton.performClick();
        assertTrue(Idle.until(() -> picker.loadingSpinner.getVisibility() == View.VISIBLE));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.70);
        fix.setLongitude(51.40);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(Idle.until(() -> picker.resultsList.getChildCount() > 2));
        assertTrue(ReplacementServer.requests().toString().contains("/geo?lat=35.7&lng=51.4"));
        assertEquals("تهران، تهران، ایران", picker.resultAdapter.getItem(0).getFormattedAddress());
        assertEquals(View.INVISIBLE, picker.loadingSpinner.getVisibility());

        picker.resultsList.getChildAt(1).performClick();
        String rey = picker.resultAdapter.getItem(1).getLatitude() + "and" + picker.resultAdapter.getItem(1).getLongitude();
        assertTrue(Idle.until(() -> cities.containsCity(context, rey)));
        assertEquals(View.VISIBLE, picker.resultsPanel.getVisibility());
        assertTrue(Idle.until(() -> shadowOf(picker).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withLocationOffTheScreenAsksToTurnItOn() throws Exception {
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        NatCityActivity picker = Robolectric.buildActivity(NatCityActivity.class).setup().get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> shadowOf(picker).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(picker).getNextStartedActivity().getAction());
    }

    @Test
    public void aCityAlreadySavedIsRefused() throws Exception {
        cities.addCity(context, TEHRAN, "تهران");
        NatCityActivity picker = searchAndPick("تهران");
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("شهر مورد نظر قبلا انتخاب شده است", ShadowToast.getTextOfLatestToast());
        assertFalse(ReplacementServer.requests().toString().contains("/weather"));
        assertFalse(picker.isFinishing());
    }

    @Test
    public void otherPickerModesHandThePlaceToTheirScreenAndClose() throws Exception {
        List<Integer> timeMachine = new ArrayList<>();
        List<Integer> market = new ArrayList<>();
        List<Integer> offline = new ArrayList<>();
        TimeMachineActivity.messageHandler = recorder(timeMachine);
        MarketActivity.purchaseResultHandler = recorder(market);
        OfflineActivity.messageHandler = recorder(offline);

        settings.setCitySelectMode(context, 1);
        NatCityActivity picker = searchAndPick("Tehran");
        assertTrue(Idle.until(picker::isFinishing));
        assertEquals(TEHRAN, settings.getLocation(context));
        assertEquals("تهران، تهران، ایران", settings.getCityName(context));
        assertEquals("[1]", timeMachine.toString());

        settings.setCitySelectMode(context, 2);
        assertTrue(searchAndPick("Tehran").isFinishing());
        assertEquals(TEHRAN, settings.prefs(context).getString("market_city", ""));
        Idle.until(() -> !market.isEmpty());
        assertEquals("[6]", market.toString());

        settings.setCitySelectMode(context, 3);
        assertTrue(searchAndPick("Tehran").isFinishing());
        assertEquals(TEHRAN, settings.prefs(context).getString("offline_city", ""));
        Idle.until(() -> !offline.isEmpty());
        assertEquals("[1]", offline.toString());

        assertEquals(0, settings.getCitySelectMode(context));
        assertFalse(cities.containsCity(context, TEHRAN));
        assertFalse(ReplacementServer.requests().toString().contains("/weather"));
    }

    @Test
    public void anAutocompleteErrorIsAskedOnceAndSuggestsNothing() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // From the fifth request on the server answers an empty list, so a search that keeps asking still ends.
        ReplacementServer.route("localhost", "/places-denied", exchange -> ReplacementServer.reply(exchange, 200, "application/json",
                asked.incrementAndGet() < 5 ? "{\"error_message\":\"denied\"}" : "{\"results\":[]}"));
        settings.putString(context, "natcity_autocomplete_url", "http://localhost:8080/places-denied?");
        NatCityActivity picker = Robolectric.buildActivity(NatCityActivity.class).setup().get();
        picker.searchOption.performClick();
        assertTrue(Idle.until(() -> picker.searchPanel.getVisibility() == View.VISIBLE));
        AutoCompleteTextView input = picker.findViewById(R.id.input);
        input.setText("Tehran");
        Launch.settle(1000);
        assertEquals(1, asked.get());
        assertEquals(0, input.getAdapter().getCount());
    }

    @Test
    public void anEmptyForecastKeepsThePickerOpenWithTheError() throws Exception {
        ReplacementServer.route("localhost", "/weather-empty", exchange ->
                ReplacementServer.reply(exchange, 200, "application/json", "[]"));
        settings.putString(context, "weather_data_url", "http://localhost:8080/weather-empty?");
        NatCityActivity picker = searchAndPick("Tehran");
        assertTrue(Idle.until(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(picker).peekNextStartedActivity() != null));
        assertTrue(ReplacementServer.requests().toString().contains("/weather-empty?cityid=" + TEHRAN));
        Launch.settle(1000);
        assertNull(shadowOf(picker).peekNextStartedActivity());
        assertEquals("مشکلی پیش آمده است", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }
}
