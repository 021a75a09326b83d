package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Replacement for the SelneMex ad server, {@code http://app.adserver.example/ads/inapp.php?token=&type=&package=[&imid=]}.
 * Answers the ad page of the token and type from selnemex-ads.properties: a page that calls the SDK's
 * {@code selnemex} bridge ({@code setImpId}, {@code setHasAds(true)}; on a click {@code hit} and {@code openIntent};
 * full ads a close link calling {@code closeFullAd}), or, with no ad held, a page calling {@code setHasAds(false)}.
 * A refresh naming an impression id the server did not serve for that token and type is answered 404.
 * Every request is kept in {@link #requests}, so a later look shows the hits it was sent.
 */
public class SelneMexAdServer implements HttpHandler {
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestURI().toString());
		Map<String, String> params = parse(query);
		String token = params.get("token");
		String type = params.get("type");
		String imid = params.get("imid");
		String ad = load().getProperty(token + "." + type);
		String[] parts = ad == null ? null : ad.split("\\|");
		if (imid != null && (parts == null || !parts[0].equals(imid))) {
			reply(exchange, 404, "no such impression");
			return;
		}
		String url = "http://app.adserver.example" + exchange.getRequestURI();
		reply(exchange, 200, parts == null ? noAdsPage() : adPage(parts, type, url));
	}

	static String noAdsPage() {
		return "<html><body><script>selnemex.setHasAds(false);</script></body></html>";
	}

	static String adPage(String[] ad, String type, String url) {
		boolean full = type.startsWith("full");
		StringBuilder sb = new StringBuilder("<html><body style=\"margin:0\">");
		sb.append("<a id=\"ad\" href=\"#\" style=\"display:block;width:100%;height:100%;background:#1565c0;color:#fff\"")
				.append(" onclick=\"selnemex.hit('").append(url).append("', '").append(ad[0])
				.append("');selnemex.openIntent('").append(ad[2]).append("');return false;\">")
				.append(ad[1]).append("</a>");
		if (full) {
			sb.append("<a id=\"close\" href=\"#\" onclick=\"selnemex.closeFullAd();return false;\">\u00d7</a>");
		}
		sb.append("<script>selnemex.setImpId('").append(ad[0]).append("');selnemex.setHasAds(true);</script>");
		return sb.append("</body></html>").toString();
	}

	static Properties load() throws IOException {
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/selnemex-ads.properties"),
				StandardCharsets.UTF_8)) {
			p.load(in);
		}
		return p;
	}

	static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
