/*
 * Converts between Java collections and org.json values in both directions. toJson walks Maps and
 * Iterables recursively into JSONObject and JSONArray, while parseMap, toMap, toList and unwrap do
 * the reverse and turn JSONObject.NULL into null. Parse errors are logged instead of thrown, so
 * callers get empty or partial maps rather than exceptions. The remaining helpers build JSON
 * strings from motion events or key/value arrays, or parse Base64-wrapped JSON.
 */
package adad.bridge;

import android.util.Base64;
import android.view.MotionEvent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConverter
{

    public static Object toJson(Object inputObject)
    {
        // Keys become strings through toString. An entry whose put fails is logged and skipped,
        // and the other entries are kept.
        if (inputObject instanceof Map)
        {
            JSONObject newObject = new JSONObject();
            Map<Object, Object> castInput = (Map<Object, Object>)inputObject;
            for (Object key : castInput.keySet())
            {
                try
                {
                    newObject.put(key.toString(), toJson(castInput.get(key)));
                }
                catch (JSONException e)
                {
                    AdadLogger.logException(AdadLogger.LogLevel.Info, "Error jsoning", e);
                }
            }
            return newObject;
        }
        else if (inputObject instanceof Iterable)
        {
            JSONArray newArray = new JSONArray();
            Iterable<Object> castInput = (Iterable<Object>)inputObject;
            for(Object item : castInput)
            {
                newArray.put(toJson(item));
            }
            return newArray;
        }
        else
        {
            // Scalars, null, arrays and any other objects pass through unchanged, for
            // JSONObject.put to handle.
            return inputObject;
        }
    }

    public static String motionEventToJson(MotionEvent event)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("EventTime", event.getEventTime());

            json.put("X", event.getX());
            json.put("Y", event.getY());

            json.put("Action", event.getAction());
            json.put("ActionMasked", event.getActionMasked());

            JSONArray pointers = new JSONArray();
            for (int i = 0; i < event.getPointerCount(); i++)
            {
                // Pointer ids are stored as strings, not numbers.
                pointers.put(i, String.valueOf(event.getPointerId(i)));
            }
            json.put("Pointers", pointers);

            JSONArray historyPoints = new JSONArray();
            // Historical samples are the batched positions between the previous event and this
            // one, oldest first.
            for (int i = 0; i < event.getHistorySize(); i++)
            {
                JSONObject point = new JSONObject();
                point.put("X", event.getHistoricalX(i));
                point.put("Y", event.getHistoricalY(i));
                point.put("EventTime", event.getHistoricalEventTime(i));
                historyPoints.put(i, point);
            }
            json.put("History", historyPoints);
        }
        catch (JSONException e)
        {
            AdadLogger.logException(AdadLogger.LogLevel.Info, "Error jsoning", e);
        }

        return json.toString();
    }

    public static String pairsToJson(Object[] args)
    {
        JSONObject newObject = new JSONObject();
        int i = 0;
        try
        {
            // Reads the array as alternating keys and values: the body's i++ moves to the value,
            // and the loop's i++ moves past it. For example, ["a", 1, "b", true] gives
            // {"a":"1","b":"true"}.
            for (; i < args.length; i++)
            {
                // Both sides go through toString, so every value in the result is a string.
                newObject.put(args[i++].toString(), args[i].toString());
            }
        }
        catch (JSONException e)
        {
            AdadLogger.logException(AdadLogger.LogLevel.Info, "Error jsoning", e);
        }

        return newObject.toString();
    }

    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for(int i = 0; i < array.length(); i++) {
            list.add(unwrap(array.get(i)));
        }
        return list;
    }

    public static Map<String, Object> parseMap(String string)
    {
        try {
            // Malformed or non-object input is logged at debug level and yields an empty map.
            return toMap(new JSONObject(string));
        } catch (JSONException e) {
            AdadLogger.logDebug(e.toString());
            return new HashMap<String, Object>();
        }
    }

    public static Map<String, Object> toMap(JSONObject object)  {
        Map<String, Object> map = new HashMap<String, Object>();
        try
        {
            // If reading a value fails, the entries converted so far are still returned.
            Iterator keysItr = object.keys();
            while(keysItr.hasNext()) {
                String key = (String) keysItr.next();
                Object value = object.get(key);

                map.put(key, unwrap(value));
            }
        }
        catch (JSONException e)
        {
            AdadLogger.logDebug(e.toString());
        }
        return map;
    }

    public static Object unwrap(Object json) throws JSONException {
        // JSONObject.NULL is tested first because it is neither a JSONObject nor a JSONArray and
        // would otherwise pass through unchanged.
        if (json == JSONObject.NULL) {
            return null;
        } else if(json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else if(json instanceof JSONArray) {
            return toList((JSONArray) json);
        }
        return json;
    }

    public static Map<String, Object> decodeBase64Map(String base64)
    {
        byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
        // The bytes are decoded with the platform default charset, so the sender must encode with
        // the same one.
        String asString = new String(decoded, Charset.defaultCharset());
        return parseMap(asString);
    }
}
