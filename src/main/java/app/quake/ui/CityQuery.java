package app.quake.ui;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Reads the servers' JSON replies and the stored forecasts. Every parser returns null when the
 * text is not the JSON it expects.
 *
 * A forecast is {"timezone", "currently":{...}, "hourly":{"data":[...]}, "daily":{"data":[...]}},
 * each entry holding time (epoch s), icon, temperature(High/Low) in Fahrenheit, windSpeed in mph,
 * humidity and precipProbability as fractions.
 */
public class CityQuery {

    public static final String DEFAULT_TIME_ZONE = "Asia/Tehran";

    public JSONObject object(String json) {
        try {
            return new JSONObject(new SettingsStore().decodeResponse(json));
        } catch (Exception e) {
            return null;
        }
    }

    public static String text(JSONObject o, String key) {
        return o == null || o.isNull(key) ? null : String.valueOf(o.opt(key));
    }

    public static ArrayList<String> texts(JSONObject o, String... keys) {
        ArrayList<String> list = new ArrayList<String>();
        for (String key : keys) {
            list.add(text(o, key));
        }
        return list;
    }

    public static TimeZone zone(JSONObject forecast) {
        return TimeZone.getTimeZone(forecast.optString("timezone", DEFAULT_TIME_ZONE));
    }

    public static int local(JSONObject entry, TimeZone zone, int field) {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTimeInMillis(entry.optLong("time") * 1000L);
        return calendar.get(field);
    }

    /**
     * The entries of a forecast's "hourly" or "daily" block; null when the forecast has none.
     */
    public static JSONArray data(JSONObject forecast, String block) {
        JSONObject series = forecast == null ? null : forecast.optJSONObject(block);
        return series == null ? null : series.optJSONArray("data");
    }

    /**
     * The hourly entry for a clock hour in the city's zone: the first one of that hour not yet
     * over, else the first one of that hour at all; -1 if none.
     */
    public static int hourIndex(JSONArray hours, TimeZone zone, int hour) {
        long now = System.currentTimeMillis() / 1000L;
        int any = -1;
        for (int i = 0; i < hours.length(); i++) {
            JSONObject entry = hours.optJSONObject(i);
            if (entry != null && local(entry, zone, Calendar.HOUR_OF_DAY) == hour) {
                if (entry.optLong("time") + 3600 > now) {
                    return i;
                }
                if (any == -1) {
                    any = i;
                }
            }
        }
        return any;
    }

    /**
     * The daily entry for a day of the month in the city's zone, else the first.
     */
    public static int dayIndex(JSONArray days, TimeZone zone, int dayOfMonth) {
        for (int i = 0; i < days.length(); i++) {
            JSONObject entry = days.optJSONObject(i);
            if (entry != null && local(entry, zone, Calendar.DAY_OF_MONTH) == dayOfMonth) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Current weather: [temperature, windSpeed, humidity, precipProbability, icon].
     */
    public ArrayList<String> parseNames(Context context, String json) {
        JSONObject forecast = object(json);
        if (forecast == null || forecast.optJSONObject("currently") == null) {
            return null;
        }
        return texts(forecast.optJSONObject("currently"), "temperature", "windSpeed", "humidity", "precipProbability", "icon");
    }

    /**
     * The hourly forecast from the given hour of the city's clock on. It also keeps the fetch-error
     * flag: 1 when no entry covers the present hour (old data or a wrong device clock), else 0.
     */
    public ArrayList<CityItem> parseItems(Context context, String json, int hour) {
        JSONObject forecast = object(json);
        JSONArray hours = data(forecast, "hourly");
        if (hours == null) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000L;
        int fetchError = 1;
        for (int i = 0; i < hours.length(); i++) {
            JSONObject entry = hours.optJSONObject(i);
            if (entry != null && entry.optLong("time") <= now && now < entry.optLong("time") + 3600) {
                fetchError = 0;
            }
        }
        new SettingsStore().putInt(context, "fetch_error", fetchError);
        ArrayList<CityItem> items = new ArrayList<CityItem>();
        int start = hourIndex(hours, zone(forecast), hour);
        for (int i = start; i >= 0 && i < hours.length(); i++) {
            JSONObject entry = hours.optJSONObject(i);
            CityItem item = new CityItem();
            item.time = text(entry, "time");
            item.temperature = text(entry, "temperature");
            item.icon = text(entry, "icon");
            items.add(item);
        }
        return items;
    }

    /**
     * One hour's details: [precipProbability, windSpeed, humidity, icon].
     */
    public ArrayList<String> parseValues(Context context, String json, int hour) {
        JSONObject forecast = object(json);
        JSONArray hours = data(forecast, "hourly");
        if (hours == null) {
            return null;
        }
        int index = hourIndex(hours, zone(forecast), hour);
        if (index < 0) {
            return null;
        }
        return texts(hours.optJSONObject(index), "precipProbability", "windSpeed", "humidity", "icon");
    }

    /**
     * The week from the given day of the month on: [high, low, icon] for each of 7 days.
     */
    public ArrayList<String> parseIds(Context context, String json, int dayOfMonth) {
        JSONObject forecast = object(json);
        JSONArray days = data(forecast, "daily");
        if (days == null) {
            return null;
        }
        ArrayList<String> week = new ArrayList<String>();
        int start = dayIndex(days, zone(forecast), dayOfMonth);
        for (int i = start; i < start + 7 && i < days.length(); i++) {
            week.addAll(texts(days.optJSONObject(i), "temperatureHigh", "temperatureLow", "icon"));
        }
        return week;
    }

    /**
     * One day's details: [precipProbability, windSpeed, humidity, icon].
     */
    public ArrayList<String> parseRows(Context context, String json, int dayOfMonth) {
        JSONObject forecast = object(json);
        JSONArray days = data(forecast, "daily");
        if (days == null || days.length() == 0) {
            return null;
        }
        return texts(days.optJSONObject(dayIndex(days, zone(forecast), dayOfMonth)), "precipProbability", "windSpeed", "humidity", "icon");
    }

    /**
     * The time zone of a city's stored forecast.
     */
    public String getTimeZoneId(Context context, String cityKey) {
        JSONObject forecast = object(new CityRepository().loadCityData(context, cityKey));
        return forecast == null ? DEFAULT_TIME_ZONE : forecast.optString("timezone", DEFAULT_TIME_ZONE);
    }

    /**
     * A value of the reply's "currently" object (time machine).
     */
    public String getValue(Context context, String json, String key) {
        JSONObject reply = object(json);
        return reply == null ? null : text(reply.optJSONObject("currently"), key);
    }

    /**
     * A top-level value (server message).
     */
    public String getField(Context context, String json, String key) {
        return text(object(json), key);
    }

    // Market product list: {"0":[image, sku, title, subtitle, type, usage, price], ..., "expired":[sku]}

    public int countRows(Context context, String json) {
        JSONObject reply = object(json);
        return reply == null ? 0 : reply.length();
    }

    public ArrayList<String> getRecord(Context context, String json, String key) {
        JSONObject reply = object(json);
        JSONArray row = reply == null ? null : reply.optJSONArray(key);
        if (row == null) {
            return null;
        }
        ArrayList<String> values = new ArrayList<String>();
        for (int i = 0; i < row.length(); i++) {
            values.add(row.isNull(i) ? null : String.valueOf(row.opt(i)));
        }
        return values;
    }

    /**
     * Earthquakes: [{"id","lat","lng","date":"yyyy/MM/dd","hour","mag","place","state","depth"}].
     */
    public ArrayList<Earthquake> parseList(Context context, String json) {
        JSONArray list;
        try {
            list = new JSONArray(new SettingsStore().decodeResponse(json));
        } catch (Exception e) {
            return null;
        }
        ArrayList<Earthquake> quakes = new ArrayList<Earthquake>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o == null) {
                return null;
            }
            Earthquake quake = new Earthquake();
            quake.eventId = text(o, "id");
            quake.latitude = text(o, "lat");
            quake.longitude = text(o, "lng");
            quake.date = text(o, "date");
            quake.hour = text(o, "hour");
            quake.magnitude = o.isNull("mag") ? null : o.optDouble("mag");
            quake.place = text(o, "place");
            quake.state = text(o, "state");
            quake.depth = o.optInt("depth");
            quakes.add(quake);
        }
        return quakes;
    }

    // Air quality: {"stations":[{"id","name","state","aqi","status","description","time","lat","lng"}]}

    public JSONArray stations(String json) {
        JSONObject reply = object(json);
        return reply == null ? null : reply.optJSONArray("stations");
    }

    /**
     * The provinces that have stations, in first-seen order.
     */
    public ArrayList<String> queryCityNames(Context context, String json) {
        JSONArray stations = stations(json);
        if (stations == null) {
            return null;
        }
        ArrayList<String> states = new ArrayList<String>();
        for (int i = 0; i < stations.length(); i++) {
            String state = text(stations.optJSONObject(i), "state");
            if (state != null && !states.contains(state)) {
                states.add(state);
            }
        }
        return states;
    }

    /**
     * The stations of one province. The air screen reads a row's timestamp and statusText as the
     * station's latitude and longitude for its map button.
     */
    public ArrayList<AirRecord> queryStations(Context context, String json, String state) {
        JSONArray stations = stations(json);
        if (stations == null) {
            return null;
        }
        ArrayList<AirRecord> records = new ArrayList<AirRecord>();
        for (int i = 0; i < stations.length(); i++) {
            JSONObject o = stations.optJSONObject(i);
            if (o != null && String.valueOf(state).equals(text(o, "state"))) {
                AirRecord record = new AirRecord();
                record.cityId = text(o, "id");
                record.cityName = text(o, "name");
                record.aqi = text(o, "aqi");
                record.description = text(o, "description");
                record.timestamp = text(o, "lat");
                record.statusText = text(o, "lng");
                records.add(record);
            }
        }
        return records;
    }

    /**
     * Every station for the map: key = name, subtitle = latitude, value = longitude, title = AQI.
     */
    public ArrayList<CityEntry> parseStations(Context context, String json) {
        JSONArray stations = stations(json);
        if (stations == null) {
            return null;
        }
        ArrayList<CityEntry> entries = new ArrayList<CityEntry>();
        for (int i = 0; i < stations.length(); i++) {
            JSONObject o = stations.optJSONObject(i);
            CityEntry entry = new CityEntry();
            entry.key = text(o, "name");
            entry.subtitle = text(o, "lat");
            entry.value = text(o, "lng");
            entry.title = text(o, "aqi");
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Road weather: {"routes":[{"title","code","label","detail","lat","lon","temperature",
     * "windSpeed","humidity","icon"}]}. The first item returned is the route's summary: name from
     * the first to the last point (or the reply's "name"), and the reply's "duration".
     */
    public ArrayList<RouteItem> parseRoutes(Context context, String json) {
        JSONObject reply = object(json);
        JSONArray routes = reply == null ? null : reply.optJSONArray("routes");
        if (routes == null) {
            return null;
        }
        ArrayList<RouteItem> items = new ArrayList<RouteItem>();
        RouteItem summary = new RouteItem();
        items.add(summary);
        for (int i = 0; i < routes.length(); i++) {
            JSONObject o = routes.optJSONObject(i);
            RouteItem item = new RouteItem();
            item.title = text(o, "title");
            item.code = text(o, "code");
            item.label = text(o, "label");
            item.detail = text(o, "detail");
            item.lat = text(o, "lat");
            item.lon = text(o, "lon");
            item.temperature = text(o, "temperature");
            item.windSpeed = text(o, "windSpeed");
            item.humidity = text(o, "humidity");
            item.icon = text(o, "icon");
            items.add(item);
        }
        String route = routes.length() == 0 ? "" : items.get(1).title + " - " + items.get(items.size() - 1).title;
        summary.name = reply.optString("name", route);
        summary.duration = reply.optString("duration", "");
        return items;
    }
}
