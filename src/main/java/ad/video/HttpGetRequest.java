package ad.video;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET on its own thread; the callback, if any, hears of it on the main thread: loaded (the URL),
 * progress (the HTTP status), then complete (the body) or error.
 */
public class HttpGetRequest extends Thread
{
    public NotifierCallback callback;
    public final String url;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public HttpGetRequest(String _url)
    {
        url = _url;
    }

    @Override
    public void run()
    {
        handler.post(new LoadedNotifier(this, url));
        try
        {
            HttpURLConnection connection = open(url);
            handler.post(new ProgressNotifier(this, String.valueOf(connection.getResponseCode())));
            handler.post(new CompleteNotifier(this, read(connection)));
        }
        catch(Exception _exc)
        {
            handler.post(new ErrorNotifier(this, _exc.getMessage(), _exc));
        }
    }

    /** The body of a GET; blocking. */
    public static String get(String _url) throws IOException
    {
        return read(open(_url));
    }

    public static HttpURLConnection open(String _url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(_url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }

    public static String read(HttpURLConnection _connection) throws IOException
    {
        if(_connection.getResponseCode() / 100 != 2)
        {
            IOException exc = new IOException("HTTP " + _connection.getResponseCode() + " " + _connection.getURL());
            _connection.disconnect();
            throw exc;
        }
        try(InputStream in = _connection.getInputStream())
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for(int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
        finally
        {
            _connection.disconnect();
        }
    }
}
