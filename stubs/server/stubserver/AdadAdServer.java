package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the Adad ad server, http://ads.example/adview/ (routed from ReplacementServer), from the files in
 * stubs/server/data/adad: the pages and the video, and {@link #inventory} (ads.json: the banner, interstitial and video
 * ads it holds, read at each request; a test may point it at another file):
 * <ul>
 * <li>{@code client/<role>.html?id=<view id>}: the web SDK's client pages. master.html coordinates; a banner or
 * interstitial page shows the first ad of its role and states loaded, or states failed when it holds none.</li>
 * <li>{@code ?<device parameters>&video_type=<type>&extra=<last ad id>}: the closable video ad of that type, the one
 * after the last ad shown (VideoAdInfo's JSON); 404 (no ad) when it holds none of that type.</li>
 * <li>{@code media/<file>}: the video file. {@code track/<ad id>/<event>}: tracking calls, answered "ok" (the
 * server's request log keeps them).</li>
 * </ul>
 */
public final class AdadAdServer implements HttpHandler {

    static final String BASE = "http://ads.example/adview/";

    public static final File DEFAULT_INVENTORY = new File(ReplacementServer.DIR, "data/adad/ads.json");
    public static File inventory = DEFAULT_INVENTORY;

    final File dir;

    AdadAdServer(File dir) {
        this.dir = dir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/adview/".length());
        Map<String, String> q = AppServer.form(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("client/")) {
                ReplacementServer.reply(exchange, 200, "text/html", page(path.substring("client/".length()), q.get("id")));
            } else if (path.startsWith("media/")) {
                File file = new File(dir, new File(path).getName());
                ReplacementServer.send(exchange, 200, "video/mp4", Files.readAllBytes(file.toPath()));
            } else if (path.startsWith("track/")) {
                ReplacementServer.reply(exchange, 200, "text/plain", "ok");
            } else if (path.isEmpty() && q.containsKey("video_type")) {
                JSONObject video = video(q.get("video_type"), q.get("extra"));
                if (video == null) {
                    ReplacementServer.reply(exchange, 404, "text/plain", "no ad");
                } else {
                    ReplacementServer.reply(exchange, 200, "application/json", video.toString());
                }
            } else {
                ReplacementServer.reply(exchange, 404, "text/plain", "no such page: " + path);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The client page of a role ("master", "banner", "interstitial", ...) for the ad view with that id. */
    String page(String name, String viewId) throws IOException, JSONException {
        String role = name.replace(".html", "");
        if (role.equals("master")) {
            return AppServer.read(new File(dir, "master.html"));
        }
        JSONArray list = new JSONObject(AppServer.read(inventory)).optJSONArray(role);
        if (list == null || list.length() == 0) {
            return AppServer.read(new File(dir, "noad.html"));
        }
        JSONObject ad = list.getJSONObject(0);
        return AppServer.read(new File(dir, "slave.html"))
                .replace("{{ROLE}}", role).replace("{{VIEW}}", String.valueOf(viewId))
                .replace("{{AD}}", String.valueOf(ad.getInt("id"))).replace("{{LINK}}", ad.getString("link"))
                .replace("{{TITLE}}", ad.getString("title")).replace("{{TEXT}}", ad.getString("text"))
                .replace("{{CLOSE}}", role.equals("interstitial")
                        ? "<button id=\"close\" onclick=\"AdadBridge.close()\">&times;</button>" : "");
    }

    /** The video ad of that type after the one last shown (extra), as the SDK's VideoAdInfo reads it; null for none. */
    JSONObject video(String type, String lastId) throws IOException, JSONException {
        JSONArray list = new JSONObject(AppServer.read(inventory)).getJSONArray("video");
        JSONObject first = null;
        JSONObject next = null;
        boolean afterLast = false;
        for (int i = 0; i < list.length(); i++) {
            JSONObject ad = list.getJSONObject(i);
            if (!ad.getString("video_type").equals(type)) {
                continue;
            }
            if (first == null) {
                first = ad;
            }
            if (afterLast && next == null) {
                next = ad;
            }
            afterLast = String.valueOf(ad.getLong("ad_id")).equals(lastId);
        }
        JSONObject ad = next != null ? next : first;
        if (ad == null) {
            return null;
        }
        long id = ad.getLong("ad_id");
        String track = BASE + "track/" + id + "/";
        JSONObject reply = new JSONObject().put("ad_id", id).put("content_type", "video/mp4").put("video_type", type)
                .put("image", AppServer.read(new File(dir, "endbanner.html")).replace("{{TITLE}}", ad.optString("title")))
                .put("video_start_url", track + "start").put("video_view_url", track + "view")
                .put("video_complete_url", track + "complete").put("video_skip_url", track + "skip")
                .put("video_click_url", track + "click");
        // the ad's own fields, as far as the data holds them
        String[][] fields = {{"width", "width"}, {"height", "height"}, {"refresh_interval", "refresh_interval"},
                {"skip_offset", "skip_offset"}, {"video_duration", "duration"}, {"video_view_percent", "view_percent"}};
        for (String[] field : fields) {
            reply.putOpt(field[0], ad.opt(field[1]));
        }
        if (ad.has("file")) {
            reply.put("video", BASE + "media/" + ad.getString("file"));
        }
        if (ad.has("package")) {
            String pkg = ad.getString("package");
            reply.put("target", new JSONObject()
                    .put("primary", new JSONObject().put("url", "bazaar://details?id=" + pkg).put("package", "com.farsitel.bazaar"))
                    .put("markets", new JSONArray().put(new JSONObject().put("url", "market://details?id=" + pkg)
                            .put("package", "com.android.vending")))
                    .put("fallback_url", ad.getString("link")));
        }
        return reply;
    }
}
