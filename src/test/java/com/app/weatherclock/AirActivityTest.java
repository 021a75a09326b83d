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
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ReplacementServer;

/**
 * The air-quality screen as the main screen opens it: the provinces and their stations from
 * air_link_url, a station's alert bell, the stations map, and the stale-data reply.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AirActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();

    @Before
    public void setUp() {
        ReplacementServer.start();
        FirebaseMessaging.getInstance().topics.clear();
    }

    private AirActivity start(Intent intent) throws Exception {
        AirActivity activity = Robolectric.buildActivity(AirActivity.class, intent.putExtra("isFromActivity", true)).setup().get();
        Launch.settle(3000);
        return activity;
    }

    private AirActivity start() throws Exception {
        return start(new Intent(context, AirActivity.class));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(AirActivity activity, int position) {
        ListView list = activity.findViewById(R.id.air_list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void stationsOfTheChosenProvinceShowTheirLevelAndABellTogglesTheAlert() throws Exception {
        AirActivity activity = start();
        Spinner provinces = activity.findViewById(R.id.air_content_title_spinner_air);
        assertEquals(5, provinces.getAdapter().getCount());
        assertEquals("تهران", provinces.getSelectedItem());
        assertEquals(3, ((ListView) activity.findViewById(R.id.air_list)).getAdapter().getCount());
        View first = row(activity, 0);
        assertEquals("میدان آزادی", text(first, R.id.air_city_name));
        assertEquals("152", text(first, R.id.air_aqi_text));
        assertEquals("ناسالم", text(first, R.id.air_status_text));
        assertEquals(Color.parseColor("#d84132"), ((TextView) first.findViewById(R.id.air_aqi_text)).getCurrentTextColor());

        provinces.setSelection(4);
        Launch.settle(1000);
        assertEquals("خوزستان", settings.getDefaultState(context));
        View worst = row(activity, 1);
        assertEquals("کوی ملت", text(worst, R.id.air_city_name));
        assertEquals("خطرناک", text(worst, R.id.air_status_text));

        worst.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FirebaseMessaging.getInstance().topics.contains("airalert52"));
        assertTrue(new CityRepository().isAlertEnabled(context, "52"));
        assertEquals(R.drawable.ic_notifications_black_24dp,
                shadowOf(((ImageView) worst.findViewById(R.id.air_bell_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mapButtonShowsEveryStationColouredByItsBand() throws Exception {
        AirActivity activity = start();
        activity.findViewById(R.id.air_map_btn).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(AirMapActivity.class.getName(), shown.getComponent().getClassName());
        AirMapActivity map = Robolectric.buildActivity(AirMapActivity.class, shown).setup().get();
        Launch.settle(1000);

        GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).map;
        assertEquals(10, googleMap.markers.size());
        MarkerOptions azadi = googleMap.markers.get(0).options;
        assertEquals("نام ایستگاه: میدان آزادی", azadi.title);
        assertEquals("شاخص آلودگی هوا:152", azadi.snippet);
        assertEquals(35.6997, azadi.position.latitude, 1e-9);
        // The bubble's colour is its AQI band's: 152 red, 45 green.
        assertEquals(Color.parseColor("#d84132"), bubble(azadi));
        assertEquals(Color.parseColor("#019c50"), bubble(googleMap.markers.get(6).options));
        // The camera is on the first station of the province shown.
        CameraUpdate camera = googleMap.cameraMoves.get(googleMap.cameraMoves.size() - 1);
        assertEquals(35.6997, camera.target.latitude, 1e-9);
        assertEquals(51.3380, camera.target.longitude, 1e-9);
        assertEquals(8f, camera.zoom, 0f);
    }

    @Test
    public void anOfflineStationIsUnknownOnTheMapAndTheOverlayGoes() throws Exception {
        ReplacementServer.route("localhost", "/air-offline", exchange -> ReplacementServer.reply(exchange, 200, "application/json",
                "{\"stations\":[{\"id\":\"12\",\"name\":\"میدان آزادی\",\"state\":\"تهران\",\"aqi\":\"152\",\"status\":\"ناسالم\","
                        + "\"description\":\"-\",\"lat\":\"35.6997\",\"lng\":\"51.3380\"},{\"id\":\"21\",\"name\":\"میدان نقش جهان\","
                        + "\"state\":\"اصفهان\",\"aqi\":\"\",\"status\":\"\",\"description\":\"-\",\"lat\":\"32.6575\",\"lng\":\"51.6776\"}]}"));
        settings.putString(context, "air_link_url", "http://localhost:8080/air-offline");
        AirActivity activity = start();
        activity.findViewById(R.id.air_map_btn).performClick();
        AirMapActivity map = Robolectric.buildActivity(AirMapActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Launch.settle(1000);

        GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).map;
        assertEquals(2, googleMap.markers.size());
        MarkerOptions offline = googleMap.markers.get(1).options;
        assertEquals("نام ایستگاه: میدان نقش جهان", offline.title);
        assertEquals("شاخص آلودگی هوا:", offline.snippet);
        // Unknown takes the first band's green bubble.
        assertEquals(Color.parseColor("#019c50"), bubble(offline));
        assertEquals(View.INVISIBLE, map.findViewById(R.id.loadingLayout).getVisibility());
    }

    private static int bubble(MarkerOptions marker) {
        return marker.icon.bitmap.getPixel(12, 12);
    }

    @Test
    public void withoutPlayServicesABellOffersTheInstallAndStaysOff() throws Exception {
        AirActivity activity = start();
        View first = row(activity, 0);
        GoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
        try {
            first.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            GoogleApiAvailability.status = ConnectionResult.SUCCESS;
        }
        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(" نصب کن ", install.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());
        assertFalse(new CityRepository().isAlertEnabled(context, "12"));
    }

    @Test
    public void aStaleDataReplyShowsItsMessage() throws Exception {
        ReplacementServer.route("localhost", "/air-stale", exchange ->
                ReplacementServer.reply(exchange, 200, "application/json", "{\"error\":\"no fresh sensor data\"}"));
        settings.putString(context, "air_link_url", "http://localhost:8080/air-stale");
        AirActivity activity = start();
        assertEquals("اطلاعات سنسورهای آلودگی هوا به\u200cروز نیستند. دقایقی دیگر دوباره سعی کنید.", ShadowToast.getTextOfLatestToast());
        assertNull(((Spinner) activity.findViewById(R.id.air_content_title_spinner_air)).getAdapter());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.refreshbtn).getVisibility());
    }

    @Test
    public void theProvinceShownIsTheNotifiedOneElseTheSavedOne() throws Exception {
        settings.saveState(context, "خراسان رضوی");
        assertEquals("اصفهان", ((Spinner) start(new Intent(context, AirActivity.class).putExtra("statename", "اصفهان"))
                .findViewById(R.id.air_content_title_spinner_air)).getSelectedItem());
        assertEquals("اصفهان", settings.getDefaultState(context));
        settings.saveState(context, "خراسان رضوی");
        assertEquals("خراسان رضوی", ((Spinner) start().findViewById(R.id.air_content_title_spinner_air)).getSelectedItem());
    }

    @Test
    public void locationPromptsFollowTheSettings() throws Exception {
        assertNull(shadowOf(start()).getLastRequestedPermission());
        settings.putInt(context, "v2_air_activity_gps", 1);
        AirActivity asked = start();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(asked).getLastRequestedPermission().requestedPermissions[0]);

        settings.putInt(context, "v2_air_activity_gps_android_service", 1);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AirActivity prompted = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(prompted).getNextStartedActivity().getAction());
    }
}
