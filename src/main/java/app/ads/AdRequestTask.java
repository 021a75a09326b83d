package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Makes the ad request url for a token and ad type and hands it to the listener on the main thread.
 * Runs again on every execute (each load or refresh of the ad).
 */
public class AdRequestTask {
	public static final String BASE_URL = "http://app.adserver.example/ads/inapp.php";

	public interface AdListener2 {
		void onResult(URL url);
	}

	public final Context context;
	public final AdListener2 listener;
	public final String token;
	public final String type;
	public final Handler handler = new Handler(Looper.getMainLooper());

	public AdRequestTask(Context context, AdListener2 listener, String token, String type) {
		this.context = context;
		this.listener = listener;
		this.token = token;
		this.type = type;
	}

	public void execute(String imid) throws IOException {
		StringBuilder sb = new StringBuilder(BASE_URL);
		sb.append("?token=").append(URLEncoder.encode(token == null ? "" : token, "UTF-8"));
		sb.append("&type=").append(URLEncoder.encode(type, "UTF-8"));
		sb.append("&package=").append(URLEncoder.encode(context.getPackageName(), "UTF-8"));
		if (!UrlBuilder.isBlank(imid)) {
			sb.append("&imid=").append(URLEncoder.encode(imid, "UTF-8"));
		}
		final URL url = new URL(sb.toString());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(url);
			}
		});
	}
}
