/*
 * Helpers shared by the schedulers: a process-wide id counter for PendingIntent request codes,
 * conversion of job bundles to and from JSON for JobStorage, cancelling of pending service alarms,
 * and a logging hook. bundleToJson writes every supported value, while bundleFromJson reads back
 * only the known JobManager keys with their expected types.
 */
package anetwork.jobs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class JobUtils {
    /**
     * Because it is static, the counter starts again at 1 each time the process starts.
     */
    public static final AtomicLong idCounter = new AtomicLong(1);

    /**
     * Lock-free: the loop retries until no other thread changed the counter in between, so each
     * caller gets a distinct value.
     */
    public static long nextId() {
        long prev;
        long next;
        do {
            prev = idCounter.get();
            next = prev + 1;
            // Wraps to 1 instead of reaching Long.MAX_VALUE, so the first value returned is 1 and
            // the largest is Long.MAX_VALUE - 1.
            if (next > Long.MAX_VALUE - 1) {
                next = 1;
            }
        } while (!idCounter.compareAndSet(prev, next));
        return prev;
    }


    public static Bundle bundleFromJson(String json) {
        if (json == null) return null;
        Bundle bundle = new Bundle();

        try {
            Iterator<String> jsonIterator;
            String jsonKey;
            JSONObject jsonObject = new JSONObject(json);
            jsonIterator = jsonObject.keys();
            while (jsonIterator.hasNext()) {
                jsonKey = jsonIterator.next();
                // Unknown keys are dropped, while a known key of the wrong type throws
                // JSONException and makes the whole result null.
                if (jsonKey.equals(JobManager.TAG) ||
                        jsonKey.equals(JobManager.EXECUTION_TYPE) ||
                        jsonKey.equals(JobManager.SCHEDULER_TYPE) ||
                        jsonKey.equals(JobManager.EXTRAS) ||
                        jsonKey.equals(JobManager.JOB_RESULT) ||
                        jsonKey.equals(JobManager.JOB_ID)) {
                    bundle.putString(jsonKey, jsonObject.getString(jsonKey));
                } else if (jsonKey.equals(JobManager.START_DELAY) ||
                        jsonKey.equals(JobManager.END_DELAY)) {
                    // getLong also parses numeric strings, which is how bundleToJson writes longs,
                    // so "5000" reads back as 5000L.
                    bundle.putLong(jsonKey, jsonObject.getLong(jsonKey));
                } else if (jsonKey.equals(JobManager.IS_PERSISTABLE) ||
                        jsonKey.equals(JobManager.IS_NETWORK_REQUIRED) ||
                        jsonKey.equals(JobManager.JOB_SCHEDULED) ||
                        jsonKey.equals(JobManager.CANCELED) ||
                        jsonKey.equals(JobManager.PERIODIC_ALREADY_SCHEDULED)) {
                    bundle.putBoolean(jsonKey, jsonObject.getBoolean(jsonKey));
                } else if (jsonKey.equals(JobManager.TAG_ALARM_JOB_REQUEST_ID)) {
                    bundle.putInt(jsonKey, jsonObject.getInt(jsonKey));
                }
            }
            return bundle;
        } catch (JSONException e) {
            logError("json error, " + e.getMessage());
            return null;
        }
    }

    public static String bundleToString(Bundle bundle) throws JSONException {
        JSONObject jsonObject = bundleToJson(bundle);
        return jsonObject.toString();
    }


    public static JSONObject bundleToJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object obj = bundle.get(key);
            if (obj instanceof JsonSerializable) {
                // Written as the string that toJsonValue returns.
                obj = ((JsonSerializable<?>) obj).toJsonValue();
            } else if (obj instanceof Bundle) {
                // Nested bundles become nested objects, though bundleFromJson does not read them
                // back.
                obj = bundleToJson((Bundle) obj);
            } else if (obj instanceof String || obj instanceof Boolean) {
                // This is ok.
            } else if (obj instanceof Integer) {
                json.put(key, ((Integer) obj).intValue());
                continue;
            } else if (obj instanceof Double) {
                json.put(key, ((Double) obj).doubleValue());
                continue;
            } else if (obj instanceof Long) {
                // Longs are stored as strings, so 5000L becomes "5000".
                obj = String.valueOf(obj);
            } else {
                // Any other type, and any null value, throws, so every bundle passed to JobStorage
                // must hold only the types above.
                throw new RuntimeException("cant convert " + obj + " to json");
            }
            json.put(key, obj);
        }
        return json;
    }

    public static <T> void cancelPendingService(Context context, Class<T> service, String action, int requestId) {
        Intent intent = new Intent(context, service);
        intent.setAction(action);
        // The request code, component and action must equal those used when scheduling for a
        // match, and extras are ignored. FLAG_CANCEL_CURRENT cancels any existing match and
        // returns a new one.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                requestId,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
    }

    public static void log(String tag, String message) {
        // only the config check is made; nothing is written
        JobConfig.isLoggingEnabled();
    }

    public static void logError(String message) {
        // Routes to log under a fixed tag.
        log("YAJM", message);
    }
}
