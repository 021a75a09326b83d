package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the DG ad SDK's servers (app.ads2 / ir.pelravik): adserver.example (http and https),
 * ads.example, ads-server.example and adnetwork.example, paths /api/v2/*.php. It serves the ads of a data
 * file in stubs/server/data/dgad (ads.json unless a test loads another), with the images beside it, and
 * computes each reply from the request:
 * <ul>
 * <li>banner_receive.php: every banner but the one the app names "denied" ({"r":0,"a":[]}, no ad, when none
 * is left);</li>
 * <li>appwall_receive.php: the wall's list for "type" 0, the full-screen ad ("t":"fullAd") for 1;</li>
 * <li>get_banner.php?key=K: type=1 the image of the ad with that key (the landscape one for "&amp;l&amp;full"),
 * type=2 [1] while that key is served, else [0];</li>
 * <li>click.php: ["url"] of the ad clicked (id and key must match), ["0"] otherwise;</li>
 * <li>installs_callback.php: [] (the reports show in {@link ReplacementServer#requests()}).</li>
 * </ul>
 * A request whose token is not sha1(md5(package)) gets no ad.
 */
public class DgAdServer implements HttpHandler {

    static final String[] HOSTS = {"adserver.example", "ads.example", "ads-server.example", "adnetwork.example"};
    static final File DIR = new File(ReplacementServer.DIR, "data/dgad");

    private static JSONObject data;

    /** Registers the handler for every DG host (called once from ReplacementServer.start). */
    public static void register() {
        DgAdServer handler = new DgAdServer();
        for (String host : HOSTS) {
            ReplacementServer.route(host, "/api/v2/", handler);
        }
    }

    /** Serves the ads of another data file of stubs/server/data/dgad from now on. */
    public static synchronized void load(String name) {
        try {
            data = new JSONObject(AppServer.read(new File(DIR, name)));
        } catch (Exception e) {
            throw new IllegalStateException("dgad data " + name, e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = AppServer.form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (DgAdServer.class) {
                if (data == null) {
                    load("ads.json");
                }
            }
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "banner_receive.php":
                    ReplacementServer.reply(ex, 200, "application/json", banners(form).toString());
                    break;
                case "appwall_receive.php":
                    ReplacementServer.reply(ex, 200, "application/json", wall(form).toString());
                    break;
                case "click.php":
                    ReplacementServer.reply(ex, 200, "application/json", click(form).toString());
                    break;
                case "installs_callback.php":
                    ReplacementServer.reply(ex, 200, "application/json", "[]");
                    break;
                case "get_banner.php":
                    image(ex, AppServer.form(ex.getRequestURI().getRawQuery()));
                    break;
                default:
                    ReplacementServer.reply(ex, 404, "text/plain", "not found");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** {"r":report,"a":[ad...],"i":[packages to check]}: every banner but the one "denied". */
    private static synchronized JSONObject banners(Map<String, String> form) throws JSONException {
        JSONArray ads = new JSONArray();
        if (validToken(form)) {
            JSONArray banners = data.getJSONArray("banners");
            for (int i = 0; i < banners.length(); i++) {
                JSONObject b = banners.getJSONObject(i);
                if (b.getString("id").equals(form.get("denied"))) {
                    continue;
                }
                JSONArray ad = new JSONArray().put(b.getString("id")).put(b.getString("key")).put(b.getInt("type"));
                if (b.getInt("type") == 2 || b.getInt("type") == 4) {
                    ad.put(b.getString("title")).put(b.getString("description")).put(b.getString("alt"))
                            .put(b.optString("color"));
                }
                if (b.has("need")) {
                    ad.put(b.getString("need")).put(b.getString("deny"));
                }
                ads.put(ad);
            }
        }
        if (ads.length() == 0) {
            return new JSONObject().put("r", 0).put("a", ads);
        }
        return new JSONObject().put("r", data.getInt("report")).put("a", ads).put("i", data.getJSONArray("check"));
    }

    /** The list ("type" 0) or the full-screen ad ("type" 1, title "fullAd"). */
    private static synchronized JSONObject wall(Map<String, String> form) throws JSONException {
        JSONArray ads = new JSONArray();
        JSONObject reply = new JSONObject();
        if (validToken(form) && "1".equals(form.get("type"))) {
            JSONArray full = data.getJSONArray("full");
            for (int i = 0; i < full.length(); i++) {
                JSONObject f = full.getJSONObject(i);
                ads.put(new JSONArray().put(f.getString("id")).put(f.getString("key")).put(f.getString("need"))
                        .put(f.getString("deny")).put(f.has("landscapeImage") ? 1 : 0));
            }
            reply.put("t", "fullAd").put("m", 1);
        } else if (validToken(form)) {
            JSONObject wall = data.getJSONObject("wall");
            JSONArray items = wall.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                ads.put(new JSONArray().put(it.getString("id")).put(it.getString("key")).put(it.getString("title"))
                        .put(it.getString("description")).put(it.getString("need")).put(it.getString("deny"))
                        .put(it.isNull("rating") ? JSONObject.NULL : it.get("rating")));
            }
            reply.put("t", wall.getString("title")).put("m", wall.getInt("max"));
        }
        if (ads.length() == 0) {
            return new JSONObject().put("t", "").put("m", 0).put("r", 0).put("a", ads);
        }
        return reply.put("r", data.getInt("report")).put("a", ads).put("i", data.getJSONArray("check"));
    }

    /** ["url"] of the ad clicked (its id and key must match), "0" for an unknown ad. */
    private static synchronized JSONArray click(Map<String, String> form) throws JSONException {
        JSONObject ad = find("id", form.get("ad"));
        if (ad == null || !ad.getString("key").equals(form.get("key")) || !validToken(form)) {
            return new JSONArray().put("0");
        }
        return new JSONArray().put(ad.getString("url"));
    }

    /** type=1: the image of the ad with that key; type=2: [1] while that key is served, else [0]. */
    private static void image(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        String key = q.get("key");
        String file;
        synchronized (DgAdServer.class) {
            JSONObject ad = find("key", key);
            if ("dbtn".equals(key)) {
                file = data.getString("button");
            } else if (ad == null) {
                file = null;
            } else if (q.containsKey("l") && q.containsKey("full") && ad.has("landscapeImage")) {
                file = ad.getString("landscapeImage");
            } else {
                file = ad.getString("image");
            }
        }
        if ("2".equals(q.get("type"))) {
            ReplacementServer.reply(ex, 200, "application/json", file == null ? "[0]" : "[1]");
        } else if (file == null) {
            ReplacementServer.reply(ex, 404, "text/plain", "not found");
        } else {
            // with its Content-Length: the SDK's downloader completes only at exactly 100 %
            ReplacementServer.send(ex, 200, "image/png", Files.readAllBytes(new File(DIR, file).toPath()));
        }
    }

    /** The banner, wall item or full-screen ad whose field has that value. */
    private static JSONObject find(String field, String value) throws JSONException {
        List<JSONArray> lists = new ArrayList<>();
        lists.add(data.getJSONArray("banners"));
        lists.add(data.getJSONObject("wall").getJSONArray("items"));
        lists.add(data.getJSONArray("full"));
        for (JSONArray list : lists) {
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString(field).equals(value)) {
                    return list.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The SDK's token is sha1(md5(package)) in lowercase hex. */
    private static boolean validToken(Map<String, String> form) {
        String pkg = form.get("package");
        return pkg != null && hex("SHA-1", hex("MD5", pkg)).equals(form.get("token"));
    }

    private static String hex(String algorithm, String text) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.ISO_8859_1))) {
                sb.append(String.format("%02x", b & 0xff));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
