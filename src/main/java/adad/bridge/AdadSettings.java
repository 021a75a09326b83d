package adad.bridge;

import org.json.JSONObject;

/**
 * Settings of the Adad SDK that the app or the server's pages change: whether banners show.
 */
public final class AdadSettings {

    public static final AdadSettings instance = new AdadSettings();

    public boolean bannersEnabled = true;

    public static AdadSettings getInstance() {
        return instance;
    }

    /**
     * Takes the settings a user command holds; false when it holds none.
     */
    public boolean applyJson(JSONObject data) {
        if (data.has("bannersEnabled")) {
            setBannersEnabled(data.optBoolean("bannersEnabled", true));
            return true;
        }
        return false;
    }

    public void setBannersEnabled(boolean enabled) {
        bannersEnabled = enabled;
    }

    public boolean isBannersEnabled() {
        return bannersEnabled;
    }
}
