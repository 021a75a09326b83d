package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the Rayka ad server (ad.video.AdUtils.serverUrl, under /rayka/). Its data is the folder
 * {@link #data}: {@code <type>.ads} holds the ads of one type, one JSON object a line ({base} stands for this
 * server's file URL), beside the files they name (banner image, video, overlay page).
 * <ul>
 * <li>{@code ads?type=T&content=C&package=P}: {@code {"ad":[<the next ad of type T, in turn>]}}, or
 * {@code {"ad":[]}} when the data has none;</li>
 * <li>{@code files/<name>}: that data file, 404 when absent;</li>
 * <li>{@code impression?...}, {@code click?...}, {@code action?...}: kept, answered "ok";</li>
 * <li>{@code reports?package=P}: the reports kept for P, one "kind?query" a line.</li>
 * </ul>
 */
public class RaykaAdServer implements HttpHandler {

    public static Path data = Paths.get("stubs/server/rayka");

    private final Map<String, Integer> served = new HashMap<>();
    private final List<String> reports = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/rayka/", "");
        String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = params(query);
        String type = "text/plain; charset=utf-8";
        byte[] reply;
        if (path.equals("ads")) {
            type = "application/json; charset=utf-8";
            reply = ("{\"ad\":[" + nextAd(params.getOrDefault("type", ""),
                    "http://" + exchange.getRequestHeaders().getFirst("Host") + "/rayka/files/") + "]}")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("files/") && path.matches("files/[\\w.-]+")) {
            Path file = data.resolve(path.substring(6));
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            type = path.endsWith(".html") ? "text/html; charset=utf-8"
                    : path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
            reply = Files.readAllBytes(file);
        } else if (path.equals("impression") || path.equals("click") || path.equals("action")) {
            synchronized (reports) {
                reports.add(path + "?" + query);
            }
            reply = "ok".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("reports")) {
            StringBuilder lines = new StringBuilder();
            synchronized (reports) {
                for (String report : reports) {
                    if (report.contains("package=" + params.get("package"))) {
                        lines.append(report).append('\n');
                    }
                }
            }
            reply = lines.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The ad of this type after the one served last, or "" when the data holds none. */
    private String nextAd(String type, String base) throws IOException {
        Path file = data.resolve(type + ".ads");
        if (!type.matches("\\w+") || !Files.isRegularFile(file)) {
            return "";
        }
        List<String> ads = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                ads.add(line.trim());
            }
        }
        if (ads.isEmpty()) {
            return "";
        }
        synchronized (served) {
            int turn = served.merge(type, 1, Integer::sum) - 1;
            return ads.get(turn % ads.size()).replace("{base}", base);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
