package ir.tapsell.plus;

import android.util.Log;

/**
 * Stand-in for Tapsell Plus's logger: android.util.Log.
 */
public class Logger {
    public static void info(boolean verbose, String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
