/*
 * Shows air-pollution station readings for one province at a time and loads ads around them.
 * onCreate reads the launch extras, binds the views and starts WeatherLoadTask. That task fetches
 * the whole document, and its onPostExecute decodes it and hands it to showWeatherList, which
 * fills the province spinner. Choosing a province saves it as the default state and starts
 * StationLoadTask, which builds the station list from the same stationData. The loading overlay
 * opens when a task begins and is hidden on each outcome. A 40-second loadTimer covers only the
 * first fetch. Ad providers load after a configured delay, and a failed provider falls back
 * through showAlternateAd at most once.
 */
package com.app.weatherclock;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryAdListener;
import com.adivery.sdk.AdiveryBannerAdView;
import com.selnemex.SelneMexAdListener;
import com.selnemex.SelneMexFullAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetMobileBannerAd;

import app.quake.ui.AirRecord;
import app.quake.ui.AlertListAdapter;
import app.quake.ui.CityQuery;
import app.quake.ui.HttpRequestHelper;
import app.quake.ui.SettingsStore;
import app.quake.ui.DropDownAdapter;
import app.quake.ui.TempConverter;
import ad.video.VideoPlaybackController;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import ir.talriza.client.AdListener;
import ir.talriza.client.AdView;
import ir.talriza.client.Adad;
import ir.talriza.client.Banner;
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
import ir.tapsell.sdk.nativeads.views.RateStarView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows air-pollution readings by province. It fetches one JSON document from the URL stored under
 * "air_link_url". It fills a province spinner and a station list from that document. It loads
 * whichever ad providers the settings flags turn on, and on back press it may show a video or
 * interstitial ad. Many fields are public and written from several callbacks. All of them are only
 * touched on the main thread, except stationData, which the background tasks use.
 */
public class AirActivity extends AppCompatActivity {
    /**
     * Forwards to showNativeAd on the given activity. The Tapsell Plus native request callback
     * calls it only after it has stored nativeResponseId, which showNativeAd reads to pick the ad
     * to show.
     */
    public static void showNativeAdFor(AirActivity airActivity) {
        airActivity.showNativeAd();
    }

    public AdiveryBannerAdView adiveryBanner;
    /**
     * Built and started in WeatherLoadTask.onPreExecute. Every outcome of onPostExecute cancels
     * it, and so does onDestroy, so its onFinish timeout branch runs only while the first fetch is
     * still pending.
     */
    public CountDownTimer loadTimer;
    /**
     * Holds the flip animation that showWeatherList puts on mapButton when the animation style
     * setting is 0. clearAnimations cancels it and clears it from the button in onPause.
     */
    public Animation headerAnimation;
    /**
     * Filled with String.valueOf of the first station's timestamp field, and stationLng with its
     * statusText field, in StationLoadTask.onPostExecute. The map button refuses to open the map
     * until both are non-null, and then passes them as C_LAT and C_LNG.
     */
    public String stationLat;
    public String stationLng;
    /**
     * Set by the Tapsell native banner only when its next-icon and title animation flags are on.
     * titleAnimation works the same way. Both stay null otherwise, which is why clearAnimations
     * checks each one before cancelling it.
     */
    public Animation nextAnimation;
    public Animation titleAnimation;
    /**
     * Found inside the inflated native template after the ad is bound, so these views stay null
     * until a Tapsell native ad has arrived.
     */
    public TextView nativeTitleView;
    public ImageView nextIconView;
    public TextView nativeDescView;
    public TextView extraTitleView;
    public ImageView extraIconView;
    public TextView backText;
    /**
     * Full-screen overlay with the spinning loadingImage. showLoading and hideLoading toggle it,
     * and both load tasks rely on that pairing.
     */
    public RelativeLayout loadingLayout;
    public ImageView loadingImage;
    public TextView titleText;
    public TextView stationTimeText;
    public TextView stationDateText;
    public TextView timeText;
    public TextView descriptionText;
    /**
     * Used only as the parent whose layout params the SelneMex and DG row inflations borrow. The
     * rows themselves go into their own provider layouts.
     */
    public LinearLayout bannerContainer;
    public RelativeLayout selnemexLayout;
    public RelativeLayout adadLayout;
    public RelativeLayout dgLayout;
    public RelativeLayout raykaLayout;
    public RelativeLayout mapButton;
    public LinearLayout updatedLayout;
    /**
     * Receives an AlertListAdapter built from stations once StationLoadTask succeeds. It is
     * emptied in that task's onPreExecute, so a reload never shows the old rows.
     */
    public ListView stationList;
    public Spinner stateSpinner;
    /**
     * WebView that loadHavaAd fills from the hava_ad_url setting. webCloseButton is shown only
     * after a page finishes loading.
     */
    public WebView adWebView;
    public RelativeLayout webCloseButton;
    public LinearLayout headerLayout;
    public RelativeLayout homeButton;
    /**
     * Response ids from Tapsell Plus requests. The interstitial id must be non-null before
     * onBackPressed offers the interstitial, and the native id is read by showNativeAd.
     */
    public String interstitialResponseId;
    public String standardBannerResponseId;
    public String nativeResponseId;
    /**
     * Province name passed in the statename extra. hasStateName records that it was present, and
     * showWeatherList then prefers it over the saved default state.
     */
    public String stateName;
    /**
     * Raw response body, replaced in onPostExecute by the decoded text. WeatherLoadTask writes it
     * on a worker thread and StationLoadTask reads it on one. The map screen also receives it, so
     * all of them need the decoded form once loading is done.
     */
    public String stationData;
    /**
     * Created with the activity, so it posts to the main looper. It runs the delayed loadAds call
     * and the delayed header reveal, and onDestroy removes both if they are still pending.
     */
    public final Handler handler = new Handler();
    public Boolean hasStateName;
    public SettingsStore settings;
    /**
     * The running WeatherLoadTask, set in its onPreExecute. The timeout and every outcome of
     * onPostExecute cancel it.
     */
    public AsyncTask<Void, Integer, Boolean> currentTask;
    /**
     * Built with shareInterpolator false, so each child keeps its own interpolator. onStart adds a
     * 500 ms fade-in child each time it runs, and showWeatherList attaches the set to the header
     * and the map button.
     */
    public AnimationSet fadeInAnimation;
    /**
     * Set true by either the Tapsell Plus interstitial response or the Tapsell video response, and
     * it is not reset in this class. onBackPressed therefore pairs it with tapsellAd or
     * interstitialResponseId to tell which ad is ready.
     */
    public boolean adReady;
    public TapsellAd tapsellAd;
    /**
     * Becomes true once onBackPressed attaches the yes/no buttons. It then keeps back press from
     * finishing right away and allows the dialog to be shown.
     */
    public boolean dialogNeeded;
    public ArrayList<AirRecord> stations;
    /**
     * The newest StationLoadTask, recorded in its onPreExecute. A task whose onPostExecute finds a
     * different value here drops its result.
     */
    private StationLoadTask latestStationTask;
    /**
     * One-shot guard for showAlternateAd. It is never cleared, so at most one fallback provider is
     * tried for the life of the activity.
     */
    private boolean alternateAdRequested;
    /**
     * Read from the isFromActivity extra, defaulting to false. When false, onCreate shows the home
     * button, hides the map button and requests the back-press ads. When true, back press simply
     * finishes.
     */
    public Boolean isFromActivity;

    public AirActivity() {

        // The boxed Boolean flags start as false here so that onCreate and showWeatherList can
        // unbox them in if tests without meeting null.
        hasStateName = false;
        new TempConverter();
        settings = new SettingsStore();
        currentTask = null;
        fadeInAnimation = new AnimationSet(false);
        adReady = false;
        tapsellAd = null;
        dialogNeeded = false;
        stations = new ArrayList<>();
        isFromActivity = false;
    }

    /**
     * Builds the alert shown when Google Play Services needs an update or install before the map
     * can open. The map button's click handler calls it only for errors that isUserResolvableError
     * reports as fixable.
     */
    public void showPlayServicesDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("خطا: کاربر گرامی، به نظر می\u200cرسد سرویس گوگل پلی یا همان Google Play Services در گوشی شما به\u200cروز نیست یا نصب نشده است. برای استفاده بهتر از هواشناس لطفا آخرین نسخه را از بازار یا گوگل پلی دانلود نموده و سپس در بخش حسابهای اندروید، وارد حساب گوگل خود شوید.");
        dialog.setIcon(android.R.drawable.ic_menu_info_details);

        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
        dialog.setButton(-1, " نصب کن ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Tries the store app's market: link first. If no app handles that scheme,
                // ActivityNotFoundException leads to the web store page for the same package.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                }

            }
        });
        // Empty handler, because AlertDialog buttons dismiss the dialog by themselves.
        dialog.setButton(-2, " بی\u200cخیال ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        // The dialog's message and button views exist only after show(), so the styling below has
        // to come after this call. The null check skips styling if any of the three views is
        // missing.
        dialog.show();

        Typeface font = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        TextView messageTV = (TextView) dialog.findViewById(android.R.id.message);

        TextView b1 = (TextView) dialog.findViewById(android.R.id.button1);
        TextView b2 = (TextView) dialog.findViewById(android.R.id.button2);
        if (messageTV != null && b1 != null && b2 != null) {
            messageTV.setTypeface(font);
            b1.setTypeface(font);
            b2.setTypeface(font);
            messageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            messageTV.setTextColor(Color.parseColor("#565656"));
            b1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            b2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

    }

    /**
     * Starts a network fetch of the pollution document, or shows a toast and starts nothing when
     * there is no connection. Since Honeycomb, plain execute runs tasks one at a time on a serial
     * executor, so the thread pool lets this fetch run beside a StationLoadTask.
     */
    public void FetchWeatherFromWebService() {

        if (settings.isNetworkAvailable(AirActivity.this)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new WeatherLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new WeatherLoadTask().execute();
        } else {
            Toast.makeText(AirActivity.this, "اتصال اینترنتی یافت نشد", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the document once and drives the first screen. The background half stores a JSON
     * body in stationData. The UI half validates and decodes it, then either shows the province
     * spinner or reports an error. The timeout is armed in onPreExecute.
     */
    public class WeatherLoadTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        public Boolean doInBackground(Void... params) {

            // Checks the network again because the connection may have dropped between the
            // caller's check and this worker thread starting.
            if (settings.isNetworkAvailable(AirActivity.this)) {
                HttpRequestHelper wr = new HttpRequestHelper(settings.getConfigString(AirActivity.this, "air_link_url"));
                try {
                    // A failed request is only logged. The response-body check below then finds no
                    // usable body, and stationData stays as it was, which is null on the first
                    // load.
                    wr.execute(HttpRequestHelper.HttpMethod.GET);

                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Keeps the body only when it parses as a JSON object, so onPostExecute sees
                // either null or raw JSON text.
                if (wr.getResponseBody() != null && isJSON(wr.getResponseBody())) {

                    String output = wr.getResponseBody();
                    stationData = output;


                }
            }

            // The result is always null. onPostExecute ignores its argument and decides everything
            // from stationData.
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Four outcomes, and each one cancels the task and loadTimer so that the 40-second
            // timeout toast cannot follow. Missing or blank data, non-JSON data and undecodable
            // data give the retry toast and hide the overlay. An error key gives the stale-sensor
            // toast. Otherwise the spinner is filled.
            if (stationData != null && !stationData.trim().equals("")) {

                if (isJSON(stationData)) {

                    // The decoded text replaces stationData and is parsed again, so
                    // decodeWeatherData must also yield a JSON object. A JSONException here shows
                    // the retry toast and hides the overlay.
                    stationData = settings.decodeResponse(stationData);

                    try {
                        JSONObject temp = new JSONObject(stationData);
                        // A document with an error key means the sensor readings are stale. No
                        // spinner is filled, and the overlay is hidden here.
                        if (temp.has("error")) {
                            Toast.makeText(AirActivity.this, "اطلاعات سنسورهای آلودگی هوا به\u200cروز نیستند. دقایقی دیگر دوباره سعی کنید.", Toast.LENGTH_LONG).show();
                            currentTask.cancel(true);
                            if (loadTimer != null)
                                loadTimer.cancel();

                            hideLoading();


                        } else {

                            // The overlay stays up on this branch. Filling the spinner leads its
                            // selection listener to start StationLoadTask, which hides the overlay
                            // when it finishes. showWeatherList hides it on its own only when no
                            // province names come back.
                            showWeatherList();
                            currentTask.cancel(true);
                            if (loadTimer != null)
                                loadTimer.cancel();
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        Toast.makeText(AirActivity.this, "مشکلی پیش آمده است، دوباره سعی کنید", Toast.LENGTH_LONG).show();
                        currentTask.cancel(true);
                        if (loadTimer != null)
                            loadTimer.cancel();

                        hideLoading();
                    }

                } else {
                    Toast.makeText(AirActivity.this, "مشکلی پیش آمده است، دوباره سعی کنید", Toast.LENGTH_LONG).show();
                    currentTask.cancel(true);
                    if (loadTimer != null)
                        loadTimer.cancel();

                    hideLoading();
                }

            } else {
                Toast.makeText(AirActivity.this, "مشکلی پیش آمده است، دوباره سعی کنید", Toast.LENGTH_LONG).show();
                currentTask.cancel(true);
                if (loadTimer != null)
                    loadTimer.cancel();

                hideLoading();
            }

        }

        /**
         * Runs on the main thread before the fetch. It records this task for later cancellation,
         * shows the overlay and arms a timeout of 40000 ms with 1000 ms ticks. The ticks do
         * nothing.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            currentTask = this;
            showLoading();


            loadTimer = new CountDownTimer(40000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Cancelling a running AsyncTask means onPostExecute is not called for it, so
                    // a response that arrives after the timeout is dropped and the overlay stays
                    // hidden.
                    Toast.makeText(AirActivity.this, "دریافت اطلاعات زیاد طول کشید! لطفا اتصال اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG).show();
                    currentTask.cancel(true);
                    hideLoading();
                }
            };

            loadTimer.start();
        }

    }

    /**
     * Builds the station rows for the saved default state from stationData on a worker thread,
     * then binds them to the list on the main thread. The spinner listener saves the state before
     * starting this task, so the query sees the province just chosen.
     */
    public class StationLoadTask extends AsyncTask<Void, Integer, Boolean> {

        private ArrayList<AirRecord> taskStations;

        @Override
        public Boolean doInBackground(Void... params) {
            // With no stationData, taskStations stays null, and onPostExecute then shows the retry
            // toast.
            if (stationData != null) {


                CityQuery cityquery = new CityQuery();
                taskStations = cityquery.queryStations(AirActivity.this, stationData, settings.getDefaultState(AirActivity.this));
            }

            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // An older task that finishes after a newer one started leaves the list alone.
            if (this != latestStationTask)
                return;
            // stations may become null here. The list is rebuilt only for a non-empty result, and
            // the previous adapter has already been removed in onPreExecute.
            stations = taskStations;
            if (stations != null && stations.size() != 0) {

                AlertListAdapter adapter = new AlertListAdapter(AirActivity.this, R.layout.airrow, stations);
                stationList.setAdapter(adapter);
                // Setting the divider to null and its height to 0 removes the separators between
                // rows.
                stationList.setDivider(null);
                stationList.setDividerHeight(0);

                // Only the first record's description is checked. When it is present, it fills the
                // header date text and supplies the coordinates that the map button needs.
                // Otherwise stationLat and stationLng keep the values from an earlier province, or
                // null.
                if (stations.get(0).description != null) {
                    descriptionText.setText(String.valueOf(stations.get(0).description));
                    descriptionText.setVisibility(View.VISIBLE);

                    stationLat = String.valueOf(stations.get(0).timestamp);
                    stationLng = String.valueOf(stations.get(0).statusText);

                }
            } else {
                Toast.makeText(AirActivity.this, "مشکلی پیش آمده است، دوباره سعی کنید", Toast.LENGTH_LONG).show();
            }
            // Every path that is not superseded ends by hiding the overlay, whether or not rows
            // were found.
            hideLoading();
        }

        /**
         * Runs on the main thread before the query, so a newer task is recorded here before any
         * older task can reach its onPostExecute check.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            latestStationTask = this;
            stationList.setAdapter(null);
            stationList.invalidate();

            showLoading();
        }

    }

    /**
     * Fills the province spinner from stationData and picks its first selection. An explicit
     * statename extra wins. Otherwise the saved default state is used, and position 0 is the last
     * resort. Example: names A, B, C with stateName B select index 1. If the name is absent, index
     * 0 is selected.
     */
    public void showWeatherList() {


        if (stationData != null) {

            // The empty list is replaced straight away by the query result, which may be null or
            // empty. In that case nothing is shown, the header stays hidden and the overlay is hidden.
            ArrayList<String> list = new ArrayList<String>();

            CityQuery cityquery = new CityQuery();
            // queryCityNames parses the same decoded stationData that StationLoadTask queries
            // later.
            list = cityquery.queryCityNames(AirActivity.this, stationData);

            if (list != null && !list.isEmpty()) {
                DropDownAdapter spinnerAdapter = new DropDownAdapter(AirActivity.this, R.layout.support_simple_spinner_dropdown_item, R.id.spinner_lbl, list);
                stateSpinner.setAdapter(spinnerAdapter);


                // check if spinner must be set to defined state in the activity
                if (hasStateName) {
                    // it available? good
                    if (list.indexOf(stateName) != -1) {

                        stateSpinner.setSelection(list.indexOf(stateName));

                    } else {
                        // well, show the first item by default!
                        stateSpinner.setSelection(0);
                    }

                } else {
                    // there is no special state to show

                    // check if there is a saved state in app
                    if (list.indexOf(settings.getDefaultState(AirActivity.this)) != -1) {

                        stateSpinner.setSelection(list.indexOf(settings.getDefaultState(AirActivity.this)));

                    } else {
                        // well, show the first item by default

                        stateSpinner.setSelection(0);

                    }
                }
                //wait a little
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headerLayout.setVisibility(View.VISIBLE);
                        stateSpinner.setVisibility(View.VISIBLE);
                        updatedLayout.setVisibility(View.VISIBLE);
                        mapButton.setVisibility(View.VISIBLE);
                        mapButton.setAnimation(fadeInAnimation);
                        headerLayout.setAnimation(fadeInAnimation);

                        if (settings.getAnimationStyle(AirActivity.this) == 0) {
                            // flip
                            if (mapButton != null) {

                                headerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip);
                                mapButton.setAnimation(headerAnimation);
                            }
                        }

                    }
                }, 1000);


            } else {
                hideLoading();
            }
        }
    }

    /**
     * Returns true only when the text parses as a JSON object. A JSON array, a bare value or
     * malformed text gives false. Both callers check for null before calling.
     */
    public boolean isJSON(String jsonInString) {
        try {
            JSONObject str = new JSONObject(jsonInString);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Reads the launch extras, binds and styles the views, starts the weather fetch, schedules the
     * ads and wires the spinner, map and home buttons. The fetch can start before the spinner
     * listener is attached because its onPostExecute cannot run on the main thread until this
     * method returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.airactivity);

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop on, hence the version check.
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar));

        }

        try {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                // get back the state name
                String stateName1 = extras.getString("statename");
                if (stateName1 != null) {
                    // mark the flag
                    hasStateName = true;
                    stateName = stateName1;

                }
                // Read inside the extras check, so without extras the field keeps its constructor
                // value of false.
                isFromActivity = extras.getBoolean("isFromActivity", false);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        adWebView = (WebView) findViewById(R.id.ad_webview);
        webCloseButton = (RelativeLayout) findViewById(R.id.btn_web_close);
        RelativeLayout temperatureLayout = (RelativeLayout) findViewById(R.id.air_temperature);
        RelativeLayout refreshLayout = (RelativeLayout) findViewById(R.id.air_rbtn);
        bannerContainer = (LinearLayout) findViewById(R.id.ad_banner_container);
        selnemexLayout = (RelativeLayout) findViewById(R.id.rl_selnemex_plus);
        adadLayout = (RelativeLayout) findViewById(R.id.rl_adad_plus);
        dgLayout = (RelativeLayout) findViewById(R.id.rl_dg_plus);
        raykaLayout = (RelativeLayout) findViewById(R.id.rl_rayka_plus);
        headerLayout = (LinearLayout) findViewById(R.id.air_header);
        RelativeLayout byekanLayout = (RelativeLayout) findViewById(R.id.rl_byekan);

        backText = (TextView) findViewById(R.id.refreshtext);
        loadingLayout = (RelativeLayout) findViewById(R.id.refreshbtn);
        loadingImage = (ImageView) findViewById(R.id.imv_loading);
        titleText = (TextView) findViewById(R.id.air_title);
        homeButton = (RelativeLayout) findViewById(R.id.air_hbtn);
        //--------------------------------------------------------------------------------------------

        descriptionText = (TextView) findViewById(R.id.data_date);
        stationTimeText = (TextView) findViewById(R.id.data_time_station);
        stationDateText = (TextView) findViewById(R.id.data_date_station);
        timeText = (TextView) findViewById(R.id.data_time);
        updatedLayout = (LinearLayout) findViewById(R.id.updated);
        mapButton = (RelativeLayout) findViewById(R.id.air_map_btn);
        stationList = (ListView) findViewById(R.id.air_list);
        stateSpinner = (Spinner) findViewById(R.id.air_content_title_spinner_air);
        //--------------------------------------------------------------------------------------------

        // set text typefaces
        Typeface iran = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        Typeface iranbold = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");

        backText.setTypeface(iran);
        stationTimeText.setTypeface(iran);
        stationDateText.setTypeface(iran);
        timeText.setTypeface(iran);
        descriptionText.setTypeface(iran);
        titleText.setTypeface(iranbold);

        backText.setText("بازگشت");
        titleText.setText("آلودگی هوا");

        // The loading overlay and the timeout both start inside this call, through
        // WeatherLoadTask.onPreExecute.
        FetchWeatherFromWebService();

        // The Adivery view is shown and the SDK configured here, but showYektanetBanner loads an
        // ad only when loadAds later finds v2_yektanet_mobile_12 on as well.
        if (settings.getConfigInt(AirActivity.this, "v2_yektanet_activation") == 1) {
            adiveryBanner = (AdiveryBannerAdView) findViewById(R.id.adView);
            adiveryBanner.setVisibility(View.VISIBLE);
            Adivery.configure(getApplication(), "YOUR_ADIVERY_APP_ID");
        }
        // Ad loading waits the number of milliseconds in v2_addelay12. onDestroy removes the
        // callback if the activity goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadAds();

            }
        }, settings.getConfigInt(AirActivity.this, "v2_addelay12"));

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Havashenas.visitCount = 0;
                // The label is read from the row view, which uses the spinner_lbl id that
                // DropDownAdapter was given in showWeatherList.
                String state = ((TextView) view.findViewById(R.id.spinner_lbl)).getText().toString();

                if (state != null) {
                    // save current state name in app
                    settings.saveState(AirActivity.this, state);

                    FetchStationsFromListview();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // All three values must be present, that is the document and the first station's
                // two fields. They are copied into the intent for AirMapActivity.
                if (stationData != null && stationLat != null && stationLng != null) {
                    if (settings.isNetworkAvailable(AirActivity.this)) {

                        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

                        int statusCode = apiAvailability.isGooglePlayServicesAvailable(getApplicationContext());

                        // Map display depends on Google Play Services. A fixable status opens the
                        // update dialog, an unfixable one shows a toast, and both send an event.
                        if (statusCode != ConnectionResult.SUCCESS) {

                            if (apiAvailability.isUserResolvableError(statusCode)) {
                                //Google Play Service unavailable but can be fixed
                                showPlayServicesDialog();


                                Havashenas.getInstance().sendEvent("Air_Activity", "Map Error-Resolveable", "");

                            } else {
                                //User device does not have google play service
                                Toast.makeText(AirActivity.this, "کاربر گرامی، دستگاه شما قابلیت نمایش نقشه را ندارد", Toast.LENGTH_LONG).show();

                                Havashenas.getInstance().sendEvent("Air_Activity", "Map Error-Not Resolveable", "");

                            }

                        } else {
                            Intent intent = new Intent(AirActivity.this, AirMapActivity.class);
                            intent.putExtra("STATIONDATA", stationData);
                            intent.putExtra("C_LAT", stationLat);
                            intent.putExtra("C_LNG", stationLng);

                            startActivityForResult(intent, 0);
                        }
                    } else {
                        Toast.makeText(AirActivity.this, "اتصال اینترنت یافت نشد", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(AirActivity.this, "اطلاعات موجود نیست", Toast.LENGTH_LONG).show();
                }


            }
        });

        // Only when the screen was not opened from another activity: the home button replaces the
        // map button, and the back-press ads are requested in advance so they are ready when back
        // is pressed.
        if (!isFromActivity) {
            homeButton.setVisibility(View.VISIBLE);
            mapButton.setVisibility(View.GONE);
//-------------------Tapsell video start---------------------------------------------------------------------------------------
            if (settings.getConfigInt(this, "v2_tapsell_plus_activation") == 1 && settings.getConfigInt(this, "v2_interstitial_tapsell_plus_12") == 1) {
                // The zone id comes from settings. A successful response marks adReady and keeps
                // the response id for onBackPressed. Errors are ignored, which leaves
                // interstitialResponseId null.
                TapsellPlus.requestInterstitialAd(this, settings.getConfigString(getApplicationContext(), "ending_Interstitial_tapsell_plus_12"), new AdRequestCallback() {
                    @Override
                    public void response(TapsellPlusAdModel adModel) {
                        super.response(adModel);
                        adReady = true;
                        interstitialResponseId = adModel.getResponseId();
                    }

                    @Override
                    public void error(String s) {
                    }
                });
            }

            if (settings.getConfigInt(this, "v2_tapsell_activation") == 1 && settings.getConfigInt(this, "v2_videoendingtapsell12") == 1 || settings.getConfigInt(this, "v2_videobacktapsell12") == 1) {

                TapsellAdRequestOptions cacheRequestOptions = new TapsellAdRequestOptions(TapsellAdRequestOptions.CACHE_TYPE_CACHED);

                // Requests a cached video for back press. onAdAvailable stores it in tapsellAd and
                // sets adReady, and it also registers a reward listener that sends an event when
                // playback ends.
                Tapsell.requestAd(this, settings.getConfigString(getApplicationContext(), "ending_video_tapsell_12"), cacheRequestOptions, new TapsellAdRequestListener() {
                    @Override
                    public void onAdAvailable(TapsellAd ad) {
                        //the ad was received successfully.
                        //it can be shown now
                        adReady = true;
                        tapsellAd = ad;
                        Tapsell.setRewardListener(new TapsellRewardListener() {
                            @Override
                            public void onAdShowFinished(TapsellAd ad, boolean completed) {
                                Havashenas.getInstance().sendEvent("Advertisement", "Tapsell Video Finished", "");
                            }
                        });
                    }

                    @Override
                    public void onNoAdAvailable() {
                        //no ad is available for show.
                    }

                    @Override
                    public void onNoNetwork() {
                    }

                    @Override
                    public void onExpiring(TapsellAd ad) {
                    }

                    @Override
                    public void onError(String error) {
                        //an error occurred
                    }
                });
            }

//-------------------Tapsell video end---------------------------------------------------------------------------------------


        }

        // Opens HelloActivity and finishes this screen.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intenta = new Intent(AirActivity.this, HelloActivity.class);
                startActivityForResult(intenta, 0);
                AirActivity.this.finish();

            }
        });


    }

    /**
     * Turns on Adad banner ads only when both the Adad flag and v2_newactivity are 1. Any
     * exception the SDK throws is logged.
     */
    public void enableAdadBanners() {
        if (settings.getConfigInt(AirActivity.this, "v2_adad12") == 1 && settings.getConfigInt(AirActivity.this, "v2_newactivity") == 1) {
            try {
                // settings are parsed and loaded and we can enable banner support
                Adad.enableBannerAds();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Stops the native ad and header animations while the screen is hidden, then re-enables Adad
     * banners.
     */
    @Override
    public void onPause() {

        super.onPause();
        clearAnimations();
        enableAdadBanners();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passing the result to EasyPermissions lets it call the @AfterPermissionGranted(1) method
        // once request code 1 is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onResume() {


        super.onResume();
        // Resets Havashenas.visitCount to 0 on every resume, as the spinner listener does.
        Havashenas.visitCount = 0;

        enableAdadBanners();

        // The two settings act independently. The first asks for fine location at once. The second
        // asks only after confirming that a location provider is on.
        if (settings.getConfigInt(AirActivity.this, "v2_air_activity_gps") == 1)
            requestLocationPermissionFirst();


        if (settings.getConfigInt(AirActivity.this, "v2_air_activity_gps_android_service") == 1) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // Each provider check defaults to false, and an exception also leaves it false. The
            // dialog below then treats that provider as off.
            boolean gpsisEnabled = false;
            try {
                gpsisEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }

            boolean networkisEnabled = false;
            try {
                networkisEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }


            // With neither GPS nor network location on, a dialog that back cannot dismiss points
            // to the system location settings. The cancel button is added only when
            // v2_location_service_cancel_dialog is 1.
            if (!gpsisEnabled && !networkisEnabled) {
                // Cannot get location!
                AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(AirActivity.this).create();

                alertDialog.setMessage("به نظر می\u200cرسد که سرویس Location دستگاه شما روشن نمی\u200cباشد. برای دریافت دقیق اطلاعات متناسب با مکان فعلی شما، باید آن را فعال نمایید.");

                alertDialog.setCancelable(false);

                alertDialog.setButton(Dialog.BUTTON_POSITIVE, " فعال\u200cسازی ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            AirActivity.this
                                    .startActivity(intent);

                            Havashenas.getInstance().sendEvent("Location_Service", "GPS Enablig Clicked", "");


                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }
                });
                if (settings.getConfigInt(AirActivity.this, "v2_location_service_cancel_dialog") == 1)
                    alertDialog.setButton(Dialog.BUTTON_NEGATIVE, " بی\u200cخیال ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });

                // The message and button views exist only after show(), so the typeface is set
                // afterwards.
                alertDialog.show();

                // set dialog typeface
                Typeface iran = Typeface.createFromAsset(getAssets(), "yekan.ttf");
                Typeface normal = Typeface.createFromAsset(getAssets(), "yekan.ttf");

                TextView messageTV = (TextView) alertDialog.findViewById(android.R.id.message);

                TextView b1 = (TextView) alertDialog.findViewById(android.R.id.button1);
                TextView b2 = (TextView) alertDialog.findViewById(android.R.id.button2);
                if (messageTV != null && b1 != null && b2 != null) {
                    messageTV.setTypeface(normal);
                    b1.setTypeface(normal);
                    b2.setTypeface(normal);

                }


                Havashenas.getInstance().sendEvent("Location_Service", "GPS Not Enabled Alert", "");
            } else {

                requestLocationPermissionFirst();

            }
        }

    }

    /**
     * Each animation is cancelled and cleared from its view only when both are non-null. The
     * native ad views are assigned only after an ad binds, and the header animation only when the
     * flip style is on.
     */
    public void clearAnimations() {

        if (nextAnimation != null && nextIconView != null) {

            nextAnimation.cancel();
            this.nextIconView.clearAnimation();
        }
        if (titleAnimation != null && nativeTitleView != null) {

            titleAnimation.cancel();
            this.nativeTitleView.clearAnimation();
        }
        if (nextAnimation != null && extraIconView != null) {

            nextAnimation.cancel();
            this.extraIconView.clearAnimation();
        }
        if (titleAnimation != null && extraTitleView != null) {

            titleAnimation.cancel();
            this.extraTitleView.clearAnimation();
        }
        if (headerAnimation != null && mapButton != null) {

            headerAnimation.cancel();
            this.mapButton.clearAnimation();
        }


    }

    /**
     * bringToFront keeps the overlay above the list and header in the RelativeLayout. The rotation
     * restarts on every call.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);

        loadingLayout.bringToFront();

        startRotation();

    }

    /**
     * INVISIBLE keeps the overlay's layout space. Clearing the image animation stops the long
     * rotation that startRotation began.
     */
    public void hideLoading() {

        loadingLayout.setVisibility(View.INVISIBLE);

        loadingImage.clearAnimation();

    }

    @Override
    public void onStart() {


        super.onStart();
        // A 500 ms alpha fade from 0 to 1 with deceleration, added to fadeInAnimation for the
        // delayed header reveal.
        Animation animation1 = new AlphaAnimation(0f, 1.0f);
        animation1.setInterpolator(new DecelerateInterpolator());
        animation1.setDuration(500L);
        fadeInAnimation.addAnimation(animation1);
    }

    @Override
    public void onStop() {

        super.onStop();

    }

    /**
     * Cancelling the timer and clearing the handler keep the timeout toast, the delayed loadAds
     * and the header reveal from running after destruction.
     */
    @Override
    public void onDestroy() {
        if (loadTimer != null)
            loadTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //---------------------AdBanner functions start---------------------
    public void showTapsellNativeBanner() {
        if (settings.getConfigInt(AirActivity.this, "v2_tapsell_activation") == 1) {
            final LinearLayout adParent;
            adParent = (LinearLayout) findViewById(R.id.weather_native_banner_layout);

            final TapsellNativeBannerManager.Builder builder = new TapsellNativeBannerManager.Builder();
            final TapsellNativeBannerViewManager nativeBannerViewManager = builder.setParentView(adParent).setContentViewTemplate(R.layout.native_weather).setAppInstallationViewTemplate(R.layout.native_weather).inflateTemplate(AirActivity.this);
            final String tapsell_zone_id = settings.getConfigString(getApplicationContext(), "air_zone_id");
            TapsellNativeBannerManager.getAd(AirActivity.this, tapsell_zone_id, new ir.tapsell.sdk.AdRequestCallback() {
                @Override
                public void onResponse(final String[] strings) {
                    AirActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Binds the first ad id returned. The views looked up afterwards are
                            // filled only after this call.
                            TapsellNativeBannerManager.bindAd(AirActivity.this, nativeBannerViewManager, tapsell_zone_id, strings[0]);

                            Typeface iran = Typeface.createFromAsset(getAssets(), "yekan.ttf");
                            Typeface iranbold = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");

                            TextView sourceTitle;
                            sourceTitle = (TextView) adParent.findViewById(R.id.native_ad_data_title);
                            nativeTitleView = (TextView) adParent.findViewById(R.id.native_ad_title);
                            nativeDescView = (TextView) adParent.findViewById(R.id.native_ad_description);
                            LinearLayout backL;
                            backL = (LinearLayout) adParent.findViewById(R.id.native_ad_container_layout);

                            RelativeLayout secondaryIconBack = null;
                            secondaryIconBack = (RelativeLayout) adParent.findViewById(R.id.native_ad_swhoole_next_layout);

                            nextIconView = (ImageView) adParent.findViewById(R.id.native_ad_next);

                            // Each colour string comes from settings and goes through
                            // Color.parseColor, which throws IllegalArgumentException on text it
                            // cannot parse.
                            nativeTitleView.setTextColor(Color.parseColor(settings.getConfigString(getApplicationContext(), "v2_tapsell_title_color_12")));
                            nativeDescView.setTextColor(Color.parseColor(settings.getConfigString(getApplicationContext(), "v2_tapsell_desc_color_12")));
                            backL.setBackgroundColor(Color.parseColor(settings.getConfigString(getApplicationContext(), "v2_tapsell_back_color_12")));
                            secondaryIconBack.setBackgroundColor(Color.parseColor(settings.getConfigString(getApplicationContext(), "v2_tapsell_next_back_color_12")));

                            // copy the ad title into the styled title view
                            if (sourceTitle.getText() != null) {
                                nativeTitleView.setText(sourceTitle.getText().toString());
                                nativeTitleView.setTypeface(iranbold);

                            }

                            nativeDescView.setTypeface(iran);


                            ViewCompat.setElevation(nativeTitleView, 1);
                            if (settings.getConfigInt(getApplicationContext(), "v2_tapsell_icon") == 1) {
                                RelativeLayout rt = (RelativeLayout) adParent.findViewById(R.id.round_icon_back);
                                if (rt != null)
                                    rt.setVisibility(View.VISIBLE);

                                RateStarView rateStarView = (RateStarView) adParent.findViewById(R.id.rate_star_view);
                                if (rateStarView != null) {
                                    rateStarView.setStrokeEnabled(false);
                                    rateStarView.setFullColor(Color.parseColor("#ffc600"));
                                    rateStarView.setEmptyColor(Color.parseColor("#a0a0a0"));

                                }


                            } else {
                                // With the icon off, the icon column gets weight 29. The sponsored
                                // check below then adds 1, so turning both off gives weight 30.
                                // With the icon on and sponsored off, 1 is added to the weight the
                                // layout already has.
                                LinearLayout ll = (LinearLayout) adParent.findViewById(R.id.normal_icon_back);
                                if (ll != null) {
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                            0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    param.weight = 29;

                                    ll.setLayoutParams(param);
                                }
                            }
                            if (settings.getConfigInt(getApplicationContext(), "v2_tapsell_sponsored") == 1) {
                                RelativeLayout header = (RelativeLayout) adParent.findViewById(R.id.white_title_back);
                                if (header != null)
                                    header.setVisibility(View.VISIBLE);
                            } else {
                                LinearLayout ll = (LinearLayout) adParent.findViewById(R.id.normal_icon_back);
                                if (ll != null) {
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                            0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // Reads the weight set just above, or the layout's own value,
                                    // so this block must stay after the icon block.
                                    param.weight = ((LinearLayout.LayoutParams) ll.getLayoutParams()).weight + 1;

                                    ll.setLayoutParams(param);
                                }

                            }
                            if (settings.getConfigInt(getApplicationContext(), "v2_tapsell_next_anim") == 1) {
                                nextAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                                nextIconView.setAnimation(nextAnimation);
                            }
                            if (settings.getConfigInt(getApplicationContext(), "v2_tapsell_title_anim") == 1) {
                                titleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip);
                                nativeTitleView.setAnimation(titleAnimation);
                            }


                        }
                    });
                }

                @Override
                public void onFailed(String s) {


                        showAlternateAd();



                }
            });


        }
    }


    /**
     * Picks one fallback provider by number: 0 hava web ad, 1 Adad, 2 DG, 3 SelneMex, 4 Rayka, 5
     * Tapsell native, 6 Magnet, 7 Tapsell Plus native, 8 Tapsell Plus banner. Any other value
     * shows nothing. Every provider's failure callback comes back here, so it runs only once, lest
     * a setting that names the provider that just failed request it again and again.
     */
    public void showAlternateAd() {
        // The flag is set before the provider is chosen, so a provider that fails at once inside
        // this call returns here without starting a second fallback.
        if (alternateAdRequested)
            return;
        alternateAdRequested = true;

        int alternateAdType = settings.getConfigInt(AirActivity.this, "alternatead12");

        if (alternateAdType == 0) {
            // hawa
            this.loadHavaAd();
        } else if (alternateAdType == 1) {

            this.showAdadBanner();
        } else if (alternateAdType == 2) {

            this.showDgBanner();
        } else if (alternateAdType == 3) {

            this.showSelneMexBanner();
        } else if (alternateAdType == 4) {
            this.showRaykaBanner();
            // rayka
        } else if (alternateAdType == 5) {

            this.showTapsellNativeBanner();
        } else if (alternateAdType == 6) {
            this.showMagnetBanner();
        } else if (alternateAdType == 7) {
            this.showTapsellPlusNative();
        } else if (alternateAdType == 8) {
            this.showTapsellPlusBanner();
        }
    }

    /**
     * Loads a Magnet banner into magnetWeather_container on the UI thread, since failure callbacks
     * may call it. onFail goes to showAlternateAd, and the other callbacks do nothing.
     */
    public void showMagnetBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout bannerView = (FrameLayout) findViewById(R.id.magnetWeather_container);

                MagnetMobileBannerAd myAd = MagnetMobileBannerAd.create(getApplicationContext());
                myAd.setAdLoadListener(new MagnetAdLoadListener() {
                    @Override
                    public void onReceive() {

                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onFail(int i, String s) {
                        showAlternateAd();

                    }

                    @Override
                    public void onPreload(int i, String s) {

                    }
                });
                myAd.load("YOUR_MAGNET_AD_UNIT_ID", bannerView);

            }
        });
    }

    /**
     * Makes the standard banner container visible before the request, then requests a 320x50
     * banner. On response it stores the id and shows the banner there. A request error falls back,
     * while a show error is only passed to the superclass.
     */
    public void showTapsellPlusBanner() {


        try {
            if (settings.getConfigInt(AirActivity.this,"v2_tapsell_plus_activation") == 1) {
            final ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.weather_plus_standard_banner_layout);
            bannerContainer.setVisibility(View.VISIBLE);
            TapsellPlus.requestStandardBannerAd(AirActivity.this, settings.getConfigString(getApplicationContext(), "air_plus_standard_zone_id"), TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
                @Override
                public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                    super.response(tapsellPlusAdModel);
                    standardBannerResponseId = tapsellPlusAdModel.getResponseId();
                    TapsellPlus.showStandardBannerAd(AirActivity.this, standardBannerResponseId, bannerContainer, new AdShowListener() {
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

                @Override
                public void error(String s) {
                    showAlternateAd();
                }
            });
        }} catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a Tapsell Plus native ad for air_plus_zone_id. On response it stores
     * nativeResponseId and shows the ad through showNativeAdFor. A request error falls back, and
     * exceptions while showing are only logged.
     */
    public void showTapsellPlusNative() {


        if (settings.getConfigInt(AirActivity.this, "v2_tapsell_plus_activation") == 1) {


            TapsellPlus.requestNativeAd(AirActivity.this, settings.getConfigString(getApplicationContext(), "air_plus_zone_id"), new AdRequestCallback() {

                @Override
                public void response(TapsellPlusAdModel nativeAd) {
                    super.response(nativeAd);


                    //do show
                    try {
                        nativeResponseId = nativeAd.getResponseId();



                        showNativeAdFor(AirActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void error(String error) {

                    showAlternateAd();

                }
            });

        }

    }

    /**
     * Shows the ad for nativeResponseId in weather_native_banner_layout, the same parent the
     * Tapsell native banner uses, through a holder built from native_weather_plus.
     */
    public final void showNativeAd() {
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.weather_native_banner_layout);
        adContainer.setVisibility(View.VISIBLE);
        AdHolder adHolder = TapsellPlus.createAdHolder(this, adContainer, R.layout.native_weather_plus);
        TapsellPlus.showNativeAd(this, nativeResponseId, adHolder, new AdShowListener() {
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


    public void showSelneMexBanner() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // bannerContainer supplies only layout params because attachToRoot is false.
                    // The row is added to selnemexLayout, so each call adds another row.
                    View rowView = getLayoutInflater().inflate(R.layout.selnemex_row, bannerContainer, false);

                    selnemexLayout.addView(rowView);

                    selnemexLayout.setVisibility(View.VISIBLE);

                    // findViewById searches the whole activity and returns the first view with
                    // this id, so after several rows have been added it finds the first SelneMex
                    // banner.
                    com.selnemex.Banner selnemexBanner = (com.selnemex.Banner) findViewById(R.id.ad);


                    selnemexBanner.setSelneMexAdListener(new SelneMexAdListener() {
                        @Override
                        public void onNoAds(int i, String s) {
                            // Running out of ads goes to the one-shot fallback.
                            showAlternateAd();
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
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Adds a new Adad banner to adadLayout on the UI thread. A load failure falls back. When
     * v2_adadhide12 is 1, a small close icon is laid over the banner's top-left corner.
     */
    public void showAdadBanner() {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdListener adListener = new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdFailedToLoad() {


                            showAlternateAd();

                        }

                        @Override
                        public void onMessageReceive(JSONObject jsonObject) {

                        }

                        @Override
                        public void onRemoveAdsRequested() {

                        }
                    };

                    adadLayout.setVisibility(View.VISIBLE);
                    AdView adView = new Banner(AirActivity.this);

                    adView.setAdListener(adListener);

                    adadLayout.addView(adView);
                    if (settings.getConfigInt(AirActivity.this, "v2_adadhide12") == 1) {

                        ImageView imageView = new ImageView(AirActivity.this);


                        RelativeLayout rl = new RelativeLayout(AirActivity.this);

                        // Layout sizes and margins here are raw pixels: the icon sits 10 px from
                        // the left and 4 px from the top, inside a 45 by 95 px holder.
                        RelativeLayout.LayoutParams fillParent2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        fillParent2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        fillParent2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        fillParent2.leftMargin = 10;
                        fillParent2.topMargin = 4;


                        RelativeLayout.LayoutParams fillParent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        fillParent.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        fillParent.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        fillParent.height = 95;
                        fillParent.width = 45;


                        // Looks the close drawable up by name, so renaming that resource needs
                        // this string changed too.
                        imageView.setImageResource(getResources().getIdentifier("com.app.weatherclock:drawable/ic_adclose", null, null));


                        adadLayout.addView(rl, fillParent);
                        rl.addView(imageView, fillParent2);


                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Random r = new Random();

                                // a tap on the close icon only hides the banner half of the time
                                if (r.nextInt(2) + 0 == 1) {
                                    adadLayout.setVisibility(View.GONE);

                                } else {
                                    enableAdadBanners();

                                }
                            }
                        });
                        // A tap on the holder outside the icon re-enables Adad banners and never
                        // hides them.
                        rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                enableAdadBanners();
                            }
                        });

                    }


                }
            });
        } catch (Exception exp) {

            exp.printStackTrace();
        }
    }

    /**
     * Inflates row_banner_layout into dgLayout and shows it. bannerContainer supplies only layout
     * params, and each call adds another row. Errors are logged.
     */
    public void showDgBanner() {
        try {
            if (dgLayout != null) {

                View rowView = getLayoutInflater().inflate(R.layout.row_banner_layout, bannerContainer, false);

                dgLayout.addView(rowView);
                dgLayout.setVisibility(View.VISIBLE);


            }
        } catch (Exception exp) {

            exp.printStackTrace();
        }
    }

    /**
     * Adds a new banner view to raykaLayout on the UI thread and shows the layout, adding another
     * banner on each call.
     */
    public void showRaykaBanner() {
        try {
            if (raykaLayout != null)

            {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        com.evtetia.Banner rykBanner = new com.evtetia.Banner(AirActivity.this);

                        raykaLayout.addView(rykBanner);
                        raykaLayout.setVisibility(View.VISIBLE);


                    }
                });


            }
        } catch (Exception exp) {

            exp.printStackTrace();
        }
    }

    /**
     * Loads the Adivery banner at R.id.adView when its activation flag is on. All listener
     * callbacks are empty, so a failure here does not reach showAlternateAd.
     */
    public void showYektanetBanner() {
        try {
            if (settings.getConfigInt(AirActivity.this, "v2_yektanet_activation") == 1) {
                AdiveryBannerAdView adView;
                adView = (AdiveryBannerAdView) findViewById(R.id.adView);


                adView.setBannerAdListener(new AdiveryAdListener() {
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
                adView.loadAd();
            }
        } catch (Exception exp) {

            exp.printStackTrace();
        }
    }

    /**
     * Each provider has its own flag and they are checked separately, so several banners and
     * full-screen ads can load in one pass. Only the web ad also needs a network check.
     */
    public void loadAds() {
        if (settings.getConfigInt(AirActivity.this, "v2_hava_ad_12") == 1 && settings.isNetworkAvailable(AirActivity.this))
            loadHavaAd();

        if (settings.getConfigInt(AirActivity.this, "v2_tapsell_native_12") == 1 && settings.getConfigInt(AirActivity.this, "v2_tapsell_activation") == 1)
            showTapsellNativeBanner();

        if (settings.getConfigInt(AirActivity.this, "v2_tapsell_plus_native_12") == 1 && settings.getConfigInt(AirActivity.this, "v2_tapsell_plus_activation") == 1)
            showTapsellPlusNative();

        if (settings.getConfigInt(AirActivity.this, "v2_tapsell_plus_mobile_12") == 1 && settings.getConfigInt(AirActivity.this, "v2_tapsell_plus_activation") == 1)
            showTapsellPlusBanner();

        if (settings.getConfigInt(AirActivity.this, "v2_yektanet_mobile_12") == 1 && settings.getConfigInt(AirActivity.this, "v2_yektanet_activation") == 1)
            showYektanetBanner();

        if (settings.getConfigInt(AirActivity.this, "v2_click12") == 1)
            showSelneMexBanner();

        if (settings.getConfigInt(AirActivity.this, "v2_fullclick12") == 1)
            try {
                // The full-screen SelneMex ad is shown right away when the flag is on. Constructor
                // or show errors are logged and do not stop the providers after it.
                SelneMexFullAd fullAd = new SelneMexFullAd(this, "YOUR_SELNEMEX_TOKEN");
                fullAd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        if (settings.getConfigInt(AirActivity.this, "v2_adad12") == 1)
            showAdadBanner();

        if (settings.getConfigInt(AirActivity.this, "v2_dg12") == 1)
            showDgBanner();

        if (settings.getConfigInt(AirActivity.this, "v2_rayka_12") == 1)
            showRaykaBanner();

        if (settings.getConfigInt(AirActivity.this, "v2_fulldg12") == 1)
            try {
                Dgad.showRandomPopup(this);
            } catch (Exception e) {
                e.printStackTrace();
            }


        if (settings.getConfigInt(AirActivity.this, "v2_full_rayka_12") == 1)
            try {
                VideoPlaybackController.prepare(this);
                VideoPlaybackController.show(this);
            } catch (Exception e) {

                e.printStackTrace();
            }


        if (settings.getConfigInt(AirActivity.this, "v2_magnet_native_12") == 1)
            try {


                showMagnetBanner();


            } catch (Exception e) {

                e.printStackTrace();
            }

    }

    /**
     * Loads the hava_ad_url page into adWebView. Posting to the view runs the setup on the UI
     * thread. The client is set in the same message as loadUrl, so it is in place before any page
     * events for this load arrive.
     */
    public void loadHavaAd() {

        try {
            adWebView.post(new Runnable() {
                @Override
                public void run() {
                    adWebView.getSettings().setJavaScriptEnabled(true);
                    adWebView.setVerticalScrollBarEnabled(false);
                    adWebView.setHorizontalScrollBarEnabled(false);
                    // get hava url
                    adWebView.loadUrl(settings.getConfigString(getApplicationContext(), "hava_ad_url"));
                    adWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // The close button appears only after a page finishes loading and
                            // disappears on a load error.
                            webCloseButton.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                            super.onReceivedError(view, req, rerr);
                            webCloseButton.setVisibility(View.GONE);

                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // If decoding fails, decUrl stays null and the raw URL is opened in
                            // the browser.
                            String decUrl = null;
                            try {
                                decUrl = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            // check if activity name has been set
                            if (decUrl != null && decUrl.contains("{{")) {
                                // activity class name
                                String container_catname = decUrl.lastIndexOf("}}") >= decUrl.indexOf("{{") + 2 ? decUrl.substring(decUrl.indexOf("{{") + 2, decUrl.lastIndexOf("}}")) : "";

                                try {
                                    // try and show the target activity of this app
                                    if (isOwnPackageClass(container_catname)) {
                                        // Loads the class without initializing it and starts it
                                        // only when it is an Activity in this app's package. Any
                                        // other name starts nothing, yet the URL still counts as
                                        // handled.
                                        Class<?> target = Class.forName(container_catname, false, getClassLoader());
                                        if (Activity.class.isAssignableFrom(target)) {
                                            Intent i = new Intent(getApplicationContext(), target);
                                            startActivity(i);
                                        }
                                    }

                                } catch (ClassNotFoundException e) {

                                    e.printStackTrace();
                                }
                                // the url is handled in both cases
                                return true;
                            } else {
                                // open url in browser app
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(i);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }

                                // Returning true in both branches keeps every link out of the
                                // WebView itself.
                                return true;
                            }
                        }
                    });
                }
            });
        } catch (Exception exp) {

            exp.printStackTrace();
        }
    }

    /**
     * Compares against this class's package with its trailing dot. For example, the prefix
     * com.app.weatherclock. accepts com.app.weatherclock.HelloActivity and rejects
     * com.app.weatherclockx.Foo.
     */
    private boolean isOwnPackageClass(String className) {
        String own = AirActivity.class.getName();
        String prefix = own.substring(0, own.lastIndexOf('.') + 1);
        return className.startsWith(prefix);
    }

    public void startRotation() {
        // Turns 20000 degrees about the image centre over 300000 ms, which is about 55.6 turns in
        // five minutes. Of the three setInterpolator calls, only the last one stays in effect.
        RotateAnimation anim = new RotateAnimation(0.0f, 20000.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setInterpolator(new DecelerateInterpolator());

        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setInterpolator(new DecelerateInterpolator());

        anim.setDuration(300000);
        // fillAfter keeps the final angle if the animation ends before hideLoading clears it.
        anim.setFillAfter(true);

        loadingImage.startAnimation(anim);


    }

    /**
     * Starts StationLoadTask only once the document has loaded. Like the weather fetch, it uses
     * the thread pool on Honeycomb and later.
     */
    public void FetchStationsFromListview() {
        if (stationData != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)

                new StationLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new StationLoadTask().execute();
        }
    }

    @Override
    public void onBackPressed() {

        // Finishes at once with RESULT_OK when the screen was opened from another activity or the
        // ending-ad setting is off. Otherwise it may offer the cached Tapsell video, then the
        // Tapsell Plus interstitial, then finish.
        if (isFromActivity || settings.getConfigInt(this, "v2_air_endingad") != 1) {

            Intent data = new Intent();
            setResult(RESULT_OK, data);
            finish();
            return;
        } else {

            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(AirActivity.this).create();

            alertDialog.setMessage("آیا مایلید از هواشناس حمایت کنید؟");
            alertDialog.setTitle("حمایت از هواشناس");
            alertDialog.setIcon(android.R.drawable.ic_menu_info_details);


            if (settings.getConfigInt(AirActivity.this, "v2_videoendingtapsell12") == 1 && settings.getConfigInt(AirActivity.this, "v2_tapsell_activation") == 1) {


                // With the video flags on but no cached video, the activity finishes here. The
                // interstitial block below still runs in the same call.
                if (tapsellAd != null && adReady) {

                    // With v2_videoending_dialog at 1, the video waits behind the yes/no dialog
                    // and dialogNeeded stops the finish calls below. Otherwise it plays at once.
                    if (settings.getConfigInt(this, "v2_videoending_dialog") == 1) {

                        dialogNeeded = true;
                        alertDialog.setButton(Dialog.BUTTON_POSITIVE, " بله می\u200cخوام ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Back is disabled during playback, the ad runs in immersive mode,
                                // and the options include rotation mode 1 and the SDK's own
                                // dialog.
                                TapsellShowOptions options = new TapsellShowOptions();
                                options.setBackDisabled(true);
                                options.setImmersiveMode(true);
                                options.setRotationMode(1);
                                options.setShowDialog(true);
                                tapsellAd.show(AirActivity.this, options, new TapsellAdShowListener() {
                                    @Override
                                    public void onOpened(TapsellAd ad) {

                                        Havashenas.getInstance().sendEvent("Advertisement", "Tapsell Video Started", "");
                                    }

                                    @Override
                                    public void onClosed(TapsellAd ad) {

                                        Havashenas.getInstance().sendEvent("Advertisement", "Tapsell Video Closed", "");
                                    }
                                });
                            }
                        });

                        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, " نه! ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // No finishes the activity. Yes plays the video and leaves the
                                // activity open.
                                AirActivity.this.finish();
                            }
                        });
                    } else {
                        TapsellShowOptions options = new TapsellShowOptions();
                        options.setBackDisabled(true);
                        options.setImmersiveMode(true);
                        options.setRotationMode(1);
                        options.setShowDialog(true);
                        tapsellAd.show(AirActivity.this, options, new TapsellAdShowListener() {
                            @Override
                            public void onOpened(TapsellAd ad) {

                                Havashenas.getInstance().sendEvent("Advertisement", "Tapsell Video Started", "");
                            }

                            @Override
                            public void onClosed(TapsellAd ad) {

                                Havashenas.getInstance().sendEvent("Advertisement", "Tapsell Video Closed", "");
                            }
                        });
                    }

                } else {
                    finish();
                }

            }

            if (settings.getConfigInt(AirActivity.this, "v2_interstitial_tapsell_plus_12") == 1 && settings.getConfigInt(AirActivity.this, "v2_tapsell_plus_activation") == 1) {
                // adReady may have been set by the video request rather than the interstitial,
                // so the interstitial's response id is checked as well.
                if (adReady && interstitialResponseId != null) {

                    if (settings.getConfigInt(this, "v2_videoending_dialog") == 1) {

                        dialogNeeded = true;
                        alertDialog.setButton(Dialog.BUTTON_POSITIVE, " بله می\u200cخوام ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                TapsellPlus.showInterstitialAd(AirActivity.this, interstitialResponseId, new AdShowListener() {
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

                        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, " نه! ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                AirActivity.this.finish();
                            }
                        });
                    } else {
                        TapsellPlus.showInterstitialAd(AirActivity.this, interstitialResponseId, new AdShowListener() {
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
                    // Without an interstitial, this finishes only when no dialog is pending.
                    // isFromActivity is always false on this path, since true returned at the top.
                    if (!isFromActivity && !dialogNeeded) {
                        finish();
                    }
                }

            } else if (!dialogNeeded) {
                finish();
            }

            // Shown only when the dialog setting is on and one of the branches attached buttons.
            // The typeface and sizes are applied after show(), once the dialog's views exist.
            if (settings.getConfigInt(this, "v2_videoending_dialog") == 1 && dialogNeeded) {
                alertDialog.show();

                // set dialog typeface
                Typeface normal = Typeface.createFromAsset(getAssets(), "yekan.ttf");

                TextView tv2 = (TextView) alertDialog.findViewById(android.R.id.message);

                TextView tv3 = (TextView) alertDialog.findViewById(android.R.id.button1);
                TextView tv4 = (TextView) alertDialog.findViewById(android.R.id.button2);

                if (tv2 != null && tv3 != null && tv4 != null) {
                    tv2.setTypeface(normal);
                    tv3.setTypeface(normal);
                    tv4.setTypeface(normal);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tv2.setTextColor(Color.parseColor("#565656"));
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
            }

        }

    }

    @AfterPermissionGranted(1)
    public void requestLocationPermissionFirst() {

        String[] params = {Manifest.permission.ACCESS_FINE_LOCATION};

        if (!EasyPermissions.hasPermissions(this, params)) {
            EasyPermissions.requestPermissions(this,
                    "برای نمایش صحیح اطلاعات متناسب با مکان فعلی شما، دسترسی به مجوز Location الزامی است. لطفا با درخواست موافقت نمایید.",
                    1, params);
        }



    }

}
