package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the Rayka ad server, {@code http://ads.example/rayka/} (ad.video.AdUtils.serverUrl). Its data is
 * the folder {@link #data} (data/rayka): {@code <type>.ads} holds the ads of one type (banner, video), one JSON
 * object a line, {@code {base}} standing for this server's file URL, beside the files they name (banner images,
 * video, the video's overlay page).
 * <ul>
 * <li>{@code ads?type=&content=&package=}: {@code {"ad":[<the next ad of that type, in turn>]}}, {@code {"ad":[]}}
 * (no ad) when the data holds none;</li>
 * <li>{@code files/<name>}: that data file, 404 when absent;</li>
 * <li>{@code impression?}, {@code click?}, {@code action?} reports: "ok" (they show in
 * {@link ReplacementServer#requests()}).</li>
 * </ul>
 */
public class RaykaAdServer implements HttpHandler {

    public static File data = new File(ReplacementServer.DIR, "data/rayka");

    private final Map<String, Integer> served = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/rayka/".length());
        if (path.equals("ads")) {
            String base = "http://" + ReplacementServer.host(exchange) + "/rayka/files/";
            ReplacementServer.reply(exchange, 200, "application/json",
                    "{\"ad\":[" + nextAd(AppServer.form(exchange.getRequestURI().getRawQuery()).get("type"), base) + "]}");
        } else if (path.equals("impression") || path.equals("click") || path.equals("action")) {
            ReplacementServer.reply(exchange, 200, "text/plain", "ok");
        } else if (path.matches("files/[\\w.-]+") && new File(data, path.substring(6)).isFile()) {
            ReplacementServer.send(exchange, 200, path.endsWith(".html") ? "text/html; charset=utf-8"
                    : path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream",
                    Files.readAllBytes(new File(data, path.substring(6)).toPath()));
        } else {
            ReplacementServer.reply(exchange, 404, "text/plain", "not found");
        }
    }

    /** The ad of this type after the one served last from this data file, or "" when the data holds none. */
    private String nextAd(String type, String base) throws IOException {
        File file = new File(data, type + ".ads");
        if (type == null || !type.matches("\\w+") || !file.isFile()) {
            return "";
        }
        List<String> ads = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                ads.add(line.trim());
            }
        }
        if (ads.isEmpty()) {
            return "";
        }
        synchronized (served) {
            return ads.get((served.merge(file.getAbsolutePath(), 1, Integer::sum) - 1) % ads.size()).replace("{base}", base);
        }
    }
}
