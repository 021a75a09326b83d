package ir.tapsell.plus.config;

/**
 * Stand-in for Tapsell Plus's configuration (which the real SDK fetches from its server):
 * personalised ads on, no AdMob app id.
 */
public class AppConfigManager {
    private static final AppConfigManager instance = new AppConfigManager();

    public boolean personalizedAds = true;
    public final AppConfig config = new AppConfig();

    public static AppConfigManager getInstance() {
        return instance;
    }

    public static class AppConfig {
        public String adMobId = "";
    }
}
