package app.quake.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.app.weatherclock.AppTestRunner;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.ReplacementServer;

/**
 * The app's requests, built as its callers build them from the shipped URL settings, answered by
 * the replacement server in the shapes the callers parse, wrong requests included.
 */
@RunWith(AppTestRunner.class)
public class AppServersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();
    private final CityQuery query = new CityQuery();
    private final CityRepository cities = new CityRepository();

    @Before
    public void server() {
        ReplacementServer.start();
        ReplacementServer.reset();
    }

    private String url(String key) {
        return settings.getConfigString(context, key);
    }

    private String send(String url, HttpRequestHelper.HttpMethod method, String... params) throws Exception {
        HttpRequestHelper client = new HttpRequestHelper(url);
        for (int i = 0; i < params.length; i += 2) {
            client.addParam(params[i], params[i + 1]);
        }
        client.execute(method);
        return settings.decodeResponse(client.getResponseBody());
    }

    private String get(String url, String... params) throws Exception {
        return send(url, HttpRequestHelper.HttpMethod.GET, params);
    }

    @Test
    public void citiesComeBackInTheOrderAskedWithTodaysHoursAndAnUnknownOneIsLeftOut() throws Exception {
        // As WeatherUpdater asks: the keys joined by commas; element i is stored under key i when it is an object.
        String[] keys = {"38.08and46.29", "0and0", "29.59and52.58"};
        JSONArray reply = new JSONArray(get(url("weather_data_url") + "cityid=" + String.join(",", keys) + "&versioncode=1"));
        assertEquals(3, reply.length());
        assertTrue(reply.isNull(1));
        cities.saveCityWeather(context, keys[0], String.valueOf(reply.get(0)));
        cities.saveCityWeather(context, keys[2], String.valueOf(reply.get(2)));

        String tabriz = cities.loadCityData(context, keys[0]);
        String shiraz = cities.loadCityData(context, keys[2]);
        assertNotEquals(query.parseIds(context, tabriz, 1), query.parseIds(context, shiraz, 1));
        int hour = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone(query.getTimeZoneId(context, keys[0])))
                .get(java.util.Calendar.HOUR_OF_DAY);
        long start = Long.parseLong(query.parseItems(context, tabriz, hour).get(0).time);
        long now = System.currentTimeMillis() / 1000;
        assertTrue(start <= now && now < start + 3600);
        assertEquals(0, settings.getFetchError(context));

        // Only unknown cities: no array, so the updater takes its error path.
        String none = get(url("weather_data_url") + "cityid=0and0&versioncode=1");
        assertNotNull(query.getField(context, none, "error"));
    }

    @Test
    public void aReportedPurchaseIsKeptAndTheMarketListsItAsExpiredAfterItsDays() throws Exception {
        long fortyDaysAgo = System.currentTimeMillis() - 40 * 86400000L;
        cities.submitPurchase(context, "a@b.ir", "0912", "sysad", String.valueOf(fortyDaysAgo), "order-1", "token-1", "", "", "");
        // As PurchaseTask reports the unsynced row.
        ArrayList<String> row = cities.getPurchaseInfo(context);
        String[] names = {"email", "phone", "sku", "time", "orderid", "token", "arg1", "arg2", "arg3"};
        HttpRequestHelper report = new HttpRequestHelper(url("setpurchase_url"));
        for (int i = 0; i < names.length; i++) {
            report.addParam(names[i], row.get(i));
        }
        report.addParam("versioncode", "1");
        report.execute(HttpRequestHelper.HttpMethod.GET);
        assertEquals("order-1", ReplacementServer.purchases().get(0).get("orderid"));

        // As MarketInfoTask asks for the account's list.
        String mine = get(url("getmarket_url"), "useremail", "a@b.ir", "versioncode", "1");
        assertEquals(Arrays.asList("sysad"), query.getRecord(context, mine, "expired"));
        String other = get(url("getmarket_url"), "useremail", "c@d.ir", "versioncode", "1");
        assertEquals(Arrays.asList(""), query.getRecord(context, other, "expired"));
    }

    @Test
    public void theMessagePollGetsEachQueuedMessageOnceInOrderThenNothing() throws Exception {
        int queued = ReplacementServer.queue("{\"type\":\"setting\",\"title\":\"\",\"content\":\"[{\\\"v2_adad1\\\":\\\"1\\\"}]\"}");
        List<String> types = new ArrayList<>();
        String content = null;
        for (int poll = 0; poll < 20; poll++) {
            // As apiService polls: last = the highest message id stored; each message is stored.
            String reply = get(url("notif_server_url"), "last", String.valueOf(cities.getLastNotifId(context)), "versioncode", "1");
            String id = query.getField(context, reply, "id");
            if (id == null) {
                break;
            }
            content = query.getField(context, reply, "content");
            cities.addNotif(context, Integer.parseInt(id), query.getField(context, reply, "type"),
                    query.getField(context, reply, "title"), content);
            types.add(query.getField(context, reply, "type"));
        }
        assertEquals(Arrays.asList("text", "setting", "setting_string", "settingv2", "sys", "link", "activity", "setting"), types);
        assertEquals(queued, cities.getLastNotifId(context));
        assertEquals("1", new JSONArray(content).getJSONObject(0).getString("v2_adad1"));
        assertNull(query.getField(context, get(url("notif_server_url"), "last", "x", "versioncode", "1"), "id"));
    }

    @Test
    public void theTimeMachineAnswersTheDayAskedAndRefusesAMissingDate() throws Exception {
        // As TimeMachineActivity asks: the location split on "and", the picked Jalali day as a Gregorian date.
        DateSelection day = new DateSelection();
        day.setDate(1397, 10, 15);
        String winterUrl = url("timemachine_url") + "latitude=35.69&longitude=51.39&finaldate=" + day.format("-")
                + "T12:00:00-0400&versioncode=1";
        String winter = get(winterUrl);
        assertEquals(winter, get(winterUrl));
        day.setDate(1397, 4, 15);
        String summer = get(url("timemachine_url") + "latitude=35.69&longitude=51.39&finaldate=" + day.format("-")
                + "T12:00:00-0400&versioncode=1");
        assertTrue(Double.parseDouble(query.getValue(context, summer, "temperature"))
                > Double.parseDouble(query.getValue(context, winter, "temperature")) + 20);
        assertNotNull(query.getValue(context, winter, "cloudCover"));
        assertNull(query.getValue(context, get(url("timemachine_url") + "latitude=35.69&longitude=51.39&finaldate=&versioncode=1"), "icon"));
    }

    @Test
    public void roadWeatherRunsFromOriginToDestinationAndAnImpossibleRouteIsAnError() throws Exception {
        // As RouteActivity asks.
        ArrayList<RouteItem> route = query.parseRoutes(context,
                get(url("route_link_url"), "orig_latlng", "35.6892,51.389", "dest_latlng", "32.6546,51.668", "versioncode", "1"));
        assertEquals("تهران - اصفهان", route.get(0).name);
        assertFalse(route.get(0).duration.isEmpty());
        assertEquals("کاشان", route.get(route.size() - 2).title);
        int km = -1;
        for (RouteItem point : route.subList(1, route.size())) {
            int at = Integer.parseInt(point.code.split(" ")[0]);
            assertTrue(at > km);
            km = at;
        }
        String same = get(url("route_link_url"), "orig_latlng", "35.6892,51.389", "dest_latlng", "35.6892,51.389", "versioncode", "1");
        assertNotNull(query.getField(context, same, "error_code"));
    }

    @Test
    public void aPlaceFoundByCoordinatesOrByNameIsACityTheForecastServerKnows() throws Exception {
        // As NatCityActivity's location lookup asks, in either URL form.
        String byGps = get(url("natcity_gps_havashenas_url") + "lat=32.66&lng=51.67&versioncode=1");
        assertEquals(byGps, get(url("natcity_gps_google_url") + "latlng=32.66,51.67&sensor=false&language=fa"));
        JSONObject first = new JSONObject(byGps).getJSONArray("results").getJSONObject(0);
        assertEquals("locality", first.getJSONArray("types").getString(0));
        // As its search asks; only results[0] is used.
        String byName = get(url("natcity_autocomplete_url") + "place=" + URLEncoder.encode("کاشان", "utf8") + "&versioncode=1&language=fa");
        JSONObject found = new JSONObject(byName).getJSONArray("results").getJSONObject(0);
        assertTrue(found.getString("formatted_address").startsWith("کاشان"));

        // The picked place's key is a city the forecast server knows.
        CityItem place = new CityItem();
        JSONObject location = found.getJSONObject("geometry").getJSONObject("location");
        place.setValues(found.getString("formatted_address"), location.getString("lat"), location.getString("lng"));
        String key = place.getLatitude() + "and" + place.getLongitude();
        assertFalse(new JSONArray(get(url("weather_data_url") + "cityid=" + key + "&versioncode=1")).isNull(0));

        // Nothing there: empty results without error_message (which would make the app ask again).
        for (String none : new String[] {get(url("natcity_gps_havashenas_url") + "lat=0&lng=0&versioncode=1"),
                get(url("natcity_autocomplete_google_url") + "sensor=false&address=xyzzy&language=fa")}) {
            assertEquals(0, new JSONObject(none).getJSONArray("results").length());
            assertFalse(new JSONObject(none).has("error_message"));
        }
        assertTrue(new JSONObject(get(url("natcity_gps_havashenas_url") + "lat=&lng=&versioncode=1")).has("error_message"));
    }

    @Test
    public void pushTokenAndRegistrationFormsAreKept() throws Exception {
        // As PushTokenTask and RegisterActivity post them (the app ignores the replies).
        send(url("push_token_url"), HttpRequestHelper.HttpMethod.POST, "versioncode", "1", "osversion", "35",
                "regid", "token-1", "googleplaystatus", "0", "androidid", null);
        send(url("register_url"), HttpRequestHelper.HttpMethod.POST, "mail", "a@b.ir", "phone", "0912", "versioncode", "1");
        assertEquals("token-1", ReplacementServer.pushTokens().get(0).get("regid"));
        assertEquals("0912", ReplacementServer.registrations().get(0).get("phone"));
    }

    @Test
    public void webViewPagesAndTheAdHostsAnswerOnThisMachine() throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(url("map_link_temp_url")).openConnection();
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("نقشه دما"));
        HttpURLConnection missing = (HttpURLConnection) new URL(url("hava_ad_url") + "-none").openConnection();
        assertEquals(404, missing.getResponseCode());
        // The ad hosts resolve here, https://adserver.example is trusted, and an unrouted ad request is "no ad".
        assertEquals("no ad", send("https://adserver.example/unrouted", HttpRequestHelper.HttpMethod.POST, "token", "t"));
        assertEquals("no ad", send("http://adnetwork.example/unrouted", HttpRequestHelper.HttpMethod.GET));
    }
}
