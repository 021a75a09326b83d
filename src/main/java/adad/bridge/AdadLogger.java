package adad.bridge;

import android.util.Log;

/**
 * The Adad web SDK's log.
 */
public final class AdadLogger {

    public static final String TAG = "Adad";

    public enum LogLevel { Info, Warn, Error, Debug }

    public static void logException(LogLevel level, String message, Throwable e) {
        switch (level) {
            case Warn:
                Log.w(TAG, message, e);
                break;
            case Error:
                Log.e(TAG, message, e);
                break;
            case Debug:
                Log.d(TAG, message, e);
                break;
            default:
                Log.i(TAG, message, e);
        }
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    /**
     * Something that should not happen, logged as an error.
     */
    public static void logAssert(String message) {
        Log.e(TAG, "Assert: " + message);
    }
}
