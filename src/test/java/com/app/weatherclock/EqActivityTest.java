package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.icu.util.Calendar;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.quake.ui.CityRepository;
import app.quake.ui.DateFormatter;
import app.quake.ui.Earthquake;
import app.quake.ui.HttpRequestHelper;
import app.quake.ui.QuakeListAdapter;
import app.quake.ui.SettingsStore;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stubserver.ReplacementServer;

/**
 * The earthquake screen as the main screen opens it: the list from eq_list_url, a row opening the
 * quake on the map, and the province alerts (first-run topics, a bell's toggle, offline).
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EqActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Set<String> topics = FirebaseMessaging.getInstance().topics;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        ReplacementServer.start();
        topics.clear();
    }

    @After
    public void restoreZone() {
        // QuakeListAdapter sets the process's default zone to Tehran.
        TimeZone.setDefault(zone);
    }

    private EqActivity start() throws Exception {
        Intent intent = new Intent(context, EqActivity.class).putExtra("isFromActivity", true);
        EqActivity activity = Robolectric.buildActivity(EqActivity.class, intent).setup().get();
        Launch.settle(3000);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int bell(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.bellicon)).getDrawable()).getCreatedFromResId();
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsTheQuakesAndARowOpensItsMap() throws Exception {
        EqActivity activity = start();
        HttpRequestHelper server = new HttpRequestHelper(new SettingsStore().getConfigString(context, "eq_list_url"));
        server.execute(HttpRequestHelper.HttpMethod.GET);
        JSONObject newest = new JSONArray(server.getResponseBody()).getJSONObject(0);

        ListView list = activity.findViewById(R.id.listview);
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("4.1", text(row, R.id.TxtMagnitude));
        assertEquals(Color.parseColor("#ed3471"), ((TextView) row.findViewById(R.id.TxtMagnitude)).getCurrentTextColor());
        assertEquals("فیروزکوه", text(row, R.id.TxtLocation));
        assertEquals("، تهران", text(row, R.id.TxtState));
        String date = newest.getString("date");
        assertTrue(text(row, R.id.TxtTime).endsWith(DateFormatter.getMonthName(date) + " " + DateFormatter.getYear(date) + " "
                + DateFormatter.getWeekdayName(date) + " ساعت: " + newest.getString("hour")));

        row.performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(EqMapActivity.class.getName(), shown.getComponent().getClassName());
        EqMapActivity map = Robolectric.buildActivity(EqMapActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("فیروزکوه، تهران", ((TextView) map.findViewById(R.id.eq_map_title)).getText().toString());
        SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        MarkerOptions marker = fragment.map.markers.get(0).options;
        assertEquals(35.78, marker.position.latitude, 1e-9);
        assertEquals(52.05, marker.position.longitude, 1e-9);
        assertEquals("فیروزکوه، تهران", marker.title);
        CameraUpdate camera = fragment.map.cameraMoves.get(0);
        assertEquals(35.78, camera.target.latitude, 1e-9);
        assertEquals(8f, camera.zoom, 0f);
    }

    @Test
    public void onlyAQuakeOfTodaysWholeDateIsLabelledToday() throws Exception {
        EqActivity activity = start();
        ListView list = activity.findViewById(R.id.listview);
        Earthquake quake = ((QuakeListAdapter) list.getAdapter()).data.get(0);
        SimpleDateFormat gregorian = new SimpleDateFormat("yyyy/MM/dd");
        gregorian.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        quake.date = gregorian.format(new Date());
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.TxtTime).startsWith("امروز "));

        // The same Jalali day of Farvardin (or Ordibehesht), both of 31 days.
        Calendar jalali = DateFormatter.toJalali(quake.date);
        jalali.set(Calendar.MONTH, jalali.get(Calendar.MONTH) == 0 ? 1 : 0);
        gregorian.setTimeZone(TimeZone.getTimeZone("GMT"));
        quake.date = gregorian.format(jalali.getTime());
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.TxtTime).startsWith(jalali.get(Calendar.DAY_OF_MONTH) + " "));
    }

    @Test
    public void firstRunSubscribesEveryProvinceAndABellTogglesOne() throws Exception {
        EqActivity activity = start();
        assertTrue(topics.contains("eq_danger_all"));
        for (int i = 1; i <= 38; i++) {
            assertTrue(topics.contains("eq_state_" + i));
        }
        ListView provinces = activity.findViewById(R.id.info_list);
        assertEquals(38, provinces.getAdapter().getCount());
        View tehran = provinces.getAdapter().getView(7, null, provinces);
        assertEquals("تهران", text(tehran, R.id.timemin));
        assertEquals(R.drawable.ring, bell(tehran));

        tehran.performClick();
        confirm();
        assertFalse(topics.contains("eq_state_8"));
        assertFalse(new CityRepository().isAlertEnabled(context, "eq_state_8"));
        assertEquals(R.drawable.silent, bell(tehran));

        // Only the first run subscribes all: the next visit leaves the silenced province alone.
        start();
        assertFalse(topics.contains("eq_state_8"));
        tehran.performClick();
        confirm();
        assertTrue(topics.contains("eq_state_8"));
        assertTrue(new CityRepository().isAlertEnabled(context, "eq_state_8"));
        assertEquals(R.drawable.ring, bell(tehran));
    }

    @Test
    public void offlineABellTapChangesNothing() throws Exception {
        EqActivity activity = start();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView provinces = activity.findViewById(R.id.info_list);
        View tehran = provinces.getAdapter().getView(7, null, provinces);
        tehran.performClick();
        confirm();
        assertTrue(topics.contains("eq_state_8"));
        assertTrue(new CityRepository().isAlertEnabled(context, "eq_state_8"));
        assertEquals(R.drawable.ring, bell(tehran));
    }
}
