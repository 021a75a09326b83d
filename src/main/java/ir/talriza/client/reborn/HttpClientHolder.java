package ir.talriza.client.reborn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.core.net.Response;

/**
 * Makes the video ad's GET requests: the ad fetch and the tracking calls.
 */
public final class HttpClientHolder {

    public static final HttpClientHolder instance = new HttpClientHolder();

    public static HttpClientHolder getInstance() {
        return instance;
    }

    /**
     * Blocking GET; the reply's body (or its error body) as text. Throws IOException when no reply comes.
     */
    public Response<String> request(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        try {
            int code = connection.getResponseCode();
            InputStream input = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Response<>(code, input == null ? "" : read(input), connection.getHeaderFields());
        } finally {
            connection.disconnect();
        }
    }

    public static String read(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = input.read(buffer)) > 0) {
            output.write(buffer, 0, len);
        }
        input.close();
        return output.toString("UTF-8");
    }
}
