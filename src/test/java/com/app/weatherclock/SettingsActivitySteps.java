package com.app.weatherclock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import app.quake.ui.WeatherUpdater;

/**
 * What a user leaves before opening the settings (Launch, tests): the saved cities, the account
 * RegisterActivity stored on sign-in, and the forecast update of those cities.
 */
public class SettingsActivitySteps {

    public static void before(Context context) throws Exception {
        PlacesActivitySteps.before(context);
        new SettingsStore().setAccount(context, "user@example.com");
        new SettingsStore().savePhone(context, "09120000000");
        new WeatherUpdater().startForecastUpdate(context, TextUtils.join(",", new CityRepository().getCityList(context)));
        for (int wait = 0; wait < 100 && new SettingsStore().getLastUpdateText(context).isEmpty(); wait++) {
            Launch.settle(100);
        }
    }

    public static void after(Activity activity) {
    }
}
