package lib.core.util;

import android.util.Log;

/**
 * The ad SDK's log, one tag per caller.
 */
public final class Logger {

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
