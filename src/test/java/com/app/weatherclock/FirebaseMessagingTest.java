package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.quake.ui.SettingsStore;
import com.app.weatherclock.service.MyFirebaseMessagingService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.ReplacementServer;

/**
 * Push messages: MyFirebaseMessagingService started with the intents Firebase starts it with, for
 * the data messages the replacement server builds and for a new token.
 */
@RunWith(AppTestRunner.class)
public class FirebaseMessagingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void server() {
        ReplacementServer.start();
        ReplacementServer.reset();
    }

    @After
    public void playServicesBack() {
        GoogleApiAvailability.status = ConnectionResult.SUCCESS;
    }

    private void deliver(String message) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("data", new JSONObject(message).getJSONObject("data").toString());
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void appInBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[] {app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private static Intent tap(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void aDataMessageBecomesATrayNotificationThatOpensTheMainScreen() throws Exception {
        appInBackground();
        JSONObject message = new JSONObject(ReplacementServer.push("message")).getJSONObject("data");
        deliver(ReplacementServer.push("message"));

        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(message.getString("title"), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(message.getString("message"), shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), tap(shown).getComponent().getClassName());
        assertEquals(message.getString("message"), tap(shown).getStringExtra("message"));
    }

    @Test
    public void inTheForegroundTheMessageIsBroadcastInsteadOfShown() throws Exception {
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        deliver(ReplacementServer.push("message"));

        assertEquals(new JSONObject(ReplacementServer.push("message")).getJSONObject("data").getString("message"), heard.get(0));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void systemMessagesShowTheAirQuakeActivityAndLinkAlerts() throws Exception {
        apiService channel = Robolectric.buildService(apiService.class).create().startCommand(0, 1).get();
        channel.scheduler.cancel();
        JSONObject air = new JSONObject(ReplacementServer.push("airalert")).getJSONObject("data").getJSONObject("payload");
        JSONObject quake = new JSONObject(ReplacementServer.push("eqalert")).getJSONObject("data").getJSONObject("payload");
        JSONObject url = new JSONObject(ReplacementServer.push("url")).getJSONObject("data").getJSONObject("payload");
        for (String kind : new String[] {"airalert", "eqalert", "activity", "url"}) {
            deliver(ReplacementServer.push(kind));
        }

        Notification airAlert = shadowOf(manager).getNotification(air.getInt("stationId"));
        assertEquals("هوای ایستگاه " + air.getString("stationName") + " در استان " + air.getString("stateName") + " آلوده است. کلیک کنید...",
                airAlert.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(air.getString("stateName"), tap(airAlert).getStringExtra("statename"));
        Notification quakeAlert = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            quakeAlert = "هشدار زلزله".equals(n.extras.getString(Notification.EXTRA_TITLE)) ? n : quakeAlert;
        }
        assertTrue(quakeAlert.extras.getString(Notification.EXTRA_TEXT).contains(quake.getString("loc_name")));
        assertEquals(EqActivity.class.getName(), tap(quakeAlert).getComponent().getClassName());
        assertEquals(AirActivity.class.getName(), tap(shadowOf(manager).getNotification(239)).getComponent().getClassName());
        Intent link = tap(shadowOf(manager).getNotification(312));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(url.getString("urlName"), link.getDataString());
    }

    @Test
    public void aSystemMessageWithNoServerChannelRunningIsDropped() throws Exception {
        apiService.notificationHandler = null;
        deliver(ReplacementServer.push("airalert"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void aNewTokenJoinsTopicAllAndIsPostedToThePushTokenUrl() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", FirebaseInstanceId.getInstance().getToken()))
                .create().startCommand(0, 1);
        assertTrue(ApiServiceTest.until(() -> !ReplacementServer.pushTokens().isEmpty()));

        Map<String, String> posted = ReplacementServer.pushTokens().get(0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), posted.get("regid"));
        assertEquals("1", posted.get("versioncode"));
        assertEquals("0", posted.get("googleplaystatus"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("all"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
    }

    @Test
    public void withoutPlayServicesTheTokenIsNotSentAndTheStateIsKept() throws Exception {
        GoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertTrue(ReplacementServer.pushTokens().isEmpty());
        assertEquals(1, new SettingsStore().getPlayServicesState(app));
        assertNull(app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
    }
}
