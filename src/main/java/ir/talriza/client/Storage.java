package ir.talriza.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The SDK's files (in the app's cache) and saved values (preferences "adad").
 */
public final class Storage {

    public static SharedPreferences prefs() {
        return AdManager.getInstance().getContext().getSharedPreferences("adad", Context.MODE_PRIVATE);
    }

    /**
     * The cache file of that name, for a download in the given mode.
     */
    public static File getFile(String mode, String name) {
        return new File(AdManager.getInstance().getContext().getCacheDir(), name);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
