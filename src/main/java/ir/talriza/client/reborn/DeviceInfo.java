package ir.talriza.client.reborn;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import ir.talriza.client.AdManager;

/**
 * What the video ad SDK tells the ad server about the device and the app, and its small device helpers. The
 * context is the SDK's, from AdManager.
 */
public final class DeviceInfo {

    /**
     * Values set by the SDK rather than read from the device: the publisher token.
     */
    public static final Map<String, Object> values = new HashMap<>();

    public static Context context() {
        return AdManager.getInstance().getContext();
    }

    /**
     * The device parameters of an ad request, all as text.
     */
    public static Map<String, Object> getInfo() {
        Context context = context();
        Map<String, Object> info = new HashMap<>(values);
        String androidId = get("ANDROID_ID");
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        info.put("device", Build.DEVICE);
        info.put("androidid", androidId);
        info.put("network", network == null ? "none"
                : network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
        info.put("data", telephony == null ? "" : telephony.getNetworkOperator());
        info.put("bazaarversion", String.valueOf(versionCode(context, "com.farsitel.bazaar")));
        info.put("l", "android");
        info.put("car", telephony == null ? "" : telephony.getNetworkOperatorName());
        info.put("j", "");
        info.put("brand", Build.BRAND);
        info.put("version", versionName(context));
        info.put("lang", Locale.getDefault().getLanguage());
        info.put("android", String.valueOf(Build.VERSION.SDK_INT));
        info.put("adadversion", "4");
        info.put("uid", hash(androidId));
        info.put("model", Build.MODEL);
        info.put("library", "reborn");
        info.put("dpi", String.valueOf(context.getResources().getDisplayMetrics().densityDpi));
        info.put("package", context.getPackageName());
        info.put("test", "0");
        info.put("deviceid", installId(context));
        info.put("time", String.valueOf(System.currentTimeMillis()));
        info.put("orientation", context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
        info.put("js_version", "1");
        return info;
    }

    /**
     * A secure setting by its constant's name, e.g. "ANDROID_ID".
     */
    public static String get(String key) {
        return Settings.Secure.getString(context().getContentResolver(), key.toLowerCase(Locale.ENGLISH));
    }

    /**
     * MD5 of the text in lower-case hex; "" for null.
     */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format(Locale.ENGLISH, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Milliseconds to wait before retry n: one second, doubled for each retry before it.
     */
    public static long backoffFactor(int n) {
        return 1000L << Math.min(n, 20);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Saves the reply to a GET of url as cacheDir/name+ext; its path, or null when the server answers no 2xx.
     */
    public static String downloadFile(Context context, String url, String name, String ext) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            File file = new File(context.getCacheDir(), name + ext);
            try (InputStream input = connection.getInputStream();
                 FileOutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = input.read(buffer)) > 0) {
                    output.write(buffer, 0, len);
                }
            }
            return file.getAbsolutePath();
        } finally {
            connection.disconnect();
        }
    }

    public static int versionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A random id made once per installation.
     */
    public static String installId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("adad_video", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
