/*
 * Runs a foreground service that rebuilds an ongoing status-bar notification once a minute,
 * showing the date and the current weather for the selected city. onStartCommand starts a Timer
 * whose ticks are posted to the main thread. There, updateNotification reads settings, loads
 * stored values and forecasts, formats them and calls startForeground with the fixed id 1109656.
 * That same id is cancelled by message 2 on the static handler and in onDestroy, so all three uses
 * must change together. Message 1 on the handler forces an immediate rebuild.
 */
package com.app.weatherclock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;
import app.quake.ui.WeatherRepository;
import app.quake.ui.KeepAlive;
import app.quake.ui.CityItem;
import app.quake.ui.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class NotifService extends Service
{
    /**
     * Replaced on each update by the items loaded for the selected city and current hour; only the
     * second entry is read.
     */
    public ArrayList<CityItem> forecasts = new ArrayList<CityItem>();
    /**
     * Replaced on each update; index 0 is read as temperature, 1 as wind speed and 2 as a rain
     * fraction.
     */
    public ArrayList<String> weatherValues = new ArrayList<String>();
    public SettingsStore settings = new SettingsStore();
    /**
     * Static, so it can be reached without a reference to the service; it is reassigned on every
     * start command, so only the newest handler is held.
     */
    public static Handler handler;
    public NotificationManager notificationManager;
    /**
     * Held so that a repeated start command or onDestroy can cancel the running schedule before it
     * is replaced or the service ends.
     */
    private Timer updateTimer;


    public NotifService() {}

    /**
     * Turns a number string into a drawable name. "1" through "31" give ic_digit_1 to ic_digit_31,
     * and null or empty gives ic_launcher. Any other text, such as "07" or "32", is returned
     * unchanged, because matching is by exact string equality.
     */
    public String getDigitIcon(String itemIcon)
    {
        String resName = itemIcon;

        if (itemIcon != null && !itemIcon.equals(""))
        {
            if (itemIcon.equals("1"))  resName = "ic_digit_1";
            if (itemIcon.equals("2"))  resName = "ic_digit_2";
            if (itemIcon.equals("3"))  resName = "ic_digit_3";
            if (itemIcon.equals("4"))  resName = "ic_digit_4";
            if (itemIcon.equals("5"))  resName = "ic_digit_5";
            if (itemIcon.equals("6"))  resName = "ic_digit_6";
            if (itemIcon.equals("7"))  resName = "ic_digit_7";
            if (itemIcon.equals("8"))  resName = "ic_digit_8";
            if (itemIcon.equals("9"))  resName = "ic_digit_9";
            if (itemIcon.equals("10")) resName = "ic_digit_10";
            if (itemIcon.equals("11")) resName = "ic_digit_11";
            if (itemIcon.equals("12")) resName = "ic_digit_12";
            if (itemIcon.equals("13")) resName = "ic_digit_13";
            if (itemIcon.equals("14")) resName = "ic_digit_14";
            if (itemIcon.equals("15")) resName = "ic_digit_15";
            if (itemIcon.equals("16")) resName = "ic_digit_16";
            if (itemIcon.equals("17")) resName = "ic_digit_17";
            if (itemIcon.equals("18")) resName = "ic_digit_18";
            if (itemIcon.equals("19")) resName = "ic_digit_19";
            if (itemIcon.equals("20")) resName = "ic_digit_20";
            if (itemIcon.equals("21")) resName = "ic_digit_21";
            if (itemIcon.equals("22")) resName = "ic_digit_22";
            if (itemIcon.equals("23")) resName = "ic_digit_23";
            if (itemIcon.equals("24")) resName = "ic_digit_24";
            if (itemIcon.equals("25")) resName = "ic_digit_25";
            if (itemIcon.equals("26")) resName = "ic_digit_26";
            if (itemIcon.equals("27")) resName = "ic_digit_27";
            if (itemIcon.equals("28")) resName = "ic_digit_28";
            if (itemIcon.equals("29")) resName = "ic_digit_29";
            if (itemIcon.equals("30")) resName = "ic_digit_30";
            if (itemIcon.equals("31")) resName = "ic_digit_31";
        }
        else {
            resName = "ic_launcher";
        }

        return  resName;
    }

    /**
     * Maps a condition code to a fixed display label; any code not listed gets the default label.
     * The argument must be non-null, since equals is called on it.
     */
    public String getConditionText(String conditionIcon)
    {
        String conditionText = "نیمه ابری";

        if (conditionIcon.equals("clear-day"))           conditionText = "آفتابی";
        if (conditionIcon.equals("clear-night"))         conditionText = "صاف";
        if (conditionIcon.equals("rain"))                conditionText = "بارانی";
        if (conditionIcon.equals("snow"))                conditionText = "برفی";
        if (conditionIcon.equals("sleet"))               conditionText = "برف و باران";
        if (conditionIcon.equals("wind"))                conditionText = "بادی";
        if (conditionIcon.equals("fog"))                 conditionText = "مه";
        if (conditionIcon.equals("cloudy"))              conditionText = "ابری";
        if (conditionIcon.equals("partly-cloudy-day"))   conditionText = "نیمه ابری";
        if (conditionIcon.equals("partly-cloudy-night")) conditionText = "نیمه ابری";

        return conditionText;
    }

    /**
     * Creates a handler on the calling thread's looper and stores it in the static field,
     * replacing any earlier one; it runs at the start of each onStartCommand.
     */
    public final void initHandler()
    {
        handler = new Handler()
        {
            public void handleMessage( Message msg )
            {
                switch (msg.what)
                {
                    case 1:
                        updateNotification();

                        break;

                    case 2:

                        // Removes the notification posted by startForeground, which uses the same
                        // id.
                        notificationManager.cancel(1109656);

                        break;

                }

            }
        };

    }

    /**
     * Replaces each ASCII digit 0 to 9 with the matching extended Arabic-Indic digit and leaves
     * other characters alone; the order of replacements doesn't matter, because none of them
     * produces an ASCII digit.
     */
    public String toPersianDigits(String str)
    {
        String result = str;

        result = result.replace("0", "۰") ;
        result = result.replace("1", "۱") ;
        result = result.replace("2", "۲") ;
        result = result.replace("3", "۳") ;
        result = result.replace("4", "۴") ;
        result = result.replace("5", "۵") ;
        result = result.replace("6", "۶") ;
        result = result.replace("7", "۷") ;
        result = result.replace("8", "۸") ;
        result = result.replace("9", "۹") ;

        return result;
    }

    public void updateNotification()
    {
        int weatherIcon;
        String mainMessage = "";
        String iconName = "clearday";

        try
        {
            // The calendar's zone has no effect on getTime; the shown date comes from formatting
            // in the zone taken from settings.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            sdf.setTimeZone(TimeZone.getTimeZone(settings.getTimeZoneId(this)));

            // Formatted as year/month/day in the configured zone, and passed to each DateFormatter
            // call.
            String GR = sdf.format(calendar.getTime());
            String PR = String.valueOf(DateFormatter.getWeekdayName(GR));

            String persianDayName = DateFormatter.getDay(GR);
            String persianDate = DateFormatter.getMonthName(GR);
            String persianNumbers = DateFormatter.getYear(GR);

            // The title is the weekday, day, month and year parts joined by single spaces.
            String dateMessage = PR + " " + persianDayName + " " + persianDate + " " + persianNumbers;

            WeatherRepository db = new WeatherRepository();
            TempConverter tc = new TempConverter();
            String selectedCityCode = settings.getCityCode(this);

		    weatherValues = db.loadNames(this, selectedCityCode);

            try
            {
                // When no stored values exist for the city, nothing is posted, so any notification
                // already shown stays as it was.
                if (weatherValues != null && !weatherValues.isEmpty() && settings != null)
                {
                	String condition, windSpeed, rain, temperature;
                   
                    // A unit setting of 1 selects Celsius and any other value selects Fahrenheit;
                    // the distance setting below works the same way, with 1 selecting kilometres.
                    if (settings.getTemperatureUnit(this) == 1)
                        temperature = tc.toCelsius(weatherValues.get(0), this) + " درجه سانتیگراد";
                    else
                        temperature = tc.toFahrenheit(weatherValues.get(0), this) + " درجه فارنهایت";

                    if (settings.getDistanceUnit(this) == 1)
                        windSpeed = tc.toKilometers(String.valueOf(weatherValues.get(1))) + " کیلومتر در ساعت";
                    else
                        windSpeed = tc.roundToInt(String.valueOf(weatherValues.get(1))) + " مایل در ساعت";

                    // The stored rain value is a fraction: "0.37" times 100, rounded, gives 37.
                    double rainInPercent = Double.parseDouble(weatherValues.get(2));
                    rain = Math.round(rainInPercent * 100) + " درصد";

                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH");
                    simpleDateFormat1.setTimeZone(TimeZone.getTimeZone(settings.getTimeZoneId(this)));
                    // A two-digit hour from 00 to 23 in the configured zone, parsed to an int for
                    // loadItems.
                    String hourOfTheDay = simpleDateFormat1.format(calendar.getTime());
                    forecasts = db.loadItems(this, selectedCityCode, Integer.parseInt(hourOfTheDay));
                    // Takes the second loaded item. With fewer than two items, get throws and the
                    // inner catch skips posting.
                    condition = forecasts.get(1).icon;

                    mainMessage = getConditionText(condition) + " و " + temperature;
                    iconName = condition;
                    if (condition.equals("clear-day")) iconName = "clear_day";
                    if (condition.equals("clear-night")) iconName = "clear_night";
                    if (condition.equals("partly-cloudy-night")) iconName = "partly" + "cloudy" + "night";
                    if (condition.equals("partly-cloudy-day")) iconName = "part" + "ly" + "cloud" + "yd" + "ay";

                    // The small icon comes from the day value, not the weather; getIdentifier
                    // returns 0 when no drawable has that name.
                    String iiName = getDigitIcon(persianDayName);
                    weatherIcon = getResources().getIdentifier(iiName, "drawable", getPackageName());

                    String appChannelId = "my_channel_04";

                    notificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // Channels exist only from Android 8. Creating a channel whose id already
                    // exists doesn't reset the user's changes to it, so repeating this every
                    // minute has no further effect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        CharSequence name = "Havashenas Main Notification";
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;

                        NotificationChannel mChannel = new NotificationChannel(appChannelId, name, importance);
                        // The channel is silent and shows no launcher badge.
                        mChannel.setSound(null, null);
                        mChannel.setShowBadge(false);

                        notificationManager.createNotificationChannel(mChannel);
                    }

                    String str = dateMessage;
                    String tmp = str;
                    // Title and body both pass through toPersianDigits, so every number in them is
                    // shown in the replacement digit forms.
                    tmp = toPersianDigits(str);

                    String restartForeground = tmp;
                    String tmp1 = mainMessage;

                    String tempinfo = toPersianDigits(tmp1);

                    long when = System.currentTimeMillis();

                    Intent mIntent2 = new Intent(getApplicationContext(), HelloActivity.class);

                    mIntent2.setAction(Intent.ACTION_MAIN);
                    mIntent2.addCategory(Intent.CATEGORY_LAUNCHER);
                    mIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    // A tap opens HelloActivity as a launcher start in a new task and clears any
                    // activities above it.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent2, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext(), appChannelId);
                    b.setAutoCancel(false);
                    b.setTicker("");
                    b.setContentTitle(restartForeground);
                    b.setContentText(tempinfo);
                    b.setSmallIcon(weatherIcon);
                    // -1 is VISIBILITY_SECRET, which hides the notification on a secure lock
                    // screen.
                    b.setVisibility(-1);
                    b.setContentIntent(pendingIntent);
                    // Ongoing and not auto-cancelled, so the user cannot swipe it away.
                    b.setOngoing(true);
                    b.setSound(null);
                    Notification notification = b.build();

                    // Called on every tick with the same id, which updates the existing foreground
                    // notification in place rather than adding new ones.
                    startForeground(1109656, notification);
                }
            }
            catch (Exception ee) { ee.printStackTrace(); }
        }
        catch (Exception e) { e.printStackTrace(); }

    }

    /**
     * Stops the schedule so no more ticks run, then removes the notification by its id.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (updateTimer != null)
        {
            updateTimer.cancel();
            updateTimer = null;
        }

		if (notificationManager != null)
			notificationManager.cancel(1109656);
    }

    /**
     * Each start command rebuilds the handler and cancels any earlier timer, so repeated starts
     * leave just one one-minute schedule running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // If we get killed, after returning from here, restart
        try
        {
            initHandler();
            // Created here on the main thread, where onStartCommand runs, so work posted from the
            // timer's own thread runs on the main thread.
            final Handler mainHandler = new Handler();
            if (updateTimer != null)
                updateTimer.cancel();
            final Timer timer = new Timer();
            updateTimer = timer;
            TimerTask timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Checked on every tick: a value of 0 skips the refresh without
                            // stopping the timer.
                            if (settings.getNotifEnabled(NotifService.this) != 0)
                            {
                                updateNotification();

                                // When this config value equals 1, a new KeepAlive is started on
                                // each tick after the refresh.
                                if (settings.getConfigInt(NotifService.this, "v3_keepalive_enabled") == 1)
                                {
                                    try
                                    {
                                        KeepAlive watchDogHandler = new KeepAlive(NotifService.this);
                                        watchDogHandler.start();
                                    }
                                    catch (Exception ignored) { ignored.printStackTrace(); }
                                }
                            }
                        }
                    });
                }
            };
            // The first run waits for the configured delay in milliseconds, and later runs follow
            // every 60000 ms.
            timer.schedule(timerTask, settings.getConfigInt(this, "main_notif_delay"), 60 * 1000); //every 1 minute
        }
        catch (Exception e) { e.printStackTrace(); }

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    /**
     * Returns null, so clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        // Used only in case of bound services.
        return null;
    }
}
