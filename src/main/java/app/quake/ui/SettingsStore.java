package app.quake.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The app's settings, in one SharedPreferences file. The server's settings (ints and strings by
 * key) start from the shipped defaults in assets/config.json, copied in on first use; the
 * server's messages overwrite them later. The user's own state has its default in its getter.
 */
public class SettingsStore {

    public static final String FILE = "settings";
    public static final String CONFIG_ASSET = "config.json";

    /**
     * 1 while a weather fetch runs (WeatherUpdater), read by the main and week screens.
     */
    public static int updating = 0;

    public SettingsStore() {
    }

    public SharedPreferences prefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        if (!sp.contains("config_loaded")) {
            loadConfig(context);
        }
        return sp;
    }

    /**
     * Copies every key of the shipped defaults that the store does not hold yet: numbers as int,
     * everything else as String.
     */
    public void loadConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            JSONObject config = new JSONObject(HttpRequestHelper.readStream(context.getAssets().open(CONFIG_ASSET)));
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (sp.contains(key)) {
                    continue;
                }
                Object value = config.get(key);
                if (value instanceof Number) {
                    editor.putInt(key, ((Number) value).intValue());
                } else {
                    editor.putString(key, String.valueOf(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putInt("config_loaded", 1);
        editor.commit();
    }

    /**
     * The stored int, or 0. A value the server sent as text is read as a number.
     */
    public int getConfigInt(Context context, String key) {
        SharedPreferences sp = prefs(context);
        try {
            return sp.getInt(key, 0);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(sp.getString(key, "0").trim());
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }

    /**
     * The stored text, or "" (callers compare it and load it straight away).
     */
    public String getConfigString(Context context, String key) {
        SharedPreferences sp = prefs(context);
        try {
            return sp.getString(key, "");
        } catch (ClassCastException e) {
            return String.valueOf(sp.getInt(key, 0));
        }
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * One "settingv2" entry: [0] "int" or "string", [1] the key, [2] the value.
     */
    public void saveSetting(Context context, ArrayList<ItemHolder> holders) {
        if (holders == null || holders.size() < 3) {
            return;
        }
        String type = holders.get(0).name;
        String key = holders.get(1).name;
        String value = holders.get(2).name;
        if ("int".equals(type)) {
            putInt(context, key, Integer.parseInt(value.trim()));
        } else if ("string".equals(type)) {
            putString(context, key, value);
        }
    }

    /**
     * Server replies are plain JSON: a leading byte-order mark and surrounding blanks go, the
     * rest comes back unchanged.
     */
    public String decodeResponse(String text) {
        if (text == null) {
            return null;
        }
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        return text.trim();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // The user's current city and its time zone

    public String getCityCode(Context context) {
        return prefs(context).getString("city_code", "0");
    }

    public void setCurrentCity(Context context, String cityCode) {
        putString(context, "city_code", cityCode);
    }

    public void setCitySelected(Context context, int value) {
        putInt(context, "city_selected", value);
    }

    public String getTimeZoneId(Context context) {
        return prefs(context).getString("timezone", "Asia/Tehran");
    }

    public void saveTimeZone(Context context, String timeZoneId) {
        putString(context, "timezone", timeZoneId);
    }

    // Units: 1 = Celsius / km/h, 2 = Fahrenheit / mph

    public int getTemperatureUnit(Context context) {
        return prefs(context).getInt("temp_unit", 1);
    }

    public void setTemperatureUnit(Context context, int unit) {
        putInt(context, "temp_unit", unit);
    }

    public int getDistanceUnit(Context context) {
        return prefs(context).getInt("speed_unit", 1);
    }

    public void setDistanceUnit(Context context, int unit) {
        putInt(context, "speed_unit", unit);
    }

    // The ongoing notification

    public int getNotifEnabled(Context context) {
        return prefs(context).getInt("notif_enabled", 1);
    }

    public void setNotifEnabled(Context context, int value) {
        putInt(context, "notif_enabled", value);
    }

    /**
     * Delay in ms before NotifService's first tick.
     */
    public void scheduleUpdate(Context context, int delay) {
        putInt(context, "main_notif_delay", delay);
    }

    // The user's account

    public String getAccount(Context context) {
        return prefs(context).getString("email", "");
    }

    public void setAccount(Context context, String email) {
        putString(context, "email", email);
    }

    public String getRegisteredPhone(Context context) {
        return prefs(context).getString("phone", "");
    }

    public void savePhone(Context context, String phone) {
        putString(context, "phone", phone);
    }

    public boolean shouldSendPushToken(Context context) {
        return true;
    }

    // The city pickers: what a picked city is for (0 saved cities, 1 time machine, 2 market,
    // 3 offline) and where each use keeps its city

    public int getCitySelectMode(Context context) {
        return prefs(context).getInt("pick_mode", 0);
    }

    public void setCitySelectMode(Context context, int mode) {
        putInt(context, "pick_mode", mode);
    }

    public int getSelectionId(Context context) {
        return prefs(context).getInt("province_id", 0);
    }

    public void setProvinceId(Context context, int provinceId) {
        putInt(context, "province_id", provinceId);
    }

    public String getLocation(Context context) {
        return prefs(context).getString("tm_location", "");
    }

    public void setTimeMachineCity(Context context, String cityKey) {
        putString(context, "tm_location", cityKey);
    }

    public String getCityName(Context context) {
        return prefs(context).getString("tm_title", "");
    }

    public void setTimeMachineTitle(Context context, String title) {
        putString(context, "tm_title", title);
    }

    public void setMarketCity(Context context, String cityKey) {
        putString(context, "market_city", cityKey);
    }

    public void setOfflineCity(Context context, String cityKey) {
        putString(context, "offline_city", cityKey);
    }

    // Last weather update

    public long getLastUpdateTime(Context context) {
        return prefs(context).getLong("last_update_time", 0L);
    }

    public void setLastUpdateTime(Context context, long seconds) {
        prefs(context).edit().putLong("last_update_time", seconds).commit();
    }

    public String getLastUpdateText(Context context) {
        return prefs(context).getString("last_update_text", "");
    }

    public void setLastUpdateText(Context context, String text) {
        putString(context, "last_update_text", text);
    }

    /**
     * 1 when the stored forecast held no entry for the current hour (CityQuery.parseItems).
     */
    public int getFetchError(Context context) {
        return prefs(context).getInt("fetch_error", 0);
    }

    // First run, help and versions

    public int getSetupState(Context context) {
        return prefs(context).getInt("setup_state", 0);
    }

    public void setSetupState(Context context, int state) {
        putInt(context, "setup_state", state);
    }

    public int getStartupMode(Context context) {
        return prefs(context).getInt("help_state", 0);
    }

    public void setHelpState(Context context, int state) {
        putInt(context, "help_state", state);
    }

    public int getSavedVersion(Context context) {
        return prefs(context).getInt("version_code", 0);
    }

    public void setVersionCode(Context context, int version) {
        putInt(context, "version_code", version);
    }

    public int getDatabaseState(Context context) {
        return prefs(context).getInt("database_state", 0);
    }

    public int getAirAlertTableState(Context context) {
        return prefs(context).getInt("airalert_table", 0);
    }

    public void setAirAlertTableState(Context context, int state) {
        putInt(context, "airalert_table", state);
    }

    public int getPlayServicesState(Context context) {
        return prefs(context).getInt("play_services_flag", 0);
    }

    public void savePlayServicesState(Context context, int state) {
        putInt(context, "play_services_flag", state);
    }

    // Per-screen state

    public String getDefaultState(Context context) {
        return prefs(context).getString("air_state", "");
    }

    public void saveState(Context context, String state) {
        putString(context, "air_state", state);
    }

    public int getAnimationStyle(Context context) {
        return prefs(context).getInt("airmap_opened", 0);
    }

    public void setActivityFlag(Context context, int value) {
        putInt(context, "airmap_opened", value);
    }

    public int getStoredCode(Context context) {
        return prefs(context).getInt("eq_topics_done", 0);
    }

    public void setStoredCode(Context context, int value) {
        putInt(context, "eq_topics_done", value);
    }

    public int getIntroState(Context context) {
        return prefs(context).getInt("places_intro", 0);
    }

    public void setIntroState(Context context, int value) {
        putInt(context, "places_intro", value);
    }

    public int getTimeMachineHelpShown(Context context) {
        return prefs(context).getInt("tm_help", 0);
    }

    public void setTimeMachineHelpShown(Context context, int value) {
        putInt(context, "tm_help", value);
    }

    public int getFirstLocationServiceOpen(Context context) {
        return prefs(context).getInt("first_location", 0);
    }

    public void setFirstLocationServiceOpen(Context context, int value) {
        putInt(context, "first_location", value);
    }

    public int getFirstSearchOpen(Context context) {
        return prefs(context).getInt("first_search", 0);
    }

    public void setFirstSearchOpen(Context context, int value) {
        putInt(context, "first_search", value);
    }

    public int getMapSelection(Context context) {
        return prefs(context).getInt("map_selection", 0);
    }

    public void setMapSelection(Context context, int value) {
        putInt(context, "map_selection", value);
    }

    public void setReshapeMode(Context context, int value) {
        putInt(context, "reshape_mode", value);
    }

    public void setShowReshape(Context context, int value) {
        putInt(context, "show_reshape", value);
    }

    // Server messages (apiService)

    public int getCityId(Context context) {
        return prefs(context).getInt("notif_content_id", 0);
    }

    public void setNotifContentId(Context context, int id) {
        putInt(context, "notif_content_id", id);
    }

    public void setLinkUrl(Context context, String url) {
        putString(context, "link_url", url);
    }

    public void setAirLink(Context context, String url) {
        putString(context, "air_link_url", url);
    }

    public void setNotifServer(Context context, String url) {
        putString(context, "notif_server_url", url);
    }

    public void setUpdateServer(Context context, String url) {
        putString(context, "weather_data_url", url);
    }

    public void setMapLink(Context context, String url) {
        putString(context, "maplink", url);
    }

    public void setMainAd(Context context, int value) {
        putInt(context, "mainad", value);
    }

    public void setGeocode(Context context, int value) {
        putInt(context, "geocode", value);
    }

    // Purchases (MarketActivity)

    public void setSysAd(Context context, int value) {
        putInt(context, "sysad", value);
    }

    public void setSysShare(Context context, int value) {
        putInt(context, "sysshare", value);
    }

    public void setSmsOff(Context context, int value) {
        putInt(context, "syssmsoff", value);
    }
}
