package app.quake.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.app.weatherclock.AppTestRunner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.ReplacementServer;

/**
 * The shipped settings reach the replacement server, and the parsers read what it answers.
 */
@RunWith(AppTestRunner.class)
public class ServerRepliesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();

    @BeforeClass
    public static void startServer() {
        ReplacementServer.start();
    }

    private String get(String urlKey, String query) throws Exception {
        HttpRequestHelper client = new HttpRequestHelper(settings.getConfigString(context, urlKey) + query);
        client.execute(HttpRequestHelper.HttpMethod.GET);
        return settings.decodeResponse(client.getResponseBody());
    }

    @Test
    public void aFetchedForecastIsStoredAndReadBackFromTheCurrentHour() throws Exception {
        // As WeatherUpdater asks and stores it.
        JSONArray reply = new JSONArray(get("weather_data_url", "cityid=35.69and51.39&versioncode=1"));
        new CityRepository().saveCityWeather(context, "35.69and51.39", String.valueOf(reply.get(0)));

        CityQuery query = new CityQuery();
        String zone = query.getTimeZoneId(context, "35.69and51.39");
        assertEquals("Asia/Tehran", zone);
        String json = new CityRepository().loadCityData(context, "35.69and51.39");
        assertEquals(5, query.parseNames(context, json).size());
        int hour = Calendar.getInstance(TimeZone.getTimeZone(zone)).get(Calendar.HOUR_OF_DAY);
        ArrayList<CityItem> hourly = query.parseItems(context, json, hour);
        assertTrue(hourly.size() >= 12);
        assertEquals(0, settings.getFetchError(context));
        assertEquals(21, query.parseIds(context, json, Calendar.getInstance(TimeZone.getTimeZone(zone)).get(Calendar.DAY_OF_MONTH)).size());
    }

    @Test
    public void marketQuakeAirAndRouteRepliesParse() throws Exception {
        CityQuery query = new CityQuery();
        String market = get("getmarket_url", "?useremail=a@b.ir");
        int rows = query.countRows(context, market);
        assertTrue(rows > 1);
        assertEquals(7, query.getRecord(context, market, String.valueOf(rows - 2)).size());
        assertEquals(1, query.getRecord(context, market, "expired").size());

        assertTrue(query.parseList(context, get("eq_list_url", "")).get(0).magnitude > 0);

        String air = get("air_link_url", "");
        String state = query.queryCityNames(context, air).get(0);
        AirRecord station = query.queryStations(context, air, state).get(0);
        // The AQI is read as a number, the row's timestamp/statusText as the station's position.
        Integer.parseInt(station.aqi);
        Double.parseDouble(station.timestamp);
        Integer.parseInt(query.parseStations(context, air).get(0).title);

        ArrayList<RouteItem> route = query.parseRoutes(context,
                get("route_link_url", "?orig_latlng=35.69,51.39&dest_latlng=34.64,50.88&versioncode=1"));
        assertTrue(route.size() >= 3);
        assertTrue(route.get(0).name.contains(" - "));
    }
}
