package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.quake.ui.CityQuery;
import app.quake.ui.HttpRequestHelper;
import app.quake.ui.RouteAdapter;
import app.quake.ui.RouteItem;
import app.quake.ui.SettingsStore;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ReplacementServer;

/** Road weather, opened from the main screen, against the replacement server. */
@RunWith(AppTestRunner.class)
public class RouteTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ReplacementServer.start();
    }

    private RouteActivity open() {
        return Robolectric.buildActivity(RouteActivity.class, new Intent(context, RouteActivity.class)).setup().get();
    }

    /** Types name into the field and taps the first suggestion once the place search has answered. */
    private static void pick(RouteActivity route, int field, String name) throws Exception {
        AutoCompleteTextView input = route.findViewById(field);
        input.requestFocus();
        input.setText(name);
        for (int wait = 0; wait < 100 && !suggested(route, name); wait++) {
            Launch.settle(100);
        }
        input.getOnItemClickListener().onItemClick(null, input, 0, 0);
        Launch.settle(500);
    }

    private static boolean suggested(RouteActivity route, String name) {
        try {
            return route.suggestions.get(0).getFormattedAddress().startsWith(name);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Taps the search button and waits for the route. */
    private static void search(RouteActivity route) throws Exception {
        route.findViewById(R.id.origdest_valid_layout).performClick();
        for (int wait = 0; wait < 100 && route.loadingRoute; wait++) {
            Launch.settle(100);
        }
        Launch.settle(1000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theRouteBetweenTwoFoundPlacesShowsEachPointsWeatherAndAPointOpensItsPlace() throws Exception {
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(context.getPackageManager()).installPackage(maps);
        RouteActivity route = open();
        pick(route, R.id.origin_edit_text, "تهران");
        pick(route, R.id.dest_edit_text, "اصفهان");
        search(route);

        assertTrue(route.selectedRouteView.getText().toString().matches("تهران - اصفهان\\(\\d+ ساعت و \\d+ دقیقه\\)"));
        ListView list = route.routeListView;
        RouteItem first = (RouteItem) list.getAdapter().getItem(0);
        assertEquals("تهران", first.title);
        View row = list.getChildAt(0);
        assertEquals("تهران", text(row, R.id.route_item_from));
        assertEquals(String.valueOf(Math.round((Double.parseDouble(first.temperature) - 32) * 5 / 9)), text(row, R.id.route_item_temp));
        assertEquals("C", text(row, R.id.route_item_tempunit));
        assertEquals(" KM", text(row, R.id.route_item_windspeed));
        assertEquals(Math.round(Double.parseDouble(first.humidity) * 100) + "%", text(row, R.id.route_item_humidity));
        RouteItem last = (RouteItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertTrue(last.title.startsWith("اصفهان"));

        list.getAdapter().getView(1, null, list).findViewById(R.id.route_wrapper).performClick();
        Intent map = shadowOf(route).getNextStartedActivity();
        RouteItem point = (RouteItem) list.getAdapter().getItem(1);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().startsWith("geo:" + Double.parseDouble(point.lat) + "," + Double.parseDouble(point.lon) + "?q="));
        assertTrue(map.getDataString().endsWith("&z=8"));
    }

    @Test
    public void pointsFollowTheChosenUnitsAndWithoutAMapsAppTheInstallIsOffered() throws Exception {
        HttpRequestHelper request = new HttpRequestHelper(new SettingsStore().getConfigString(context, "route_link_url"));
        request.addParam("orig_latlng", "35.6892,51.389");
        request.addParam("dest_latlng", "32.6546,51.668");
        request.execute(HttpRequestHelper.HttpMethod.GET);
        ArrayList<RouteItem> items = new CityQuery().parseRoutes(context, request.getResponseBody());
        new SettingsStore().setTemperatureUnit(context, 2);
        new SettingsStore().setDistanceUnit(context, 2);
        RouteActivity route = open();
        RouteAdapter adapter = new RouteAdapter(route, R.layout.route_listview_item, items);
        View row = adapter.getView(1, null, route.routeListView);
        assertEquals(String.valueOf(Math.round(Double.parseDouble(items.get(1).temperature))), text(row, R.id.route_item_temp));
        assertEquals("F", text(row, R.id.route_item_tempunit));
        assertEquals(String.valueOf((int) Double.parseDouble(items.get(1).windSpeed)), text(row, R.id.route_item_wind));
        assertEquals(" MPH", text(row, R.id.route_item_windspeed));

        row.findViewById(R.id.route_wrapper).performClick();
        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) install.findViewById(android.R.id.message)).getText().toString().contains("گوگل مپ"));
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.google.android.apps.maps", shadowOf(route).getNextStartedActivity().getDataString());
    }

    @Test
    public void anErrorReplyOrOneWithoutRoutesIsToldAndNothingIsListed() throws Exception {
        RouteActivity route = open();
        // The server names what is wrong: its error_message is shown.
        route.originLatLng = "-,-";
        route.destLatLng = "32.6546,51.668";
        search(route);
        assertEquals("مبدأ یا مقصد نامعتبر است", ShadowToast.getTextOfLatestToast());
        assertNull(route.routeListView.getAdapter());
        assertEquals(View.INVISIBLE, route.loadingOverlay.getVisibility());

        // A reply that holds no routes at all.
        new SettingsStore().putString(context, "route_link_url", new SettingsStore().getConfigString(context, "register_url"));
        route.originLatLng = "35.6892,51.389";
        search(route);
        assertEquals("مسیری پیدا نشد", ShadowToast.getTextOfLatestToast());
        assertNull(route.routeListView.getAdapter());
        assertFalse(route.loadingRoute);
    }

    @Test
    public void searchingBeforeBothPlacesAreChosenSaysSoOnTheScreen() throws Exception {
        RouteActivity route = open();
        route.originLatLng = "35.6892,51.389";
        long asked = SystemClock.uptimeMillis();
        route.searchButtonPanel.performClick();
        for (int wait = 0; wait < 250 && ShadowToast.getTextOfLatestToast() == null; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Told at once, not by the 40 s timeout that tells the same.
        assertTrue(SystemClock.uptimeMillis() - asked < 40000);
        assertEquals("دریافت اطلاعات زیاد طول کشید! لطفا اتصال اینترنت خود را بررسی نمایید", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, route.loadingOverlay.getVisibility());
    }
}
