package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the app's own servers: one handler per URL key of the app's settings (S1-S15 of
 * the server contract), each reply computed from the request and from the data files in
 * stubs/server/data (stations.json: stored forecasts and monthly normals; places.json: the place
 * list; products.json, messages.json, quakes.json, air.json, pages.json).
 */
final class AppServer implements HttpHandler {

    static final ZoneId TEHRAN = ZoneId.of("Asia/Tehran");
    /** A city farther than this from every station is unknown. */
    static final double RANGE_KM = 500;
    /** Places closer than this to a point are named by a coordinate lookup. */
    static final double NEAR_KM = 60;

    final JSONArray stations;
    final JSONArray places;
    final JSONArray products;
    final JSONArray quakes;
    final JSONArray air;
    final JSONObject pages;
    final File messagesFile;
    final List<JSONObject> messages = new ArrayList<>();
    final Log purchases = new Log();
    final Log pushTokens = new Log();
    final Log registrations = new Log();

    AppServer(File data) throws IOException, JSONException {
        stations = new JSONArray(read(new File(data, "stations.json")));
        places = new JSONArray(read(new File(data, "places.json")));
        products = new JSONArray(read(new File(data, "products.json")));
        quakes = new JSONArray(read(new File(data, "quakes.json")));
        air = new JSONArray(read(new File(data, "air.json")));
        pages = new JSONObject(read(new File(data, "pages.json")));
        messagesFile = new File(data, System.getProperty("stubserver.messages", "messages.json"));
        reset();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            q.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        try {
            if (path.startsWith("/page/")) {
                page(exchange, path.substring("/page/".length()));
                return;
            }
            switch (path) {
                case "/weather": json(exchange, weather(q)); break;
                case "/market": json(exchange, market(q)); break;
                case "/purchase": json(exchange, purchase(q)); break;
                case "/notif": json(exchange, notif(q)); break;
                case "/eq": json(exchange, quakes()); break;
                case "/air": json(exchange, airStations()); break;
                case "/route": json(exchange, route(q)); break;
                case "/timemachine": timeMachine(exchange, q); break;
                case "/push": json(exchange, keep(pushTokens, q)); break;
                case "/register": json(exchange, keep(registrations, q)); break;
                case "/geo": json(exchange, geo(q)); break;
                case "/autocomplete": json(exchange, autocomplete(q)); break;
                default: ReplacementServer.reply(exchange, 404, "text/plain", "no such page: " + path);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // S1: the forecasts of the city ids asked for, in their order; null for an unknown one.
    Object weather(Map<String, String> q) throws JSONException {
        String ids = q.get("cityid");
        JSONArray reply = new JSONArray();
        boolean any = false;
        for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
            double[] at = cityKey(id);
            JSONObject station = at == null ? null : station(at[0], at[1]);
            reply.put(station == null ? JSONObject.NULL : forecast(station, at[0], at[1]));
            any |= station != null;
        }
        return any ? reply : new JSONObject().put("error", "unknown city: " + ids);
    }

    /**
     * The station's stored forecast (48 hours from 00:00 local, days from today) shifted to now:
     * hourly from the current hour, each entry keeping the values stored for its clock hour.
     */
    JSONObject forecast(JSONObject station, double lat, double lng) throws JSONException {
        ZoneId zone = ZoneId.of(station.getString("timezone"));
        ZonedDateTime now = ZonedDateTime.now(zone);
        ZonedDateTime midnight = now.toLocalDate().atStartOfDay(zone);
        ZonedDateTime hour = now.truncatedTo(java.time.temporal.ChronoUnit.HOURS);
        JSONArray hourly = new JSONArray();
        for (int i = 0; i < 48; i++) {
            hourly.put(entry(station.getJSONObject("hourly"), (now.getHour() + i) % 48)
                    .put("time", hour.plusHours(i).toEpochSecond()));
        }
        JSONArray daily = new JSONArray();
        for (int d = 0; d < station.getJSONObject("daily").getJSONArray("icon").length(); d++) {
            daily.put(entry(station.getJSONObject("daily"), d).put("time", midnight.plusDays(d).toEpochSecond()));
        }
        JSONObject currently = entry(station.getJSONObject("hourly"), now.getHour()).put("time", now.toEpochSecond());
        return new JSONObject().put("latitude", lat).put("longitude", lng).put("timezone", zone.getId())
                .put("currently", currently)
                .put("hourly", new JSONObject().put("data", hourly))
                .put("daily", new JSONObject().put("data", daily));
    }

    // S2: the product list, and the sku whose last purchase by this e-mail has run out.
    JSONObject market(Map<String, String> q) throws JSONException {
        JSONObject reply = new JSONObject();
        String expired = "";
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            reply.put(String.valueOf(i), new JSONArray().put(p.getString("brandImg")).put(p.getString("sku"))
                    .put(p.getString("title")).put(p.getString("subtitle")).put(p.getString("type"))
                    .put(p.getString("usage")).put(p.getString("price")));
            long bought = -1;
            for (Map<String, String> purchase : purchases.list()) {
                if (Objects.equals(purchase.get("email"), q.get("useremail")) && p.getString("sku").equals(purchase.get("sku"))) {
                    bought = Math.max(bought, number(purchase.get("time")));
                }
            }
            if (expired.isEmpty() && bought >= 0
                    && bought + p.getLong("days") * 86400000L < System.currentTimeMillis()) {
                expired = p.getString("sku");
            }
        }
        return reply.put("expired", new JSONArray().put(expired));
    }

    // S3: the purchase is kept; the reply counts this e-mail's purchases.
    JSONObject purchase(Map<String, String> q) throws JSONException {
        if (q.get("sku") == null || q.get("sku").isEmpty()) {
            return new JSONObject().put("error", "no sku");
        }
        purchases.add(q);
        int count = 0;
        for (Map<String, String> p : purchases.list()) {
            count += Objects.equals(p.get("email"), q.get("email")) ? 1 : 0;
        }
        return new JSONObject().put("result", "ok").put("purchases", count);
    }

    // S4: the first queued message after the id `last`, or {} when there is none.
    JSONObject notif(Map<String, String> q) throws JSONException {
        long last = number(q.get("last"));
        if (last < 0) {
            return new JSONObject();
        }
        synchronized (messages) {
            for (JSONObject m : messages) {
                if (m.getLong("id") > last) {
                    Object content = m.opt("content");
                    return new JSONObject().put("id", String.valueOf(m.getLong("id")))
                            .put("type", m.getString("type")).put("title", m.optString("title"))
                            .put("content", content == null ? "" : content.toString())
                            .put("minver", m.optString("minver", "0")).put("maxver", m.optString("maxver", "99999"));
                }
            }
        }
        return new JSONObject();
    }

    int queue(String messageJson) {
        try {
            JSONObject m = new JSONObject(messageJson);
            synchronized (messages) {
                if (!m.has("id")) {
                    m.put("id", messages.isEmpty() ? 1 : messages.get(messages.size() - 1).getLong("id") + 1);
                }
                messages.add(m);
                messages.sort(Comparator.comparingLong(o -> o.optLong("id")));
                return m.getInt("id");
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // S5: the earthquakes, newest first, dated from their age in Tehran time.
    JSONArray quakes() throws JSONException {
        ZonedDateTime now = ZonedDateTime.now(TEHRAN);
        JSONArray reply = new JSONArray();
        for (int i = 0; i < quakes.length(); i++) {
            JSONObject e = quakes.getJSONObject(i);
            ZonedDateTime at = now.minusMinutes(e.getLong("ago"));
            reply.put(new JSONObject().put("id", e.getString("id"))
                    .put("lat", e.getString("lat")).put("lng", e.getString("lng"))
                    .put("date", at.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")))
                    .put("hour", at.format(DateTimeFormatter.ofPattern("HH:mm")))
                    .put("mag", e.getDouble("mag")).put("place", e.getString("place"))
                    .put("state", e.getString("state")).put("depth", e.getInt("depth")));
        }
        return reply;
    }

    // S6: the air stations with their status from the index, read at the current hour.
    JSONObject airStations() throws JSONException {
        if (air.length() == 0) {
            return new JSONObject().put("error", "no fresh sensor data");
        }
        String time = ZonedDateTime.now(TEHRAN).format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:00"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < air.length(); i++) {
            JSONObject s = air.getJSONObject(i);
            int aqi = s.getInt("aqi");
            int band = aqi <= 50 ? 0 : aqi <= 100 ? 1 : aqi <= 150 ? 2 : aqi <= 200 ? 3 : aqi <= 300 ? 4 : 5;
            list.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name"))
                    .put("state", s.getString("state")).put("aqi", String.valueOf(aqi))
                    .put("status", AQI_STATUS[band]).put("description", "آخرین اندازه‌گیری: " + time + " - " + AQI_ADVICE[band])
                    .put("time", time).put("lat", s.getString("lat")).put("lng", s.getString("lng")));
        }
        return new JSONObject().put("stations", list);
    }

    static final String[] AQI_STATUS = {"پاک", "قابل قبول", "ناسالم برای گروه‌های حساس", "ناسالم", "بسیار ناسالم", "خطرناک"};
    static final String[] AQI_ADVICE = {"هوا برای همه مناسب است", "افراد بسیار حساس فعالیت بیرون را کم کنند",
            "کودکان، سالمندان و بیماران بیرون نروند", "همه فعالیت بیرون را کم کنند",
            "همه از فعالیت بیرون خودداری کنند", "همه در خانه بمانند"};

    // S7: the points along the road from orig_latlng to dest_latlng, each with the weather at the hour it is reached.
    JSONObject route(Map<String, String> q) throws JSONException {
        double[] from = latLng(q.get("orig_latlng"), ",");
        double[] to = latLng(q.get("dest_latlng"), ",");
        if (from == null || to == null) {
            return routeError(1, "مبدأ یا مقصد نامعتبر است");
        }
        double length = km(from[0], from[1], to[0], to[1]);
        if (length < 1 || station(from[0], from[1]) == null || station(to[0], to[1]) == null) {
            return routeError(2, "مسیری پیدا نشد");
        }
        double cos = Math.cos(Math.toRadians((from[0] + to[0]) / 2));
        double dx = (to[1] - from[1]) * cos, dy = to[0] - from[0];
        List<double[]> points = new ArrayList<>();  // {fraction, place index or -1 (origin) / -2 (destination)}
        points.add(new double[] {0, -1});
        points.add(new double[] {1, -2});
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double px = (p.getDouble("lng") - from[1]) * cos, py = p.getDouble("lat") - from[0];
            double t = (px * dx + py * dy) / (dx * dx + dy * dy);
            double off = Math.hypot(px - t * dx, py - t * dy) * 111;
            if (off < 25 && t * length > 15 && (1 - t) * length > 15) {
                points.add(new double[] {t, i});
            }
        }
        points.sort(Comparator.comparingDouble(p -> p[0]));
        ZonedDateTime now = ZonedDateTime.now(TEHRAN);
        JSONArray routes = new JSONArray();
        for (double[] point : points) {
            double lat = point[1] == -1 ? from[0] : point[1] == -2 ? to[0] : places.getJSONObject((int) point[1]).getDouble("lat");
            double lng = point[1] == -1 ? from[1] : point[1] == -2 ? to[1] : places.getJSONObject((int) point[1]).getDouble("lng");
            JSONObject place = point[1] >= 0 ? places.getJSONObject((int) point[1]) : nearest(places, lat, lng, 30);
            String name = place != null ? place.getString("name") : point[1] == -1 ? "مبدأ" : "مقصد";
            double km = point[0] * length;
            ZonedDateTime at = now.plusMinutes(Math.round(km / 80 * 60));  // at 80 km/h
            JSONObject station = station(lat, lng);
            int hour = (int) Math.min(47, java.time.Duration.between(now.toLocalDate().atStartOfDay(TEHRAN), at).toHours());
            JSONObject w = entry(station.getJSONObject("hourly"), hour);
            routes.put(new JSONObject().put("title", name).put("code", Math.round(km) + " کیلومتر")
                    .put("label", place != null ? address(place) : name)
                    .put("detail", "رسیدن حدود ساعت " + at.format(DateTimeFormatter.ofPattern("HH:mm")))
                    .put("lat", String.valueOf(lat)).put("lon", String.valueOf(lng))
                    .put("temperature", w.getString("temperature")).put("windSpeed", w.getString("windSpeed"))
                    .put("humidity", w.getString("humidity")).put("icon", w.getString("icon")));
        }
        long minutes = Math.round(length / 80 * 60);
        return new JSONObject().put("name", routes.getJSONObject(0).getString("title") + " - "
                        + routes.getJSONObject(routes.length() - 1).getString("title"))
                .put("duration", (minutes / 60) + " ساعت و " + (minutes % 60) + " دقیقه").put("routes", routes);
    }

    static JSONObject routeError(int code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_message", message);
    }

    // S8: the weather of the day asked for, drawn from the nearest station's monthly normals.
    void timeMachine(HttpExchange exchange, Map<String, String> q) throws IOException, JSONException {
        double[] at = latLng(q.get("latitude") + "," + q.get("longitude"), ",");
        String date = q.getOrDefault("finaldate", "");
        JSONObject station = at == null ? null : station(at[0], at[1]);
        if (station == null || !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            ReplacementServer.reply(exchange, 400, "text/plain", "bad latitude, longitude or finaldate");
            return;
        }
        LocalDate day = LocalDate.parse(date.substring(0, 10));
        JSONObject normals = station.getJSONObject("climate");
        int m = day.getMonthValue() - 1;
        Random r = new Random(Objects.hash(day.toString(), Math.round(at[0] * 100), Math.round(at[1] * 100)));
        double temperature = normals.getJSONArray("temperature").getDouble(m) + r.nextGaussian() * 5;
        double precip = normals.getJSONArray("precipProbability").getDouble(m);
        double cloud = Math.min(1, Math.max(0, precip + r.nextGaussian() * 0.25));
        boolean wet = r.nextDouble() < precip;
        JSONObject currently = new JSONObject()
                .put("time", day.atTime(12, 0).atZone(ZoneId.of(station.getString("timezone"))).toEpochSecond())
                .put("temperature", round(temperature))
                .put("windSpeed", round(Math.max(0, normals.getJSONArray("windSpeed").getDouble(m) + r.nextGaussian() * 2)))
                .put("humidity", round(Math.min(1, Math.max(0.05, normals.getJSONArray("humidity").getDouble(m) + r.nextGaussian() * 0.1))))
                .put("cloudCover", round(cloud));
        if (wet) {
            String type = temperature < 30 ? "snow" : temperature < 36 ? "sleet" : "rain";
            currently.put("precipType", type).put("icon", type);
        } else {
            currently.put("icon", cloud > 0.6 ? "cloudy" : cloud > 0.3 ? "partly-cloudy-day" : "clear-day");
        }
        json(exchange, new JSONObject().put("latitude", at[0]).put("longitude", at[1])
                .put("timezone", station.getString("timezone")).put("currently", currently));
    }

    // S9, S10: the form is kept.
    static JSONObject keep(Log log, Map<String, String> form) throws JSONException {
        log.add(form);
        return new JSONObject().put("result", "ok");
    }

    // S11, S12: the places near lat&lng (or latlng=lat,lng), nearest first.
    JSONObject geo(Map<String, String> q) throws JSONException {
        double[] at = q.containsKey("latlng") ? latLng(q.get("latlng"), ",") : latLng(q.get("lat") + "," + q.get("lng"), ",");
        if (at == null) {
            return new JSONObject().put("error_message", "Invalid request. Missing the 'latlng' parameter.")
                    .put("results", new JSONArray()).put("status", "INVALID_REQUEST");
        }
        List<JSONObject> near = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            if (km(at[0], at[1], p.getDouble("lat"), p.getDouble("lng")) < NEAR_KM) {
                near.add(p);
            }
        }
        near.sort(Comparator.comparingDouble(p -> km(at[0], at[1], p.optDouble("lat"), p.optDouble("lng"))));
        return results(near);
    }

    // S13, S14: the places whose Persian or English name matches place= (or address=), best match first.
    JSONObject autocomplete(Map<String, String> q) throws JSONException {
        String text = normal(q.containsKey("place") ? q.get("place") : q.getOrDefault("address", ""));
        List<JSONObject> found = new ArrayList<>();
        List<Integer> rank = new ArrayList<>();
        for (int i = 0; i < places.length() && !text.isEmpty(); i++) {
            JSONObject p = places.getJSONObject(i);
            int best = 9;
            for (String name : new String[] {normal(p.getString("name")), normal(p.getString("en"))}) {
                best = Math.min(best, name.equals(text) ? 0 : name.startsWith(text) ? 1 : name.contains(text) ? 2 : 9);
            }
            if (best < 9) {
                found.add(p);
                rank.add(best);
            }
        }
        List<JSONObject> sorted = new ArrayList<>(found);
        sorted.sort(Comparator.comparingInt(p -> rank.get(found.indexOf(p))));
        return results(sorted);
    }

    JSONObject results(List<JSONObject> list) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject p : list) {
            results.put(new JSONObject().put("formatted_address", address(p))
                    .put("geometry", new JSONObject().put("location",
                            new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng"))))
                    .put("types", new JSONArray().put(p.getString("type")).put("political")));
        }
        return new JSONObject().put("results", results).put("status", list.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    // S15: the plain pages the WebViews show.
    void page(HttpExchange exchange, String name) throws IOException, JSONException {
        JSONObject p = pages.optJSONObject(name);
        String html = "<html><head><meta charset=\"utf-8\"><title>%s</title></head>"
                + "<body dir=\"rtl\" style=\"font-family:sans-serif\"><h2>%s</h2><p>%s</p></body></html>";
        if (p == null) {
            ReplacementServer.reply(exchange, 404, "text/html", String.format(html, "404", "صفحه پیدا نشد", name));
        } else {
            ReplacementServer.reply(exchange, 200, "text/html",
                    String.format(html, p.getString("title"), p.getString("title"), p.getString("text")));
        }
    }

    /** The Firebase data message of this kind, built from the data (see ReplacementServer.push). */
    String push(String kind) {
        try {
            JSONObject payload = new JSONObject();
            JSONObject data = new JSONObject().put("is_system", 1).put("payload", payload);
            switch (kind) {
                case "message": {
                    JSONObject m = firstMessage("text");
                    data = new JSONObject().put("title", m.getString("title")).put("message", m.getString("content"))
                            .put("is_background", false).put("image", "")
                            .put("timestamp", ZonedDateTime.now(TEHRAN).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                            .put("payload", new JSONObject());
                    break;
                }
                case "airalert": {
                    JSONObject worst = air.getJSONObject(0);
                    for (int i = 1; i < air.length(); i++) {
                        worst = air.getJSONObject(i).getInt("aqi") > worst.getInt("aqi") ? air.getJSONObject(i) : worst;
                    }
                    payload.put("isairalert", 1).put("stationName", worst.getString("name"))
                            .put("stateName", worst.getString("state")).put("stationId", worst.getString("id"));
                    break;
                }
                case "eqalert": {
                    JSONObject latest = quakes.getJSONObject(0);
                    for (int i = 1; i < quakes.length(); i++) {
                        latest = quakes.getJSONObject(i).getLong("ago") < latest.getLong("ago") ? quakes.getJSONObject(i) : latest;
                    }
                    payload.put("iseqalert", 1).put("state_name", latest.getString("state"))
                            .put("loc_name", latest.getString("place")).put("mag", latest.getString("mag"));
                    break;
                }
                case "activity": {
                    JSONObject m = firstMessage("activity");
                    payload.put("isActivity", 1).put("activityName", m.getString("content"))
                            .put("notifTitle", m.getString("title")).put("notifDesc", "برای مشاهده کلیک کنید");
                    break;
                }
                case "url": {
                    JSONObject m = firstMessage("link");
                    payload.put("isURL", 1).put("urlName", m.getString("content"))
                            .put("notifTitle", m.getString("title")).put("notifDesc", "برای مشاهده کلیک کنید");
                    break;
                }
                default:
                    throw new IllegalArgumentException("no push of kind " + kind);
            }
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject firstMessage(String type) throws JSONException {
        synchronized (messages) {
            for (JSONObject m : messages) {
                if (type.equals(m.getString("type"))) {
                    return m;
                }
            }
        }
        throw new IllegalStateException("no " + type + " message in the queue");
    }

    void reset() {
        purchases.clear();
        pushTokens.clear();
        registrations.clear();
        try {
            JSONArray queue = new JSONArray(read(messagesFile));
            synchronized (messages) {
                messages.clear();
                for (int i = 0; i < queue.length(); i++) {
                    messages.add(queue.getJSONObject(i));
                }
                messages.sort(Comparator.comparingLong(o -> o.optLong("id")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The nearest station within RANGE_KM, or null. */
    JSONObject station(double lat, double lng) throws JSONException {
        return nearest(stations, lat, lng, RANGE_KM);
    }

    /** The entry of the list (each with "lat" and "lng") nearest to the point within withinKm, or null. */
    static JSONObject nearest(JSONArray list, double lat, double lng, double withinKm) throws JSONException {
        JSONObject best = null;
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            double d = km(lat, lng, p.getDouble("lat"), p.getDouble("lng"));
            if (d < withinKm) {
                best = p;
                withinKm = d;
            }
        }
        return best;
    }

    static String address(JSONObject place) throws JSONException {
        return place.getString("name") + "، " + place.getString("province") + "، ایران";
    }

    /** Element i of every array in a stored block, as one object. */
    static JSONObject entry(JSONObject block, int i) throws JSONException {
        JSONObject e = new JSONObject();
        for (java.util.Iterator<String> keys = block.keys(); keys.hasNext(); ) {
            String key = keys.next();
            e.put(key, block.getJSONArray(key).get(i));
        }
        return e;
    }

    /** "<lat>and<lng>" as two numbers, or null. */
    static double[] cityKey(String key) {
        return latLng(key, "and");
    }

    static double[] latLng(String text, String separator) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split(separator);
        try {
            double lat = Double.parseDouble(parts[0]), lng = Double.parseDouble(parts[1]);
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A whole number, or -1 when the text is none. */
    static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Lower case, Arabic yeh and kaf as Persian, no zero-width non-joiner, trimmed. */
    static String normal(String text) {
        return text.trim().toLowerCase(Locale.ROOT).replace('ي', 'ی').replace('ك', 'ک').replace("\u200c", "");
    }

    static Map<String, String> form(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    static void json(HttpExchange exchange, Object reply) throws IOException {
        boolean error = reply instanceof JSONObject && (((JSONObject) reply).has("error"));
        ReplacementServer.reply(exchange, error ? 404 : 200, "application/json", reply.toString());
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Requests kept in arrival order, each as its parameters by name. */
    static final class Log {
        private final List<Map<String, String>> entries = new ArrayList<>();

        synchronized void add(Map<String, String> entry) {
            entries.add(Collections.unmodifiableMap(new LinkedHashMap<>(entry)));
        }

        synchronized List<Map<String, String>> list() {
            return new ArrayList<>(entries);
        }

        synchronized void clear() {
            entries.clear();
        }
    }
}
