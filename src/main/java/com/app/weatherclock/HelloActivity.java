/*
 * Splash screen that decides at launch what to show next, refreshing weather data first when it is
 * stale. onCreate branches on stored settings. On a first run it spins the logo and runs
 * StartupTask, which loads initial city data in the background and then opens HelpActivity.
 * Otherwise it prepares the database and does one of three things: opens HelpActivity, opens
 * MainActivity at once, or shows a spinner and calls sendStationUpdate when the last update is
 * older than a configured number of seconds. sendStationUpdate starts a forecast update and may
 * signal apiService's handler, after which the static updateHandler waits for message 1 to open
 * MainActivity.
 */
package com.app.weatherclock;

import android.app.ActivityManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailability;

import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import app.quake.ui.WeatherRepository;
import app.quake.ui.WeatherUpdater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

public class HelloActivity extends AppCompatActivity {
    /**
     * Public and static, and nulled whenever the splash hands off. This stops the field from
     * keeping a handler tied to a finished activity, and sendStationUpdate treats a non-null value
     * as proof that the splash is still waiting.
     */
    public static Handler updateHandler;
    public RelativeLayout logoLayout;
    public RelativeLayout dialogLayout;
    public LinearLayout backgroundLayout;
    public LinearLayout progressContainer;
    public LinearLayout progressLayout;
    public TextView messageText;
    public TextView labelText;
    public TextView valueText;
    public TextView greetingText;
    public SettingsStore settings = new SettingsStore();
    
    public ImageView logoImage;
    public ImageView spinnerImage;

    /**
     * 0 routes the user to HelpActivity instead of loading data.
     */
    public int startupMode = 0;

    /**
     * Stays 0 until StartupTask's onPostExecute stores 1, so the first-run branch runs only until
     * initial data has been loaded.
     */
    public int setupState = 0;
    public ArrayList<String> stationNames = new ArrayList<String>();
    public HelloActivity() {
        GoogleApiAvailability paramLibrary = GoogleApiAvailability.getInstance();
    }

    /**
     * Stops the logo rotation, passes isFromHello to MainActivity and finishes the splash so it is
     * not left behind the main screen.
     */
    public void openMainActivity() {
        this.logoImage.clearAnimation();
        Bundle localBundle = new Bundle();
        localBundle.putBoolean("isFromHello", true);
        Intent localIntent = new Intent(this, MainActivity.class);
        localIntent.setFlags(67108864);
        localIntent.putExtras(localBundle);
        startActivityForResult(localIntent, 0);
        this.finish();
    }

    public final void createUpdateHandler()
    {
        // Opens the main screen once the running service reports that the update is done
        updateHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                try
                {
                    // Only message 1 triggers the hand-off and other codes are ignored. The
                    // handler nulls itself and stops both animations before finishing, and any
                    // exception is logged instead of crashing the splash.
                    if (msg.what == 1)
                    {
                        Bundle args = new Bundle();
                        args.putBoolean("isFromHello", true);
                        Intent intent = new Intent(HelloActivity.this, MainActivity.class);
                        intent.setFlags(67108864);
                        intent.putExtras(args);
                        HelloActivity.this.startActivityForResult(intent, 0);
                        HelloActivity.updateHandler = null;
                        HelloActivity.this.spinnerImage.clearAnimation();
                        HelloActivity.this.logoImage.clearAnimation();
                        HelloActivity.this.finish();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Walks every running service reported by ActivityManager and stops at the first whose class
     * name matches apiService. Any failure is logged and reported as false.
     */
    public final boolean isServiceRunning()
    {
        boolean result = false;
        try
        {
            ActivityManager manager = (ActivityManager)getSystemService("activity");
            Iterator services = manager.getRunningServices(Integer.MAX_VALUE).iterator();
            while (services.hasNext())
            {
                ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo)services.next();
                if (apiService.class.getName().equals(serviceInfo.service.getClassName()))
                {
                    result = true;
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * With no network, or when no saved cities exist, it goes straight to the main screen.
     * Otherwise it starts the forecast update and stays on the splash, leaving updateHandler to
     * receive message 1 later.
     */
    public void sendStationUpdate()
    {
        if (!settings.isNetworkAvailable(this))
        {
            openMainActivity();
            return;
        }

        stationNames = new WeatherRepository().loadCities(this);
        if (stationNames != null)
        {
            int count = stationNames.size();
            if (!stationNames.isEmpty())
            {
                // Comma-separated list of the saved stations
                StringBuilder ids = new StringBuilder();
                // Joins the names with no trailing comma; for example, ["12", "34"] becomes
                // "12,34".
                for (int i = 0; i < count; i++)
                {
                    ids.append(stationNames.get(i));
                    if (i != count - 1)
                        ids.append(",");
                }
                WeatherUpdater updater = new WeatherUpdater();
                updater.startForecastUpdate(this, ids.toString());

                // apiService's handler is sent message 1 only while the service is running and
                // this splash still holds a live updateHandler, that is, it has not already moved
                // on.
                if (isServiceRunning() && settings != null)
                {
                    try
                    {
                        if (updateHandler != null)
                        {
                            Handler serviceHandler = apiService.updateHandler;
                            if (serviceHandler != null)
                            {
                                try
                                {
                                    serviceHandler.sendEmptyMessage(1);
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                return;
            }
            openMainActivity();
            return;
        }
        openMainActivity();
    }

    /**
     * Two one-time steps, each guarded by a stored flag, and both use the weatherdb database. The
     * airalert flag is set to 1 in finally, so it is recorded even if execSQL throws, and that
     * exception then reaches onCreate's catch. City data is populated through CityRepository while
     * the database state is 0.
     */
    public void initDatabase()
    {
        if (settings.getAirAlertTableState(this) == 0)
        {
            SQLiteDatabase db = openOrCreateDatabase("weatherdb", 0, null);
            try
            {
                String sql = "CREATE TABLE IF NOT EXISTS airalert(stationid int);";
                db.execSQL(sql);
            }
            finally
            {
                db.close();
                settings.setAirAlertTableState(this, 1);
            }
        }

        if (settings.getDatabaseState(this) == 0)
        {
            SQLiteDatabase db = openOrCreateDatabase("weatherdb", 0, null);
            new CityRepository().populateDatabase(this, db);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hello);

        // Created before any branch can reach sendStationUpdate, which checks that it is non-null.
        createUpdateHandler();

        logoImage = (ImageView)findViewById(R.id.iv_logo);
        spinnerImage = (ImageView)findViewById(R.id.spinnerbottom2);
        logoLayout = (RelativeLayout)findViewById(R.id.logo_main);
        backgroundLayout = (LinearLayout)findViewById(R.id.root);
        dialogLayout = (RelativeLayout)findViewById(R.id.ll_dialog);
        progressLayout = (LinearLayout)findViewById(R.id.ll_ProgressBar);
        messageText = (TextView)findViewById(R.id.tv_splash);
        progressContainer = (LinearLayout)findViewById(R.id.ll_ProgressBar);
        labelText = (TextView)findViewById(R.id.updatetext);
        valueText = (TextView)findViewById(R.id.updatevalue);
        greetingText = (TextView)findViewById(R.id.tv_dialog);
        messageText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc\u060c \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
        greetingText.setText("\u0633\u0644\u0627\u0645!");
        Typeface yekan = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        messageText.setTypeface(yekan);
        labelText.setTypeface(yekan);
        valueText.setTypeface(yekan);
        greetingText.setTypeface(yekan);
        startupMode = settings.getStartupMode(this);
        setupState = settings.getSetupState(this);
        // First run: spin the logo and load initial data in the background. StartupTask finishes
        // this activity when loading is done.
        if (setupState == 0)
        {
            if (Build.VERSION.SDK_INT >= 21)
            {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.DarkBlueSec));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.DarkBlueSec));
            }
            try
            {
                logoImage.setVisibility(View.VISIBLE);
                logoLayout.setVisibility(View.VISIBLE);
                dialogLayout.setVisibility(View.VISIBLE);
                // 20000 degrees over 300000 ms is about 55.6 turns in five minutes, roughly one
                // turn every 5.4 s. fillAfter keeps the final angle.
                RotateAnimation rotate = new RotateAnimation(0.0f, 20000.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setInterpolator(new DecelerateInterpolator());
                rotate.setInterpolator(new AccelerateDecelerateInterpolator());
                rotate.setInterpolator(new DecelerateInterpolator());
                rotate.setDuration(300000L);
                rotate.setFillAfter(true);
                logoImage.startAnimation(rotate);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            new StartupTask(this).execute(new Void[0]);
        }
        else
        {
            try
            {
                initDatabase();
                // Mode 0 sets help state 7 and shows HelpActivity instead of the main screen.
                if (startupMode == 0)
                {
                    settings.setHelpState(this, 7);
                    startActivityForResult(new Intent(this, HelpActivity.class), 0);
                    updateHandler = null;
                    finish();
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= 21)
                    {
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.DarkBlueSec));
                    }
                    
                    // When the stored last-update time is 0, no refresh is attempted and the main
                    // screen opens directly.
                    if (settings.getLastUpdateTime(this) == 0)
                    {
                        backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        openMainActivity();
                        updateHandler = null;
                        finish();
                    }
                    else
                    {
                        backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        // getTimeInMillis is the epoch instant whatever the zone, so the stored
                        // time is compared against epoch seconds. For example, now 1,000,000 and
                        // last update 999,000 give a gap of 1000, which exceeds a threshold of 600
                        // and triggers a refresh; a gap equal to the threshold does not.
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        long lastUpdate = settings.getLastUpdateTime(this);
                        if (calendar.getTimeInMillis() / 1000L - lastUpdate > settings.getConfigInt(this, "v2_startup_update_time"))
                        {
                            progressLayout.setVisibility(View.VISIBLE);
                            progressContainer.setVisibility(View.VISIBLE);
                            RotateAnimation rotate = new RotateAnimation(0.0f, 20000.0f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            rotate.setInterpolator(new DecelerateInterpolator());
                            rotate.setInterpolator(new AccelerateDecelerateInterpolator());
                            rotate.setInterpolator(new DecelerateInterpolator());
                            rotate.setDuration(300000L);
                            rotate.setFillAfter(true);
                            spinnerImage.startAnimation(rotate);
                            String updateTime = settings.getLastUpdateText(this);
                            // The previous update time is shown only when one is stored.
                            if (updateTime != null)
                            {
                                labelText.setText("\u0622\u062e\u0631\u06cc\u0646 \u0632\u0645\u0627\u0646 \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0634\u062f\u0647:");
                                valueText.setText(updateTime);
                            }
                            sendStationUpdate();
                        }
                        else
                        {
                            openMainActivity();
                            updateHandler = null;
                            finish();
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Loads initial city data in the background. Exceptions are logged and it still returns true,
     * so StartupTask's onPostExecute proceeds even if loading failed.
     */
    public class InitTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        public Boolean doInBackground(Void... voids) {
            try
            {
                CityRepository cities = new CityRepository();
                cities.loadInitialData(HelloActivity.this);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return Boolean.valueOf(true);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Havashenas.visitCount is reset to 0 every time this screen resumes.
        Havashenas.visitCount = 0;
    }
}
