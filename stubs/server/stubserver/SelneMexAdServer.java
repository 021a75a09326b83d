package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * Replacement for the SelneMex ad server, {@code http://app.adserver.example/ads/inapp.php?token=&type=&package=[&imid=]}.
 * Answers the ad page of the token and type from data/selnemex-ads.properties: a page that calls the SDK's
 * {@code selnemex} bridge ({@code setImpId}, {@code setHasAds(true)}; on a click {@code hit} and {@code openIntent};
 * full ads a close link calling {@code closeFullAd}), or, with no ad held, a page calling {@code setHasAds(false)}.
 * A refresh naming an impression id the server did not serve for that token and type is answered 404.
 * The hits it was sent show in {@link ReplacementServer#requests()}.
 */
public class SelneMexAdServer implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = AppServer.form(query);
		String token = params.get("token");
		String type = params.get("type");
		String imid = params.get("imid");
		String ad = load().getProperty(token + "." + type);
		String[] parts = ad == null ? null : ad.split("\\|");
		if (imid != null && (parts == null || !parts[0].equals(imid))) {
			ReplacementServer.reply(exchange, 404, "text/plain", "no such impression");
			return;
		}
		String url = "http://app.adserver.example" + exchange.getRequestURI();
		ReplacementServer.reply(exchange, 200, "text/html", parts == null ? noAdsPage() : adPage(parts, type, url));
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
		File data = new File(ReplacementServer.DIR, "data/selnemex-ads.properties");
		try (Reader in = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		return p;
	}
}
