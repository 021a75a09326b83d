package app.quake.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.app.weatherclock.AppTestRunner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A city's stored forecast read back through WeatherRepository (CityRepository and CityQuery), as
 * the main, week and notification screens read it; and the parsers' rules.
 */
@RunWith(AppTestRunner.class)
public class WeatherDataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private static final TimeZone KABUL = TimeZone.getTimeZone("Asia/Kabul");

    /** Dark Sky shape: 48 hours from 00:00 of the given day in Kabul, 8 days; values tell index. */
    static String forecast(Calendar day) throws Exception {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis() / 1000;
        JSONArray hours = new JSONArray();
        for (int h = 0; h < 48; h++) {
            hours.put(new JSONObject().put("time", start + h * 3600).put("icon", "rain").put("temperature", 50 + h)
                    .put("windSpeed", h).put("humidity", 0.5).put("precipProbability", 0.25));
        }
        JSONArray days = new JSONArray();
        for (int d = 0; d < 8; d++) {
            days.put(new JSONObject().put("time", start + d * 86400).put("icon", "snow").put("temperatureHigh", 60 + d)
                    .put("temperatureLow", 40 + d).put("windSpeed", 10 + d).put("humidity", 0.3).put("precipProbability", 0.1 * d));
        }
        return new JSONObject().put("timezone", "Asia/Kabul")
                .put("currently", new JSONObject().put("temperature", 71.6).put("windSpeed", 6.2).put("humidity", 0.4)
                        .put("precipProbability", 0.1).put("icon", "clear-day"))
                .put("hourly", new JSONObject().put("data", hours)).put("daily", new JSONObject().put("data", days)).toString();
    }

    @Test
    public void storedForecastGivesCurrentWeatherHourlyListFromThisHourAndTheWeek() throws Exception {
        Calendar now = Calendar.getInstance(KABUL);
        new CityRepository().saveCityWeather(context, "34.52and69.18", forecast(now));
        WeatherRepository stored = new WeatherRepository();

        assertEquals("Asia/Kabul", new CityQuery().getTimeZoneId(context, "34.52and69.18"));
        ArrayList<String> current = stored.loadNames(context, "34.52and69.18");
        assertEquals("71.6 6.2 0.4 0.1 clear-day", String.join(" ", current));

        int hour = now.get(Calendar.HOUR_OF_DAY);
        ArrayList<CityItem> hourly = stored.loadItems(context, "34.52and69.18", hour);
        assertEquals(48 - hour, hourly.size());
        assertEquals(String.valueOf(50 + hour), hourly.get(0).temperature);
        assertEquals(0, new SettingsStore().getFetchError(context));
        assertEquals("[0.25, " + hour + ", 0.5, rain]", stored.loadValues(context, "34.52and69.18", hour).toString());

        ArrayList<String> week = stored.loadIds(context, "34.52and69.18", now.get(Calendar.DAY_OF_MONTH));
        assertEquals(21, week.size());
        assertEquals("[60, 40, snow, 61, 41, snow]", week.subList(0, 6).toString());
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals("[0.1, 11, 0.3, snow]", stored.loadRows(context, "34.52and69.18", tomorrow.get(Calendar.DAY_OF_MONTH)).toString());
    }

    @Test
    public void aForecastWithNoEntryForThisHourRaisesTheFetchError() throws Exception {
        Calendar old = Calendar.getInstance(KABUL);
        old.add(Calendar.DATE, -3);
        String json = forecast(old);
        ArrayList<CityItem> hourly = new CityQuery().parseItems(context, json, 5);
        assertEquals(String.valueOf(55), hourly.get(0).temperature);
        assertEquals(1, new SettingsStore().getFetchError(context));
        assertEquals("Asia/Tehran", new CityQuery().getTimeZoneId(context, "0"));
    }

    @Test
    public void parsersReadGoodRepliesAndGiveNullForBrokenOnes() throws Exception {
        CityQuery q = new CityQuery();
        String market = "\uFEFF {\"0\":[\"img\",\"sysad\",\"t\",\"s\",\"sys\",\"u\",\"1000\"],\"expired\":[\"\"]}\n";
        assertEquals(2, q.countRows(context, market));
        assertEquals("sysad", q.getRecord(context, market, "0").get(1));
        assertEquals("7", q.getField(context, "{\"id\":\"7\",\"type\":\"text\"}", "id"));
        assertEquals("snow", q.getValue(context, "{\"currently\":{\"icon\":\"snow\"}}", "icon"));
        ArrayList<Earthquake> quakes = q.parseList(context,
                "[{\"id\":\"e1\",\"lat\":\"35.7\",\"lng\":\"51.4\",\"date\":\"2024/03/20\",\"hour\":\"10:20\",\"mag\":4.6,"
                        + "\"place\":\"p\",\"state\":\"s\",\"depth\":10}]");
        assertEquals(4.6, quakes.get(0).magnitude, 0);
        assertEquals(10, quakes.get(0).depth);
        String air = "{\"stations\":[{\"id\":\"12\",\"name\":\"n1\",\"state\":\"A\",\"aqi\":\"85\",\"lat\":\"35.1\",\"lng\":\"51.2\"},"
                + "{\"id\":\"13\",\"name\":\"n2\",\"state\":\"B\",\"aqi\":\"40\",\"lat\":\"36\",\"lng\":\"52\"}]}";
        assertEquals("[A, B]", q.queryCityNames(context, air).toString());
        AirRecord station = q.queryStations(context, air, "B").get(0);
        assertEquals("13 n2 40 36 52", station.cityId + " " + station.cityName + " " + station.aqi + " " + station.timestamp + " " + station.statusText);
        assertEquals("n1 35.1 51.2 85", q.parseStations(context, air).get(0).key + " " + q.parseStations(context, air).get(0).subtitle
                + " " + q.parseStations(context, air).get(0).value + " " + q.parseStations(context, air).get(0).title);
        ArrayList<RouteItem> route = q.parseRoutes(context, "{\"routes\":[{\"title\":\"X\",\"temperature\":\"70\"},{\"title\":\"Y\"}]}");
        assertEquals("X - Y 70 Y", route.get(0).name + " " + route.get(1).temperature + " " + route.get(2).title);

        for (String broken : new String[]{null, "", "<html>", "[1,2]"}) {
            assertNull(q.parseNames(context, broken));
            assertNull(q.parseItems(context, broken, 3));
            assertNull(q.parseValues(context, broken, 3));
            assertNull(q.parseIds(context, broken, 3));
            assertNull(q.parseRows(context, broken, 3));
            assertNull(q.getRecord(context, broken, "0"));
            assertNull(q.getField(context, broken, "id"));
            assertNull(q.queryStations(context, broken, "A"));
            assertNull(q.parseRoutes(context, broken));
            assertEquals(0, q.countRows(context, broken));
        }
        assertNull(q.parseList(context, "{\"id\":1}"));
        assertNull(q.parseNames(context, "{\"hourly\":{}}"));
        assertTrue(q.parseList(context, "[]").isEmpty());
    }
}
