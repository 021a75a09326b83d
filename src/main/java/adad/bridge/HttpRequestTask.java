/*
 * Fetches a URL on an AsyncTask worker thread and either keeps the response body in memory or
 * writes it to a file obtained from Storage. The static entry points put the URL, method,
 * parameters, mode and file name into a map under the keys "89q" to "93q", serialize it with
 * JsonConverter, and pass that string as the task's single argument. doInBackground parses the
 * string back, fills mode and fileName, and calls either readToMemory or downloadToFile. It
 * records the outcome in success, error and responseBytes, then calls the listener from the worker
 * thread with the task itself.
 */
package adad.bridge;

import android.os.AsyncTask;
import android.os.Build;

import ir.talriza.client.Storage;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Performs requests to fetch web resources asynchronously.
 */

public final class HttpRequestTask extends AsyncTask<String, Void, Void>{

    /**
     * Must be set before the task runs, because doInBackground calls it without a null check.
     */
    public Callback listener;
    /**
     * Holds the exception caught in doInBackground and stays null on success.
     */
    public Exception error;

    public String fileName;
    /**
     * "qq7" selects in-memory reading. Any other value downloads to a file, and the value is also
     * passed to Storage.getFile.
     */
    public String mode;

    public boolean success;

    /**
     * Only the URL is packed, so doInBackground uses its defaults: "get", no parameters, mode
     * "qq7" and an empty file name.
     */
    public static void fetchUrl(String url, Callback listener)
    {
        HttpRequestTask task = new HttpRequestTask();
        task.setListener(listener);
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("89q", url);
        String encoded = JsonConverter.toJson(message).toString();
        // From HONEYCOMB on, the thread pool executor lets several fetches run in parallel; older
        // releases use plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, encoded);
        }
        else
        {
            task.execute(encoded);
        }
    }

    public static void fetchWithParams(String url, String requestMethod,
            Map<String, Object> params, Callback listener)
    {
        // Mode "qq7" with no file name keeps the response body in memory.
        fetchEncoded(url, requestMethod, params, "qq7", null, listener);
    }

    public static void fetchEncoded(String url, String method, Map<String, Object> message, String format, String fileName,
            Callback listener)
    {
        // org.json's put removes a key whose value is null, so a null message or fileName arrives
        // as absent and doInBackground uses the default.
        Map<String, Object> modifiedMessage = new HashMap<String, Object>();
        modifiedMessage.put("89q", url);
        modifiedMessage.put("90q", method);
        modifiedMessage.put("91q", message);
        modifiedMessage.put("92q", format);
        modifiedMessage.put("93q", fileName);

        HttpRequestTask task = new HttpRequestTask();
        task.setListener(listener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, JsonConverter.toJson(modifiedMessage).toString());
        }
        else
        {
            task.execute(JsonConverter.toJson(modifiedMessage).toString());
        }
    }

    public InputStream openStream(String urlString, String method, Map<String, Object> params) throws IOException
    {
        // The comparison ignores case. No request method is set on the connection, so
        // HttpURLConnection uses GET unless output is enabled for a post with parameters, which
        // makes it send a POST. Any other method is sent without its parameters.
        boolean isPost = method.toLowerCase().equals("post");
        boolean isGet = method.toLowerCase().equals("get");
        boolean hasParams = params != null && !params.isEmpty();

        String url = isGet && hasParams ? urlString + "?" + buildQuery(params) : urlString;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (isPost && hasParams)
        {
            connection.setDoOutput(true);
            connection.setDoInput(true);
        }

        // Connecting and each read give up after 20 seconds with an IOException, which
        // doInBackground catches as a failure.
        connection.setConnectTimeout(20000 /* milliseconds */);
        connection.setReadTimeout(20000 /* milliseconds */);

        connection.connect();

        // The body is written after connect() but before getInputStream, which is the call that
        // completes the request and reads the response.
        if (isPost && hasParams)
        {
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(buildQuery(params));
            writer.flush();
            writer.close();
            os.close();
        }

        try
        {
            // getInputStream throws for error statuses of 400 and above. The connection is then
            // disconnected and the exception rethrown.
            return connection.getInputStream();
        }
        catch (IOException e)
        {
            connection.disconnect();
            throw e;
        }
    }

    /**
     * Joins the entries as key=value pairs separated by '&'. Both sides are form-encoded in UTF-8,
     * so a space becomes '+'. Order follows the map's iteration order, an empty map gives "", and
     * a null value throws NullPointerException.
     */
    public String buildQuery(Map<String, Object> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, Object> pair : params.entrySet())
        {
            if (first)
            {
                first = false;
            }
            else
            {
                result.append("&");
            }
            result.append(URLEncoder.encode(pair.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue().toString(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * A key that is present but mapped to null throws NullPointerException, which doInBackground
     * reports as a failure.
     */
    public String getString(Map<String,Object> jsonParams, String key, String defaultValue)
    {
        return jsonParams.containsKey(key) ?
                jsonParams.get(key).toString() : defaultValue;
    }

    @Override
    public Void doInBackground(String... params)
    {
        try
        {
            // parseMap returns an empty map for malformed input. Every value then falls back to
            // its default, and the empty URL makes new URL throw in openStream.
            Map<String, Object> message = JsonConverter.parseMap(params[0]);

            String method = getString(message, "90q", "get");
            String url = getString(message, "89q", "");
            // A missing "91q" gives null, which openStream treats as no parameters.
            Map<String, Object> params_ = (Map<String, Object>) message.get("91q");
            mode = getString(message, "92q", "qq7");
            fileName = getString(message, "93q", "");

            if (mode.equals("qq7"))
            {
                readToMemory(url, method, params_);
            }
            else
            {
                downloadToFile(url, method, params_);
            }

            // Reached only after the whole body has been read or written.
            this.success = true;
        } catch (Exception e)
        {
            AdadLogger.logError("Download failed: " + params[0]);
            AdadLogger.logError(e.toString());
            this.error = e;
            this.success = false;
        }

        // Runs on the worker thread after both success and failure, so any UI work in the callback
        // has to be posted to the main thread.
        listener.onResult(this);

        return null;
    }

    public void setListener(Callback listener)
    {
        this.listener = listener;
    }

    public boolean isSuccess()
    {
        return success;
    }

    /**
     * Streams the body in 8 KB chunks into the file that Storage.getFile returns for the current
     * mode and fileName. A null file raises IllegalAccessException, and both streams are closed on
     * every path.
     */
    public void downloadToFile(String url, String method, Map<String, Object>params) throws IOException, IllegalAccessException, URISyntaxException {
        InputStream input = openStream(url, method, params);
        try
        {
            File o = Storage.getFile(mode, fileName);
            if (o == null)
            {
                throw new IllegalAccessException("Could not open file to write: " + fileName);
            }
            FileOutputStream output = new FileOutputStream(o);
            try
            {
                byte buffer[] = new byte[8192];
                int len;
                // read returns -1 at end of stream, and a return of zero also ends the loop.
                while ((len = input.read(buffer, 0, buffer.length)) > 0)
                {
                    output.write(buffer, 0, len);
                }
            }
            finally
            {
                output.close();
            }
        }
        finally
        {
            input.close();
        }
    }

    public byte[] getResponseBytes() {
        return responseBytes;
    }

    /**
     * Set only by readToMemory, so it stays null after a file download or a failure.
     */
    public byte[] responseBytes;

    public Exception getError() {
        return error;
    }

    /**
     * Buffers the whole body in memory, so memory use grows with the response size.
     */
    public void readToMemory(String url, String method, Map<String, Object>params) throws IOException {
        InputStream input = openStream(url, method, params);

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try
        {
            byte buffer[] = new byte[8192];
            int len;
            while ((len = input.read(buffer, 0, buffer.length)) > 0)
            {
                output.write(buffer, 0, len);
            }
        }
        finally
        {
            input.close();
        }

        mode = "qq7";
        responseBytes = output.toByteArray();
    }


    /**
     * Receives the finished task; isSuccess, getError and getResponseBytes give the result.
     */
    public interface Callback {
        void onResult(HttpRequestTask task);
    }
}
