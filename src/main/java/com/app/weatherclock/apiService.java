/*
 * Runs as a sticky background service that, on a repeating timer, refreshes forecasts for the
 * stored cities and then polls a configurable notification server for one server-driven message.
 * onStartCommand schedules the timer. Each tick runs on the thread that started the service, joins
 * the city ids for WeatherUpdater, and calls startUpdateCheck, which launches NotifFetchTask. The
 * task does an HTTP GET in the background and leaves the JSON body in notifPayload. onPostExecute
 * then hands that body to handleNotification, which records the message id in CityRepository. If
 * the app version falls in the message's range, handleNotification acts on the message type: it
 * posts a notification, writes settings, toggles ad flags or restarts the service with a new
 * period. The fields lastNotifId, updateTask, timeoutTimer and notifPayload carry state between
 * these steps, so a fetch should be started through startUpdateCheck rather than by creating the
 * task directly.
 */
package com.app.weatherclock;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.quake.ui.CityQuery;
import app.quake.ui.CityRepository;
import app.quake.ui.HttpRequestHelper;
import app.quake.ui.ItemHolder;
import app.quake.ui.SettingsStore;
import app.quake.ui.WeatherRepository;
import app.quake.ui.WeatherUpdater;
import stub.StubHolder;

import ir.talriza.client.Adad;
import ir.pelravik.Dgad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started, never bound. Work reaches it three ways: through start commands, through its own timer,
 * and through the two static handlers that other components can post to once initHandlers has run.
 */
public class apiService extends Service {
    /**
     * City ids returned by WeatherRepository.loadCities on the latest timer tick. The whole list
     * is replaced on each tick rather than merged.
     */
    public ArrayList<String> pendingIds = new ArrayList<>();
    public SettingsStore settings = new SettingsStore();
    /**
     * Body of the last accepted server response, written by NotifFetchTask.doInBackground and read
     * in onPostExecute. handleNotification sets it back to null at its end, so a later run with no
     * valid response passes null instead of replaying the old message.
     */
    public String notifPayload;
    /**
     * Notification id read from CityRepository just before each fetch and sent to the server as
     * the last parameter.
     */
    public int lastNotifId;
    /**
     * Points to the running NotifFetchTask, assigned in its onPreExecute, so the timeout countdown
     * and doInBackground check and cancel that same instance.
     */
    public AsyncTask<Void, Integer, Boolean> updateTask = null;
    /**
     * Sixty-second watchdog for the current fetch. handleNotification cancels it as soon as a
     * result is handled.
     */
    public CountDownTimer timeoutTimer;
    public CityRepository dbHelper = new CityRepository();
    /**
     * Static so other components can post to it; a message with what equal to 1 starts a fetch. It
     * is reassigned on every onStartCommand, so holders of an old reference reach an older
     * handler.
     */
    public static Handler updateHandler;
    /**
     * Static entry for pushing a payload string straight into handleNotification without an HTTP
     * fetch.
     */
    public static Handler notificationHandler;
    /**
     * Drives the periodic work scheduled in onStartCommand. A java.util.Timer that has been
     * cancelled, here in onDestroy or by a restart_service message, accepts no new tasks.
     */
    public Timer scheduler = new Timer();
    /**
     * Used only when non-null: it is executed when handleNotification gets a null payload and
     * again in onDestroy.
     */
    public StubHolder adManager;

    public apiService() {
        //binds a handler to the creating thread's looper
        new Handler();
    }

    /**
     * Returning null means clients cannot bind; the service is driven only by start commands, its
     * timer and the static handlers.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Does nothing without network. lastNotifId is read here, before the task is created, because
     * doInBackground sends that field and it must be current when the request is built.
     */
    public void startUpdateCheck() {
        if (settings.isNetworkAvailable(this)) {
            lastNotifId = dbHelper.getLastNotifId(this);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                // On API 11 and later the task goes to the shared thread pool rather than the
                // default executor, which runs AsyncTasks one after another on newer API levels,
                // so the fetch is not queued behind other tasks.
                new NotifFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new NotifFetchTask().execute();
            }
        }
    }

    /**
     * Acts on one server payload in three phases: it stops the fetch watchdog, runs adManager for
     * a null payload, and otherwise reads the fields, records the id and dispatches on type. A
     * message is acted on at most once, because hasNotif skips ids already stored. addNotif stores
     * the id before the version check, so a message outside the version range is also never shown
     * later. Each type branch catches its own exceptions, but the id is parsed outside them, so
     * the id must be a decimal integer or NumberFormatException reaches the caller.
     */
    public void handleNotification(String payload) {
        // The countdown is null only before the first fetch. Cancelling it here stops onFinish
        // from later cancelling a task that has already delivered its result.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        // Stays 0 if the package lookup fails, and 0 then passes the range check below only when
        // minver is 0 or less.
        int appVersion = 0;

        try {
            // versionCode is the integer compared with the message's minver and maxver below.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //parse notification payload
        if (payload == null) {
            try {
                // A null payload arrives when the fetch had no network, got no body, or got a body
                // that was not a JSON object. In that case the ad holder is executed instead of
                // parsing anything.
                if (adManager != null) {
                    adManager.execute();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (isJsonObject(settings.decodeResponse(payload))) {
            String custad_id, custad_type, custad_title, custad_content, custad_maxver, custad_minver;
            // All six fields are read from the same payload. The id check that follows rejects
            // null, the literal text null and the empty string before anything is stored.
            CityQuery query = new CityQuery();
            custad_id = query.getField(getApplicationContext(), payload, "id");
            custad_type = query.getField(getApplicationContext(), payload, "type");
            custad_title = query.getField(getApplicationContext(), payload, "title");
            custad_content = query.getField(getApplicationContext(), payload, "content");
            custad_maxver = query.getField(getApplicationContext(), payload, "maxver");
            custad_minver = query.getField(getApplicationContext(), payload, "minver");

            if (custad_id != null && !custad_id.equals("null") && !custad_id.equals("")) {
                // Duplicate ids end here with no effect apart from clearing notifPayload at the
                // end of the method.
                if (!dbHelper.hasNotif(getApplicationContext(), custad_id)) {
                    // The id is stored together with type, title and content before the version
                    // bounds are even looked at.
                    dbHelper.addNotif(getApplicationContext(), Integer.parseInt(custad_id), custad_type, custad_title, custad_content);
                    // Both bounds must be present; if either is missing, the message stays
                    // recorded but no branch runs.
                    if (custad_maxver != null && custad_minver != null) {
                        // Inclusive range check. With minver 10 and maxver 20, versionCode 10, 15
                        // and 20 proceed, while 9 or 21 stop here. A bound that is not an integer
                        // throws out of this method.
                        if (appVersion <= Integer.parseInt(custad_maxver) && appVersion >= Integer.parseInt(custad_minver)) {
                            //show notification
                            //bazaar star notification
                            if (custad_type.equals("star")) {
                                // The type branches are separate ifs, but one type string equals
                                // at most one literal, so at most one branch runs. Each branch
                                // posts with its own fixed id, so a new message of the same type
                                // replaces the visible one rather than stacking beside it.
                                try {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    // On Android 8 and later a notification is posted only to an
                                    // existing channel. Creating a channel whose id already exists
                                    // does not add a second one, so repeating this on every
                                    // message keeps a single channel.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_EDIT);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    // Opens a store-details URI whose package id is the message
                                    // content. This branch uses ACTION_EDIT, while the other store
                                    // branches use ACTION_VIEW.
                                    intent.setData(Uri.parse("bazaar://details?id=" + custad_content));
                                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    builder.setTicker(custad_title);
                                    builder.setContentTitle(custad_title);
                                    builder.setContentText("کلیک کنید");
                                    builder.setSmallIcon(R.drawable.notification_l);
                                    // Fixed id 12 for this type, so a second star message replaces
                                    // the first.
                                    notificationManager.notify(12, builder.build());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //open bazaar page notification
                            if (custad_type.equals("bazaar")) {
                                try {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    // Same store URI as the star type, but with fixed title text,
                                    // the message title as the body text, and id 1.
                                    intent.setData(Uri.parse("bazaar://details?id=" + custad_content));
                                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    builder.setTicker("دانلود نرم افزار جدید");
                                    builder.setContentTitle("دانلود نرم افزار جدید");
                                    builder.setContentText(custad_title);
                                    builder.setSmallIcon(R.drawable.notification_l);
                                    notificationManager.notify(1, builder.build());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //open google play page notification
                            if (custad_type.equals("gp")) {
                                try {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    intent.setData(Uri.parse("market://details?id=" + custad_content));
                                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    builder.setTicker("دانلود نرم افزار جدید");
                                    builder.setContentTitle("دانلود نرم افزار جدید");
                                    builder.setContentText(custad_title);
                                    builder.setSmallIcon(R.drawable.notification);
                                    // Fixed id 9 for this type.
                                    notificationManager.notify(9, builder.build());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //open bazaar 3 page notification
                            if (custad_type.equals("bazaar3")) {
                                try {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    // Same intent and text as the bazaar type but with
                                    // notification id 10, so one of each can be visible at the
                                    // same time.
                                    intent.setData(Uri.parse("bazaar://details?id=" + custad_content));
                                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    builder.setTicker("دانلود نرم افزار جدید");
                                    builder.setContentTitle("دانلود نرم افزار جدید");
                                    builder.setContentText(custad_title);
                                    builder.setSmallIcon(R.drawable.notification_l);
                                    notificationManager.notify(10, builder.build());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //open telegram notification
                            if (custad_type.equals("telegram")) {
                                try {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    // Here the content is used as the whole URI, not as a package
                                    // id, so it must already be a full link.
                                    intent.setData(Uri.parse(custad_content));
                                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    builder.setTicker(custad_title);
                                    builder.setContentTitle(custad_title);
                                    builder.setContentText("برای مشاهده کلیک کنید");
                                    // Id 11, with an icon of its own.
                                    builder.setSmallIcon(R.drawable.notification_telegram);
                                    notificationManager.notify(11, builder.build());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //open app notification
                            if (custad_type.equals("app")) {
                                try {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    // Same full-URI handling as the telegram type, with the fixed
                                    // text and the message title swapped and id 2.
                                    intent.setData(Uri.parse(custad_content));
                                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    builder.setTicker("برای مشاهده کلیک کنید");
                                    builder.setContentTitle("برای مشاهده کلیک کنید");
                                    builder.setContentText(custad_title);
                                    builder.setSmallIcon(R.drawable.notification_l);
                                    notificationManager.notify(2, builder.build());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //open link notification
                            if (custad_type.equals("link")) {
                                try {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // No browsable category here. The intent goes through a
                                    // TaskStackBuilder with FLAG_UPDATE_CURRENT instead of a plain
                                    // PendingIntent.getActivity.
                                    intent.setData(Uri.parse(custad_content));

                                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                                    stackBuilder.addNextIntent(intent);

                                    PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    builder.setTicker(custad_title);
                                    builder.setContentTitle(custad_title);
                                    builder.setContentText("برای مشاهده کلیک کنید");
                                    builder.setSmallIcon(R.drawable.notification_l);
                                    // Id 3 for link messages.
                                    notificationManager.notify(3, builder.build());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //open text notification
                            if (custad_type.equals("text")) {
                                try {
                                    // The message id is written to settings before the
                                    // notification is built, and the tap opens
                                    // NotifContentActivity with no extras in the intent.
                                    settings.setNotifContentId(getApplicationContext(), Integer.parseInt(custad_id));
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");
                                    Intent intent = new Intent(getApplicationContext(), NotifContentActivity.class);

                                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                                    // addParentStack adds the parent declared for the activity in
                                    // the manifest, so Back from it goes to that parent rather
                                    // than out of the app.
                                    stackBuilder.addParentStack(NotifContentActivity.class);
                                    stackBuilder.addNextIntent(intent);

                                    PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    builder.setTicker(custad_title);
                                    builder.setContentTitle(custad_title);
                                    builder.setContentText("برای مشاهده کلیک کنید");
                                    builder.setSmallIcon(R.drawable.notification_l);
                                    // Id 4 for text messages.
                                    notificationManager.notify(4, builder.build());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //open market notification
                            if (custad_type.equals("market")) {
                                try {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");

                                    // Opens MarketActivity directly and ignores the content field.
                                    Intent intent = new Intent(getApplicationContext(), MarketActivity.class);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    builder.setTicker(custad_title);
                                    builder.setContentTitle(custad_title);
                                    builder.setContentText("برای مشاهده کلیک کنید");
                                    builder.setSmallIcon(R.drawable.notification_l);
                                    // Id 5 for market messages.
                                    notificationManager.notify(5, builder.build());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //open air notification
                            if (custad_type.equals("air")) {
                                try {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");

                                    // Opens AirActivity directly and ignores the content field.
                                    Intent intent = new Intent(getApplicationContext(), AirActivity.class);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    builder.setTicker(custad_title);
                                    builder.setContentTitle(custad_title);
                                    builder.setContentText("برای مشاهده کلیک کنید");
                                    builder.setSmallIcon(R.drawable.notification_l);
                                    // Id 13 for air messages.
                                    notificationManager.notify(13, builder.build());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //show custom webview notification
                            if (custad_type.equals("webviewv2")) {
                                try {
                                    // Stays null unless the first array element supplies it, and
                                    // no notification is posted without it.
                                    String webviewLink = null;
                                    //check payload json array
                                    if (custad_content != null && isJsonArray(settings.decodeResponse(custad_content))) {
                                        JSONArray jsonArray = new JSONArray(custad_content);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject item = jsonArray.getJSONObject(i);
                                            if (i == 0) {
                                                // Element 0 must have exactly three keys, and only
                                                // its value key is read. With any other key count
                                                // the link stays null, and nothing is shown even if
                                                // later settings were saved.
                                                if (item.length() == 3) {
                                                    webviewLink = item.getString("value");
                                                }
                                            } else {
                                                //load holders
                                                ArrayList<ItemHolder> holders = new ArrayList<>();
                                                // A fresh holder list is built for each element, so
                                                // settings from different elements never mix.
                                                Iterator<String> keys = item.keys();
                                                //check array item size
                                                if (item.length() == 3) {
                                                    while (keys.hasNext()) {
                                                        String key = keys.next();
                                                        String value = item.getString(key);
                                                        //check type of name and value
                                                        if ((key != null) && (value != null)) {
                                                            if ((key.getClass().getName().equals("java.lang.String")) && (value.getClass().getName().equals("java.lang.String"))) {
                                                                //insert value into model
                                                                ItemHolder holder = new ItemHolder();
                                                                holder.name = value;
                                                                holders.add(holder);
                                                            }
                                                        }
                                                    }
                                                    // saveSetting is called once per qualifying element,
                                                    // so an array with four setting elements calls it up
                                                    // to three times after element 0.
                                                    settings.saveSetting(getApplicationContext(), holders);
                                                }
                                            }
                                        }
                                    }
                                    // The link is written to settings, and the tap opens
                                    // LinkActivity with no link in the intent itself.
                                    if ((webviewLink != null) && (!webviewLink.equals(""))) {
                                        settings.setLinkUrl(getApplicationContext(), webviewLink);
                                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                            NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                            notificationManager.createNotificationChannel(notificationChannel);
                                        }
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");
                                        Intent intent = new Intent(getApplicationContext(), LinkActivity.class);
                                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                                        stackBuilder.addParentStack(LinkActivity.class);
                                        stackBuilder.addNextIntent(intent);
                                        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                                        builder.setContentIntent(pendingIntent);
                                        builder.setAutoCancel(true);
                                        builder.setTicker(custad_title);
                                        builder.setContentTitle(custad_title);
                                        builder.setContentText("برای مشاهده کلیک کنید");
                                        builder.setSmallIcon(R.drawable.notification_l);
                                        // Id 6 for webviewv2 messages.
                                        notificationManager.notify(6, builder.build());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //show activity
                            if (custad_type.equals("activity")) {
                                try {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");
                                    // The content must be a fully qualified class name.
                                    // Class.forName throws ClassNotFoundException for any other
                                    // text, which the catch below swallows, so no notification
                                    // appears.
                                    Intent intent = new Intent(getApplicationContext(), Class.forName(custad_content));
                                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    builder.setTicker(custad_title);
                                    builder.setContentTitle(custad_title);
                                    builder.setContentText("برای مشاهده کلیک کنید");
                                    builder.setSmallIcon(R.drawable.notification_l);
                                    // Id 17 for activity messages.
                                    notificationManager.notify(17, builder.build());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //change config from server
                            if (custad_type.equals("sys")) {
                                try {
                                    // For this type the title names the setting and the content
                                    // holds its value. No notification is posted.
                                    if (custad_title.equals("mainad")) {
                                        // mainad and geocode need integer content. Non-numeric
                                        // content throws to the outer catch, and nothing is saved.
                                        settings.setMainAd(getApplicationContext(), Integer.parseInt(custad_content));
                                    }
                                    if (custad_title.equals("geocode")) {
                                        settings.setGeocode(getApplicationContext(), Integer.parseInt(custad_content));
                                    }
                                    if (custad_title.equals("airlink")) {
                                        // String.valueOf turns null content into the text null, so
                                        // a missing value is stored as that four-letter string
                                        // rather than skipped.
                                        settings.setAirLink(getApplicationContext(), String.valueOf(custad_content));
                                    }
                                    if (custad_title.equals("maplink")) {
                                        settings.setMapLink(getApplicationContext(), String.valueOf(custad_content));
                                    }
                                    if (custad_title.equals("notifserver")) {
                                        settings.setNotifServer(getApplicationContext(), String.valueOf(custad_content));
                                    }
                                    if (custad_title.equals("updateserver")) {
                                        settings.setUpdateServer(getApplicationContext(), String.valueOf(custad_content));
                                    }
                                    //force update config
                                    if (custad_title.equals("forceupdate")) {
                                    }
                                    //disable dgad
                                    if (custad_title.equals("dgaddisable")) {
                                        try {
                                            // Content 1 sets the disabled flag and any other
                                            // integer clears it. Non-numeric content is caught
                                            // here and leaves the flag as it was.
                                            if (Integer.parseInt(custad_content) == 1) {
                                                Dgad.setDisabled(true);
                                            } else {
                                                Dgad.setDisabled(false);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    if (custad_title.equals("clickyabdisable")) {
                                        try {
                                            if (Integer.parseInt(custad_content) == 1) {

                                            } else {

                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    //disable adad
                                    if (custad_title.equals("adaddisable")) {
                                        try {
                                            if (Integer.parseInt(custad_content) == 1) {
                                                // Same rule as above: content 1 disables banner ads,
                                                // any other integer enables them.
                                                Adad.disableBannerAds();
                                            } else {
                                                Adad.enableBannerAds();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //save config to settings type = int
                            if (custad_type.equals("setting") && custad_content != null) {
                                // Every key/value pair of every object in the array is stored as
                                // an int under its own key. For example, [{"a":"5","b":"7"}]
                                // stores a=5 and b=7. A value that is not an integer throws on
                                // parse and ends the loop, while pairs stored before it remain.
                                try {
                                    //check for json array
                                    if (isJsonArray(settings.decodeResponse(custad_content))) {
                                        JSONArray jArray = new JSONArray(custad_content);
                                        //loop for array items
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject item = jArray.getJSONObject(i);
                                            Iterator<String> keys = item.keys();
                                            while (keys.hasNext()) {
                                                String key = keys.next();
                                                String value = item.getString(key);
                                                //check name and value
                                                if ((key != null) && (value != null)) {
                                                    settings.putInt(getApplicationContext(), key, Integer.parseInt(value));
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //save config to settings type = string
                            if (custad_type.equals("setting_string") && custad_content != null) {
                                // Same walk as the int variant, but values are stored as strings,
                                // so no number parse can stop it partway.
                                try {
                                    //check for json array
                                    if (isJsonArray(settings.decodeResponse(custad_content))) {
                                        JSONArray jArray = new JSONArray(custad_content);
                                        //loop for array items
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject item = jArray.getJSONObject(i);
                                            Iterator<String> keys = item.keys();
                                            while (keys.hasNext()) {
                                                String key = keys.next();
                                                String value = item.getString(key);
                                                //check name and value
                                                if ((key != null) && (value != null)) {
                                                    settings.putString(getApplicationContext(), key, value);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //save config to settings type = v2
                            if (custad_type.equals("settingv2")) {
                                // Unlike webviewv2, every element is treated as a setting here,
                                // including the first. Each element with exactly three keys
                                // becomes one saveSetting call.
                                if (custad_content != null) {
                                    try {
                                        //check for json array
                                        if (isJsonArray(settings.decodeResponse(custad_content))) {
                                            JSONArray jArray = new JSONArray(custad_content);
                                            //loop for array items
                                            for (int i = 0; i < jArray.length(); i++) {
                                                JSONObject item = jArray.getJSONObject(i);
                                                //load holders
                                                ArrayList<ItemHolder> holders = new ArrayList<>();
                                                Iterator<String> keys = item.keys();
                                                //check array item size
                                                if (item.length() == 3) {
                                                    while (keys.hasNext()) {
                                                        String key = keys.next();
                                                        String value = item.getString(key);
                                                        //check type of name and value
                                                        if ((key != null) && (value != null)) {
                                                            if ((key.getClass().getName().equals("java.lang.String")) && (value.getClass().getName().equals("java.lang.String"))) {
                                                                //insert value into model
                                                                ItemHolder holder = new ItemHolder();
                                                                holder.name = value;
                                                                holders.add(holder);
                                                            }
                                                        }
                                                    }
                                                    settings.saveSetting(getApplicationContext(), holders);
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            //restart service with a new update time
                            if (custad_type.equals("restart_service")) {
                                if (custad_content != null) {
                                    try {
                                        if (!custad_content.equals("")) {
                                            // The content becomes the Timer period read in
                                            // onStartCommand, which Timer takes in milliseconds.
                                            // Only values above 1800000, thirty minutes, are
                                            // accepted: 3600000 restarts with an hourly tick,
                                            // while 600000 is ignored.
                                            if (Integer.parseInt(custad_content) > 1800000) {
                                                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                                // Goes on only if the system lists a running service
                                                // with this class's name. The save and restart run
                                                // inside the loop, once for each matching entry.
                                                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                                                    if (apiService.class.getName().equals(service.service.getClassName())) {
                                                        //save new update time to settings
                                                        {
                                                            // Builds the same three-holder shape that a
                                                            // settingv2 element produces: the type int, the key
                                                            // v2_service_update_time, and then the new period.
                                                            ArrayList<ItemHolder> holders = new ArrayList<>();
                                                            // v2_service_update_time value
                                                            ItemHolder holder = new ItemHolder();
                                                            holder.name = "int";
                                                            holders.add(holder);
                                                            holder = new ItemHolder();
                                                            holder.name = "v2_service_update_time";
                                                            holders.add(holder);
                                                            holder = new ItemHolder();
                                                            holder.name = custad_content;
                                                            holders.add(holder);
                                                            settings.saveSetting(getApplicationContext(), holders);
                                                        }
                                                        //restart service
                                                        {
                                                            //stop timer
                                                            scheduler.cancel();
                                                            // With the cancel above, this ensures no further
                                                            // tick runs on the old period before the service is
                                                            // stopped and started again. The new start command
                                                            // then reads the saved period.
                                                            scheduler.purge();
                                                            //stop service
                                                            stopService(new Intent(this, apiService.class));
                                                            //start service
                                                            startService(new Intent(this, apiService.class));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            //ad type 1 = show link
                            if (custad_type.equals("ad1")) {
                                try {
                                    // The content is stored as the link directly, without the
                                    // array parsing that webviewv2 does, and the notification uses
                                    // id 7.
                                    settings.setLinkUrl(getApplicationContext(), custad_content);
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");

                                    Intent intent = new Intent(getApplicationContext(), LinkActivity.class);
                                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                                    stackBuilder.addParentStack(LinkActivity.class);
                                    stackBuilder.addNextIntent(intent);
                                    PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    builder.setTicker(custad_title);
                                    builder.setContentTitle(custad_title);
                                    builder.setContentText("برای مشاهده کلیک کنید");
                                    builder.setSmallIcon(R.drawable.notification_l);
                                    notificationManager.notify(7, builder.build());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on every path that does not throw, so the next fetch starts from a cleared
        // payload.
        notifPayload = null;
    }

    /**
     * Creates both handlers on the calling thread's looper. onStartCommand calls this on the main
     * thread at every start, replacing any handlers from earlier starts.
     */
    public final void initHandlers() {
        //start notification check
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message != null) {
                    // Only the code 1 triggers a fetch; messages with any other what value are
                    // ignored.
                    if (message.what == 1) {
                        startUpdateCheck();
                    }
                }
            }
        };

        //call handle notification methods
        notificationHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.obj != null) {
                    // obj is turned into text, and the literal text null and the empty string are
                    // rejected, so this handler never reaches the null-payload branch of
                    // handleNotification.
                    if (String.valueOf(message.obj) != null && !String.valueOf(message.obj).equals("null") && !String.valueOf(message.obj).equals("")) {
                        handleNotification(String.valueOf(message.obj));
                    }
                }
            }
        };
    }

    /**
     * Reports whether the whole string parses as a JSON array; the parsed array is thrown away.
     */
    public boolean isJsonArray(String jsonDataString) {
        try {
            JSONArray jArray = new JSONArray(jsonDataString);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Reports whether the whole string parses as a JSON object; only the success or failure of the
     * parse matters.
     */
    public boolean isJsonObject(String jsonObject) {
        try {
            JSONObject jObject = new JSONObject(jsonObject);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    //retrieve notification from server
    public class NotifFetchTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Runs on the main thread before the background work, so updateTask and timeoutTimer are
         * set before doInBackground reads them.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            //keep a reference to the running task
            updateTask = this;

            //cancel the task if it is still running after a minute
            timeoutTimer = new CountDownTimer(60000, 1000) {
                // Per-second ticks do nothing; only the end of the 60000 ms countdown matters.
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // If the task is still running after a minute, it is cancelled with
                    // interruption. AsyncTask then skips onPostExecute, so handleNotification is
                    // not called for that run.
                    if (!updateTask.isCancelled())
                        updateTask.cancel(true);
                }
            };
            timeoutTimer.start();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // A task that is already cancelled returns false. A failed network check below still
            // returns true, with notifPayload unchanged.
            if (!updateTask.isCancelled()) {
                if (settings.isNetworkAvailable(getApplicationContext())) {
                    //get app version
                    String versionCode = null;
                    try {
                        // versionCode stays null if the package lookup fails, and is then passed
                        // to addParam as null.
                        versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    //get notification server url from settings
                    String versionServer = settings.getConfigString(getApplicationContext(), "notif_server_url");
                    //make http request to api
                    HttpRequestHelper httpHelper = new HttpRequestHelper(versionServer);
                    //add parameters
                    httpHelper.addParam("last", String.valueOf(lastNotifId));
                    httpHelper.addParam("versioncode", versionCode);
                    //execute request
                    try {
                        // A failed request is only logged; the response check below then decides
                        // whether anything is kept.
                        httpHelper.execute(HttpRequestHelper.HttpMethod.GET);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    //server response
                    if (httpHelper.getResponseBody() != null) {
                        // The body is kept only when its decoded form is a JSON object. Otherwise
                        // notifPayload keeps its earlier value, which handleNotification cleared
                        // to null.
                        if (isJsonObject(settings.decodeResponse(httpHelper.getResponseBody()))) {
                            String response = httpHelper.getResponseBody();
                            //set payload for post execute
                            notifPayload = response;
                        }
                    }
                }
                // True even with no network or no valid body, so onPostExecute then passes null to
                // handleNotification.
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the main thread with whatever doInBackground left in notifPayload, including
            // null.
            if (result) {
                handleNotification(notifPayload);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the periodic ticks and drops cancelled tasks from the timer queue; this Timer
        // cannot schedule anything afterwards.
        super.onDestroy();
        scheduler.cancel();
        scheduler.purge();
        try {
            // Same ad holder call as the null-payload path of handleNotification.
            if (adManager != null) {
                adManager.execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handlers are rebuilt on every start command, before the network check, so they exist
        // even when no timer is scheduled.
        initHandlers();
        // Without network at start time no timer is scheduled, and nothing periodic runs until a
        // later start command.
        if (settings.isNetworkAvailable(getApplicationContext())) {
            // Created on the main thread, so each tick's work is posted back there instead of
            // running on the Timer thread.
            final Handler handler = new Handler();
            // The first tick comes after 10000 ms, then one every v2_service_update_time
            // milliseconds. Timer rejects a period of zero or less with IllegalArgumentException.
            scheduler.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //get all cities
                                WeatherRepository repo = new WeatherRepository();
                                // The whole list is replaced on each tick.
                                pendingIds = repo.loadCities(getApplicationContext());
                                int count = pendingIds.size();
                                if (!pendingIds.isEmpty()) {
                                    // Joins the ids with commas and no trailing comma. For
                                    // example, ids 12, 34 and 56 give 12,34,56, and a single id
                                    // gives just that id.
                                    String finalQuery = "";
                                    //create query from sub queries
                                    for (int index = 0; index < count; index++) {
                                        //make query string
                                        finalQuery += pendingIds.get(index);
                                        if (index != count - 1)
                                            finalQuery += ",";
                                    }

                                    //create updater
                                    WeatherUpdater updater = new WeatherUpdater();
                                    //update data
                                    updater.startForecastPrefetch(getApplicationContext(), finalQuery);
                                }
                                // Runs on every tick, even when no cities are stored, so
                                // notification polling does not depend on the city list.
                                startUpdateCheck();
                            } catch (Exception ex) {
                                // Any failure on this tick is only logged, and later ticks still
                                // run.
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }, 10000, settings.getConfigInt(getApplicationContext(), "v2_service_update_time"));
        }
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again, possibly with a null intent, and reschedules the timer.
        return START_STICKY;
    }
}
