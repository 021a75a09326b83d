/*
 * Handles Firebase Cloud Messaging for the app: token refresh and incoming messages. On a new
 * token, when Play Services is available, it subscribes to the "all" topic, stores the token
 * locally and posts device details to a configured URL on a background AsyncTask. Otherwise it
 * records the Play Services state and reports an event. Incoming notification payloads are shown
 * directly. Data payloads are parsed as JSON and routed by handleDataMessage: user messages are
 * broadcast locally or shown in the tray depending on whether the app is in the foreground. System
 * messages pick an air-pollution, earthquake, activity or URL notification, or exit the process,
 * by which flag key the payload carries.
 */
package com.app.weatherclock.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.weatherclock.AirActivity;
import com.app.weatherclock.EqActivity;
import com.app.weatherclock.Havashenas;
import com.app.weatherclock.MainActivity;
import com.app.weatherclock.R;
import com.app.weatherclock.apiService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.quake.ui.HttpRequestHelper;
import app.quake.ui.SettingsStore;
import app.quake.ui.notification.NotificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Source of remote config strings and ints, account details and flags; its values are read on
     * each call rather than cached here.
     */
    public SettingsStore prefs = new SettingsStore();
    /**
     * Replaced by a new NotificationUtils each time a simple or image notification is shown.
     */
    public NotificationUtils notificationHelper;
    public GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

    /**
     * Called when a new FCM token is generated.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // Holds a ConnectionResult code; only SUCCESS leads to the token being registered.
        int isAvailable = apiAvailability.isGooglePlayServicesAvailable(getApplicationContext());

        if (isAvailable == ConnectionResult.SUCCESS) {
            try {
                // The token is read again from FirebaseInstanceId; the s argument only goes to the
                // superclass. Any exception from these calls is printed and registration stops
                // there.
                final String regId = FirebaseInstanceId.getInstance().getToken();
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                // Play services is available
                // Save regId into SharedPreferences
                saveRegId(regId);

                // Share regId to server through HttpRequestHelper
                sendTokenToServer(regId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Flags Play Services as unavailable (value 1). The reported event only records
            // whether the user can resolve the error.
            prefs.savePlayServicesState(getApplicationContext(), 1);
            // Play services is not available
            if (apiAvailability.isUserResolvableError(isAvailable)) {
                Havashenas.getInstance().sendEvent("Firebase", "Error-Resolveable", "");
            } else {
                Havashenas.getInstance().sendEvent("Firebase", "Error-Not Resolveable", "");
            }

        }
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A null message is ignored. Otherwise the notification part and the data part are handled
        // independently, so one message can produce both.
        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            // Only the notification body is passed on; a notification with a title but no body
            // shows nothing.
            NotificationUtils mNotificationHelper = new NotificationUtils(getApplicationContext());
            mNotificationHelper.showNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            try {
                // The data map's string form is parsed as JSON. A parse failure, or any exception
                // thrown while handling it, is logged and the data part is dropped.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Posts the current token and device details to the push_token_url config value off the main
     * thread. The result is always true and onPostExecute does nothing, so callers never learn
     * whether the request succeeded.
     */
    public class PushTokenTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // Nothing is sent unless SettingsStore says the token should be sent. When it should
            // not, the task still returns true.
            if (prefs.shouldSendPushToken(getApplicationContext())) {
                String versionCode = null;
                try {
                    // If the package lookup fails, versionCode stays null and the request still
                    // goes ahead with that value.
                    versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    String newRegId = FirebaseInstanceId.getInstance().getToken();
                    // Despite the variable name, this is the platform SDK level, sent as
                    // osversion.
                    String versionName = String.valueOf(Build.VERSION.SDK_INT);
                    HttpRequestHelper httpRequestHelper = new HttpRequestHelper(prefs.getConfigString(getApplicationContext(), "push_token_url"));
                    httpRequestHelper.addParam("versioncode", versionCode);
                    httpRequestHelper.addParam("osversion", versionName);
                    // The token, account and phone are each added only when non-null and
                    // non-empty; the remaining parameters are always sent.
                    if (null != newRegId && !newRegId.equals(""))
                        httpRequestHelper.addParam("regid", newRegId);
                    if (null != prefs.getAccount(getApplicationContext()) && !prefs.getAccount(getApplicationContext()).equals(""))
                        httpRequestHelper.addParam("registeredmail", prefs.getAccount(getApplicationContext()));
                    if (null != prefs.getRegisteredPhone(getApplicationContext()) && !prefs.getRegisteredPhone(getApplicationContext()).equals(""))
                        httpRequestHelper.addParam("registeredphone", prefs.getRegisteredPhone(getApplicationContext()));
                    // Sends the raw ConnectionResult code as a number string, such as the code for
                    // SUCCESS on a working device.
                    httpRequestHelper.addParam("googleplaystatus", String.valueOf(apiAvailability.isGooglePlayServicesAvailable(getApplicationContext())));
                    httpRequestHelper.addParam("androidid", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                    // Any failure while building or executing the request is caught and printed,
                    // so the task does not retry.
                    httpRequestHelper.execute(HttpRequestHelper.HttpMethod.POST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {

        }
    }

    public final void sendTokenToServer(String regId) {
        // On Honeycomb and later, the thread pool executor lets this task run alongside other
        // AsyncTasks instead of queueing behind them on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new PushTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new PushTokenTask().execute();
        }
    }

    public final void saveRegId(String regId) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, and its boolean result is not
        // checked.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", regId);
        editor.commit();
    }

    /**
     * Handles the data payload of a received FCM message.
     */
    public final void handleDataMessage(JSONObject json) {
        try {
            // The message must carry a top-level "data" object. Its presence or absence of
            // is_system splits user messages from system commands.
            JSONObject data = json.getJSONObject("data");

            if (!data.has("is_system")) {
                // getString, getBoolean and getJSONObject throw JSONException when a key is
                // missing, so a user message lacking any of these six fields is logged and dropped
                // before anything is shown.
                String title = data.getString("title");
                String message = data.getString("message");
                boolean isBackground = data.getBoolean("is_background");
                String imageUrl = data.getString("image");
                String timestamp = data.getString("timestamp");
                JSONObject payload = data.getJSONObject("payload");
                Intent resultIntent;

                // In the foreground, the message goes to in-app listeners as a local
                // "pushNotification" broadcast plus a sound, and no tray notification is posted.
                if (!NotificationUtils.isAppInBackground(getApplicationContext())) {
                    // app is in foreground, broadcast the push message
                    Intent pushNotification = new Intent("pushNotification");
                    pushNotification.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                    // play notification sound
                    NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                    notificationUtils.playNotificationSound();
                } else {
                    // app is in background, show the notification in notification tray
                    resultIntent = new Intent(getApplicationContext(), MainActivity.class);
                    resultIntent.putExtra("message", message);
                    // An empty or null image string selects the text-only notification. Any other
                    // value is handed on as the image URL.
                    if (TextUtils.isEmpty(imageUrl)) {
                        showSimpleNotification(getApplicationContext(), title, message, timestamp, resultIntent);
                    }
                    // image is present, show notification with image
                    else {
                        showImageNotification(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
                    }
                }
            } else {
                // System commands are ignored entirely while apiService.notificationHandler is
                // null.
                if (apiService.notificationHandler == null)
                    return;
                JSONObject payload = data.getJSONObject("payload");

                if (payload == null)
                    return;

                // Flag keys are checked in a fixed order, so a payload carrying several flags
                // triggers only the first match. Missing fields throw JSONException, and a
                // non-numeric stationId throws NumberFormatException; both are caught below and
                // logged.
                if (payload.has("isairalert"))
                    showAirAlertNotification(getApplicationContext(), String.valueOf(payload.get("stationName")), String.valueOf(payload.get("stateName")), Integer.parseInt(String.valueOf(payload.get("stationId"))));
                else if (payload.has("iseqalert"))
                    showEarthquakeNotification(getApplicationContext(), String.valueOf(payload.get("state_name")), String.valueOf(payload.get("loc_name")), String.valueOf(payload.get("mag")));
                else if (payload.has("isActivity"))
                    showActivityNotification(getApplicationContext(), String.valueOf(payload.get("activityName")), String.valueOf(payload.get("notifTitle")), String.valueOf(payload.get("notifDesc")));
                else if (payload.has("isURL"))
                    showUrlNotification(getApplicationContext(), String.valueOf(payload.get("urlName")), String.valueOf(payload.get("notifTitle")), String.valueOf(payload.get("notifDesc")));
                else if (payload.has("isStopApp")) {
                    try {
                        Log.e("Notiff", "stop app");
                        // Terminates the whole app process with status 0.
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    public final void showActivityNotification(Context context, String Activity, String activityTitle, String notificationDescription) {
        // All three strings must be non-empty; otherwise no notification is posted.
        if (Activity != null && !Activity.equals("") &&
                activityTitle != null && !activityTitle.equals("") &&
                notificationDescription != null && !notificationDescription.equals("")) {
            try {
                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // From Android O, a notification needs its channel to exist. Creating
                // my_channel_03 again on each call re-registers the same channel, with the same
                // name and importance every time.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "my_channel_03";

                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);

                    // Configure the notification channel.

                    mNotifyMgr.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext(), "my_channel_03");
                // The payload's activity name must be a fully qualified class name. If the class
                // is not found, the exception is printed and no notification appears.
                Intent ii = new Intent(getApplicationContext(), Class.forName(Activity));
                // Masking keeps the low 28 bits, so the request code is non-negative and differs
                // between calls. For example, 0x10000005 & 0xfffffff gives 5. Distinct request
                // codes stop FLAG_UPDATE_CURRENT from rewriting an earlier pending intent.
                int uniqueInt = (int) (System.currentTimeMillis() & 0xfffffff);
                PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), uniqueInt, ii, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(pi);
                mBuilder.setAutoCancel(true);
                mBuilder.setTicker(activityTitle);
                mBuilder.setContentTitle(activityTitle);
                mBuilder.setContentText(notificationDescription);
                mBuilder.setSmallIcon(R.drawable.ic_stat_app_icon);

                // A fixed ID means each new activity notification replaces the previous one in the
                // tray.
                int notifyID = 239;
                mNotifyMgr.notify(notifyID, mBuilder.build());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public final void showAirAlertNotification(Context context, String stationName, String city, int stationId) {
        // Both station and province names must be non-empty; the stationId is not checked.
        if (stationName != null && !stationName.equals("") && city != null && !city.equals("")) {
            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = "my_channel_03";

                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);

                // Configure the notification channel.

                mNotifyMgr.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), "my_channel_03");
            Intent ii = new Intent(getApplicationContext(), AirActivity.class);
            // AirActivity receives the province under the "statename" extra. CLEAR_TOP with
            // NEW_TASK lets this service context start it and reuses an existing instance's task.
            ii.putExtra("statename", city);
            ii.setAction("android.intent.action.MAIN");
            ii.addCategory("android.intent.category.LAUNCHER");
            ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            int uniqueInt = (int) (System.currentTimeMillis() & 0xfffffff);
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), uniqueInt, ii, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pi);
            mBuilder.setAutoCancel(true);
            mBuilder.setTicker("هشدار آلودگی هوا");
            mBuilder.setContentTitle("هشدار آلودگی هوا");
            mBuilder.setContentText("هوای ایستگاه " + stationName + " در استان " + city + " آلوده است. کلیک کنید...");
            mBuilder.setSmallIcon(R.drawable.ic_air_pollution);

            // Using the station id as notification ID keeps one alert per station: a repeat for
            // the same station replaces its earlier alert, while different stations stack.
            int notifyID = stationId;
            mNotifyMgr.notify(notifyID, mBuilder.build());
        }
    }

    public final void showEarthquakeNotification(Context context, String state, String city, String mag) {
        if (state != null && !state.equals("") && city != null && !city.equals("") && mag != null && !mag.equals("")) {
            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = "my_channel_03";

                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);

                // Configure the notification channel.

                mNotifyMgr.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), "my_channel_03");
            Intent ii = new Intent(getApplicationContext(), EqActivity.class);
            ii.setAction("android.intent.action.MAIN");
            ii.addCategory("android.intent.category.LAUNCHER");
            ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            int uniqueInt = (int) (System.currentTimeMillis() & 0xfffffff);
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), uniqueInt, ii, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pi);
            mBuilder.setAutoCancel(true);
            mBuilder.setTicker("هشدار زلزله");
            mBuilder.setContentTitle("هشدار زلزله");
            mBuilder.setContentText("زلزله «" + city + "» را در " + state + " لرزاند، برای مشاهده کلیک کنید");
            mBuilder.setSmallIcon(R.drawable.ic_earthquake);

            // The time-based value doubles as the notification ID, so every earthquake alert is
            // posted separately. Only two IDs are equal when they are made within the same
            // millisecond or exactly 2^28 ms apart.
            int notifyID = uniqueInt;
            mNotifyMgr.notify(notifyID, mBuilder.build());
        }
    }

    /**
     * Showing notification with text only
     */
    public final void showSimpleNotification(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationHelper = new NotificationUtils(context);
        // NEW_TASK with CLEAR_TASK makes tapping the notification clear the app's existing task
        // and open MainActivity fresh with the message extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    public final void showImageNotification(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationHelper = new NotificationUtils(context);
        // Same launch flags as the text-only case. The image URL is passed through to
        // NotificationUtils to load.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotificationMessageWithImage(title, message, timeStamp, intent, imageUrl);
    }

    public final void showUrlNotification(Context context, String Url, String urlTitle, String notificationDescription) {
        // Link, title and description must all be non-empty. Any exception, including one from an
        // unparseable link, is printed and nothing is shown.
        if (Url != null && !Url.equals("") &&
                urlTitle != null && !urlTitle.equals("") &&
                notificationDescription != null && !notificationDescription.equals("")) {
            try {

                NotificationManager mNotifyMgr =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "my_channel_03";

                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);

                    // Configure the notification channel.

                    mNotifyMgr.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext(), "my_channel_03");
                //Initiating the intent to open a web page
                Intent ii = new Intent();
                ii.setAction(Intent.ACTION_VIEW);
                ii.setData(Uri.parse(Url));
                //Preparing a pending intent
                TaskStackBuilder SB = TaskStackBuilder.create(getApplicationContext());
                SB.addNextIntent(ii);
                // Request code 0 is reused for every URL notification. Android matches pending
                // intents by the intent including its data, so different links give different
                // pending intents.
                PendingIntent pi = SB.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(pi);
                mBuilder.setAutoCancel(true);
                mBuilder.setTicker(urlTitle);
                mBuilder.setContentTitle(urlTitle);
                mBuilder.setContentText(notificationDescription);
                mBuilder.setSmallIcon(R.drawable.ic_stat_app_icon);

                // A fixed ID means a new URL notification replaces the previous one instead of
                // stacking.
                int notifyID = 312;
                mNotifyMgr.notify(notifyID, mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
