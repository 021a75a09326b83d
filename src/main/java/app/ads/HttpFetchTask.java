package app.ads;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the ad page (GET) and hands its html to the listener, or reports the failure.
 */
public class HttpFetchTask extends AsyncTask<URL, Void, String> {

	public interface Listener {
		void onFailed();

		void onFetched(String html);
	}

	public final Listener listener;

	public HttpFetchTask(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(URL... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) urls[0].openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String html) {
		if (html == null) {
			listener.onFailed();
		} else {
			listener.onFetched(html);
		}
	}
}
