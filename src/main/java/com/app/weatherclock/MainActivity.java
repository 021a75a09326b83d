package com.app.weatherclock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryAdListener;
import com.adivery.sdk.AdiveryBannerAdView;
import com.adivery.sdk.AdiveryListener;
import com.selnemex.SelneMexAdListener;
import com.selnemex.SelneMexFullAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetInterstitialAd;
import com.magnetadservices.sdk.MagnetMobileBannerAd;

import app.quake.ui.CityItem;
import app.quake.ui.CityQuery;
import app.quake.ui.CityRepository;
import app.quake.ui.DateFormatter;
import app.quake.ui.IconListAdapter;
import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;
import app.quake.ui.WeatherRepository;
import app.quake.ui.WeatherUpdater;

import ad.video.VideoPlaybackController;

import ir.talriza.client.AdListener;
import ir.talriza.client.AdView;
import ir.talriza.client.Adad;
import ir.talriza.client.Banner;
import ir.talriza.client.InterstitialAdListener;
import ir.talriza.client.reborn.AdadVideoAdListener;
import ir.pelravik.Dgad;
import ir.tapsell.plus.AdHolder;
import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity {
    public TextView leftLabel;
    public ImageView leftIconView;
    public TextView rightLabel;
    public TextView bottomLabel;
    public TextView topLabel;
    public ImageView rightIconView;
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public ActionBarDrawerToggle drawerToggle;
    public Animation fastAnimation;
    public Animation slowAnimation;
    /**
     * Index read in onCreate from config key v2_main_alternate_icon1 that picks the drawable of
     * openPanelButton; 0 to 4 each name a drawable, and any other value gets the same drawable as
     * 0.
     */
    public int alternateIconIndex;
    public Animation airAnimation;
    /**
     * Created while the activity object is constructed on the main thread, so its delayed
     * runnables (ad preloading in onCreate, showHavaAdIfEnabled, showBackAds) run on the UI thread
     * and may touch views directly.
     */
    public final Handler uiHandler = new Handler();
    public AdiveryBannerAdView yektanetBanner;
    public WebView havaAdWebView;
    /**
     * Only WeatherFetchTask.onPostExecute uses it, to run the background service checks 5000 ms
     * after the forecast has been drawn.
     */
    public final Handler delayHandler =  new Handler();
    /**
     * Gate read by the hour slots, the week button, the drawer button and the drawer items; they
     * do nothing while it is false. It turns true when a fetch finishes or the detail panel is
     * closed, and false during scheduleRefresh, a city switch, or while showDetails has the panel
     * open.
     */
    public boolean dataReady;
    /**
     * adadListener shows an Adad interstitial only while this is 0 and then increments it, so one
     * activity instance shows at most one such interstitial even though several paths call
     * Adad.prepareInterstitialAd with that listener.
     */
    public int interstitialShownCount = 0;
    /**
     * Lets the ending-ad branch of onBackPressed run once: that branch ends by setting it false,
     * so the next back press falls to the else branch and exits.
     */
    public boolean backPressEnabled = true;
    public TapsellAd tapsellVideoAd = null;
    /**
     * Set only when the Adivery ad is shown from onBackPressed; onInterstitialAdClosed exits the
     * app only when this is true, so closing the same placement after opening it from adImage
     * keeps the app running.
     */
    public boolean adiveryEndingClosed = false;
    /**
     * Set when the user opened the Adivery ad through adImage; onBackPressed then skips its
     * Adivery branch instead of offering that placement again.
     */
    public boolean adiveryButtonShown = false;
    private AdiveryListener adiveryListener;
    /**
     * Created by createMessageHandler in onCreate and replaced on every onCreate; being static
     * lets services and other screens post codes 1 to 7 without holding the activity. The switch
     * in createMessageHandler is the full list of codes this screen understands.
     */
    public static Handler messageHandler;
    /**
     * One flag for three requests: the Tapsell video request and both Tapsell Plus interstitial
     * requests set it on success. Because of that, every reader also checks tapsellVideoAd or
     * tapsellPlusInterstitialId before showing anything.
     */
    public boolean tapsellReady = false;
    /**
     * Response id of the last successful Tapsell Plus interstitial or video request; both requests
     * write here, so whichever response arrives later is the one the ending and back branches
     * show.
     */
    public String tapsellPlusInterstitialId;
    public String tapsellPlusBannerId;
    public String tapsellPlusNativeId;
    /**
     * Set by any ending-ad branch that installed dialog buttons; onBackPressed shows the dialog
     * only when this is true and dialog mode (v2_videoending_dialog) is 1.
     */
    public boolean endingDialogShown = false;
    /**
     * Set by onAdadVideoAdLoad of the closable video prepared in onCreate; the Adad ending-video
     * branch of onBackPressed exits at once while it is false.
     */
    public boolean adadVideoReady = false;
    /**
     * Drives the ticking clock. resetClockAngles cancels the old Timer and creates a new one,
     * because a cancelled java.util.Timer accepts no new tasks; startClockTimer must therefore run
     * after resetClockAngles. onDestroy cancels it.
     */
    public Timer refreshTimer;
    /**
     * Hand angles in degrees clockwise from twelve; set from the city time by resetClockAngles and
     * increased on every tick by startClockTimer, without wrapping at 360.
     */
    public float secondAngle;
    public float minuteAngle;
    public float hourAngle;
    /**
     * Holds both user settings (city, units, notification switch, saved version) and remote config
     * values read by key; throughout this class a config int of 1 turns a feature or ad placement
     * on.
     */
    public SettingsStore prefs =  new SettingsStore();
    /**
     * City entries from WeatherRepository.loadCities, appended after the fixed drawer items by
     * populateDrawerList and joined with commas by syncCityList.
     */
    public ArrayList<String> savedCities = new ArrayList<>();
    /**
     * Forecast rows loaded by loadForecast starting at the current hour; only the first 12 are
     * copied into the three lists below.
     */
    public ArrayList<CityItem> forecastEntries = new ArrayList<>();
    /**
     * Temperature unit from prefs: 1 shows Celsius through toCelsius, any other value shows
     * Fahrenheit through toFahrenheit.
     */
    public int unitSetting;
    /**
     * Parallel with hourlyIcons and hourTimes, 12 entries each once a fetch succeeds;
     * updateHourlyViews reads index k as the entry k hours after the current hour.
     */
    public ArrayList<String> temperatures =  new ArrayList<>();
    /**
     * Filled with the raw time of each forecast row; updateHourlyViews rewrites each entry longer
     * than two characters, taken as epoch seconds, into a two-digit hour such as "15", which is
     * the form findHourValue parses.
     */
    public ArrayList<String> hourTimes =  new ArrayList<>();
    /**
     * Filled by showDetails from WeatherRepository.loadValues: index 0 rain probability as a
     * fraction, 1 wind speed, 2 humidity as a fraction, 3 condition key.
     */
    public ArrayList<String> weatherDetails =  new ArrayList<>();
    /**
     * Filled by updateCurrentWeather from WeatherRepository.loadNames: index 0 temperature, 1 wind
     * speed, 2 humidity as a fraction.
     */
    public ArrayList<String> currentValues =  new ArrayList<>();
    public ArrayList<String> hourlyIcons =  new ArrayList<>();
    /**
     * Loaded in the delayed block of onCreate when the Magnet ending video is enabled, and shown
     * from onBackPressed once isAdReady reports true.
     */
    public final MagnetInterstitialAd magnetInterstitial = MagnetInterstitialAd.create(this);
    /**
     * Fourteen fixed entries at positions 0 to 13 followed by saved cities; the drawer click
     * handler relies on exactly this order, so adding or moving a fixed entry means changing its
     * position checks and the position > 13 city test.
     */
    public ArrayList<String> drawerMenuItems = new ArrayList<>();
    /**
     * Wind unit from prefs: 1 shows km/h through toKilometers, any other value shows mph through
     * roundToInt.
     */
    public int windUnit;
    public String humidityText;
    public String rainChanceText;
    public String conditionText;
    public String windText;
    /**
     * Time zone id of the current city, set by loadSettings; every clock, date and hour
     * calculation in this class formats in this zone, so it must be loaded before the first fetch
     * or clock reset.
     */
    public String timeZoneId;
    /**
     * Current city code from prefs; the value "0" is treated as no city, and the slot listener
     * then shows no details.
     */
    public String cityCode;
    public LinearLayout infoCardOne;
    public LinearLayout infoCardTwo;
    public RelativeLayout infoCardThree;
    public RelativeLayout hourSlot10Layout;
    public RelativeLayout hourSlot11Layout;
    public RelativeLayout hourSlot12Layout;
    public TextView hourTemp10;
    public TextView hourTemp11;
    public TextView hourTemp12;
    public ImageView hourIcon10;
    public ImageView hourIcon11;
    public ImageView hourIcon12;
    public ImageView spinnerIcon;
    public LinearLayout weekLayout;
    public TextView tempUnitLabel;
    public TextView windUnitLabel;
    public TextView monthText;
    public TextView dayText;
    public TextView yearText;
    public TextView weekdayText;
    public TextView welcomeText;
    public TextView cityText;
    public LinearLayout placesLayout;
    public LinearLayout adHostLayout;
    public RelativeLayout loadingLayout;
    public RelativeLayout bannerAdContainer;
    public RelativeLayout dgAdContainer;
    public RelativeLayout evteTiaContainer;
    public RelativeLayout nativeAdContainer;
    public RelativeLayout detailPanel;
    public TextView conditionLabel;
    public TextView rainChanceLabel;
    public TextView humidityLabel;
    public TextView windSpeedLabel;
    public ImageView adImage;
    public ImageView secondHand;
    public TextView networkWarning;
    public ImageView minuteHand;
    public ImageView hourHand;
    public ImageView hourIcon1;
    public ImageView hourIcon2;
    public ImageView hourIcon3;
    public ImageView hourIcon4;
    public TextView hourTemp3;
    public ImageView hourIcon5;
    public TextView hourTemp4;
    public ImageView hourIcon6;
    public TextView hourTemp5;
    public ImageView hourIcon7;
    public TextView hourTemp6;
    public ImageView hourIcon8;
    public TextView hourTemp7;
    public ImageView hourIcon9;
    public TextView hourTemp8;
    public TextView hourTemp9;
    public TextView hourTemp1;
    public TextView hourTemp2;
    public RelativeLayout hourSlot1Layout;
    public RelativeLayout hourSlot2Layout;
    public RelativeLayout hourSlot3Layout;
    public RelativeLayout hourSlot4Layout;
    public RelativeLayout hourSlot5Layout;
    public RelativeLayout hourSlot6Layout;
    public RelativeLayout hourSlot7Layout;
    public RelativeLayout hourSlot8Layout;
    public RelativeLayout hourSlot9Layout;
    public TextView humidityValueText;
    public TextView tempText;
    public TextView windValueText;
    public TextView ampmText;
    public LinearLayout tempLabelLayout;
    public LinearLayout windLabelLayout;
    public LinearLayout humidityLabelLayout;
    public RelativeLayout havaAdLayout;
    public ImageView drawerButton;
    public ImageView openPanelButton;
    public ImageView closePanelButton;
    /**
     * One listener for all twelve hour slots: it finds the tapped slot by reference, turns its
     * dial number into a stored hour with findHourValue and opens the detail panel for it.
     */
    public View.OnClickListener slotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (dataReady == true) {
                Havashenas.getInstance().sendEvent("Main_Activity","Clock Icon Clicked","");
                Animation a = android.view.animation.AnimationUtils.loadAnimation(MainActivity.this, R.anim.item_click_effect);
                // Re-enables Adad banners when the first Adad banner placement is off but
                // v2_newactivity2 is on; the details shown below do not depend on this step.
                if (prefs.getConfigInt(MainActivity.this,"v2_adad1") == 0 && prefs.getConfigInt(MainActivity.this,"v2_newactivity2") == 1) {
                    try {
                        Adad.enableBannerAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Brings the panel above the dial before showDetails makes it visible and slides
                // it in.
                detailPanel.bringToFront();
                // cityOK is true when no city is selected ("0"), and the slot branches below run
                // only when it is false.
                boolean cityOK = cityCode.equals("0");
                if (cityOK != true && view != null) {
                    // Example: with hourTimes holding "13" through "00", tapping slot 3 gives
                    // findHourValue(3) = 15, so the panel shows the stored row for 15:00; the
                    // tapped slot also plays the click animation.
                    if (view == hourSlot1Layout) {
                        showDetails(cityCode,findHourValue(1));
                        hourSlot1Layout.startAnimation(a);
                    }
                    if (view == hourSlot2Layout) {
                        showDetails(cityCode,findHourValue(2));
                        hourSlot2Layout.startAnimation(a);
                    }
                    if (view == hourSlot3Layout) {
                        showDetails(cityCode,findHourValue(3));
                        hourSlot3Layout.startAnimation(a);
                    }
                    if (view == hourSlot4Layout) {
                        showDetails(cityCode,findHourValue(4));
                        hourSlot4Layout.startAnimation(a);
                    }
                    if (view == hourSlot5Layout) {
                        showDetails(cityCode,findHourValue(5));
                        hourSlot5Layout.startAnimation(a);
                    }
                    if (view == hourSlot6Layout) {
                        showDetails(cityCode,findHourValue(6));
                        hourSlot6Layout.startAnimation(a);
                    }
                    if (view == hourSlot7Layout) {
                        showDetails(cityCode,findHourValue(7));
                        hourSlot7Layout.startAnimation(a);
                    }
                    if (view == hourSlot8Layout) {
                        showDetails(cityCode,findHourValue(8));
                        hourSlot8Layout.startAnimation(a);
                    }
                    if (view == hourSlot9Layout) {
                        showDetails(cityCode,findHourValue(9));
                        hourSlot9Layout.startAnimation(a);
                    }
                    if (view == hourSlot10Layout) {
                        showDetails(cityCode,findHourValue(10));
                        hourSlot10Layout.startAnimation(a);
                    }
                    if (view == hourSlot11Layout) {
                        showDetails(cityCode,findHourValue(11));
                        hourSlot11Layout.startAnimation(a);
                    }
                    if (view == hourSlot12Layout) {
                        showDetails(cityCode,findHourValue(12));
                        hourSlot12Layout.startAnimation(a);
                    }
                }
            }
        }
    };
    public boolean endingAdShown = false;
    /**
     * Shared by every Adad interstitial request (showHavaAdIfEnabled, onBackPressed and
     * showBackAds through getAdadListener); it shows the ad on the first load only and leaves the
     * other callbacks empty.
     */
    public InterstitialAdListener adadListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded() {
            try {
                if (interstitialShownCount == 0) {
                    // The application context is passed here rather than the activity.
                    Adad.showInterstitialAd(getApplicationContext());
                    interstitialShownCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdFailedToLoad() {

        }

        @Override
        public void onRemoveAdsRequested() {

        }

        @Override
        public void onMessageReceive(JSONObject jsonObject) {

        }

        @Override
        public void onInterstitialAdDisplayed() {

        }

        @Override
        public void onInterstitialClosed() {

        }
    };
    public ImageView listIcon;
    public TempConverter unitConverter =  new TempConverter();

    /**
     * Loads the hourly forecast without blocking the UI: onPreExecute shows the spinning loader,
     * doInBackground fills the three hourly lists through loadForecast, and onPostExecute hides
     * the loader, sets dataReady, draws the slots and schedules the service checks.
     */
    public class WeatherFetchTask extends AsyncTask<Void, Void, Boolean> {
        private final Context appContext;
        private final WeakReference<MainActivity> activityRef;

        public WeatherFetchTask(MainActivity context) {
            super();
            // appContext is the enclosing activity; activityRef weakly holds the argument and is
            // checked before the error dialog so none is shown on an activity that is finishing or
            // gone.
            appContext = MainActivity.this;
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                startSpinnerAnimation();
                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.bringToFront();
                // SettingsStore.updating is a static flag; at 1 it adds a long toast and shows
                // networkWarning while the loader spins.
                if (SettingsStore.updating == 1) {
                    Toast.makeText(appContext,"\u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u062f\u0631 \u062d\u0627\u0644 \u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u0645\u06cc \u0628\u0627\u0634\u062f",Toast.LENGTH_LONG).show();
                    networkWarning.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs off the UI thread and only writes the lists; the result is always true, so
            // onPostExecute reports failure through prefs.getFetchError instead of this value.
            loadForecast(cityCode);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean p) {
            try {
            // A fetch error flag of 1 shows an info dialog whose single positive button dismisses
            // it; the loader is still hidden and the slots still drawn afterwards from whatever
            // data the lists hold.
            if (prefs.getFetchError(appContext) == 1) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    final AlertDialog alert = new AlertDialog.Builder(MainActivity.this).create();
                    alert.setMessage("\u062e\u0637\u0627: \u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc\u060c \u0634\u0645\u0627 \u0627\u06cc\u0646 \u067e\u06cc\u0627\u0645 \u0631\u0627 \u0628\u0647 \u0627\u06cc\u0646 \u0639\u0644\u062a \u0645\u0634\u0627\u0647\u062f\u0647 \u0645\u06cc\u200c\u06a9\u0646\u06cc\u062f \u06a9\u0647 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0622\u0628 \u0648 \u0647\u0648\u0627 \u062f\u0631 \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0628\u0647\u200c\u0631\u0648\u0632 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a. \u06cc\u0627 \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u062a\u0627\u0631\u06cc\u062e \u0648 \u0633\u0627\u0639\u062a \u062f\u0633\u062a\u06af\u0627\u0647\u200c\u062a\u0627\u0646 \u0627\u0634\u062a\u0628\u0627\u0647 \u0628\u0627\u0634\u062f! \u0644\u0637\u0641\u0627 \u0627\u06cc\u0646 \u0645\u0648\u0627\u0631\u062f \u0631\u0627 \u06a9\u0646\u062a\u0631\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                    alert.setIcon(android.R.drawable.ic_menu_info_details);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, " \u0642\u0628\u0648\u0644 ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            alert.dismiss();
                        }
                    });
                    if (alert != null) {
                        // The dialog must be shown before findViewById can find its message and
                        // button views, so the styling follows show(); the font comes from the
                        // yekan.ttf asset.
                        alert.show();
                        Typeface externaltyface = Typeface.createFromAsset(getAssets(), "yekan.ttf"); // font in assets folder
                        TextView alertmessage = (TextView) alert.findViewById(android.R.id.message);
                        TextView alertpos = (TextView) alert.findViewById(android.R.id.button1);
                        if (alertmessage != null && alertpos != null) {
                            alertmessage.setTypeface(externaltyface);
                            alertpos.setTypeface(externaltyface);
                            alertmessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            alertmessage.setTextColor(Color.parseColor("#565656"));
                            alertpos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        }
                    }
                }
            }
            loadingLayout.setVisibility(View.INVISIBLE);
            spinnerIcon.clearAnimation();
                // Set before updateHourlyViews so the slots accept taps as soon as they are drawn.
                dataReady = true;
                updateHourlyViews();
                // Five seconds after drawing, starts apiService when isApiActiveFor reports it is
                // not running; then, with notifications enabled (1), starts NotifService if it is
                // not running or, if it is, schedules an update and sends its handler message 1.
                if (delayHandler != null) {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isApiActiveFor(MainActivity.this) != true) {
                                try {
                                    Intent i = new Intent(appContext, apiService.class);
                                    startService(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (prefs != null && prefs.getNotifEnabled(appContext) == 1) {
                                if (isNotifActiveFor(MainActivity.this) != true && prefs.getNotifEnabled(MainActivity.this) != 0) {
                                    try {
                                        if (prefs != null) {
                                            // Schedules an update 1000 ms ahead before starting
                                            // the service; from API 26 a service started while the
                                            // app may be in the background must be started with
                                            // startForegroundService.
                                            prefs.scheduleUpdate(MainActivity.this, 1000);
                                            Intent i = new Intent(appContext, NotifService.class);
                                            if (Build.VERSION.SDK_INT >= 26) {
                                                startForegroundService(i);
                                            } else {
                                                startService(i);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Leaves the runnable so the already-running branch below does
                                    // not also run for a service that was just started.
                                    return;
                                }
                                if (prefs != null && prefs.getNotifEnabled(appContext) == 1) {
                                    if (prefs != null) {
                                        try {
                                        prefs.scheduleUpdate(appContext, 1000);
                                        // messageHandler is checked too, though only
                                        // NotifService.handler receives the message.
                                        if (messageHandler != null && NotifService.handler != null) {
                                            try {
                                                NotifService.handler.sendEmptyMessage(1);
                                            } catch(Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    },5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static forwarders to instance methods, used from callbacks that hold a MainActivity
     * reference.
     */
    public static boolean isApiActiveFor(MainActivity mainActivity) {
        return mainActivity.isApiActive();
    }

    public static boolean isNotifActiveFor(MainActivity mainActivity) {
        return mainActivity.isNotifRunning();
    }

    public static InterstitialAdListener getAdadListener(MainActivity mainActivity) {
        return mainActivity.adadListener;
    }

    public static void showTapsellPlusNativeFor(MainActivity mainActivity) {
        mainActivity.showTapsellPlusNative();
    }

    /**
     * Refreshes saved cities when the network is up: it reloads the list, joins the entries with
     * commas (["a","b","c"] becomes "a,b,c"), spins the Update drawer icon and hands the query to
     * WeatherUpdater. An empty or null list does nothing; no network shows a toast instead.
     */
    public void syncCityList() {
        if (prefs.isNetworkAvailable(MainActivity.this) == true) {
            savedCities = new WeatherRepository().loadCities(this);
            if (savedCities != null) {
                int size = savedCities.size();
                if (savedCities.isEmpty() != true) {
                    String query = "";
                    for (int n = 0; n < size; n++) {
                        query += savedCities.get(n);
                        // Adds a comma after every entry except the last, so a single city gives a
                        // query with no comma.
                        if (n != size - 1) {
                            query += ",";
                        }
                    }
                    // Spins the icon at drawer position 1; the spin is stopped by
                    // clearRefreshAnimation, reached through messageHandler code 3.
                    startListIconRotation();
                    new WeatherUpdater().startForecastUpdate(MainActivity.this, query);
                    // If apiService is running, message 1 to its updateHandler asks it to update
                    // as well.
                    if (isApiRunning() == true && prefs != null) {
                        try {
                            if (messageHandler != null && apiService.updateHandler != null) {
                                try {
                                    apiService.updateHandler.sendEmptyMessage(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(MainActivity.this, "\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops the spin started by startListIconRotation. Drawer position 1 is child 1 - firstVisible
     * of the ListView: with position 0 visible first it is child 1; if position 1 has scrolled out
     * of view there is no such child, and the caught exception leaves the spin running.
     */
    public void clearRefreshAnimation() {
        final int first = drawerList.getFirstVisiblePosition();
        try {
            View v = drawerList.getChildAt(1 - first);
            ImageView recycler = (ImageView) v.findViewById(R.id.imgIcon);
            recycler.clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored name of the city with this ID, trimmed for display by
     * TempConverter.extractCityName; a null name leaves the label unchanged.
     */
    public void loadCityName(String ID) {
        try {
            CityRepository cityDB = new CityRepository();
            String name = cityDB.getCityName(this, ID);
            if (name != null) {
                TempConverter converter = new TempConverter();
                cityText.setText(converter.extractCityName(name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 0 posts the task for the next pass of the UI loop; any other mode waits 2000 ms.
     * onCreate uses mode 1 so that scheduleRefresh, which calls loadSettings after 500 ms, has set
     * cityCode and timeZoneId before loadForecast reads them.
     */
    public void startWeatherFetch(int mode) {
        int delay = 0;
        if (mode == 0) {
            delay = 0;
        } else {
            delay = 2000;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // THREAD_POOL_EXECUTOR lets fetches run in parallel instead of queuing on the
                    // default serial executor.
                    if (Build.VERSION.SDK_INT >= 11) {
                        new WeatherFetchTask(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new WeatherFetchTask(MainActivity.this).execute();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay);
    }

    /**
     * Sweeps each hand from twelve o'clock to its current angle in 1000 ms around the image
     * centre; setFillAfter keeps the final rotation, and since each setInterpolator replaces the
     * previous one, the last DecelerateInterpolator is the one used.
     */
    public void animateClockHands() {
        try {
            RotateAnimation ranimation = new RotateAnimation(0, secondAngle, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            ranimation.setInterpolator(new android.view.animation.DecelerateInterpolator());
            ranimation.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
            ranimation.setInterpolator(new android.view.animation.DecelerateInterpolator());
            ranimation.setDuration(1000L);
            ranimation.setFillAfter(true);
            secondHand.startAnimation(ranimation);
            ranimation = new RotateAnimation(0, minuteAngle, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            ranimation.setInterpolator(new android.view.animation.DecelerateInterpolator());
            ranimation.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
            ranimation.setInterpolator(new android.view.animation.DecelerateInterpolator());
            ranimation.setDuration(1000L);
            ranimation.setFillAfter(true);
            minuteHand.startAnimation(ranimation);
            ranimation = new RotateAnimation(0, hourAngle, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            ranimation.setInterpolator(new android.view.animation.DecelerateInterpolator());
            ranimation.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
            ranimation.setInterpolator(new android.view.animation.DecelerateInterpolator());
            ranimation.setDuration(1000L);
            ranimation.setFillAfter(true);
            hourHand.startAnimation(ranimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored hour as an int for a dial number 1 to 12 by looking for either h or h +
     * 12 in hourTimes, e.g. 3 matches "03" or "15"; the last match wins and 0 is returned when
     * nothing matches. It expects hourTimes already turned into two-digit hours by
     * updateHourlyViews.
     */
    public int findHourValue(int hour) {
        int hourI = 0;
        for (int n = 0; n < hourTimes.size(); n++) {
            if (Integer.parseInt(hourTimes.get(n)) == hour || Integer.parseInt(hourTimes.get(n)) == (hour + 12)) {
                hourI = Integer.parseInt(hourTimes.get(n));
            }
        }
        return hourI;
    }

    /**
     * Maps a condition key such as "rain" or "fog" to its display text. The default text is the
     * same as for both partly-cloudy keys, so unknown keys show that text; the keys are distinct,
     * so at most one check matches.
     */
    public String conditionToText(String condition) {
        String weather = "\u0646\u06cc\u0645\u0647 \u0627\u0628\u0631\u06cc";
        if (condition.equals("clear-day")) {
            weather = "\u0622\u0641\u062a\u0627\u0628\u06cc";
        }
        if (condition.equals("clear-night")) {
            weather = "\u0635\u0627\u0641";
        }
        if (condition.equals("rain")) {
            weather = "\u0628\u0627\u0631\u0627\u0646\u06cc";
        }
        if (condition.equals("snow")) {
            weather = "\u0628\u0631\u0641\u06cc";
        }
        if (condition.equals("sleet")) {
            weather = "\u0628\u0631\u0641 \u0648 \u0628\u0627\u0631\u0627\u0646";
        }
        if (condition.equals("wind")) {
            weather = "\u0628\u0627\u062f\u06cc";
        }
        if (condition.equals("fog")) {
            weather = "\u0645\u0647";
        }
        if (condition.equals("cloudy")) {
            weather = "\u0627\u0628\u0631\u06cc";
        }
        if (condition.equals("partly-cloudy-day")) {
            weather = "\u0646\u06cc\u0645\u0647 \u0627\u0628\u0631\u06cc";
        }
        if (condition.equals("partly-cloudy-night")) {
            weather = "\u0646\u06cc\u0645\u0647 \u0627\u0628\u0631\u06cc";
        }
        return weather;
    }

    /**
     * Offers to install or update Google Play Services: the positive button opens its store page
     * through a market: URI and falls back to the web page when no app handles that URI; the
     * negative button only closes the dialog.
     */
    public void showPlayServicesDialog() {
        final AlertDialog alert = new AlertDialog.Builder(MainActivity.this).create();
        alert.setMessage("\u062e\u0637\u0627: \u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc\u060c \u0628\u0647 \u0646\u0638\u0631 \u0645\u06cc\u200c\u0631\u0633\u062f \u0633\u0631\u0648\u06cc\u0633 \u06af\u0648\u06af\u0644 \u067e\u0644\u06cc \u06cc\u0627 \u0647\u0645\u0627\u0646 Google Play Services \u062f\u0631 \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0628\u0647\u200c\u0631\u0648\u0632 \u0646\u06cc\u0633\u062a \u06cc\u0627 \u0646\u0635\u0628 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a. \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0628\u0647\u062a\u0631 \u0627\u0632 \u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u0644\u0637\u0641\u0627 \u0622\u062e\u0631\u06cc\u0646 \u0646\u0633\u062e\u0647 \u0631\u0627 \u0627\u0632 \u0628\u0627\u0632\u0627\u0631 \u06cc\u0627 \u06af\u0648\u06af\u0644 \u067e\u0644\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0646\u0645\u0648\u062f\u0647 \u0648 \u0633\u067e\u0633 \u062f\u0631 \u0628\u062e\u0634 \u062d\u0633\u0627\u0628\u0647\u0627\u06cc \u0627\u0646\u062f\u0631\u0648\u06cc\u062f\u060c \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06af\u0648\u06af\u0644 \u062e\u0648\u062f \u0634\u0648\u06cc\u062f.");
        alert.setIcon(android.R.drawable.ic_menu_info_details);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, " \u0646\u0635\u0628 \u06a9\u0646 ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                }
            }
        });
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, " \u0628\u06cc\u200c\u062e\u06cc\u0627\u0644 ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alert.show();
        // Styling runs after show() because only a shown dialog has its message and button views.
        Typeface externaltyface = Typeface.createFromAsset(getAssets(), "yekan.ttf"); // font in assets folder
        TextView alertmessage = (TextView) alert.findViewById(android.R.id.message);
        TextView alertpos = (TextView) alert.findViewById(android.R.id.button1);
        TextView alertneg = (TextView) alert.findViewById(android.R.id.button2);
        if (alertmessage != null && alertpos != null && alertneg != null) {
            alertmessage.setTypeface(externaltyface);
            alertpos.setTypeface(externaltyface);
            alertneg.setTypeface(externaltyface);
            alertmessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            alertmessage.setTextColor(Color.parseColor("#565656"));
            alertpos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            alertneg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    /**
     * Fills the in-app web ad on the UI thread, as WebView must be used from there, with the URL
     * from config key hava_ad_url. The layout becomes visible only after a page finishes and is
     * hidden again on a load error, so a failed load leaves no empty box.
     */
    public void loadHavaAdWebView() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    havaAdWebView.getSettings().setJavaScriptEnabled(true);
                    havaAdWebView.setVerticalScrollBarEnabled(false);
                    havaAdWebView.setHorizontalScrollBarEnabled(false);
                    havaAdWebView.loadUrl(prefs.getConfigString(getApplicationContext(), "hava_ad_url"));
                    havaAdWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            havaAdLayout.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            havaAdLayout.setVisibility(View.GONE);
                        }
                        // Every link tap is handled here and the method returns true, so the
                        // WebView itself never navigates away from the ad page.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            String decodedURL = null;
                            try {
                                decodedURL = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            // "{{ClassName}}" in a link opens that activity of the app
                            if (decodedURL != null && decodedURL.contains("{{") && decodedURL.lastIndexOf("}}") > decodedURL.indexOf("{{")) {
                                // Example: a link decoding to
                                // "x{{com.app.weatherclock.MapActivity}}" yields
                                // "com.app.weatherclock.MapActivity", taken between the first "{{"
                                // and the last "}}". If decoding fails decodedURL stays null and
                                // the raw URL goes to the viewer branch instead.
                                String className = decodedURL.substring(decodedURL.indexOf("{{") + 2, decodedURL.lastIndexOf("}}"));
                                try {
                                    // Only classes under this app's package are launched, and
                                    // getActivityInfo throws NameNotFoundException for names that
                                    // are not declared activities, which is caught so nothing
                                    // starts.
                                    if (className.startsWith(getPackageName() + ".")) {
                                        ComponentName component = new ComponentName(getPackageName(), className);
                                        getPackageManager().getActivityInfo(component, 0);
                                        Intent intent = new Intent();
                                        intent.setComponent(component);
                                        startActivity(intent);
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Any other link is handed to the system as ACTION_VIEW with the
                                // URL as given; if nothing can open it, the exception is logged
                                // and the tap does nothing.
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills and slides in the detail panel for one stored hour: rain and humidity fractions are
     * scaled by 100 and rounded (0.374 becomes 37), wind goes through toKilometers or roundToInt
     * by windUnit, and the condition key through conditionToText. A null result from loadValues
     * leaves the panel hidden.
     */
    public void showDetails(String cityCode, int hour) {
        try {
            if (prefs != null) {
                windUnit = prefs.getDistanceUnit(this);
                WeatherRepository weatherDB = new WeatherRepository();
                if (weatherDB.loadValues(this, cityCode, hour) != null) {
                    weatherDetails = weatherDB.loadValues(this, cityCode, hour);
                     // Each null field gets a zero or fixed fallback text, so the four labels
                     // below are set together.
                     if (weatherDetails.get(0) == null) {
                        rainChanceText = "0 \u062f\u0631\u0635\u062f";
                    } else {
                        rainChanceText = Math.round(Double.parseDouble(weatherDetails.get(0))*100) + " \u062f\u0631\u0635\u062f";
                    }
                    if (weatherDetails.get(2) == null) {
                        humidityText = "0 \u062f\u0631\u0635\u062f";
                    } else {
                        humidityText = Math.round(Double.parseDouble(weatherDetails.get(2))*100) + " \u062f\u0631\u0635\u062f";
                    }
                    // windUnit was just reloaded from prefs, so a unit changed in settings applies
                    // here without a full refresh.
                    if (windUnit == 1) {
                        if (weatherDetails.get(1) == null) {
                            windText = "0 \u06a9\u06cc\u0644\u0648\u0645\u062a\u0631 \u062f\u0631 \u0633\u0627\u0639\u062a";
                        } else {
                            windText = unitConverter.toKilometers(String.valueOf(weatherDetails.get(1))) + " \u06a9\u06cc\u0644\u0648\u0645\u062a\u0631 \u062f\u0631 \u0633\u0627\u0639\u062a";
                        }
                    } else {
                        if (weatherDetails.get(1) == null) {
                            windText = "0 \u0645\u0627\u06cc\u0644 \u062f\u0631 \u0633\u0627\u0639\u062a";
                        } else {
                            windText = unitConverter.roundToInt(String.valueOf(weatherDetails.get(1))) + " \u0645\u0627\u06cc\u0644 \u062f\u0631 \u0633\u0627\u0639\u062a";
                        }
                    }
                    if (weatherDetails.get(3) == null) {
                        conditionText = "\u0646\u0627\u0645\u0634\u062e\u0635";
                    } else {
                        conditionText = conditionToText(weatherDetails.get(3));
                    }
                    detailPanel.setVisibility(View.VISIBLE);
                    Animation a = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.slide);
                    detailPanel.startAnimation(a);
                    if (rainChanceText != null && humidityText != null && windText != null && conditionText != null) {
                        conditionLabel.setText("\u0648\u0636\u0639\u06cc\u062a \u0647\u0648\u0627: " + conditionText);
                        rainChanceLabel.setText("\u0627\u062d\u062a\u0645\u0627\u0644 \u0628\u0627\u0631\u0634: " + rainChanceText);
                        humidityLabel.setText("\u0645\u06cc\u0632\u0627\u0646 \u0631\u0637\u0648\u0628\u062a \u0647\u0648\u0627: " + humidityText);
                        windSpeedLabel.setText("\u0633\u0631\u0639\u062a \u0628\u0627\u062f: " + windText);
                    }
                    // Clearing dataReady keeps the dial and drawer idle while the panel is open;
                    // closePanelButton and a tap on the panel set it back.
                    dataReady = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-stage refresh of the clock face. At 500 ms it rebuilds the drawer, loads city settings,
     * resets the angles and Timer and sweeps the hands; 1100 ms later, after the 1000 ms sweep has
     * ended, it starts the ticking so a tick does not replace the sweep, shows date, current
     * weather and city name, and slides in the info cards.
     */
    public void scheduleRefresh() {
        dataReady = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // loadSettings must come before resetClockAngles, which reads timeZoneId.
                    populateDrawerList();
                    loadSettings();
                    resetClockAngles();
                    animateClockHands();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startClockTimer();
                                updateDateTime();
                                updateCurrentWeather(cityCode);
                                loadCityName(cityCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A separate try keeps the card animation running even if the data
                            // step above failed.
                            try {
                                Animation a = android.view.animation.AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_up_ltr);
                                infoCardOne.startAnimation(a);
                                infoCardTwo.startAnimation(a);
                                infoCardThree.startAnimation(a);
                                ampmText.startAnimation(a);
                                infoCardOne.setVisibility(View.VISIBLE);
                                infoCardTwo.setVisibility(View.VISIBLE);
                                infoCardThree.setVisibility(View.VISIBLE);
                                ampmText.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Replaces the Timer and computes the angles from the current time in timeZoneId.
     * Calendar.HOUR is 0 to 11 and the division is on ints: at 14:45:30 the hour angle is 2 * 30 +
     * 45 / 2 = 82, the minute angle 45 * 6 = 270 and the second angle 30 * 6 = 180.
     */
    public void resetClockAngles() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
        }
        refreshTimer = new Timer();
        Date date = new Date();
        // The zone given to getInstance is replaced at once; only timeZoneId decides the fields
        // read below.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        calendar.setTime(date);
        hourAngle = (calendar.get(Calendar.HOUR) * 30) + (calendar.get(Calendar.MINUTE) / 2);
        minuteAngle = (calendar.get(Calendar.MINUTE)) * 6;
        secondAngle = (calendar.get(Calendar.SECOND)) * 6;
    }

    /**
     * Rebuilds the drawer: fourteen fixed entries, then one per saved city. The adapter is set
     * only when loadCities returned a list, so on null the ListView keeps its previous adapter and
     * entries.
     */
    public void populateDrawerList() {
        try {
            savedCities = new WeatherRepository().loadCities(this);
            drawerMenuItems.clear();
            drawerMenuItems.add("\u062e\u0627\u0646\u0647");
            drawerMenuItems.add("\u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc");
            drawerMenuItems.add("\u0634\u0647\u0631\u0647\u0627");
            drawerMenuItems.add("\u0622\u0644\u0648\u062f\u06af\u06cc \u0647\u0648\u0627");
            drawerMenuItems.add("\u0647\u0634\u062f\u0627\u0631 \u0632\u0644\u0632\u0644\u0647");
            drawerMenuItems.add("\u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u062c\u0627\u062f\u0647\u200c\u0647\u0627");
            drawerMenuItems.add("\u062a\u0635\u0627\u0648\u06cc\u0631 \u0645\u0627\u0647\u0648\u0627\u0631\u0647\u200c\u0627\u06cc");
            drawerMenuItems.add("\u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u0622\u0641\u0644\u0627\u06cc\u0646");
            drawerMenuItems.add("\u0645\u0627\u0634\u06cc\u0646 \u0632\u0645\u0627\u0646");
            drawerMenuItems.add("\u0641\u0631\u0648\u0634\u06af\u0627\u0647");
            drawerMenuItems.add("\u0645\u0631\u06a9\u0632 \u067e\u06cc\u0627\u0645");
            drawerMenuItems.add("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a");
            drawerMenuItems.add("\u0627\u0645\u062a\u06cc\u0627\u0632 \u0628\u0647 \u0647\u0648\u0627\u0634\u0646\u0627\u0633");
            drawerMenuItems.add("\u062f\u0631\u0628\u0627\u0631\u0647 \u0645\u0627");
        if (savedCities != null) {
            for (int n = 0; n < savedCities.size(); n++) {
                    drawerMenuItems.add(savedCities.get(n));
                }
            IconListAdapter adapter =  new IconListAdapter(this, R.layout.drawer_list_item, drawerMenuItems);
            drawerList.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once after the v2_addelay1 delay from onCreate. Each placement has its own config
     * check, so any number of them can appear together; most also need their network's activation
     * key.
     */
    public void showHavaAdIfEnabled() {
        // The web ad is only tried with a network connection.
        if (prefs.getConfigInt(this,"v2_hava_ad_1") == 1 && prefs.isNetworkAvailable(this)) {
            loadHavaAdWebView();
        }
        if (prefs.getConfigInt(this,"v2_tapsell_native_1") == 1 && prefs.getConfigInt(MainActivity.this,"v2_tapsell_activation") == 1) {
            showTapsellNative();
        }
        if (prefs.getConfigInt(this,"v2_tapsell_plus_native_1") == 1 && prefs.getConfigInt(MainActivity.this,"v2_tapsell_plus_activation") == 1) {
            requestTapsellPlusNative();
        }
        if (prefs.getConfigInt(this,"v2_tapsell_plus_mobile_1") == 1 && prefs.getConfigInt(MainActivity.this,"v2_tapsell_plus_activation") == 1) {
            showTapsellPlusBanner();
        }
        if (prefs.getConfigInt(this,"v2_yektanet_mobile_1") == 1 && prefs.getConfigInt(MainActivity.this,"v2_yektanet_activation") == 1) {
            showYektanetBanner();
        }
        if (prefs.getConfigInt(this,"v2_click1") == 1) {
            showSelneMexBanner();
        }
        if (prefs.getConfigInt(this,"v2_fullclick1") == 1) {
            try {
                SelneMexFullAd ad = new SelneMexFullAd(MainActivity.this, "YOUR_SELNEMEX_TOKEN");
                ad.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The Adad banner needs both the network activation and the placement key, while the Adad
        // interstitial below needs activation and v2_fulladad1.
        if (prefs.getConfigInt(this,"v2_adad_activation") == 1 && prefs.getConfigInt(this,"v2_adad1") == 1) {
            showAdadBanner();
        }
        if (prefs.getConfigInt(this,"v2_adad_activation") == 1 && prefs.getConfigInt(this,"v2_fulladad1") == 1) {
            try {
                Adad.prepareInterstitialAd(adadListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (prefs.getConfigInt(this,"v2_dg1") == 1) {
            showDgBanner();
        }
        if (prefs.getConfigInt(this,"v2_rayka_1") == 1) {
            showRaykaBanner();
        }
        if (prefs.getConfigInt(this,"v2_fulldg1") == 1) {
            try {
                Dgad.showFullAd(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (prefs.getConfigInt(this,"v2_full_rayka_1") == 1) {
            try {
                VideoPlaybackController.prepare(MainActivity.this);
                VideoPlaybackController.show(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (prefs.getConfigInt(this,"v2_magnet_native_1") == 1) {
            try {
                showMagnetBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Inflates the dgadview layout, using adHostLayout only for layout parameters, and adds it to
     * dgAdContainer; each call adds one more view.
     */
    public void showDgBanner() {
        try {
            if (dgAdContainer != null) {
                View adView = getLayoutInflater().inflate(R.layout.dgadview, adHostLayout, false);
                dgAdContainer.addView(adView);
                dgAdContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads 12 forecast rows starting at the current hour, taken as 00 to 23 ("HH") in timeZoneId
     * and passed to WeatherRepository.loadItems; the first 12 rows are copied into the three
     * cleared parallel lists. With fewer than 12 rows get(n) throws, the catch logs it and the
     * lists keep the rows copied so far.
     */
    public void loadForecast(String cityCode) {
        try {
            temperatures.clear();
            hourlyIcons.clear();
            hourTimes.clear();
            // The Calendar's zone does not matter here: getTime() gives the instant, and the
            // formatter applies timeZoneId.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            java.text.DateFormat hour = new java.text.SimpleDateFormat("HH");
            hour.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            int hourVal = Integer.parseInt(hour.format(calendar.getTime()));
            WeatherRepository weatherDB = new WeatherRepository();
            forecastEntries = weatherDB.loadItems(MainActivity.this, cityCode, hourVal);
            if (forecastEntries.isEmpty() != true) {
                if (forecastEntries != null) {
                    for (int n = 0; n < 12; n++) {
                        temperatures.add(forecastEntries.get(n).temperature);
                        hourlyIcons.add(forecastEntries.get(n).icon);
                        hourTimes.add(forecastEntries.get(n).time);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a Magnet banner into magnetAdContainer on the UI thread; on failure it falls back
     * through showAlternateAd unless the configured fallback (6) is this banner.
     */
    public void showMagnetBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        FrameLayout ad = (FrameLayout) findViewById(R.id.magnetAdContainer);
        MagnetMobileBannerAd bannerAd = MagnetMobileBannerAd.create(getApplicationContext());
        bannerAd.setAdLoadListener(new MagnetAdLoadListener() {
            @Override
            public void onPreload(int i, String s) {

            }

            @Override
            public void onReceive() {

            }

            @Override
            public void onFail(int i, String s) {
                if (prefs.getConfigInt(MainActivity.this,"alternatead1") != 6) {
                    showAlternateAd();
                }
            }

            @Override
            public void onClose() {

            }
        });
        bannerAd.load("YOUR_MAGNET_AD_UNIT_ID", ad);
            } });
    }

    /**
     * Every screen opened from this activity uses request code 0, so returning from any of them
     * with RESULT_OK runs showBackAds.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                try {
                    showBackAds();
                }  catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles leaving the app. With v2_endingad at 1, on the first press, and unless
     * messageHandler code 7 set endingAdShown, each enabled network in turn adds buttons to one
     * shared dialog (dialog mode), shows its ad directly, or exits when its ad is not ready.
     * setButton replaces the button of the same kind, so when several networks are ready in dialog
     * mode the last one's buttons remain. Any other press finishes and ends the process.
     */
    @Override
    public void onBackPressed() {
        if (prefs.getConfigInt(this,"v2_endingad") == 1 && backPressEnabled == true && endingAdShown != true) {
            final AlertDialog alert = new AlertDialog.Builder(MainActivity.this).create();
            alert.setMessage("\u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644\u06cc\u062f \u0627\u0632 \u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u062d\u0645\u0627\u06cc\u062a \u06a9\u0646\u06cc\u062f\u061f");
            alert.setTitle("\u062d\u0645\u0627\u06cc\u062a \u0627\u0632 \u0647\u0648\u0627\u0634\u0646\u0627\u0633");
            alert.setIcon(android.R.drawable.ic_menu_info_details);
            // Skipped when the user has already opened this placement from adImage.
            if (prefs.getConfigInt(this,"v2_yektanet_ending_interstitial") == 1 && prefs.getConfigInt(this,"v2_yektanet_activation") == 1 && adiveryButtonShown != true) {
                try {
                    // v2_videoending_dialog = 1 asks the user first through the dialog; otherwise
                    // the ad is shown at once.
                    if (prefs.getConfigInt(this,"v2_videoending_dialog") == 1) {
                        if (Adivery.isLoaded("YOUR_ADIVERY_PLACEMENT_ID")) {
                            endingDialogShown = true;
                            alert.setButton(AlertDialog.BUTTON_POSITIVE, " \u062d\u062a\u0645\u0627 ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Adivery.showAd("YOUR_ADIVERY_PLACEMENT_ID");
                                    // Marks the ad as opened from here, so its close callback
                                    // registered in onCreate exits the app.
                                    adiveryEndingClosed = true;
                                }
                            });
                            alert.setButton(AlertDialog.BUTTON_NEGATIVE, " \u0646\u0647! ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    // finish() then System.exit(0) ends the whole process, which
                                    // also stops the clock Timer and any pending handlers.
                                    System.exit(0);
                                }
                            });
                        } else {
                            finish();
                            System.exit(0);
                        }
                    } else {
                        if (Adivery.isLoaded("YOUR_ADIVERY_PLACEMENT_ID")) {
                           Adivery.showAd("YOUR_ADIVERY_PLACEMENT_ID");
                           adiveryEndingClosed = true;
                        } else {
                            finish();
                            System.exit(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The Magnet ad was loaded in onCreate's delayed block with the zone from
            // magnet_ending_video_zoneid_1.
            if (prefs.getConfigInt(this,"v2_videoending_magnet_1") == 1 && prefs.getConfigInt(this,"v2_magnet_activation") == 1) {
                try {
                    if (prefs.getConfigInt(this,"v2_videoending_dialog") == 1) {
                        if (magnetInterstitial.isAdReady()) {
                            endingDialogShown = true;
                            alert.setButton(AlertDialog.BUTTON_POSITIVE, " \u0628\u0644\u0647 \u0645\u06cc\u200c\u062e\u0648\u0627\u0645 ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    magnetInterstitial.show();
                                    Havashenas.getInstance().sendEvent("Advertisement", "Magnet Video/Interstitial Started", "");
                                }
                            } );
                            alert.setButton(AlertDialog.BUTTON_NEGATIVE, " \u0646\u0647! ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    System.exit(0);
                                }
                            });
                        } else {
                            finish();
                            System.exit(0);
                        }
                    } else {
                        if (magnetInterstitial.isAdReady()) {
                            magnetInterstitial.show();
                            Havashenas.getInstance().sendEvent("Advertisement", "Magnet Video/Interstitial Started", "");
                        } else {
                            finish();
                            System.exit(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unlike the branches above, readiness is checked before the dialog mode; a video that
            // is not ready exits in either mode.
            if (prefs.getConfigInt(this,"v2_videoending_rayka1") == 1) {
                try {
                    if (VideoPlaybackController.isReady(this)) {
                        if (prefs.getConfigInt(this,"v2_videoending_dialog") == 1) {
                            endingDialogShown = true;
                            alert.setButton(AlertDialog.BUTTON_POSITIVE, " \u0628\u0644\u0647 \u0645\u06cc\u200c\u062e\u0648\u0627\u0645 ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    VideoPlaybackController.show(MainActivity.this);
                                    Havashenas.getInstance().sendEvent("Advertisement","Rayka Video Started","");
                                }
                            } );
                            alert.setButton(AlertDialog.BUTTON_NEGATIVE, " \u0646\u0647! ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    System.exit(0);
                                }
                            });
                        } else {
                            VideoPlaybackController.show(MainActivity.this);
                            Havashenas.getInstance().sendEvent("Advertisement","Rayka Video Started","");
                        }
                    } else {
                        finish();
                        System.exit(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // These full-screen placements show without a dialog and do not exit the app
            // themselves.
            if (prefs.getConfigInt(this,"v2_fullendingdg1") == 1) {
                try {
                    Dgad.showFullAd(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (prefs.getConfigInt(this,"v2_fullending_rayka_1") == 1) {
                try {
                    VideoPlaybackController.prepare(MainActivity.this);
                    VideoPlaybackController.show(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (prefs.getConfigInt(this,"v2_fullendingclick1") == 1) {
                try {
                    SelneMexFullAd ad = new SelneMexFullAd(MainActivity.this, "YOUR_SELNEMEX_TOKEN");
                    ad.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (prefs.getConfigInt(this,"v2_fullendingadad1") == 1 && prefs.getConfigInt(this,"v2_adad_activation") == 1) {
                try {
                    Adad.prepareInterstitialAd(adadListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (prefs.getConfigInt(this,"v2_videoendingadad1") == 1 && prefs.getConfigInt(this,"v2_adad_activation") == 1) {
                try {
                    // adadVideoReady comes from the closable video prepared in onCreate; that
                    // listener exits the app when the video completes or is closed.
                    if (adadVideoReady == true) {
                        if (prefs.getConfigInt(this,"v2_videoending_dialog") == 1) {
                            endingDialogShown = true;
                            alert.setButton(AlertDialog.BUTTON_POSITIVE, " \u0628\u0644\u0647 \u0645\u06cc\u200c\u062e\u0648\u0627\u0645 ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Adad.showClosableVideoAd(MainActivity.this);
                                }
                            } );
                            alert.setButton(AlertDialog.BUTTON_NEGATIVE, " \u0646\u0647! ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    System.exit(0);
                                }
                            });
                        } else {
                            Adad.showClosableVideoAd(MainActivity.this);
                        }
                    } else {
                        finish();
                        System.exit(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (prefs.getConfigInt(this,"v2_videoendingtapsell1") == 1 && prefs.getConfigInt(this,"v2_tapsell_activation") == 1) {
                // tapsellVideoAd comes from the request in onCreate; closing the shown video exits
                // the app through onClosed.
                if (tapsellVideoAd != null && tapsellReady == true) {
                    if (prefs.getConfigInt(this,"v2_videoending_dialog") == 1) {
                        endingDialogShown = true;
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, " \u0628\u0644\u0647 \u0645\u06cc\u200c\u062e\u0648\u0627\u0645 ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                TapsellShowOptions showOptions = new TapsellShowOptions();
                                // The show options disable back during the video, use immersive
                                // mode, pass rotation mode 1 and ask the SDK to show its dialog.
                                showOptions.setBackDisabled(true);
                                showOptions.setImmersiveMode(true);
                                showOptions.setRotationMode(1);
                                showOptions.setShowDialog(true);
                                tapsellVideoAd.show(MainActivity.this, showOptions, new TapsellAdShowListener() {
                                    @Override
                                    public void onOpened(TapsellAd tapsellAd) {
                                        Havashenas.getInstance().sendEvent("Advertisement","Tapsell Video Started","");
                                    }
                                    @Override
                                    public void onClosed(TapsellAd tapsellAd) {
                                        Havashenas.getInstance().sendEvent("Advertisement","Tapsell Video Closed","");
                                        finish();
                                        System.exit(0);
                                    }
                                });
                            }
                        });
                        alert.setButton(AlertDialog.BUTTON_NEGATIVE, " \u0646\u0647! ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                System.exit(0);
                            }
                        });
                    } else {
                        TapsellShowOptions showOptions = new TapsellShowOptions();
                        showOptions.setBackDisabled(true);
                        showOptions.setImmersiveMode(true);
                        showOptions.setRotationMode(1);
                        showOptions.setShowDialog(true);
                        tapsellVideoAd.show(MainActivity.this, showOptions, new TapsellAdShowListener() {
                            @Override
                            public void onOpened(TapsellAd tapsellAd) {
                                Havashenas.getInstance().sendEvent("Advertisement","Tapsell Video Started","");
                            }
                            @Override
                            public void onClosed(TapsellAd tapsellAd) {
                                Havashenas.getInstance().sendEvent("Advertisement","Tapsell Video Closed","");
                                finish();
                                System.exit(0);
                            }
                        });
                    }
                } else {
                    finish();
                    System.exit(0);
                }
            }
            if (prefs.getConfigInt(this,"v2_interstitial_tapsell_plus_1") == 1 && prefs.getConfigInt(this,"v2_tapsell_plus_activation") == 1) {
                // tapsellReady can be set by either Tapsell request, so the stored id is checked
                // as well.
                if (tapsellReady && tapsellPlusInterstitialId != null) {
                    if (prefs.getConfigInt(this,"v2_videoending_dialog") == 1) {
                        endingDialogShown = true;
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, " \u0628\u0644\u0647 \u0645\u06cc\u200c\u062e\u0648\u0627\u0645 ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                TapsellPlus.showInterstitialAd(MainActivity.this, tapsellPlusInterstitialId,new AdShowListener() {
                                    @Override
                                    public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                        super.onOpened(tapsellPlusAdModel);
                                    }
                                    @Override
                                    public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                                        super.onClosed(tapsellPlusAdModel);
                                    }
                                    @Override
                                    public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                                        super.onRewarded(tapsellPlusAdModel);
                                    }
                                    @Override
                                    public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                        super.onError(tapsellPlusErrorModel);
                                    }
                                });

                            }
                        });
                        alert.setButton(AlertDialog.BUTTON_NEGATIVE, " \u0646\u0647! ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                System.exit(0);
                            }
                        });
                    } else {
                        TapsellPlus.showInterstitialAd(MainActivity.this, tapsellPlusInterstitialId,new AdShowListener() {
                            @Override
                            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onOpened(tapsellPlusAdModel);
                            }
                            @Override
                            public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onClosed(tapsellPlusAdModel);
                            }
                            @Override
                            public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onRewarded(tapsellPlusAdModel);
                            }
                            @Override
                            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                super.onError(tapsellPlusErrorModel);
                            }
                        });
                        }
                } else {
                    finish();
                    System.exit(0);
                }
            }
            // Same flow as the interstitial branch above, using the same
            // tapsellPlusInterstitialId, which the video request also writes.
            if (prefs.getConfigInt(this,"v2_video_tapsell_plus_1") == 1 && prefs.getConfigInt(MainActivity.this,"v2_tapsell_plus_activation") == 1) {
                if (tapsellReady && tapsellPlusInterstitialId != null) {
                    if (prefs.getConfigInt(this,"v2_videoending_dialog") == 1) {
                        endingDialogShown = true;
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, " \u0628\u0644\u0647 \u0645\u06cc\u200c\u062e\u0648\u0627\u0645 ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                TapsellPlus.showInterstitialAd(MainActivity.this, tapsellPlusInterstitialId,new AdShowListener() {
                                    @Override
                                    public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                        super.onOpened(tapsellPlusAdModel);
                                    }
                                    @Override
                                    public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                                        super.onClosed(tapsellPlusAdModel);
                                    }
                                    @Override
                                    public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                                        super.onRewarded(tapsellPlusAdModel);
                                    }
                                    @Override
                                    public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                        super.onError(tapsellPlusErrorModel);
                                    }
                                });
                            }
                        });
                        alert.setButton(AlertDialog.BUTTON_NEGATIVE, " \u0646\u0647! ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                System.exit(0);
                            }
                        });
                    } else {
                        TapsellPlus.showInterstitialAd(MainActivity.this, tapsellPlusInterstitialId,new AdShowListener() {
                            @Override
                            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onOpened(tapsellPlusAdModel);
                            }
                            @Override
                            public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onClosed(tapsellPlusAdModel);
                            }
                            @Override
                            public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onRewarded(tapsellPlusAdModel);
                            }
                            @Override
                            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                super.onError(tapsellPlusErrorModel);
                            }
                        });                    }
                } else {
                    finish();
                    System.exit(0);
                }
            }
            // The dialog appears only in dialog mode and only if some branch above installed
            // buttons on it.
            if (prefs.getConfigInt(this,"v2_videoending_dialog") == 1) {
                if (endingDialogShown == true) {
                    alert.show();
                    Typeface externaltyface = Typeface.createFromAsset(getAssets(), "yekan.ttf"); // font in assets folder
                    TextView alertmessage = (TextView) alert.findViewById(android.R.id.message);
                    TextView alertpos = (TextView) alert.findViewById(android.R.id.button1);
                    TextView alertneg = (TextView) alert.findViewById(android.R.id.button2);
                    if (alertmessage != null && alertpos != null && alertneg != null) {
                        alertmessage.setTypeface(externaltyface);
                        alertpos.setTypeface(externaltyface);
                        alertneg.setTypeface(externaltyface);
                        alertmessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        alertmessage.setTextColor(Color.parseColor("#565656"));
                        alertpos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        alertneg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                }
            }
            // The next back press goes to the else branch and exits.
            backPressEnabled = false;
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (drawerToggle != null) {
                drawerToggle.onConfigurationChanged(newConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the main screen. After the alarm, the status-bar colour and the help screen on a new
     * version come the Adivery setup, a 2-second delayed block that preloads ending ads, view
     * binding and fonts, click listeners, the delayed ad placements and finally scheduleRefresh
     * with startWeatherFetch(1). The Play Services check at the end runs only while its saved
     * state is 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // Schedules the app's alarm through AlarmReceiver; a failure is logged and startup
            // continues.
            AlarmReceiver.scheduleAlarm(true,MainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Window.setStatusBarColor exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.backcolor));
        }
        try {
            // When the stored version is below the installed versionCode, HelpActivity opens with
            // request code 0, so its RESULT_OK return also reaches showBackAds.
            if (prefs.getSavedVersion(this) < this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode) {
               prefs.setVersionCode(this,1);
                startActivityForResult(new Intent(MainActivity.this, HelpActivity.class), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The Adivery SDK is configured here only when enabled; the banner view is made visible
        // now and loaded later by showYektanetBanner.
        if (prefs.getConfigInt(this,"v2_yektanet_activation") == 1) {
            yektanetBanner = findViewById(R.id.yektanetview);
            yektanetBanner.setVisibility(View.VISIBLE);
            Adivery.configure(getApplication(), "YOUR_ADIVERY_APP_ID");
        }
        // Preloads ending and back ads 2000 ms after start so they can be ready by the time the
        // user presses back or returns from a child screen.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (prefs.getConfigInt(MainActivity.this,"v2_yektanet_button_interstitial") == 1 && prefs.getConfigInt(MainActivity.this,"v2_yektanet_activation") == 1) {
                    try {
                        Adivery.prepareInterstitialAd(MainActivity.this, "YOUR_ADIVERY_PLACEMENT_ID");
                        Adivery.addListener(adiveryListener = new AdiveryListener() {
                            @Override
                            public void onInterstitialAdLoaded(String zoneId) {
                                Log.e("Adivery",zoneId);
                                if ("YOUR_ADIVERY_PLACEMENT_ID".equals(zoneId)) {
                                    Random r = new Random();
                                    // nextInt(7) + 1 gives 1 to 7; 1 to 6 pick their images and 7
                                    // takes the default.
                                    int randomNumber = r.nextInt(8 - 1) + 1;
                                    // adImage becomes visible only once the interstitial has
                                    // loaded, and tapping it shows that interstitial.
                                    adImage.setVisibility(View.VISIBLE);
                                    switch(randomNumber) {
                                        case 0: {
                                            adImage.setImageResource(R.drawable.loveyou);
                                            break;
                                        }
                                        case 1: {
                                            adImage.setImageResource(R.drawable.happy);
                                            break;
                                        }
                                        case 2: {
                                            adImage.setImageResource(R.drawable.idea);
                                            break;
                                        }
                                        case 3: {
                                            adImage.setImageResource(R.drawable.couple);
                                            break;
                                        }
                                        case 4: {
                                            adImage.setImageResource(R.drawable.knowhow);
                                            break;
                                        }
                                        case 5: {
                                            adImage.setImageResource(R.drawable.female);
                                            break;
                                        }
                                        case 6: {
                                            adImage.setImageResource(R.drawable.man);
                                            break;
                                        }
                                        default: {
                                            adImage.setImageResource(R.drawable.loveyou);
                                        }
                                    }
                                    Animation headAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.layout.head_rotate);
                                    ImageView headRotateImageView = (ImageView) findViewById(R.id.imageView);
                                    headRotateImageView.setAnimation(headAnimation);
                                }
                            }
                            @Override
                            public void onRewardedAdLoaded(String zoneId) {

                            }
                            @Override
                            public void onError(String zoneId, String reason) {

                            }
                            @Override
                            public void onInterstitialAdClosed(String zoneId) {
                                // Exits only when the ad was opened from onBackPressed; an ad
                                // opened from adImage closes back to the clock.
                                if (adiveryEndingClosed == true) {
                                    finish();
                                    System.exit(0);
                                }
                            }
                        });
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                if (prefs.getConfigInt(MainActivity.this,"v2_videoendingadad1") == 1) {
                    try {
                        Adad.prepareClosableVideoAd(MainActivity.this, new AdadVideoAdListener() {
                            @Override
                            public void onAdadVideoAdLoad() {
                                adadVideoReady = true;
                            }

                            @Override
                            public void onAdadVideoAdShow() {

                            }

                            @Override
                            public void onAdadVideoAdStart() {

                            }

                            // The closable Adad video is the ending ad, so both completing and
                            // closing it end the app.
                            @Override
                            public void onAdadVideoAdComplete() {
                                Havashenas.getInstance().sendEvent("Advertisement","Adad Video Finished","");
                                finish();
                                System.exit(0);
                            }

                            @Override
                            public void onAdadVideoAdClosed() {
                                finish();
                                System.exit(0);
                            }

                            @Override
                            public void onAdadVideoAdDestroy() {

                            }

                            @Override
                            public void onAdadVideoAdClick() {

                            }

                            @Override
                            public void onAdadVideoAdError(int errorCode, String errorMessage) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (prefs.getConfigInt(MainActivity.this,"v2_magnet_activation") == 1) {
                    if (prefs.getConfigInt(MainActivity.this,"v2_videoending_magnet_1") == 1) {
                        // The zone id comes from config key magnet_ending_video_zoneid_1.
                        magnetInterstitial.load(prefs.getConfigString(getApplicationContext(),"magnet_ending_video_zoneid_1"));
                    }
                }
                // && binds tighter than ||, so the request runs when Tapsell is active with the
                // ending video on, or when the back video key is on regardless of activation.
                if (prefs.getConfigInt(MainActivity.this,"v2_tapsell_activation") == 1 && prefs.getConfigInt(MainActivity.this,"v2_videoendingtapsell1") == 1
                        || prefs.getConfigInt(MainActivity.this,"v2_videobacktapsell1") == 1) {
                    TapsellAdRequestOptions options = new TapsellAdRequestOptions(TapsellAdRequestOptions.CACHE_TYPE_CACHED);
                    Tapsell.requestAd(MainActivity.this, prefs.getConfigString(getApplicationContext(), "ending_video_tapsell_1"), options, new TapsellAdRequestListener() {
                        @Override
                        public void onAdAvailable(TapsellAd tapsellAd) {
                            // The ad is kept for onBackPressed and showBackAds; the reward
                            // listener only reports a finished view.
                            tapsellReady = true;
                            tapsellVideoAd = tapsellAd;
                            //Callback when an ad is ready to be shown
                            Tapsell.setRewardListener(new TapsellRewardListener() {
                                @Override
                                public void onAdShowFinished(TapsellAd tapsellAd, boolean completed) {
                                    Havashenas.getInstance().sendEvent("Advertisement","Tapsell Video Finished","");
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            //Callback when some other error occurred.
                        }

                        @Override
                        public void onNoAdAvailable() {
                            //Callback when there's no ad available.
                        }

                        @Override
                        public void onNoNetwork() {
                            //Callback when there's no network connection.
                        }

                        @Override
                        public void onExpiring(TapsellAd tapsellAd) {
                            //Callback when the cached ad is expiring
                        }
                    });
                }
                // Same precedence as above: activation with the ending interstitial, or the back
                // interstitial key on its own.
                if (prefs.getConfigInt(MainActivity.this,"v2_tapsell_plus_activation") == 1 && prefs.getConfigInt(MainActivity.this,"v2_interstitial_tapsell_plus_1") == 1
                        || prefs.getConfigInt(MainActivity.this,"v2_interstitial_back_tapsell_plus_1") == 1) {
                    TapsellPlus.requestInterstitialAd(MainActivity.this, prefs.getConfigString(getApplicationContext(), "ending_Interstitial_tapsell_plus_1"), new AdRequestCallback() {
                        @Override
                        public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.response(tapsellPlusAdModel);
                            // Stores the response id used by the ending and back branches; a later
                            // response from the video request below overwrites it.
                            tapsellReady = true;
                            tapsellPlusInterstitialId = tapsellPlusAdModel.getResponseId();
                        }

                        @Override
                        public void error(String s) {
                            //Callback when some error occurred.
                        }
                    });
                    if (tapsellPlusInterstitialId != null) {
                    TapsellPlus.showInterstitialAd(MainActivity.this, tapsellPlusInterstitialId,new AdShowListener() {
                        @Override
                        public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.onOpened(tapsellPlusAdModel);
                        }
                        @Override
                        public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.onClosed(tapsellPlusAdModel);
                        }
                        @Override
                        public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.onRewarded(tapsellPlusAdModel);
                        }
                        @Override
                        public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                            super.onError(tapsellPlusErrorModel);
                        }
                    });
                    }
                }
                // Requests with zone key ending_video_tapsell_1, the same key the Tapsell video
                // request uses, and writes the same tapsellReady and id fields.
                if (prefs.getConfigInt(MainActivity.this,"v2_tapsell_plus_activation") == 1 && prefs.getConfigInt(MainActivity.this,"v2_video_tapsell_plus_1") == 1
                        || prefs.getConfigInt(MainActivity.this,"v2_video_back_tapsell_plus_1") == 1) {
                    TapsellPlus.requestInterstitialAd(MainActivity.this, prefs.getConfigString(getApplicationContext(), "ending_video_tapsell_1"), new AdRequestCallback() {
                        @Override
                        public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.response(tapsellPlusAdModel);
                            tapsellReady = true;
                            tapsellPlusInterstitialId = tapsellPlusAdModel.getResponseId();
                        }

                        @Override
                        public void error(String s) {
                            //Callback when some error occurred.
                        }
                    });
                }
                // Loads the VideoPlaybackController video ahead of time so its isReady check in
                // onBackPressed can succeed.
                if (prefs.getConfigInt(MainActivity.this,"v2_videoending_rayka1") == 1) {
                    try {
                        VideoPlaybackController.load(MainActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        },2000);
        Typeface externaltyface = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        Typeface externaltyfaceoptional = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");
        // The static handler is created here, early in onCreate, so it exists before any scheduled
        // work or service can post to it.
        createMessageHandler();
        drawerList = (ListView) findViewById(R.id.leftPaneListview);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        infoCardOne = (LinearLayout) findViewById(R.id.infoCard1);
        infoCardTwo = (LinearLayout) findViewById(R.id.infoCard2);
        infoCardThree = (RelativeLayout) findViewById(R.id.mainCard3);
        findViewById(R.id.adLayout);
        adHostLayout = (LinearLayout) findViewById(R.id.mainAdLayout);
        nativeAdContainer = (RelativeLayout) findViewById(R.id.nativeAd);
        bannerAdContainer = (RelativeLayout) findViewById(R.id.mainAdViewContainer);
        dgAdContainer = (RelativeLayout) findViewById(R.id.dgAdContainer);
        evteTiaContainer = (RelativeLayout) findViewById(R.id.evteTiaContainer);
        networkWarning = (TextView) findViewById(R.id.networkWarning);
        loadingLayout = (RelativeLayout) findViewById(R.id.animatedLayout);
        detailPanel = (RelativeLayout) findViewById(R.id.detailViewBox);
        spinnerIcon = (ImageView) findViewById(R.id.mainIcon);
        drawerButton = (ImageView) findViewById(R.id.drawerButton);
        openPanelButton = (ImageView) findViewById(R.id.openpanelButton);
        welcomeText = (TextView) findViewById(R.id.welcomeText);
        cityText = (TextView) findViewById(R.id.cityLabel);
        weekLayout = (LinearLayout) findViewById(R.id.week_button);
        closePanelButton = (ImageView) findViewById(R.id.closePanelButton);
        adImage = (ImageView) findViewById(R.id.imageView);
        secondHand = (ImageView) findViewById(R.id.secondHand);
        minuteHand = (ImageView) findViewById(R.id.minuteHand);
        hourHand = (ImageView) findViewById(R.id.hourHand);
        rainChanceLabel = (TextView) findViewById(R.id.rainChance);
        humidityLabel = (TextView) findViewById(R.id.humidity);
        windSpeedLabel = (TextView) findViewById(R.id.windspeed);
        conditionLabel = (TextView) findViewById(R.id.condition);
        dayText = (TextView) findViewById(R.id.dayLabel);
        monthText = (TextView) findViewById(R.id.monthLabel);
        yearText = (TextView) findViewById(R.id.yearLabel);
        weekdayText = (TextView) findViewById(R.id.weekdayLabel);
        tempText = (TextView) findViewById(R.id.tempLabel);
        windValueText = (TextView) findViewById(R.id.windValueLabel);
        humidityValueText = (TextView) findViewById(R.id.humidityValueLabel);
        ampmText = (TextView) findViewById(R.id.ampmLabel);
        windUnitLabel = (TextView) findViewById(R.id.unitLabel1);
        tempUnitLabel = (TextView) findViewById(R.id.tempLabel2);
        havaAdWebView = (WebView) findViewById(R.id.havaWebView);
        havaAdLayout = (RelativeLayout) findViewById(R.id.havaAdLayout);
        placesLayout = (LinearLayout) findViewById(R.id.places_button);
        tempLabelLayout = (LinearLayout) findViewById(R.id.tempLabelLayout);
        windLabelLayout = (LinearLayout) findViewById(R.id.windSpeedLabelLayout);
        humidityLabelLayout = (LinearLayout) findViewById(R.id.humidityLabelLayout);
        findViewById(R.id.rootContainer);
        findViewById(R.id.hourMark1);
        findViewById(R.id.hourMark5);
        findViewById(R.id.hourMark6);
        findViewById(R.id.hourMark7);
        findViewById(R.id.hourMark8);
        findViewById(R.id.hourMark9);
        findViewById(R.id.hourMark10);
        findViewById(R.id.hourMark11);
        findViewById(R.id.hourMark12);
        findViewById(R.id.hourMark2);
        findViewById(R.id.hourMark3);
        findViewById(R.id.hourMark4);
        hourSlot1Layout = (RelativeLayout) findViewById(R.id.hourSlot1);
        hourSlot2Layout = (RelativeLayout) findViewById(R.id.hourSlot2);
        hourSlot3Layout = (RelativeLayout) findViewById(R.id.hourSlot3);
        hourSlot4Layout = (RelativeLayout) findViewById(R.id.hourSlot4);
        hourSlot5Layout = (RelativeLayout) findViewById(R.id.hourSlot5);
        hourSlot6Layout = (RelativeLayout) findViewById(R.id.hourSlot6);
        hourSlot7Layout = (RelativeLayout) findViewById(R.id.hourSlot7);
        hourSlot8Layout = (RelativeLayout) findViewById(R.id.hourSlot8);
        hourSlot9Layout = (RelativeLayout) findViewById(R.id.hourSlot9);
        hourSlot10Layout = (RelativeLayout) findViewById(R.id.hourSlot10);
        hourSlot11Layout = (RelativeLayout) findViewById(R.id.hourSlot11);
        hourSlot12Layout = (RelativeLayout) findViewById(R.id.hourSlot12);
        hourTemp1 = (TextView) findViewById(R.id.temp1);
        hourTemp2 = (TextView) findViewById(R.id.temp2);
        hourTemp3 = (TextView) findViewById(R.id.temp3);
        hourTemp4 = (TextView) findViewById(R.id.temp4);
        hourTemp5 = (TextView) findViewById(R.id.temp5);
        hourTemp6 = (TextView) findViewById(R.id.temp6);
        hourTemp7 = (TextView) findViewById(R.id.temp7);
        hourTemp8 = (TextView) findViewById(R.id.temp8);
        hourTemp9 = (TextView) findViewById(R.id.temp9);
        hourTemp10 = (TextView) findViewById(R.id.temp10);
        hourTemp11 = (TextView) findViewById(R.id.temp11);
        hourTemp12 = (TextView) findViewById(R.id.temp12);
        hourIcon1 = (ImageView) findViewById(R.id.icon1);
        hourIcon2 = (ImageView) findViewById(R.id.icon2);
        hourIcon3 = (ImageView) findViewById(R.id.icon3);
        hourIcon4 = (ImageView) findViewById(R.id.icon4);
        hourIcon5 = (ImageView) findViewById(R.id.icon5);
        hourIcon6 = (ImageView) findViewById(R.id.icon6);
        hourIcon7 = (ImageView) findViewById(R.id.icon7);
        hourIcon8 = (ImageView) findViewById(R.id.icon8);
        hourIcon9 = (ImageView) findViewById(R.id.icon9);
        hourIcon10 = (ImageView) findViewById(R.id.icon10);
        hourIcon11 = (ImageView) findViewById(R.id.icon11);
        hourIcon12 = (ImageView) findViewById(R.id.icon12);
        // All twelve slots share slotClickListener, which tells them apart by reference.
        hourSlot1Layout.setOnClickListener(slotClickListener);
        hourSlot2Layout.setOnClickListener(slotClickListener);
        hourSlot3Layout.setOnClickListener(slotClickListener);
        hourSlot4Layout.setOnClickListener(slotClickListener);
        hourSlot5Layout.setOnClickListener(slotClickListener);
        hourSlot6Layout.setOnClickListener(slotClickListener);
        hourSlot7Layout.setOnClickListener(slotClickListener);
        hourSlot8Layout.setOnClickListener(slotClickListener);
        hourSlot9Layout.setOnClickListener(slotClickListener);
        hourSlot10Layout.setOnClickListener(slotClickListener);
        hourSlot11Layout.setOnClickListener(slotClickListener);
        hourSlot12Layout.setOnClickListener(slotClickListener);
        // Set fonts
        ampmText.setTypeface(externaltyface);
        conditionLabel.setTypeface(externaltyface);
        rainChanceLabel.setTypeface(externaltyface);
        humidityLabel.setTypeface(externaltyface);
        windSpeedLabel.setTypeface(externaltyface);
        hourTemp1.setTypeface(externaltyface);
        hourTemp2.setTypeface(externaltyface);
        hourTemp3.setTypeface(externaltyface);
        hourTemp4.setTypeface(externaltyface);
        hourTemp5.setTypeface(externaltyface);
        hourTemp6.setTypeface(externaltyface);
        hourTemp7.setTypeface(externaltyface);
        hourTemp8.setTypeface(externaltyface);
        hourTemp9.setTypeface(externaltyface);
        hourTemp10.setTypeface(externaltyface);
        hourTemp11.setTypeface(externaltyface);
        hourTemp12.setTypeface(externaltyface);
        dayText.setTypeface(externaltyface);
        monthText.setTypeface(externaltyface);
        yearText.setTypeface(externaltyface);
        weekdayText.setTypeface(externaltyface);
        welcomeText.setTypeface(externaltyface);
        tempText.setTypeface(externaltyface);
        windValueText.setTypeface(externaltyface);
        humidityValueText.setTypeface(externaltyface);
        cityText.setTypeface(externaltyface);
        welcomeText.setTypeface(externaltyface);
        // The second call wins, so the city label uses iransansblack.ttf while the other labels
        // use yekan.ttf.
        cityText.setTypeface(externaltyfaceoptional);
        drawerLayout.setDrawerListener(drawerToggle);
        Bundle i = null;
        try {
            i = getIntent().getExtras();
            if (i != null) {
                // An isFromHello extra set to true opens the bottom sheet right away.
                boolean fromMain = i.getBoolean("isFromHello", false);
                if (fromMain) {
                    BottomSheetFragment bottomSheet = new BottomSheetFragment();
                    bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        welcomeText.setText("\u0647\u0641\u062a \u0631\u0648\u0632 \u0622\u06cc\u0646\u062f\u0647");
        // Ad placements wait for the config value v2_addelay1, in milliseconds.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showHavaAdIfEnabled();
            }
        },prefs.getConfigInt(this,"v2_addelay1"));
        alternateIconIndex = prefs.getConfigInt(getApplicationContext(),"v2_main_alternate_icon1");
        try {
            // Picks the openPanelButton icon by resource name through getIdentifier; the default
            // case uses the same name as case 0.
            switch (alternateIconIndex) {
                case (0): {
                    int resID = getResources().getIdentifier("ic_eq_shortcut", "drawable", getPackageName());
                    openPanelButton.setImageResource(resID);
                    break;
                }
                case (1): {
                    int resID = getResources().getIdentifier("ic_route3", "drawable", getPackageName());
                    openPanelButton.setImageResource(resID);
                    break;
                }
                case (2): {
                    int resID = getResources().getIdentifier("ic_sat2", "drawable", getPackageName());
                    openPanelButton.setImageResource(resID);
                    break;
                }
                case (3): {
                    int resID = getResources().getIdentifier("ic_store2", "drawable", getPackageName());
                    openPanelButton.setImageResource(resID);
                    break;
                }
                case (4): {
                    int resID = getResources().getIdentifier("ic_air_main", "drawable", getPackageName());
                    openPanelButton.setImageResource(resID);
                    break;
                }
                default: {
                    int resID = getResources().getIdentifier("ic_eq_shortcut", "drawable", getPackageName());
                    openPanelButton.setImageResource(resID);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The beat animation is cancelled by cancelAnimations on pause.
        if (prefs.getConfigInt(getApplicationContext(),"v2_main_air_anim") == 1) {
            airAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.beat);
            openPanelButton.setAnimation(airAnimation);
        }
        // Both the city label and the places button open PlacesActivity with request code 0.
        cityText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(MainActivity.this, PlacesActivity.class);
                startActivityForResult(i, 0);
            }
        });
        placesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(MainActivity.this, PlacesActivity.class);
                startActivityForResult(i, 0);
            }
        });
        openPanelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    final BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                    bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the weekly forecast only once data has loaded, with a fade transition.
        weekLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (dataReady == true) {
                    Intent i = new Intent(MainActivity.this, WeekActivity.class);
                    startActivityForResult(i, 0);
                    MainActivity.this.overridePendingTransition(R.anim.fade, R.anim.fade_out);
                    Havashenas.getInstance().sendEvent("Main_Activity","Week_btn_click","Next week button clicked on the main screen");
                }
            }
        });
        // Shows the Adivery interstitial when loaded and records that the user opened it, which
        // makes onBackPressed skip this placement; otherwise a short toast is shown.
        adImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    if (prefs.getConfigInt(MainActivity.this,"v2_yektanet_button_interstitial") == 1 && prefs.getConfigInt(MainActivity.this,"v2_yektanet_activation") == 1) {
                        if (Adivery.isLoaded("YOUR_ADIVERY_PLACEMENT_ID")) {
                            Adivery.showAd("YOUR_ADIVERY_PLACEMENT_ID");
                            adiveryButtonShown = true;
                        } else {
                            Toast.makeText(MainActivity.this, "\u062f\u0631 \u062d\u0627\u0644 \u0622\u0645\u0627\u062f\u0647 \u0633\u0627\u0632\u06cc...", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Closing the panel by its button or by tapping it reverses the slide, hides it and sets
        // dataReady so the dial accepts taps again.
        closePanelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    Animation a = android.view.animation.AnimationUtils.loadAnimation(MainActivity.this, R.anim.reverseslide);
                    detailPanel.startAnimation(a);
                    detailPanel.setVisibility(View.INVISIBLE);
                    dataReady = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        detailPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                Animation a = android.view.animation.AnimationUtils.loadAnimation(MainActivity.this, R.anim.reverseslide);
                detailPanel.startAnimation(a);
                detailPanel.setVisibility(View.INVISIBLE);
                dataReady = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        drawerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (dataReady == true) {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    Havashenas.getInstance().sendEvent("Main_Activity", "Drawer_btn_click", "Drawer button clicked on the main screen");
                }
            }
        });
        // Drawer taps are ignored until dataReady. Positions above 13 are saved cities; 0 to 13
        // are the fixed entries in the order populateDrawerList adds them.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    if (dataReady == true) {
                        TextView name = (TextView) view.findViewById(R.id.tvTitle);
                        listIcon =  (ImageView) view.findViewById(R.id.imgIcon);
                        // entries after the 14 fixed menu items are saved cities
                        if (position > 13) {
                        // Switching city: the title view's tag holds the city id, which is saved
                        // as the current city before loadSettings reads it back; the clock is then
                        // reset and swept, and after 1100 ms the date, current weather, name and a
                        // new fetch follow.
                        dataReady = false;
                        String selectedCity = name.getTag().toString();
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                        prefs.setCurrentCity(MainActivity.this,selectedCity);
                        loadSettings();
                        resetClockAngles();
                        animateClockHands();
                            new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    updateDateTime();
                                    updateCurrentWeather(cityCode);
                                    loadCityName(cityCode);
                                    startWeatherFetch(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            },1100);
                        // Unlike scheduleRefresh, the ticking starts at once, during the sweep, on
                        // the Timer that resetClockAngles just created.
                        startClockTimer();
                        // If NotifService is running it gets an update scheduled in 100 ms and
                        // message 1, so the notification follows the new city.
                        if (isNotifActiveFor(MainActivity.this)) {
                            if (prefs != null) {
                                try {
                                prefs.scheduleUpdate(MainActivity.this, 100);
                                if (messageHandler != null && NotifService.handler != null) {
                                    try {
                                        NotifService.handler.sendEmptyMessage(1);
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        }
                    // Fixed entries: 0 closes the drawer, 1 syncs saved cities, 2 opens places, 3
                    // to 5 open the air, earthquake and route screens with isFromActivity set, 6
                    // to 11 open map, offline, time machine, market, messages and settings, 12
                    // opens the app's store page and 13 the about screen. Each screen opens with
                    // request code 0, so its return reaches onActivityResult.
                    if (position == 0) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    }
                    if (position == 1) {
                    syncCityList();
                        Havashenas.getInstance().sendEvent("Drawer","Update_btn_click","");
                    }
                    if (position == 2) {
                        Intent i = new Intent(MainActivity.this, PlacesActivity.class);
                        startActivityForResult(i, 0);
                    }
                    if (position == 3) {
                        Bundle args = new Bundle();
                        args.putBoolean("isFromActivity", true);
                        Intent i = new Intent(MainActivity.this, AirActivity.class);
                        i.putExtras(args);
                        startActivityForResult(i, 0);
                    }
                    if (position == 4) {
                        Bundle args = new Bundle();
                        args.putBoolean("isFromActivity", true);
                        Intent i = new Intent(MainActivity.this, EqActivity.class);
                        i.putExtras(args);
                        startActivityForResult(i, 0);
                    }
                        if (position == 5) {
                            Bundle args = new Bundle();
                            args.putBoolean("isFromActivity", true);
                            Intent i = new Intent(MainActivity.this, RouteActivity.class);
                            i.putExtras(args);
                            startActivityForResult(i, 0);
                        }
                        if (position == 6) {
                            Intent i = new Intent(MainActivity.this, MapActivity.class);
                            startActivityForResult(i, 0);
                        }
                        if (position == 7) {
                            Intent i = new Intent(MainActivity.this, OfflineActivity.class);
                            startActivityForResult(i, 0);
                        }
                        if (position == 8) {
                            Intent i = new Intent(MainActivity.this, TimeMachineActivity.class);
                            startActivityForResult(i, 0);
                        }
                        if (position == 9) {
                            Intent i = new Intent(MainActivity.this, MarketActivity.class);
                            startActivityForResult(i, 0);
                        }
                        if (position == 10) {
                            Intent i = new Intent(MainActivity.this, MessagesActivity.class);
                            startActivityForResult(i, 0);
                        }
                        if (position == 11) {
                            Intent i = new Intent(MainActivity.this, SettingsActivity.class);
                            startActivityForResult(i, 0);
                        }
                        if (position == 12) {
                            // The store page needs a connection; without one a toast is shown, and
                            // a failure to start the store app shows a different toast.
                            if (prefs.isNetworkAvailable(MainActivity.this) == true) {
                                try {
                                    Intent i = new Intent();
                                    i.setAction(Intent.ACTION_EDIT);
                                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                                    i.setData(Uri.parse("bazaar://details?id=com.app.weatherclock"));
                                    startActivity(i);
                                    Havashenas.getInstance().sendEvent("Drawer","Bazaar_star_btn_click","");
                                } catch (Exception e) {
                                    Toast.makeText(MainActivity.this, "\u0638\u0627\u0647\u0631\u0627 \u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(MainActivity.this, "\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u06cc\u0627\u0641\u062a \u0646\u0634\u062f", Toast.LENGTH_LONG).show();
                            }
                        }
                        if (position == 13) {
                            Intent i = new Intent(MainActivity.this, AboutActivity.class);
                            startActivityForResult(i, 0);
                            Havashenas.getInstance().sendEvent("Drawer","About_btn_click","");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // scheduleRefresh loads the city settings after 500 ms, and startWeatherFetch(1) waits
        // 2000 ms so that they are in place before fetching.
        try {
            scheduleRefresh();
            startWeatherFetch(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked only while the saved state is 0; the state is then saved as 1 whatever the
        // result, so the dialog appears at most once, and only for errors the user can resolve.
        if (prefs.getPlayServicesState(MainActivity.this) == 0) {
            GoogleApiAvailability api = GoogleApiAvailability.getInstance();
            int status = api.isGooglePlayServicesAvailable(getApplicationContext());
            if (status != ConnectionResult.SUCCESS) {
                if (api.isUserResolvableError(status)) {
                    showPlayServicesDialog();
                }
            }
            prefs.savePlayServicesState(MainActivity.this,1);
        }
        // The three current-value labels only show a short toast naming the value and send an
        // event.
        tempLabelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showToast("\u062f\u0645\u0627\u06cc \u0647\u0648\u0627\u06cc \u0641\u0639\u0644\u06cc");
                Havashenas.getInstance().sendEvent("Main_Activity","Current_Temp_Label","Temperature label clicked on the main screen");
            }
        });
        windLabelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showToast("\u0633\u0631\u0639\u062a \u0628\u0627\u062f \u0641\u0639\u0644\u06cc");
                Havashenas.getInstance().sendEvent("Main_Activity","Current_Wind_Label","Wind label clicked on the main screen");
            }
        });
        humidityLabelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showToast("\u0631\u0637\u0648\u0628\u062a \u0647\u0648\u0627\u06cc \u0641\u0639\u0644\u06cc");
                Havashenas.getInstance().sendEvent("Main_Activity","Current_Humidity_Label","Humidity label clicked on the main screen");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Draws the twelve hour slots. The current hour is taken as 01 to 12 ("hh") in timeZoneId, and
     * slot s shows list entry hourIndexOffset(s, hour): at 3 o'clock slot 3 shows index 0, slot 5
     * index 2 and slot 1 index 10. Exceptions are not caught here; the finally block still starts
     * the icon animation before they reach the caller.
     */
    public void updateHourlyViews() {
        // Restarts the counter that startClockTimer uses to close the app after 900 ticks.
        Havashenas.visitCount = 0;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        java.text.DateFormat hour = new java.text.SimpleDateFormat("hh");
        hour.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        int hourVal = Integer.parseInt(hour.format(calendar.getTime()));
        unitSetting = prefs.getTemperatureUnit(this);
        try {
            // Empty lists leave the slot texts and icons as they were.
            if (unitSetting == 1) {
                if (!temperatures.isEmpty()) {
                    hourTemp1.setText(String.valueOf(unitConverter.toCelsius(temperatures.get(hourIndexOffset(1, hourVal)), this)));
                    hourTemp2.setText(String.valueOf(unitConverter.toCelsius(temperatures.get(hourIndexOffset(2, hourVal)), this)));
                    hourTemp3.setText(String.valueOf(unitConverter.toCelsius(temperatures.get(hourIndexOffset(3, hourVal)), this)));
                    hourTemp4.setText(String.valueOf(unitConverter.toCelsius(temperatures.get(hourIndexOffset(4, hourVal)), this)));
                    hourTemp5.setText(String.valueOf(unitConverter.toCelsius(temperatures.get(hourIndexOffset(5, hourVal)), this)));
                    hourTemp6.setText(String.valueOf(unitConverter.toCelsius(temperatures.get(hourIndexOffset(6, hourVal)), this)));
                    hourTemp7.setText(String.valueOf(unitConverter.toCelsius(temperatures.get(hourIndexOffset(7, hourVal)), this)));
                    hourTemp8.setText(String.valueOf(unitConverter.toCelsius(temperatures.get(hourIndexOffset(8, hourVal)), this)));
                    hourTemp9.setText(String.valueOf(unitConverter.toCelsius(temperatures.get(hourIndexOffset(9, hourVal)), this)));
                    hourTemp10.setText(String.valueOf(unitConverter.toCelsius(temperatures.get(hourIndexOffset(10, hourVal)), this)));
                    hourTemp11.setText(String.valueOf(unitConverter.toCelsius(temperatures.get(hourIndexOffset(11, hourVal)), this)));
                    hourTemp12.setText(String.valueOf(unitConverter.toCelsius(temperatures.get(hourIndexOffset(12, hourVal)), this)));
                }
            } else {
                if (!temperatures.isEmpty()) {
                    hourTemp1.setText(String.valueOf(unitConverter.toFahrenheit(temperatures.get(hourIndexOffset(1, hourVal)), this)));
                    hourTemp2.setText(String.valueOf(unitConverter.toFahrenheit(temperatures.get(hourIndexOffset(2, hourVal)), this)));
                    hourTemp3.setText(String.valueOf(unitConverter.toFahrenheit(temperatures.get(hourIndexOffset(3, hourVal)), this)));
                    hourTemp4.setText(String.valueOf(unitConverter.toFahrenheit(temperatures.get(hourIndexOffset(4, hourVal)), this)));
                    hourTemp5.setText(String.valueOf(unitConverter.toFahrenheit(temperatures.get(hourIndexOffset(5, hourVal)), this)));
                    hourTemp6.setText(String.valueOf(unitConverter.toFahrenheit(temperatures.get(hourIndexOffset(6, hourVal)), this)));
                    hourTemp7.setText(String.valueOf(unitConverter.toFahrenheit(temperatures.get(hourIndexOffset(7, hourVal)), this)));
                    hourTemp8.setText(String.valueOf(unitConverter.toFahrenheit(temperatures.get(hourIndexOffset(8, hourVal)), this)));
                    hourTemp9.setText(String.valueOf(unitConverter.toFahrenheit(temperatures.get(hourIndexOffset(9, hourVal)), this)));
                    hourTemp10.setText(String.valueOf(unitConverter.toFahrenheit(temperatures.get(hourIndexOffset(10, hourVal)), this)));
                    hourTemp11.setText(String.valueOf(unitConverter.toFahrenheit(temperatures.get(hourIndexOffset(11, hourVal)), this)));
                    hourTemp12.setText(String.valueOf(unitConverter.toFahrenheit(temperatures.get(hourIndexOffset(12, hourVal)), this)));
                }
            }
            if (!hourlyIcons.isEmpty()) {
                setHourIcon(1, hourlyIcons.get(hourIndexOffset(1, hourVal)));
                setHourIcon(2, hourlyIcons.get(hourIndexOffset(2, hourVal)));
                setHourIcon(3, hourlyIcons.get(hourIndexOffset(3, hourVal)));
                setHourIcon(4, hourlyIcons.get(hourIndexOffset(4, hourVal)));
                setHourIcon(5, hourlyIcons.get(hourIndexOffset(5, hourVal)));
                setHourIcon(6, hourlyIcons.get(hourIndexOffset(6, hourVal)));
                setHourIcon(7, hourlyIcons.get(hourIndexOffset(7, hourVal)));
                setHourIcon(8, hourlyIcons.get(hourIndexOffset(8, hourVal)));
                setHourIcon(9, hourlyIcons.get(hourIndexOffset(9, hourVal)));
                setHourIcon(10, hourlyIcons.get(hourIndexOffset(10, hourVal)));
                setHourIcon(11, hourlyIcons.get(hourIndexOffset(11, hourVal)));
                setHourIcon(12, hourlyIcons.get(hourIndexOffset(12, hourVal)));
            }
            // Converts each epoch-second time to a two-digit hour in timeZoneId, e.g. a time at
            // 15:00 in that zone becomes "15"; entries of two characters or fewer were converted
            // earlier and are skipped, so calling this again changes nothing.
            if (!hourTimes.isEmpty()) {
                for (int k = 0; k < hourTimes.size(); k++) {
                    // Entries already in the two-digit form are kept as they are.
                    if (hourTimes.get(k).length() <= 2) {
                        continue;
                    }
                    Date date = new Date(Long.parseLong(hourTimes.get(k)) * 1000L); // *1000 is to convert seconds to milliseconds
                    SimpleDateFormat sdf = new SimpleDateFormat("HH");
                    sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                    hourTimes.set(k, sdf.format(date));
                }
            }
        } finally {
            Animation a = android.view.animation.AnimationUtils.loadAnimation(MainActivity.this, R.anim.slidedownltr);
            hourIcon1.startAnimation(a);
            hourIcon2.startAnimation(a);
            hourIcon3.startAnimation(a);
            hourIcon4.startAnimation(a);
            hourIcon5.startAnimation(a);
            hourIcon6.startAnimation(a);
            hourIcon7.startAnimation(a);
            hourIcon8.startAnimation(a);
            hourIcon9.startAnimation(a);
            hourIcon10.startAnimation(a);
            hourIcon11.startAnimation(a);
            hourIcon12.startAnimation(a);
        }
    }

    /**
     * Sets one slot's icon and then redraws the fading. Four hyphenated keys are renamed to
     * drawable names; other keys such as "rain" are used as drawable names unchanged. All slots
     * are reset to full alpha and the default colour, then the three slots just before the current
     * hour get alpha 95, 45 and 25.
     */
    public void setHourIcon(int index, String icon) {
        if (icon.equals("clear-day")) {
            icon = "clear_day";
        }
        if (icon.equals("clear-night")) {
            icon = "clear_night";
        }
        if (icon.equals("partly-cloudy-night")) {
            icon = "partlycloudynight";
        }
        if (icon.equals("partly-cloudy-day")) {
            icon = "partlycloudy";
        }
        int drawableId = getResources().getIdentifier(icon, "drawable", getPackageName());
        switch (index) {
            case (1):
                hourIcon1.setImageResource(drawableId);
                break;
            case (2):
                hourIcon2.setImageResource(drawableId);
                break;
            case (3):
                hourIcon3.setImageResource(drawableId);
                break;
            case (4):
                hourIcon4.setImageResource(drawableId);
                break;
            case (5):
                hourIcon5.setImageResource(drawableId);
                break;
            case (6):
                hourIcon6.setImageResource(drawableId);
                break;
            case (7):
                hourIcon7.setImageResource(drawableId);
                break;
            case (8):
                hourIcon8.setImageResource(drawableId);
                break;
            case (9):
                hourIcon9.setImageResource(drawableId);
                break;
            case (10):
                hourIcon10.setImageResource(drawableId);
                break;
            case (11):
                hourIcon11.setImageResource(drawableId);
                break;
            case (12):
                hourIcon12.setImageResource(drawableId);
                break;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        java.text.DateFormat hour = new java.text.SimpleDateFormat("hh");
        hour.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        int hourVal = Integer.parseInt(hour.format(calendar.getTime()));
        hourIcon1.setAlpha(255);
        hourIcon2.setAlpha(255);
        hourIcon3.setAlpha(255);
        hourIcon4.setAlpha(255);
        hourIcon5.setAlpha(255);
        hourIcon6.setAlpha(255);
        hourIcon7.setAlpha(255);
        hourIcon8.setAlpha(255);
        hourIcon9.setAlpha(255);
        hourIcon10.setAlpha(255);
        hourIcon11.setAlpha(255);
        hourIcon12.setAlpha(255);
        hourTemp1.setTextColor(Color.argb(255, 86, 115, 119));
        hourTemp2.setTextColor(Color.argb(255, 86, 115, 119));
        hourTemp3.setTextColor(Color.argb(255, 86, 115, 119));
        hourTemp4.setTextColor(Color.argb(255, 86, 115, 119));
        hourTemp5.setTextColor(Color.argb(255, 86, 115, 119));
        hourTemp6.setTextColor(Color.argb(255, 86, 115, 119));
        hourTemp7.setTextColor(Color.argb(255, 86, 115, 119));
        hourTemp8.setTextColor(Color.argb(255, 86, 115, 119));
        hourTemp9.setTextColor(Color.argb(255, 86, 115, 119));
        hourTemp10.setTextColor(Color.argb(255, 86, 115, 119));
        hourTemp11.setTextColor(Color.argb(255, 86, 115, 119));
        hourTemp12.setTextColor(Color.argb(255, 86, 115, 119));
        // Those three slots hold the furthest forecast rows: at 4 o'clock slots 1, 2 and 3 show
        // indices 9, 10 and 11, so the dimmest (25) is the row 11 hours ahead.
        switch (hourVal) {
            case (1):
                hourIcon10.setAlpha(95);
                hourTemp10.setTextColor(Color.argb(95, 0, 0, 0));
                hourIcon11.setAlpha(45);
                hourTemp11.setTextColor(Color.argb(45, 0, 0, 0));
                hourIcon12.setAlpha(25);
                hourTemp12.setTextColor(Color.argb(25, 0, 0, 0));
                break;
            case (2):
                hourIcon11.setAlpha(95);
                hourTemp11.setTextColor(Color.argb(95, 0, 0, 0));
                hourIcon12.setAlpha(45);
                hourTemp12.setTextColor(Color.argb(45, 0, 0, 0));
                hourIcon1.setAlpha(25);
                hourTemp1.setTextColor(Color.argb(25, 0, 0, 0));
                break;
            case (3):
                hourIcon12.setAlpha(95);
                hourTemp12.setTextColor(Color.argb(95, 0, 0, 0));
                hourIcon1.setAlpha(45);
                hourTemp1.setTextColor(Color.argb(45, 0, 0, 0));
                hourIcon2.setAlpha(25);
                hourTemp2.setTextColor(Color.argb(25, 0, 0, 0));
                break;
            case (4):
                hourIcon1.setAlpha(95);
                hourTemp1.setTextColor(Color.argb(95, 0, 0, 0));
                hourIcon2.setAlpha(45);
                hourTemp2.setTextColor(Color.argb(45, 0, 0, 0));
                hourIcon3.setAlpha(25);
                hourTemp3.setTextColor(Color.argb(25, 0, 0, 0));
                break;
            case (5):
                hourIcon2.setAlpha(95);
                hourTemp2.setTextColor(Color.argb(95, 0, 0, 0));
                hourIcon3.setAlpha(45);
                hourTemp3.setTextColor(Color.argb(45, 0, 0, 0));
                hourIcon4.setAlpha(25);
                hourTemp4.setTextColor(Color.argb(25, 0, 0, 0));
                break;
            case (6):
                hourIcon3.setAlpha(95);
                hourTemp3.setTextColor(Color.argb(95, 0, 0, 0));
                hourIcon4.setAlpha(45);
                hourTemp4.setTextColor(Color.argb(45, 0, 0, 0));
                hourIcon5.setAlpha(25);
                hourTemp5.setTextColor(Color.argb(25, 0, 0, 0));
                break;
            case (7):
                hourIcon4.setAlpha(95);
                hourTemp4.setTextColor(Color.argb(95, 0, 0, 0));
                hourIcon5.setAlpha(45);
                hourTemp5.setTextColor(Color.argb(45, 0, 0, 0));
                hourIcon6.setAlpha(25);
                hourTemp6.setTextColor(Color.argb(25, 0, 0, 0));
                break;
            case (8):
                hourIcon5.setAlpha(95);
                hourTemp5.setTextColor(Color.argb(95, 0, 0, 0));
                hourIcon6.setAlpha(45);
                hourTemp6.setTextColor(Color.argb(45, 0, 0, 0));
                hourIcon7.setAlpha(25);
                hourTemp7.setTextColor(Color.argb(25, 0, 0, 0));
                break;
            case (9):
                hourIcon6.setAlpha(95);
                hourTemp6.setTextColor(Color.argb(95, 0, 0, 0));
                hourIcon7.setAlpha(45);
                hourTemp7.setTextColor(Color.argb(45, 0, 0, 0));
                hourIcon8.setAlpha(25);
                hourTemp8.setTextColor(Color.argb(25, 0, 0, 0));
                break;
            case (10):
                hourIcon7.setAlpha(95);
                hourTemp7.setTextColor(Color.argb(95, 0, 0, 0));
                hourIcon8.setAlpha(45);
                hourTemp8.setTextColor(Color.argb(45, 0, 0, 0));
                hourIcon9.setAlpha(25);
                hourTemp9.setTextColor(Color.argb(25, 0, 0, 0));
                break;
            case (11):
                hourIcon8.setAlpha(95);
                hourTemp8.setTextColor(Color.argb(95, 0, 0, 0));
                hourIcon9.setAlpha(45);
                hourTemp9.setTextColor(Color.argb(45, 0, 0, 0));
                hourIcon10.setAlpha(25);
                hourTemp10.setTextColor(Color.argb(25, 0, 0, 0));
                break;
            case (12):
                hourIcon9.setAlpha(95);
                hourTemp9.setTextColor(Color.argb(95, 0, 0, 0));
                hourIcon10.setAlpha(45);
                hourTemp10.setTextColor(Color.argb(45, 0, 0, 0));
                hourIcon11.setAlpha(25);
                hourTemp11.setTextColor(Color.argb(25, 0, 0, 0));
                break;
        }
    }

    /**
     * Removes the Adivery listener registered in onCreate and stops the clock Timer; visitCount is
     * a static counter, so it is reset here for the next activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adiveryListener != null) {
            Adivery.removeListener(adiveryListener);
        }
        try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
                Havashenas.visitCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables Adad banners when configured and stops the repeating icon animations.
     */
    @Override
    public void onPause() {
        super.onPause();
        enableAdadBanner();
        cancelAnimations();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            if (drawerToggle != null) {
                drawerToggle.syncState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Resets the close counter on every resume. With v2_main_activity_gps the fine-location
     * permission is requested; with the location-service key both providers are checked, and when
     * both are off a non-cancelable dialog points to location settings, otherwise the permission
     * is requested.
     */
    @Override
    public void onResume() {
        super.onResume();
        Havashenas.visitCount = 0;
        enableAdadBanner();
        if (prefs.getConfigInt(MainActivity.this,"v2_main_activity_gps") == 1) {
            requestLocationPermissionFirst();
        }
        if (prefs.getConfigInt(MainActivity.this,"v2_main_activity_gps_android_service") == 1) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            boolean network_enabled = false;
            try {
                // isProviderEnabled can throw for a missing provider; the flag then stays false.
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ignored) {
            }
            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ignored) {
            }
            if (!gps_enabled && !network_enabled) {
                AlertDialog alert = new AlertDialog.Builder(MainActivity.this).create();
                alert.setMessage("\u0628\u0647 \u0646\u0638\u0631 \u0645\u06cc\u200c\u0631\u0633\u062f \u06a9\u0647 \u0633\u0631\u0648\u06cc\u0633 Location \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0631\u0648\u0634\u0646 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0628\u0631\u0627\u06cc \u062f\u0631\u06cc\u0627\u0641\u062a \u062f\u0642\u06cc\u0642 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u062a\u0646\u0627\u0633\u0628 \u0628\u0627 \u0645\u06a9\u0627\u0646 \u0641\u0639\u0644\u06cc \u0634\u0645\u0627\u060c \u0628\u0627\u06cc\u062f \u0622\u0646 \u0631\u0627 \u0641\u0639\u0627\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                alert.setCancelable(false);
                alert.setButton(AlertDialog.BUTTON_POSITIVE, " \u0641\u0639\u0627\u0644\u200c\u0633\u0627\u0632\u06cc ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(settingsIntent);
                            Havashenas.getInstance().sendEvent("Location_Service","GPS Enablig Clicked","");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The dismiss button exists only when config allows; without it the dialog can
                // only be left through the settings button, since setCancelable(false) ignores
                // back.
                if (prefs.getConfigInt(MainActivity.this,"v2_location_service_cancel_dialog") == 1) {
                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, " \u0628\u06cc\u200c\u062e\u06cc\u0627\u0644 ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                }
                alert.show();
                Typeface externaltyface = Typeface.createFromAsset(getAssets(), "yekan.ttf"); // font in assets folder
                externaltyface = Typeface.createFromAsset(getAssets(), "yekan.ttf"); // font in assets folder
                TextView alertmessage = (TextView) alert.findViewById(android.R.id.message);
                TextView alertpos = (TextView) alert.findViewById(android.R.id.button1);
                TextView alertneg = (TextView) alert.findViewById(android.R.id.button2);
                if (alertmessage != null && alertpos != null && alertneg != null) {
                    alertmessage.setTypeface(externaltyface);
                    alertpos.setTypeface(externaltyface);
                    alertneg.setTypeface(externaltyface);
                }
                Havashenas.getInstance().sendEvent("Location_Service","GPS Not Enabled Alert","");
            } else {
                requestLocationPermissionFirst();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void showToast(String clickedEntity) {
        Toast.makeText(MainActivity.this, clickedEntity, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops the animations that may be running on the side icons, the labels and openPanelButton;
     * each is cancelled only when both the animation and its view exist.
     */
    public void cancelAnimations() {
        if (fastAnimation != null) {
            if (leftIconView != null) {
                fastAnimation.cancel();
                leftIconView.clearAnimation();
            }
        }
        if (slowAnimation != null) {
            if (leftLabel != null) {
                slowAnimation.cancel();
                leftLabel.clearAnimation();
            }
        }
        if (fastAnimation != null) {
            if (rightIconView != null) {
                fastAnimation.cancel();
                rightIconView.clearAnimation();
            }
        }
        if (slowAnimation != null) {
            if (rightLabel != null) {
                slowAnimation.cancel();
                rightLabel.clearAnimation();
            }
        }
        if (airAnimation != null) {
            airAnimation.cancel();
            openPanelButton.clearAnimation();
        }
    }

    /**
     * All three config keys must be 1; onPause and onResume both call this.
     */
    public void enableAdadBanner() {
        if (prefs.getConfigInt(MainActivity.this,"v2_adad_activation") == 1 && prefs.getConfigInt(MainActivity.this,"v2_adad1") == 1 && prefs.getConfigInt(MainActivity.this,"v2_newactivity") == 1) {
            try {
                Adad.enableBannerAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * cityCode is read first because the time zone is looked up by it; the zone is saved back to
     * prefs for other parts of the app. A failure keeps the previous values.
     */
    public void loadSettings() {
        try {
            cityCode = prefs.getCityCode(this);
            unitSetting = prefs.getTemperatureUnit(this);
            windUnit = prefs.getDistanceUnit(this);
            CityQuery cityDB = new CityQuery();
            timeZoneId = cityDB.getTimeZoneId(this,cityCode);
            prefs.saveTimeZone(this,timeZoneId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader spin: 20000 degrees over 300000 ms, about 55 turns in five minutes or 11 per minute;
     * onPostExecute stops it with clearAnimation.
     */
    public void startSpinnerAnimation() {
        try {
            RotateAnimation ranimation = new RotateAnimation(0, 20000, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            ranimation.setInterpolator(new android.view.animation.DecelerateInterpolator());
            ranimation.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
            ranimation.setInterpolator(new android.view.animation.DecelerateInterpolator());
            ranimation.setDuration(300000L);
            ranimation.setFillAfter(true);
            spinnerIcon.startAnimation(ranimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the date labels for the city's day: the date is formatted as yyyy/MM/dd in timeZoneId
     * and split by DateFormatter into day, month name, year and weekday, and AM_PM chooses the AM
     * or PM label.
     */
    public void updateDateTime() {
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            java.text.DateFormat dateModern = new java.text.SimpleDateFormat("yyyy/MM/dd");
            dateModern.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            String inputdate = dateModern.format(calendar.getTime());
            String ampm;
            if (calendar.get(Calendar.AM_PM) == 0) { // zero AM
            ampm = "AM";
            } else { // one PM
            ampm = "PM";
            }
            ampmText.setText(ampm);
            String dayModern = String.valueOf(DateFormatter.getDay(inputdate));
            String monthModern = DateFormatter.getMonthName(inputdate);
            String yearModern = DateFormatter.getYear(inputdate);
            String weekdayModern = DateFormatter.getWeekdayName(inputdate);
            dayText.setText(dayModern);
            monthText.setText(monthModern);
            yearText.setText(yearModern);
            weekdayText.setText(weekdayModern);
            String dateText = dayModern + " " + monthModern + " " + yearModern + " " + weekdayModern;
            java.text.DateFormat timeModern = new java.text.SimpleDateFormat("HH:mm");
            String timeText = timeModern.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans running services for apiService by class name. From Android 8, getRunningServices only
     * lists this app's own services, which is all this check needs.
     */
    public final boolean isApiRunning() {
        try {
            ActivityManager manager = (ActivityManager)
                    getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service :
                    manager.getRunningServices(Integer.MAX_VALUE)) {
                if (apiService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same scan as isApiRunning; isApiActiveFor uses this one.
     */
    public final boolean isApiActive() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (apiService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same scan for NotifService; used before starting it and before sending it update messages.
     */
    public final boolean isNotifRunning() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (NotifService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds an Adad banner on the UI thread. A load failure falls back through showAlternateAd,
     * unless that fallback is the Adad banner itself.
     * Each call adds another banner view to bannerAdContainer.
     */
    public void showAdadBanner() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdListener listener = new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdFailedToLoad() {
                            // The Adad banner is fallback 1, so only another configured fallback
                            // is tried here.
                            if (prefs.getConfigInt(MainActivity.this,"alternatead1") != 1) {
                                showAlternateAd();
                            }
                        }

                        @Override
                        public void onRemoveAdsRequested() {

                        }

                        @Override
                        public void onMessageReceive(JSONObject jsonObject) {


                        }
                    };
                    bannerAdContainer.setVisibility(View.VISIBLE);
                    AdView adView = new Banner(MainActivity.this);
                    adView.setAdListener(listener);
                    bannerAdContainer.addView(adView);
                    // With v2_adadhide1, a 45 by 95 px box pinned to the top-left of the container
                    // holds a close icon 10 px from the left and 4 px from the top.
                    if (prefs.getConfigInt(MainActivity.this,"v2_adadhide1") == 1) {
                        final ImageView closeIcon = new ImageView(MainActivity.this);
                        RelativeLayout ll = new RelativeLayout(MainActivity.this);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                        params.leftMargin = 10;
                        params.topMargin = 4;
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                        params2.height = 95;
                        params2.width = 45;
                        // The icon is looked up by its full resource name, package included.
                        closeIcon.setImageResource(getResources().getIdentifier("com.app.weatherclock:drawable/ic_adclose", null, null));
                        bannerAdContainer.addView(ll, params2);
                        ll.addView(closeIcon, params);
                        closeIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            int min = 0;
                            int max = 2;
                            Random r = new Random();
                            // nextInt(2) gives 0 or 1: on 1 the container is hidden, on 0 Adad
                            // banners are re-enabled, so about half the taps close the banner.
                            int i1 = r.nextInt(max - min) + min;
                            if (i1 == 1) {
                                bannerAdContainer.setVisibility(View.GONE);
                            } else {
                                enableAdadBanner();
                            }
                            }
                        });
                        // A tap on the box around the icon only re-enables banners.
                        ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enableAdadBanner();
                            }
                        });
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback chosen by alternatead1 (0..8); any other value shows nothing. Fallbacks 1, 3, 6, 7
     * and 8 call this method from their own failure callbacks only when the setting names another
     * fallback, so a failing fallback is not tried again.
     */
    public void showAlternateAd() {
        int i1 = prefs.getConfigInt(MainActivity.this,"alternatead1");
        if (i1 == 0) {
            loadHavaAdWebView();
        } else if (i1 == 1) {
            showAdadBanner();
        } else if (i1 == 2) {
            showDgBanner();
        } else if (i1 == 3) {
            showSelneMexBanner();
        } else if (i1 == 4) {
            showRaykaBanner();
        } else if (i1 == 5) {
            showTapsellNative();
        } else if (i1 == 6) {
            showMagnetBanner();
        } else if(i1 == 7) {
            requestTapsellPlusNative();
        } else if (i1 == 8) {
            showTapsellPlusBanner();
        }
    }

    /**
     * Shows back ads, after a delay of v2_fulladdelay ms, when a child screen returns OK. The
     * placements do not exclude each other, so several can start together. The Tapsell video
     * reuses the ad requested in onCreate, and the Tapsell Plus branch shows the stored
     * interstitial id through showRewardedVideoAd.
     */
    public void showBackAds() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (prefs.getConfigInt(MainActivity.this,"v2_fullbackdg1") == 1) {
                    try {
                        Dgad.showFullAd(MainActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (prefs.getConfigInt(MainActivity.this,"v2_fullback_rayka_1") == 1) {
                    try {
                        VideoPlaybackController.prepare(MainActivity.this);
                        VideoPlaybackController.show(MainActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (prefs.getConfigInt(MainActivity.this,"v2_fullbackclick1") == 1) {
                    try {
                        SelneMexFullAd ad = new SelneMexFullAd(MainActivity.this, "YOUR_SELNEMEX_TOKEN");
                        ad.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (prefs.getConfigInt(MainActivity.this,"v2_adad_activation") == 1 && prefs.getConfigInt(MainActivity.this,"v2_fullbackadad1") == 1) {
                    try {
                    Adad.prepareInterstitialAd(getAdadListener(MainActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Needs activation, the back video key, a received ad and tapsellReady.
                if (prefs.getConfigInt(MainActivity.this,"v2_tapsell_activation") == 1 && prefs.getConfigInt(MainActivity.this,"v2_videobacktapsell1") == 1 && tapsellVideoAd != null && tapsellReady == true) {
                        TapsellShowOptions showOptions = new TapsellShowOptions();
                        showOptions.setBackDisabled(true);
                        showOptions.setImmersiveMode(true);
                        showOptions.setRotationMode(1);
                        showOptions.setShowDialog(true);
                        tapsellVideoAd.show(MainActivity.this, showOptions, new TapsellAdShowListener() {
                            @Override
                            public void onOpened(TapsellAd tapsellAd) {

                            }
                            @Override
                            public void onClosed(TapsellAd tapsellAd) {

                            }
                        });
                }
                if (prefs.getConfigInt(MainActivity.this,"v2_interstitial_back_tapsell_plus_1") == 1) {
                    if (prefs.getConfigInt(MainActivity.this,"v2_tapsell_plus_activation") == 1 && tapsellReady && tapsellPlusInterstitialId != null) {
                        TapsellShowOptions showOptions = new TapsellShowOptions();
                        TapsellPlus.showRewardedVideoAd(MainActivity.this, tapsellPlusInterstitialId,new AdShowListener() {
                            @Override
                            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onOpened(tapsellPlusAdModel);
                            }
                            @Override
                            public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onClosed(tapsellPlusAdModel);
                            }
                            @Override
                            public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onRewarded(tapsellPlusAdModel);
                            }
                            @Override
                            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                super.onError(tapsellPlusErrorModel);
                            }
                        });
                    }

                }
            }
        },prefs.getConfigInt(MainActivity.this,"v2_fulladdelay"));
    }

    /**
     * Inflates adlayout into nativeAdContainer on the UI thread and attaches a listener to the
     * banner view with id unit_id; when no ad comes it falls back unless the configured fallback
     * (3) is this banner.
     */
    public void showSelneMexBanner() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View adView = getLayoutInflater().inflate(R.layout.adlayout, adHostLayout, false);
                    nativeAdContainer.addView(adView);
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    com.selnemex.Banner banner= ((com.selnemex.Banner)findViewById(R.id.unit_id));
                    banner.setSelneMexAdListener(new SelneMexAdListener() {
                        @Override
                        public void onNoAds(int i, String s) {
                            if (prefs.getConfigInt(MainActivity.this,"alternatead1") != 3) {
                                showAlternateAd();
                            }
                        }

                        @Override
                        public void onLoadFinished() {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the handler behind the static messageHandler on the UI thread. Codes: 1 closes and
     * rebuilds the drawer, 2 and 3 start and stop the Update icon spin, 4 refetches and redraws
     * current weather, 5 redraws current and hourly values from stored data, 6 switches to the
     * city in prefs, 7 marks the ending ad as seen. Other codes are ignored, and each case has its
     * own try.
     */
    public final void createMessageHandler() {
        messageHandler =  new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            try {
                                drawerLayout.closeDrawer(Gravity.RIGHT);
                                populateDrawerList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            try {
                                startListIconRotation();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            try {
                                clearRefreshAnimation();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            try {
                                // Mode 0 fetches at once; the Adad banner condition matches the
                                // one in slotClickListener plus the activation key.
                                startWeatherFetch(0);
                                updateCurrentWeather(cityCode);
                                drawerLayout.closeDrawer(Gravity.RIGHT);
                                if (prefs.getConfigInt(MainActivity.this, "v2_adad_activation") == 1 && prefs.getConfigInt(MainActivity.this, "v2_adad1") == 0 && prefs.getConfigInt(MainActivity.this, "v2_newactivity2") == 1) {
                                    try {
                                        Adad.enableBannerAds();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 5:
                            try {
                                updateCurrentWeather(cityCode);
                                updateHourlyViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 6:
                            try {
                                dataReady = false;
                                // The city is read from getCityCode and saved as the current
                                // city before loadSettings reads it back.
                                final String selectedCity = prefs.getCityCode(MainActivity.this);
                                drawerLayout.closeDrawer(Gravity.RIGHT);
                                prefs.setCurrentCity(MainActivity.this, selectedCity);
                                loadSettings();
                                resetClockAngles();
                                animateClockHands();
                                new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                        try {
                                            updateDateTime();
                                            updateCurrentWeather(cityCode);
                                            loadCityName(cityCode);
                                            startWeatherFetch(0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        }
                                },1100);
                                // Starts ticking on the Timer just created by resetClockAngles.
                                startClockTimer();
                                if (isNotifActiveFor(MainActivity.this)) {
                                    if (prefs != null) {
                                        try {
                                            prefs.scheduleUpdate(MainActivity.this, 100);
                                            if (messageHandler != null && NotifService.handler != null) {
                                                try {
                                                    NotifService.handler.sendEmptyMessage(1);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 7:
                        // With endingAdShown set, onBackPressed skips the ending ads and exits at
                        // once.
                        endingAdShown = true;
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Each call appends a new banner to evteTiaContainer.
     */
    public void showRaykaBanner() {
        try {
            if (evteTiaContainer != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.evtetia.Banner raykaBanner = new com.evtetia.Banner(MainActivity.this);
                        evteTiaContainer.addView(raykaBanner);
                        evteTiaContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a dial number into a forecast index: the hours from currentHour forward to hourValue
     * on a 12-hour dial. Examples: (5, 3) gives 2, (1, 3) gives 12 - 2 = 10, (3, 3) gives 0, (12,
     * 1) gives 11. For inputs 1 to 12 the result is 0 to 11; 12 only arises with other inputs,
     * such as currentHour 0, and becomes 0.
     */
    public int hourIndexOffset(int hourValue, int currentHour) {
        int hour =0;
        if (hourValue < currentHour) {
            hour = 12 - (currentHour - hourValue);
        } else {
            hour = hourValue - currentHour;
        }
        if (hour == 12) {
            hour = 0;
        }
        return hour;
    }

    /**
     * Requests a 320x50 standard banner for zone main_plus_standard_zone_id and shows it in
     * tapsellPlusBannerContainer when it arrives; a request error falls back unless the configured
     * fallback (8) is this banner, while show errors do not fall back.
     */
    public void showTapsellPlusBanner() {
        try {
            if (prefs.getConfigInt(MainActivity.this,"v2_tapsell_plus_activation") == 1) {
                ViewGroup ad = (ViewGroup) findViewById(R.id.tapsellPlusBannerContainer);
                ad.setVisibility(View.VISIBLE);
                TapsellPlus.requestStandardBannerAd(MainActivity.this, prefs.getConfigString(getApplicationContext(), "main_plus_standard_zone_id"), TapsellPlusBannerType.BANNER_320x50,new AdRequestCallback() {
                    @Override
                    public void error(String s) {
                        //Called when some error occurred.
                        if (prefs.getConfigInt(MainActivity.this,"alternatead1") != 8) {
                            showAlternateAd();
                        }
                    }

                    @Override
                    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.response(tapsellPlusAdModel);
                        tapsellPlusBannerId = tapsellPlusAdModel.getResponseId();
                        TapsellPlus.showStandardBannerAd(MainActivity.this, tapsellPlusBannerId, ad, new AdShowListener() {
                            @Override
                            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onOpened(tapsellPlusAdModel);
                            }
                            @Override
                            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                super.onError(tapsellPlusErrorModel);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a native ad for zone main_plus_zone_id; the response stores its id and shows it
     * through showTapsellPlusNative, and an error falls back unless the fallback (7) is this
     * placement.
     */
    public void requestTapsellPlusNative() {
        if (prefs.getConfigInt(MainActivity.this,"v2_tapsell_plus_activation") == 1) {
            TapsellPlus.requestNativeAd(MainActivity.this, prefs.getConfigString(getApplicationContext(), "main_plus_zone_id"),new AdRequestCallback() {
                @Override
                public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                    super.response(tapsellPlusAdModel);
                    try {
                        tapsellPlusNativeId = tapsellPlusAdModel.getResponseId();
                        showTapsellPlusNativeFor(MainActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String s) {
                    if (prefs.getConfigInt(MainActivity.this,"alternatead1") != 7) {
                        showAlternateAd();
                    }
                }
            });
        }
    }

    /**
     * Spins the icon of drawer position 1, found as child 1 - firstVisible, by 20000 degrees over
     * 300000 ms and keeps the end rotation; clearRefreshAnimation stops it. If that row is not on
     * screen the exception is logged and nothing spins.
     */
    public void startListIconRotation() {
        try {
        final int first = drawerList.getFirstVisiblePosition();
            View v = drawerList.getChildAt(1 - first);
            ImageView recycler = (ImageView) v.findViewById(R.id.imgIcon);
            recycler.setDrawingCacheEnabled(true);
        RotateAnimation ranimation = new RotateAnimation(0, 20000F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        ranimation.setInterpolator(new android.view.animation.DecelerateInterpolator());
        ranimation.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
        ranimation.setInterpolator(new android.view.animation.DecelerateInterpolator());
        ranimation.setDuration(300000L);
        ranimation.setFillAfter(true);
            recycler.startAnimation(ranimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the native template into tapsellnativecontainer and requests an ad for zone
     * main_zone_id; NativeAdCallback receives the result together with the view manager and
     * container.
     */
    public void showTapsellNative() {
        if (prefs.getConfigInt(MainActivity.this,"v2_tapsell_activation") == 1) {
            LinearLayout container = (LinearLayout) findViewById(R.id.tapsellnativecontainer);
            container.setVisibility(View.VISIBLE);
            TapsellNativeBannerViewManager viewManager = new TapsellNativeBannerManager.Builder()
                    .setParentView(container)
                    .setContentViewTemplate(R.layout.native_ad_layout)
                    .setAppInstallationViewTemplate(R.layout.native_ad_layout)
                    .inflateTemplate(this);
            String adNetworkHotwordKey = prefs.getConfigString(getApplicationContext(),"main_zone_id");
            TapsellNativeBannerManager.getAd(this, adNetworkHotwordKey, new NativeAdCallback(this, viewManager, adNetworkHotwordKey, container));
        }
    }

    /**
     * Shows the native ad whose id requestTapsellPlusNative just stored, in the same container as
     * the Tapsell native ad, using the plus_native_ad_layout template.
     */
    public final void showTapsellPlusNative() {
        ViewGroup container = (ViewGroup)findViewById(R.id.tapsellnativecontainer);
        container.setVisibility(View.VISIBLE);
        AdHolder adHolder = TapsellPlus.createAdHolder(this,container,R.layout.plus_native_ad_layout);
        TapsellPlus.showNativeAd(this, tapsellPlusNativeId,adHolder,new AdShowListener() {
            @Override
            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onOpened(tapsellPlusAdModel);
            }
            @Override
            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                super.onError(tapsellPlusErrorModel);
            }
        });
    }

    /**
     * Shows the city's current values from WeatherRepository.loadNames: index 0 goes through
     * toCelsius or toFahrenheit by unit, index 1 through toKilometers or roundToInt, and index 2,
     * a fraction, is scaled and rounded so "0.82" shows as "82%". A null or empty list leaves the
     * labels as they were.
     */
    public void updateCurrentWeather(String cityCode) {
        try {
            WeatherRepository weatherDB =  new WeatherRepository();
            currentValues = weatherDB.loadNames(MainActivity.this,cityCode);
            if (currentValues != null) {
                if (currentValues.isEmpty() != true) {
                    if (prefs.getTemperatureUnit(this) == 1) {
                        String temp = String.valueOf(unitConverter.toCelsius(currentValues.get(0),this));
                        if (temp == null) {
                            temp = "0";
                        }
                        tempText.setText(temp);
                        tempUnitLabel.setText("C");
                        String labelTempText = temp + " \u062f\u0631\u062c\u0647 \u0633\u0627\u0646\u062a\u06cc\u06af\u0631\u0627\u062f";
                    } else {
                        String temp = String.valueOf(unitConverter.toFahrenheit(currentValues.get(0),this));
                        if (temp == null) {
                            temp = "32";
                        }
                        tempText.setText(temp);
                        tempUnitLabel.setText("F");
                        String labelTempText = temp + " \u0641\u0627\u0631\u0646\u0647\u0627\u06cc\u062a";
                    }
                    if (prefs.getDistanceUnit(this) == 1) {
                        String wind = String.valueOf(unitConverter.toKilometers(String.valueOf(currentValues.get(1))));
                        if (wind == null) {
                            wind = "0";
                        }
                        windValueText.setText(wind);
                        windUnitLabel.setText("KM/H");
                        String labelWindText = wind + " \u06a9\u06cc\u0644\u0648\u0645\u062a\u0631 \u062f\u0631 \u0633\u0627\u0639\u062a";
                    } else {
                        String wind = String.valueOf(unitConverter.roundToInt(String.valueOf(currentValues.get(1))));
                        if (wind == null) {
                            wind = "0";
                        }
                        windValueText.setText(wind);
                        windUnitLabel.setText("MPH");
                        String labelWindText = wind + " \u0645\u0627\u06cc\u0644 \u062f\u0631 \u0633\u0627\u0639\u062a";
                    }
                        String humidity = String.valueOf(Math.round(Double.parseDouble(currentValues.get(2))*100));
                    if (humidity == null) {
                        humidity = "0";
                    }
                    humidityValueText.setText(humidity + "%");
                    String labelHumidityText = humidity + " \u062f\u0631\u0635\u062f";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the Adivery banner into the yektanetview view that onCreate made visible after
     * configuring the SDK; its listener callbacks are empty.
     */
    public void showYektanetBanner() {
        try {
            if (prefs.getConfigInt(MainActivity.this,"v2_yektanet_activation") == 1) {
                AdiveryBannerAdView yekta = findViewById(R.id.yektanetview);
                yekta.setBannerAdListener(new AdiveryAdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onError(String s) {
                    }
                });
                yekta.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests fine location with a rationale under request code 1 when it is not yet granted;
     * after a grant EasyPermissions calls this method again, which then finds the permission and
     * does nothing.
     */
    @AfterPermissionGranted(1)
    public void requestLocationPermissionFirst() {
        String[] perms = {"android.permission.ACCESS_FINE_LOCATION"};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "\u0628\u0631\u0627\u06cc \u0646\u0645\u0627\u06cc\u0634 \u0635\u062d\u06cc\u062d \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u062a\u0646\u0627\u0633\u0628 \u0628\u0627 \u0645\u06a9\u0627\u0646 \u0641\u0639\u0644\u06cc \u0634\u0645\u0627\u060c \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0645\u062c\u0648\u0632 Location \u0627\u0644\u0632\u0627\u0645\u06cc \u0627\u0633\u062a. \u0644\u0637\u0641\u0627 \u0628\u0627 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0645\u0648\u0627\u0641\u0642\u062a \u0646\u0645\u0627\u06cc\u06cc\u062f.", 1, perms);
        }
    }

    /**
     * Every 1000 ms after a first 1000 ms delay, the Timer thread posts one tick to the UI thread.
     * The second hand turns 6 degrees in a 1000 ms linear animation; the minute hand moves 0.1
     * degrees (6 per minute) and the hour hand 30 / 3600 degrees (30 per hour), each in 1 ms.
     * Angles grow past 360 without wrapping, which draws the same.
     */
    public void startClockTimer() {
        try {
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RotateAnimation ranimation = new RotateAnimation(secondAngle, secondAngle + 6, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            ranimation.setInterpolator(new android.view.animation.LinearInterpolator());
                            ranimation.setDuration(1000L);
                            ranimation.setFillAfter(true);
                            secondHand.startAnimation(ranimation);
                            ranimation = new RotateAnimation(minuteAngle, (float) (minuteAngle + (double) 0.1), Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            ranimation.setInterpolator(new android.view.animation.LinearInterpolator());
                            ranimation.setDuration(1L);
                            ranimation.setFillAfter(true);
                            minuteHand.startAnimation(ranimation);
                            ranimation = new RotateAnimation(hourAngle, (float) (hourAngle + ((double) 30 / 3600)), Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            ranimation.setInterpolator(new android.view.animation.LinearInterpolator());
                            ranimation.setDuration(1L);
                            ranimation.setFillAfter(true);
                            hourHand.startAnimation(ranimation);
                            secondAngle += 6;
                            minuteAngle = (float) (minuteAngle + (double) 0.1);
                            hourAngle = (float) (hourAngle + ((double) 30 / 3600));
                            // the app closes itself after 900 ticks
                            Havashenas.visitCount++;
                            // At one tick per second, 900 ticks are about 15 minutes since the
                            // counter was last reset by onResume, updateHourlyViews or onDestroy;
                            // the Timer is then cancelled and the process ends.
                            if (Havashenas.visitCount == 900) {
                                if (refreshTimer != null) {
                                    refreshTimer.cancel();
                                    refreshTimer.purge();
                                    Havashenas.visitCount = 0;
                                    finish();
                                    System.exit(0);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 1000, 1000);
        } catch(Exception e)  {
            e.printStackTrace();
        }
    }
}
