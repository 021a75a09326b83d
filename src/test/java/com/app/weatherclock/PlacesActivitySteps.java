package com.app.weatherclock;

import android.app.Activity;
import android.content.Context;
import app.quake.ui.CityRepository;
import app.quake.ui.HttpRequestHelper;
import app.quake.ui.SettingsStore;
import java.net.URLEncoder;
import org.json.JSONObject;

/**
 * What a user leaves before opening the saved cities (Launch, tests): the places found by the city
 * search and added in the picker (NatCityActivity keeps the first result, key "lat and lng"), the
 * first one the current city.
 */
public class PlacesActivitySteps {

    public static void before(Context context) throws Exception {
        String[] names = {"تهران", "اصفهان", "شیراز"};
        for (String name : names) {
            HttpRequestHelper search = new HttpRequestHelper(new SettingsStore().getConfigString(context, "natcity_autocomplete_url")
                    + "place=" + URLEncoder.encode(name, "utf8") + "&language=fa");
            search.execute(HttpRequestHelper.HttpMethod.GET);
            JSONObject place = new JSONObject(search.getResponseBody()).getJSONArray("results").getJSONObject(0);
            JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
            String key = location.getString("lat") + "and" + location.getString("lng");
            new CityRepository().addCity(context, key, place.getString("formatted_address"));
            if (name.equals(names[0])) {
                new SettingsStore().setCurrentCity(context, key);
            }
        }
    }

    public static void after(Activity activity) {
    }
}
