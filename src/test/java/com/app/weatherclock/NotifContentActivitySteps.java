package com.app.weatherclock;

import android.app.Activity;
import android.content.Context;
import app.quake.ui.CityRepository;
import app.quake.ui.HttpRequestHelper;
import app.quake.ui.SettingsStore;
import org.json.JSONObject;

/**
 * What the message poll leaves before its notification opens a message's page (Launch, tests):
 * the first message of the server's queue, stored and made the one to show, as apiService does
 * for a "text" message.
 */
public class NotifContentActivitySteps {

    public static void before(Context context) throws Exception {
        HttpRequestHelper poll = new HttpRequestHelper(new SettingsStore().getConfigString(context, "notif_server_url"));
        poll.addParam("last", "0");
        poll.execute(HttpRequestHelper.HttpMethod.GET);
        JSONObject message = new JSONObject(poll.getResponseBody());
        int id = Integer.parseInt(message.getString("id"));
        new CityRepository().addNotif(context, id, message.getString("type"), message.getString("title"), message.getString("content"));
        new SettingsStore().setNotifContentId(context, id);
    }

    public static void after(Activity activity) {
    }
}
