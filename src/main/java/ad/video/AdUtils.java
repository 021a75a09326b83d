package ad.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Rayka SDK's calls to its ad server (ad requests, impressions, actions, clicks) and its small
 * device helpers.
 */
public class AdUtils
{
    /** The Rayka ad server. */
    public static String serverUrl = "http://ads.example/rayka/";

    /** Asks the server for the ads of one type; blocking, so called off the UI thread. */
    public static String requestAds(Context _context, String _type, String _content) throws Exception
    {
        String body = HttpGetRequest.get(
            serverUrl + "ads?" + query(_context, "type", _type, "content", _content)
            );
        logRequest(body);
        return body;
    }

    /** Keeps the ads that are for this device: an ad for an app drops out once that app is installed. */
    public static JSONArray filterByTarget(Context _context, JSONArray _ads) throws JSONException
    {
        JSONArray ads = new JSONArray();
        for(int i = 0; i < _ads.length(); i++)
        {
            JSONObject ad = _ads.getJSONObject(i);
            try
            {
                if(ad.has("package"))
                    _context.getPackageManager().getPackageInfo(ad.getString("package"), 0);
                else
                    ads.put(ad);
            }
            catch(PackageManager.NameNotFoundException _exc)
            {
                ads.put(ad);
            }
        }
        return ads;
    }

    /** Reports the click and opens the ad's link: the one the ad's page chose (click), else the ad's own. */
    public static void handleClick(Context _context, JSONObject _ad, String _type, String _content) throws JSONException
    {
        String link = _ad.has("click") ? _ad.getJSONArray("click").getString(0) : _ad.getString("link");
        send(_context, "click", "type", _type, "id", _ad.getString("id"), "key", _ad.getString("key"), "content", _content);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);
    }

    public static void sendImpression(Context _context, String _type, String _id, String _key, String _content)
    {
        send(_context, "impression", "type", _type, "id", _id, "key", _key, "content", _content);
    }

    public static void sendAction(Context _context, String _type, JSONObject _ad, String _action, String _content) throws JSONException
    {
        send(_context, "action", "type", _type, "id", _ad.getString("id"), "key", _ad.getString("key"), "action", _action, "content", _content);
    }

    /** Runs a script in the page; on the UI thread. */
    public static void evaluateScript(String _script, WebView _webView)
    {
        _webView.evaluateJavascript(_script, null);
    }

    public static void mute(Context _context)
    {
        ((AudioManager) _context.getSystemService(Context.AUDIO_SERVICE))
            .adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
    }

    public static void unmute(Context _context)
    {
        ((AudioManager) _context.getSystemService(Context.AUDIO_SERVICE))
            .adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
    }

    public static String join(String _separator, String[] _parts)
    {
        return TextUtils.join(_separator, _parts);
    }

    public static void logRequest(String _message)
    {
        Log.d("Rayka", String.valueOf(_message));
    }

    /** {scale, screen width in pixels}. */
    public static int[] getScreenSize(Context _context)
    {
        DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
        return new int[] {(int) metrics.density, metrics.widthPixels};
    }

    /** A report to the server, fire and forget: name=value pairs, the app's package added. */
    public static void send(Context _context, String _report, String... _pairs)
    {
        try
        {
            new HttpGetRequest(serverUrl + _report + "?" + query(_context, _pairs)).start();
        }
        catch(UnsupportedEncodingException _exc)
        {
            logRequest(_exc.toString());
        }
    }

    public static String query(Context _context, String... _pairs) throws UnsupportedEncodingException
    {
        StringBuilder query = new StringBuilder();
        for(int i = 0; i < _pairs.length; i += 2)
            query.append(_pairs[i]).append('=').append(URLEncoder.encode(String.valueOf(_pairs[i + 1]), "UTF-8")).append('&');
        return query.append("package=").append(URLEncoder.encode(_context.getPackageName(), "UTF-8")).toString();
    }
}
