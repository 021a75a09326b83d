package ir.tapsell.plus.error;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Tapsell Plus's developer error display: it logs the error.
 */
public class ErrorDisplay {
    public static void showError(Activity activity, String message, String key) {
        Log.e("TapsellPlus", key + ": " + message);
    }
}
