/*
 * Shows a screen where the user picks a date by year, month name and day, then fetches and
 * displays the weather recorded or forecast for the stored location on that date. Tapping the
 * start layout fills the pickers with today's date and opens a popup, and a message with what
 * equal to 1 on the static messageHandler runs loadWeather. That starts WeatherFetchTask:
 * onPreExecute builds the request date and coordinates and starts a spinner and a 40-second
 * timeout, doInBackground performs the GET, and onPostExecute either fills the result views or
 * returns to the start views. After a delay read from settings, loadAds shows whichever ad
 * providers their config flags enable; a failing provider calls showFallbackAd, which runs at most
 * once per instance. The share button builds its text from the fields the last successful fetch
 * set.
 */
package com.app.weatherclock;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetMobileBannerAd;

import ad.video.VideoPlaybackController;

import app.quake.ui.CityQuery;
import app.quake.ui.CityRepository;
import app.quake.ui.DateFormatter;
import app.quake.ui.DateSelection;
import app.quake.ui.HttpRequestHelper;
import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;

import ir.talriza.client.AdListener;
import ir.talriza.client.AdView;
import ir.talriza.client.Adad;
import ir.talriza.client.Banner;
import ir.talriza.client.InterstitialAdListener;
import ir.pelravik.Dgad;
import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;
import ir.tapsell.sdk.nativeads.views.RateStarView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are public and shared between onCreate's listeners, the ad methods and the inner
 * WeatherFetchTask, which reads and writes the selection fields and the result text fields
 * directly.
 */
public class TimeMachineActivity extends AppCompatActivity {

    /**
     * Static so that code outside this instance can post a message to it; initHandler replaces it
     * whenever an instance runs onCreate, so it always points at the most recently created screen.
     */
    public static Handler messageHandler;
    /**
     * Created on the main thread with the instance, so the delayed loadAds runnable posted in
     * onCreate runs on the UI thread; onDestroy clears its queue.
     */
    public final Handler handler = new Handler();
    /**
     * Set only when the matching config flags are on in showTapsellAd, and kept so clearAnimations
     * can cancel them in onPause.
     */
    public Animation imageAnimation;
    public Animation titleAnimation;
    /**
     * Today's date parts, filled when the start flip animation ends; they seed the selection
     * fields and the year range.
     */
    public String monthName;
    public int year;
    public int dayInMonth;
    /**
     * Holds a month name while the user picks, because nextMonth and previousMonth work on names;
     * loadWeather replaces it with the month number as text, which WeatherFetchTask then parses
     * with Integer.parseInt.
     */
    public String selectedMonth;
    public int selectedDay;
    public int selectedYear;
    /**
     * Day range is fixed at 1 to 30 for every month; the year range is set to ten years back and
     * sixty ahead of today when start is tapped.
     */
    public int minDay;
    public int maxDay;
    public int minYear;
    public int maxYear;
    /**
     * Holds the selected date joined with "-" for the request URL, then onPostExecute overwrites
     * it with the "/" form that setDate reads.
     */
    public String apiDate;
    /**
     * Filled in onPreExecute by splitting the location string and sent as query parameters.
     */
    public String latitude;
    public String longitude;
    /**
     * Read from settings in loadWeather; onPreExecute expects the two coordinates separated by the
     * text "and".
     */
    public String location;
    public ImageView shareButton;
    public TempConverter unitConverter = new TempConverter();
    public SettingsStore settingsStore = new SettingsStore();
    /**
     * Set to the running task in onPreExecute so the timeout timer and every onPostExecute branch
     * can reach it.
     */
    public AsyncTask<Void, Integer, Boolean> weatherTask = null;
    /**
     * Written on the background thread only when the decoded body parses as a JSON object; it
     * keeps the raw body, and onPostExecute decodes it again before reading fields.
     */
    public String apiResponse;
    public LinearLayout resultLayout;
    public RelativeLayout retryLayout;
    public RelativeLayout startLayout;
    public TextView adTitleView;
    public TextView adTitleView2;
    public ImageView adIconView2;
    /**
     * Text versions of the last result, kept only for the share message; they stay null until a
     * fetch succeeds.
     */
    public String weatherStatus;
    public String windSpeedText;
    public String cloudCoverText;
    public String temperatureText;
    public String humidityText;
    public String cityName;
    public TextView weatherStatusLabel;
    public TextView cloudCoverLabel;
    public TextView windSpeedLabel;
    public TextView monthText;
    public TextView yearText;
    public TextView dayText;
    public TextView dateLabel;
    public TextView acceptButton;
    public TextView cancelButton;
    public TextView temperatureUnitLabel;
    public TextView precipitationText;
    public TextView cloudCoverValue;
    public TextView windSpeedValue;
    public TextView humidityValue;
    public TextView temperatureValue;
    public TextView cityNameView;
    public TextView weekdayText;
    public TextView dayNumberText;
    public TextView monthNameText;
    public TextView yearNumberText;
    public RelativeLayout dayUpLayout;
    public RelativeLayout dayDownLayout;
    public RelativeLayout monthDownLayout;
    public RelativeLayout monthUpLayout;
    public RelativeLayout yearUpLayout;
    public RelativeLayout yearDownLayout;
    public RelativeLayout adadContainer;
    public RelativeLayout selneMexContainer;
    public RelativeLayout dgContainer;
    public RelativeLayout raykaContainer;
    public RelativeLayout adWebContainer;
    public LinearLayout adContainer;
    public ImageView adImageView;
    public TextView adDescView;
    public WebView adWebView;
    public AdiveryBannerAdView adiveryBanner;
    public String dateText;
    public RelativeLayout loadingLayout;
    /**
     * The 40-second timeout started in onPreExecute and cancelled in each onPostExecute branch.
     */
    public CountDownTimer loadingTimer;
    public ImageView retryButton;
    public RelativeLayout cityButton;
    public RelativeLayout closePopupButton;
    public RelativeLayout popupLayout;
    public ImageView weatherIcon;
    /**
     * Set by onBackPressed when the interstitial path is used, so that closing or failing to load
     * the interstitial finishes the activity instead of leaving it open.
     */
    private boolean finishOnInterstitialClose;
    /**
     * Guards showFallbackAd so only the first provider failure in an instance triggers a fallback;
     * later failures, including one from the fallback itself, return at once.
     */
    private boolean fallbackAdShown;

    public TimeMachineActivity() {
        new ArrayList<>();
    }

    /**
     * Builds a dialog whose single positive button only dismisses it, then styles it; the font,
     * sizes and colour are applied after show() because the message and button views are looked up
     * on the shown dialog, and the null check skips styling when either view is absent.
     */
    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TimeMachineActivity.this);
        final AlertDialog dialog = builder.create();
        dialog.setMessage(message);
        dialog.setIcon(android.R.drawable.ic_menu_info_details);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, " " + "قبول" + " ",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.show();
        // The font is loaded from the assets folder on each call, so yekan.ttf must exist there or
        // createFromAsset fails.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "yekan.ttf");

        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        TextView button = (TextView) dialog.findViewById(android.R.id.button1);
        if (messageView != null && button != null) {
            messageView.setTypeface(typeface);
            button.setTypeface(typeface);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            messageView.setTextColor(Color.parseColor("#565656"));
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        }

    }

    /**
     * Only reads settings and starts WeatherFetchTask when settingsStore reports a network;
     * otherwise it shows a long toast and leaves the selection unchanged.
     */
    public void loadWeather() {
        if (settingsStore.isNetworkAvailable(this)) {
            location = settingsStore.getLocation(this);
            // Converts the picked month name into its number as text, the form onPreExecute and
            // onPostExecute parse; this must happen before the task is created.
            selectedMonth = String.valueOf(monthToNumber(selectedMonth));
            // From Honeycomb on, AsyncTask.execute runs tasks one after another on a shared serial
            // executor, so the thread-pool executor is used to avoid waiting behind other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new WeatherFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new WeatherFetchTask().execute();
            }

        } else {

            Toast.makeText(this, "اتصال اینترنتی یافت نشد", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Maps the twelve month names in calendar order to 1 through 12; each line keeps the previous
     * result unless it matches, so a name that matches none returns 0. For example the seventh
     * name in the list returns 7. The argument must not be null because equals is called on it.
     */
    public int monthToNumber(String month) {
        int i = 0;
        i = month.equals("فروردین") ? 1 : i;
        i = month.equals("اردیبهشت") ? 2 : i;
        i = month.equals("خرداد") ? 3 : i;
        i = month.equals("تیر") ? 4 : i;
        i = month.equals("مرداد") ? 5 : i;
        i = month.equals("شهریور") ? 6 : i;
        i = month.equals("مهر") ? 7 : i;
        i = month.equals("آبان") ? 8 : i;
        i = month.equals("آذر") ? 9 : i;
        i = month.equals("دی") ? 10 : i;
        i = month.equals("بهمن") ? 11 : i;
        i = month.equals("اسفند") ? 12 : i;

        return i;
    }

    /**
     * The whole setup is posted to the WebView's queue so it runs on the UI thread even when this
     * method is reached from an ad callback on another thread; any exception while posting is only
     * logged.
     */
    public void loadHavaAd() {
        try {
            adWebView.post(new Runnable() {
                @Override
                public void run() {
                    // JavaScript is switched on so the page loaded from the "hava_ad_url" config
                    // string can run scripts.
                    adWebView.getSettings().setJavaScriptEnabled(true);
                    adWebView.setVerticalScrollBarEnabled(false);
                    adWebView.setHorizontalScrollBarEnabled(false);
                    adWebView.loadUrl(settingsStore.getConfigString(getApplicationContext(), "hava_ad_url"));
                    adWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            // A loading error hides the container, so a broken page never stays on
                            // screen.
                            super.onReceivedError(view, request, error);
                            adWebContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {

                            // The container is only shown once a page finishes loading, keeping it
                            // out of view while the page loads.
                            adWebContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // URLDecoder turns percent-escapes and plus signs into their
                            // characters so the braces test below can see them; UTF-8 is a charset
                            // every Java runtime supports, so the catch is not expected to run.
                            String decodedUrl = null;
                            try {
                                decodedUrl = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // A link of the form {{ClassName}} opens that activity of the app
                            if (decodedUrl.contains("{{")) {
                                // Takes the text between the first "{{" and the last "}}"; for
                                // example a decoded link ending in
                                // {{com.app.weatherclock.SomeActivity}} yields
                                // com.app.weatherclock.SomeActivity.
                                String className = decodedUrl.substring(decodedUrl.indexOf("{{") + 2,
                                        decodedUrl.lastIndexOf("}}"));
                                try {
                                    // Only classes in this app's package are considered; any other
                                    // name is consumed by returning true so the WebView does not
                                    // navigate.
                                    if (!className.startsWith("com.app.weatherclock."))
                                        return true;
                                    Class<?> target = Class.forName(className);
                                    // A class that is not an Activity is also ignored, since only
                                    // activities can be started with this Intent.
                                    if (!android.app.Activity.class.isAssignableFrom(target))
                                        return true;
                                    Intent intent = new Intent(getApplicationContext(), target);
                                    startActivity(intent);
                                    // Returning true in every branch tells the WebView not to load
                                    // the link itself, so the ad page stays shown.
                                    return true;
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    return true;
                                }

                            } else {
                                // Any other link is handed to whatever app handles ACTION_VIEW for
                                // that URI; if none exists the failure is only logged.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }

                        }

                    });

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The no-argument Handler binds to the looper of the calling thread; it is called from
     * onCreate, so messages are handled on the main thread where loadWeather may touch views.
     */
    public final void initHandler() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what equal to 1 is acted on; other message codes are ignored.
                if (msg.what == 1) {
                    loadWeather();
                }

            }
        };

    }

    /**
     * Returns true only when the text parses as a JSON object; text that is a JSON array or any
     * other value fails the constructor and returns false.
     */
    public boolean isJson(String urlContent) {

        try {
            new JSONObject(urlContent);
        } catch (JSONException e) {
            return false;
        }
        return true;

    }

    /**
     * Cancels the native-ad animations before the screen leaves the foreground, then re-applies
     * the banner setting through enableAdadBanner.
     */
    @Override
    public void onPause() {

        super.onPause();
        clearAnimations();
        enableAdadBanner();

    }

    /**
     * Returns the month after the given name; the last month maps to itself, so the up button
     * stops at the end of the year rather than wrapping. A name outside the list returns null.
     */
    public String nextMonth(String month) {
        String next = null;
        next = month.equals("فروردین") ? "اردیبهشت" : next;
        next = month.equals("اردیبهشت") ? "خرداد" : next;
        next = month.equals("خرداد") ? "تیر" : next;
        next = month.equals("تیر") ? "مرداد" : next;
        next = month.equals("مرداد") ? "شهریور" : next;
        next = month.equals("شهریور") ? "مهر" : next;
        next = month.equals("مهر") ? "آبان" : next;
        next = month.equals("آبان") ? "آذر" : next;
        next = month.equals("آذر") ? "دی" : next;
        next = month.equals("دی") ? "بهمن" : next;
        next = month.equals("بهمن") ? "اسفند" : next;
        next = month.equals("اسفند") ? "اسفند" : next;
        return next;
    }

    /**
     * Mirror of nextMonth: the first month maps to itself so the down button stops at the start of
     * the year, and an unknown name returns null.
     */
    public String previousMonth(String month) {

        String previous = null;
        previous = month.equals("فروردین") ? "فروردین" : previous;
        previous = month.equals("اردیبهشت") ? "فروردین" : previous;
        previous = month.equals("خرداد") ? "اردیبهشت" : previous;
        previous = month.equals("تیر") ? "خرداد" : previous;
        previous = month.equals("مرداد") ? "تیر" : previous;
        previous = month.equals("شهریور") ? "مرداد" : previous;
        previous = month.equals("مهر") ? "شهریور" : previous;
        previous = month.equals("آبان") ? "مهر" : previous;
        previous = month.equals("آذر") ? "آبان" : previous;
        previous = month.equals("دی") ? "آذر" : previous;
        previous = month.equals("بهمن") ? "دی" : previous;
        previous = month.equals("اسفند") ? "بهمن" : previous;
        return previous;
    }

    /**
     * Calls Adad.enableBannerAds only when both the "v2_adad9" and "v2_newactivity" config values
     * are 1; an exception from the call is logged.
     */
    public void enableAdadBanner() {
        if (settingsStore.getConfigInt(this, "v2_adad9") == 1 && settingsStore.getConfigInt(this, "v2_newactivity") == 1) {

            try {
                Adad.enableBannerAds();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Spins the loading view about its centre from 0 to 20000 degrees over 100 seconds, about 55
     * full turns, which outlasts the 40-second timeout.
     */
    public void startRotateAnimation() {
        RotateAnimation rotate = new RotateAnimation(

                0, 20000, Animation.RELATIVE_TO_SELF, 0.5f,

                Animation.RELATIVE_TO_SELF, 0.5f);
        // Each setInterpolator call replaces the previous one, so the animation ends up using the
        // DecelerateInterpolator from the last call.
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setDuration(100000);

        // fillAfter keeps the final rotation if the animation ends before it is cleared;
        // showStartViews and onPostExecute clear it explicitly.
        rotate.setFillAfter(true);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.startAnimation(rotate);

    }

    /**
     * Runs once from the delayed runnable posted in onCreate. Each provider has its own config
     * flag, so several banners and full-screen ads can be requested in the same call; every
     * full-screen call is wrapped so one SDK failure does not stop the rest.
     */
    public void loadAds() {
        // The web ad also needs a network, unlike the other providers which are requested whenever
        // their flags are set.
        if (settingsStore.getConfigInt(this, "v2_hava_ad_9") == 1 && settingsStore.isNetworkAvailable(this)) {
            loadHavaAd();
        }
        // Tapsell and the Adivery banner each need both a per-screen flag and a global activation
        // flag.
        if (settingsStore.getConfigInt(this, "v2_tapsell_native_9") == 1 && settingsStore.getConfigInt(this, "v2_tapsell_activation") == 1) {
            showTapsellAd();

        }

        if (settingsStore.getConfigInt(this, "v2_yektanet_mobile_9") == 1 && settingsStore.getConfigInt(this, "v2_yektanet_activation") == 1) {
            showYektanetAd();
        }

        if (settingsStore.getConfigInt(this, "v2_click9") == 1) {
            showSelneMexBanner();
        }
        if (settingsStore.getConfigInt(this, "v2_fullclick9") == 1) {
            try {
                SelneMexFullAd selneMexFullAd = new SelneMexFullAd(this, "YOUR_SELNEMEX_TOKEN");
                selneMexFullAd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (settingsStore.getConfigInt(this, "v2_adad9") == 1) {
            showAdadBanner();

        }
        if (settingsStore.getConfigInt(this, "v2_dg9") == 1) {
            showDgAd();

        }
        if (settingsStore.getConfigInt(this, "v2_rayka_9") == 1) {
            showEvteTia();
        }
        if (settingsStore.getConfigInt(this, "v2_fulldg9") == 1) {
            try {

                Dgad.showRandomPopup(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (settingsStore.getConfigInt(this, "v2_full_rayka_9") == 1) {
            try {
                VideoPlaybackController.prepare(this);
                VideoPlaybackController.show(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (settingsStore.getConfigInt(this, "v2_magnet_native_9") == 1) {
            try {
                showMagnetAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the banner on the UI thread; if it fails to load, showFallbackAd is called, which
     * does nothing after the first fallback in this instance.
     */
    public void showAdadBanner() {
        try {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdListener adListener = new AdListener() {

                        @Override
                        public void onMessageReceive(JSONObject message) {

                        }

                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdFailedToLoad() {
                            showFallbackAd();
                        }

                        @Override
                        public void onRemoveAdsRequested() {

                        }

                    };
                    adadContainer.setVisibility(View.VISIBLE);
                    AdView adView = new Banner(TimeMachineActivity.this);
                    adView.setAdListener(adListener);
                    adadContainer.addView(adView);

                    // With "v2_adadhide9" equal to 1 a small overlay is added at the top left of
                    // the banner: a 45 by 95 pixel area holding a close image placed 10 pixels
                    // from the left and 4 from the top.
                    if (settingsStore.getConfigInt(TimeMachineActivity.this, "v2_adadhide9") == 1) {
                        ImageView v = new ImageView(TimeMachineActivity.this);
                        RelativeLayout depl = new RelativeLayout(TimeMachineActivity.this);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        param.leftMargin = 10;
                        param.topMargin = 4;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        layoutParams.height = 95;
                        layoutParams.width = 45;

                        // The drawable is resolved by name at runtime; getIdentifier returns 0
                        // when no such resource exists.
                        v.setImageResource(
                                getResources().getIdentifier("com.app.weatherclock:drawable/ic_adclose", null, null));
                        adadContainer.addView(depl, layoutParams);
                        depl.addView(v, param);

                        v.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int min = 0;
                                int max = 2;
                                Random r = new Random();
                                // nextInt(2) gives 0 or 1; on 1 the banner container is hidden, on
                                // 0 enableAdadBanner runs and the banner stays visible.
                                int i1 = r.nextInt(max - min) + min;
                                if (i1 == 1) {
                                    adadContainer.setVisibility(View.GONE);
                                } else {
                                    enableAdadBanner();
                                }

                            }
                        });

                        // A tap on the overlay area outside the image only calls enableAdadBanner.
                        depl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enableAdadBanner();

                            }
                        });
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prepares an interstitial and shows it from onAdLoaded. When onBackPressed set
     * finishOnInterstitialClose, both closing and failing to load finish the activity, so the back
     * press always completes once the SDK reports either outcome.
     */
    public void showInterstitialAd() {
        try {
            // A one-element array is used because the anonymous listener cannot assign to a
            // captured local; it makes sure the ad is shown only for the first onAdLoaded call.
            final int[] counter = {0};
            Adad.prepareInterstitialAd(new InterstitialAdListener() {

                @Override
                public void onMessageReceive(JSONObject message) {

                }

                @Override
                public void onInterstitialClosed() {

                    if (finishOnInterstitialClose) {
                        finish();
                    }

                }

                @Override
                public void onAdLoaded() {
                    try {
                        if (counter[0] == 0) {
                            Adad.showInterstitialAd(getApplicationContext());
                            counter[0]++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdFailedToLoad() {
                    if (finishOnInterstitialClose) {
                        finish();
                    }
                }

                @Override
                public void onRemoveAdsRequested() {

                }

                @Override
                public void onInterstitialAdDisplayed() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks one replacement provider from the "alternatead9" config value: 0 web ad, 1 Adad, 2 dg,
     * 3 SelneMex, 4 EvteTia, 5 Tapsell, 6 Magnet; any other value shows nothing. The flag is set
     * before the call, so if the fallback is the same provider that just failed, for example value
     * 1 after an Adad failure, its second failure returns here at once instead of looping.
     */
    public void showFallbackAd() {
        if (fallbackAdShown) {
            return;
        }
        fallbackAdShown = true;
        int i = settingsStore.getConfigInt(this, "alternatead9");
        if (i == 0) {
            loadHavaAd();
        } else if (i == 1) {
            showAdadBanner();
        } else if (i == 2) {
            showDgAd();
        } else if (i == 3) {
            showSelneMexBanner();
        } else if (i == 4) {
            showEvteTia();
        } else if (i == 5) {
            showTapsellAd();
        } else if (i == 6) {
            showMagnetAd();
        }

    }

    public void showSelneMexBanner() {
        try {
            // The layout is inflated with adContainer as the parent only for its layout parameters
            // and is attached to selneMexContainer instead.
            View convertView = getLayoutInflater().inflate(R.layout.clickyabnativeadlayout, adContainer, false);
            selneMexContainer.addView(convertView);
            selneMexContainer.setVisibility(View.VISIBLE);
            // The banner is found through the activity's view tree, so this lookup works only
            // after the inflated view has been added above; a failure to find it ends in the catch
            // block.
            com.selnemex.Banner banner = (com.selnemex.Banner) findViewById(R.id.selnemex_ad_banner_16);
            banner.setSelneMexAdListener(new SelneMexAdListener() {
                @Override
                public void onLoadFinished() {

                }

                @Override
                public void onClose() {

                }

                @Override
                public void onNoAds(int i, String s) {
                    showFallbackAd();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops and hides the spinner and brings back the start and retry layouts; used by every
     * failure branch of onPostExecute.
     */
    private void showStartViews() {
        loadingLayout.clearAnimation();
        loadingLayout.setVisibility(View.INVISIBLE);
        retryLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Treats the value as a fraction and shows it as a whole percent: 0.37 becomes 37 followed by
     * the unit word. Null, blank or non-numeric input leaves both the view and cloudCoverText
     * unchanged.
     */
    public void setCloudCover(String value) {
        if (value != null) {
            if (!value.trim().equals("")) {
                try {
                    cloudCoverValue.setText(String.valueOf(Math.round((Double.parseDouble(value) * 100.0
                    ))) + " " + "درصد");
                    cloudCoverText = String.valueOf(Math.round((Double.parseDouble(value) * 100.0))
                            + " " + "درصد");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    public void showDgAd() {

        try {

            // The container is checked because it comes from findViewById, which returns null when
            // the layout lacks that id.
            if (dgContainer != null) {

                View convertView = getLayoutInflater().inflate(R.layout.dayghatinativeadlayout, adContainer, false);
                dgContainer.addView(convertView);
                dgContainer.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same fraction-to-percent rule as setCloudCover, 0.62 giving 62%, but without its checks: the
     * value must parse as a double or a NumberFormatException escapes to the caller.
     */
    public void setHumidity(String value) {
        humidityValue.setText(String.valueOf((Math.round((Double.parseDouble(value)) * 100)) + "%"));
        humidityText = String.valueOf((Math.round((Double.parseDouble(value)) * 100)) + " " + "درصد ");
    }

    /**
     * Maps each known icon name to a drawable; a name matching none, including the "clear" default
     * that onPostExecute uses, leaves the previous image in place.
     */
    public void setWeatherIcon(String icon) {
        if (icon.equals("clear-day")) {
            weatherIcon.setImageResource(R.drawable.w1);
        }
        if (icon.equals("clear-night")) {
            weatherIcon.setImageResource(R.drawable.w2);
        }
        if (icon.equals("rain")) {
            weatherIcon.setImageResource(R.drawable.w7);
        }
        if (icon.equals("snow")) {
            weatherIcon.setImageResource(R.drawable.w9);
        }
        if (icon.equals("sleet")) {
            weatherIcon.setImageResource(R.drawable.w8);
        }
        if (icon.equals("wind")) {
            weatherIcon.setImageResource(R.drawable.w11);
        }
        if (icon.equals("fog")) {
            weatherIcon.setImageResource(R.drawable.w4);
        }
        if (icon.equals("cloudy")) {
            weatherIcon.setImageResource(R.drawable.w3);
        }
        if (icon.equals("partly-cloudy-day")) {
            weatherIcon.setImageResource(R.drawable.w5);
        }
        if (icon.equals("partly-cloudy-night")) {
            weatherIcon.setImageResource(R.drawable.w6);
        }

    }

    /**
     * Runs on the UI thread because the banner is loaded into a FrameLayout from the layout; a
     * load failure hands over to showFallbackAd.
     */
    public void showMagnetAd() {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout container = (FrameLayout) findViewById(R.id.ad_container_10);

                MagnetMobileBannerAd magnetMobileBannerAd = MagnetMobileBannerAd.create(TimeMachineActivity.this.getApplicationContext());
                magnetMobileBannerAd.setAdLoadListener(new MagnetAdLoadListener() {
                    @Override
                    public void onFail(int i, String s) {
                        showFallbackAd();
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onReceive() {

                    }

                    @Override
                    public void onPreload(int i, String s) {

                    }
                });
                // Load ad.
                magnetMobileBannerAd.load("YOUR_MAGNET_AD_UNIT_ID", container);


            }
        });


    }

    /**
     * Starts from the default status and overwrites it for the four known precipitation types, so
     * the "0" default from onPostExecute or any unknown type keeps the default text. The view and
     * weatherStatus are always set together so the share text matches the screen.
     */
    public void setPrecipitation(String precipType) {
        precipitationText.setText("صاف");
        weatherStatus = "صاف";
        if (precipType.equals("rain")) {
            precipitationText.setText("بارانی");
            weatherStatus = "بارانی";
        }
        if (precipType.equals("snow")) {
            precipitationText.setText("برفی");
            weatherStatus = "برفی";
        }
        if (precipType.equals("sleet")) {
            precipitationText.setText("برف و باران");
            weatherStatus = "برف و باران";
        }
        if (precipType.equals("hail")) {
            precipitationText.setText("تگرگ");
            weatherStatus = "تگرگ";
        }
    }

    /**
     * Reads weekday, day, month name and year from the given date string through DateFormatter and
     * shows each in its own view; dateText joins them with spaces for the share message.
     */
    public void setDate(String date) {
        String wName = String.valueOf(DateFormatter.getWeekdayName(date));
        String monthDay = DateFormatter.getDay(date);
        String monthName = DateFormatter.getMonthName(date);
        String year = DateFormatter.getYear(date);
        weekdayText.setText(wName);
        dayNumberText.setText(monthDay);
        monthNameText.setText(monthName);
        yearNumberText.setText(year);
        dateText = wName + " " + monthDay + " " + monthName + " " + year;

    }

    /**
     * Adds an EvteTia banner to its container on the UI thread; the container may be null if the
     * layout lacks its id, in which case nothing is done.
     */
    public void showEvteTia() {

        try {

            if (raykaContainer != null) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.evtetia.Banner b = new com.evtetia.Banner(TimeMachineActivity.this);
                        raykaContainer.addView(b);
                        raykaContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A temperature unit setting of 1 shows Celsius; any other value shows Fahrenheit. The
     * converter is called twice per branch, once for the view and once for the share text.
     */
    public void setTemperature(String value) {
        if (settingsStore.getTemperatureUnit(this.getApplicationContext()) == 1) {

            temperatureValue.setText(String.valueOf(unitConverter.toCelsius(value, this)));
            temperatureUnitLabel.setText("C");
            temperatureText = String
                    .valueOf((unitConverter.toCelsius(value, this)) + " " + "درجه سانتیگراد" + " ");

        } else {
            temperatureValue.setText(String.valueOf(unitConverter.toFahrenheit(value, this)));
            temperatureUnitLabel.setText("F");
            temperatureText = (String.valueOf((unitConverter.toFahrenheit(value, this) + " " + "فارنهایت" + " ")));
        }
    }

    /**
     * A distance unit setting of 1 converts the value with toKilometers and labels it per hour in
     * kilometres; otherwise the value is only rounded and labelled in miles per hour.
     */
    public void setWindSpeed(String value) {
        if (settingsStore.getDistanceUnit(this) == 1) {
            windSpeedValue.setText(unitConverter.toKilometers(String.valueOf(value)) + " "
                    + "کیلومتر در ساعت");
            windSpeedText = unitConverter.toKilometers(String.valueOf(value)) + " "
                    + "کیلومتر در ساعت";
        } else {
            windSpeedValue
                    .setText(unitConverter.roundToInt(String.valueOf(value)) + " " + "مایل در ساعت");
            windSpeedText = unitConverter.roundToInt(String.valueOf(value)) + " " + "مایل در ساعت";
        }

    }

    /**
     * The activation flag is checked again here as well as in loadAds, and the banner view is the
     * same one onCreate configured; listener events are not acted on.
     */
    public void showYektanetAd() {
        try {

            if (settingsStore.getConfigInt(this, "v2_yektanet_activation") == 1) {
                AdiveryBannerAdView mAdView = (AdiveryBannerAdView) this.findViewById(R.id.adView);
                mAdView.setBannerAdListener(new AdiveryAdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onError(String message) {

                    }

                    @Override
                    public void onAdClicked() {

                    }
                });
                mAdView.loadAd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates one template for both content ads and app-install ads into the nativeAdsContainer
     * layout, then requests an ad for the zone id from the "timemachine_zone_id" config string; a
     * failed request calls showFallbackAd.
     */
    public void showTapsellAd() {// Tapsell
        final LinearLayout adParent = (LinearLayout) this.findViewById(R.id.nativeAdsContainer);
        final TapsellNativeBannerViewManager viewManager = new TapsellNativeBannerManager.Builder().
                setParentView(adParent).setContentViewTemplate(R.layout.tapsell_ad_native).setAppInstallationViewTemplate(R.layout.tapsell_ad_native).inflateTemplate(this);
        final String zoneId = settingsStore.getConfigString(getApplicationContext(), "timemachine_zone_id");

        TapsellNativeBannerManager.getAd(TimeMachineActivity.this, zoneId, new AdRequestCallback() {
            @Override
            public void onResponse(final String[] response) {

                // The response callback may arrive off the UI thread, so binding and styling are
                // posted with runOnUiThread; only the first ad id in the response is bound.
                TimeMachineActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TapsellNativeBannerManager.bindAd(TimeMachineActivity.this, viewManager, zoneId, response[0]);
                        Typeface font = Typeface.createFromAsset(getAssets(), "yekan.ttf");
                        Typeface font2 = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");
                        TextView textView = (TextView) adParent.findViewById(R.id.title_origin);
                        adTitleView = (TextView) adParent.findViewById(R.id.title);
                        adDescView = (TextView) adParent.findViewById(R.id.description_text_view);
                        LinearLayout textLayout = (LinearLayout) adParent.findViewById(R.id.title_layout);
                        RelativeLayout callToActionLayout = (RelativeLayout) adParent.findViewById(R.id.action);
                        adImageView = (ImageView) adParent.findViewById(R.id.main_image);

                        // Each of these config strings must be a colour Color.parseColor accepts,
                        // such as #RRGGBB, or it throws.
                        adTitleView.setTextColor(Color.parseColor(settingsStore.getConfigString(getApplicationContext(), "v2_tapsell_title_color_9")));
                        adDescView.setTextColor(Color.parseColor(settingsStore.getConfigString(getApplicationContext(), "v2_tapsell_desc_color_9")));
                        textLayout.setBackgroundColor(Color.parseColor(settingsStore.getConfigString(getApplicationContext(), "v2_tapsell_back_color_9")));
                        callToActionLayout.setBackgroundColor(Color.parseColor(settingsStore.getConfigString(getApplicationContext(), "v2_tapsell_next_back_color_9")));

                        // The title view is given the text of the template's title_origin view, so
                        // the bound title is shown with the heavier font.
                        if (textView.getText() != null) {
                            adTitleView.setText(textView.getText().toString());
                            adTitleView.setTypeface(font2);
                        }
                        adDescView.setTypeface(font);
                        ViewCompat.setElevation(adTitleView, 1);
                        // With the icon flag on, the icon layout and rating stars are shown; with
                        // it off, the patterns layout gets a fresh weight of 29 in a zero-width
                        // row so it takes over the icon's share of space.
                        if (settingsStore.getConfigInt(getApplicationContext(), "v2_tapsell_icon") == 1) {
                            RelativeLayout iconLayout = (RelativeLayout) adParent.findViewById(R.id.native_ad_icon_layout);
                            if (iconLayout != null) {
                                iconLayout.setVisibility(View.VISIBLE);
                            }
                            RateStarView rsv = (RateStarView) adParent.findViewById(R.id.app_rating_view);
                            if (rsv != null) {
                                rsv.setStrokeEnabled(false);
                                rsv.setFullColor(Color.parseColor("#ffc600"));
                                rsv.setEmptyColor(Color.parseColor("#a0a0a0"));
                            }
                        } else {
                            LinearLayout linerLayout = (LinearLayout) adParent
                                    .findViewById(R.id.native_ad_patterns_layout);
                            if (linerLayout != null) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.weight = 29;
                                linerLayout.setLayoutParams(params);

                            }
                        }

                        // When the sponsored label is hidden, the patterns layout grows by one
                        // weight: with the icon off its weight goes from 29 to 30, with the icon
                        // on it becomes the layout's own weight plus one.
                        if (settingsStore.getConfigInt(getApplicationContext(), "v2_tapsell_sponsored") == 1) {

                            RelativeLayout labelBackLayout = (RelativeLayout) adParent
                                    .findViewById(R.id.label_back_layout);
                            if (labelBackLayout != null) {

                                labelBackLayout.setVisibility(View.VISIBLE);}
                        } else {
                            LinearLayout linerLayout = (LinearLayout) adParent
                                    .findViewById(R.id.native_ad_patterns_layout);
                            if (linerLayout != null) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linerLayout
                                        .getLayoutParams();
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                        0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params2.weight = params.weight + 1;
                                linerLayout.setLayoutParams(params2);

                            }
                        }
                        // The animations are kept in fields so clearAnimations can cancel them
                        // later.
                        if (settingsStore.getConfigInt(getApplicationContext(), "v2_tapsell_next_anim") == 1) {
                            imageAnimation = AnimationUtils.loadAnimation(
                                    getApplicationContext(), R.anim.tapsell_flipup);
                            adImageView.setAnimation(imageAnimation);
                        }
                        if (settingsStore.getConfigInt(getApplicationContext(), "v2_tapsell_title_anim") == 1) {
                            titleAnimation = AnimationUtils.loadAnimation(
                                    getApplicationContext(), R.anim.tapsell_flipup2);
                            adTitleView.setAnimation(titleAnimation);
                        }
                    }
                });

            }

            @Override
            public void onFailed(String message) {
                showFallbackAd();
            }
        });


    }

    /**
     * Each pair is checked because any of the animations or ad views may still be null if no ad
     * was bound; the first animation is shared by the main image and the second icon view, the
     * second by both titles.
     */
    public void clearAnimations() {
        if (imageAnimation != null && adImageView != null) {
            imageAnimation.cancel();
            adImageView.clearAnimation();
        }
        if (titleAnimation != null && adTitleView != null) {
            titleAnimation.cancel();
            adTitleView.clearAnimation();
        }
        if (imageAnimation != null && adIconView2 != null) {
            imageAnimation.cancel();
            adIconView2.clearAnimation();
        }
        if (titleAnimation != null && adTitleView2 != null) {
            titleAnimation.cancel();
            adTitleView2.clearAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        // With the "v2_fulladad9" flag the back press does not finish right away; the interstitial
        // listener finishes once the ad is closed or fails to load. Otherwise the activity returns
        // RESULT_OK with an empty Intent and finishes.
        if (settingsStore.getConfigInt(this, "v2_fulladad9") == 1) {
            finishOnInterstitialClose = true;

            showInterstitialAd();

        } else {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_timemachine);

        // setStatusBarColor exists only from API level 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        Typeface typeface = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        Typeface typeface2 = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");
        // The static handler is set up before the views so a message arriving early has a handler,
        // though loadWeather itself needs the views found below.
        initHandler();

        adWebView = (WebView) this.findViewById(R.id.ad_webview);
        adWebContainer = (RelativeLayout) this.findViewById(R.id.havaad_container);
        RelativeLayout top = (RelativeLayout) this.findViewById(R.id.top);

        precipitationText = (TextView) this.findViewById(R.id.activity_time_machine_precipitation);
        cloudCoverValue = (TextView) this.findViewById(R.id.activity_time_machine_cloud_cover);
        windSpeedValue = (TextView) this.findViewById(R.id.activity_time_machine_wind_speed);
        humidityValue = (TextView) this.findViewById(R.id.activity_time_machine_humidity);
        temperatureValue = (TextView) this.findViewById(R.id.activity_time_machine_temperature);
        RelativeLayout bottom = (RelativeLayout) this.findViewById(R.id.bottom);
        adContainer = (LinearLayout) this.findViewById(R.id.ad_container);
        selneMexContainer = (RelativeLayout) this.findViewById(R.id.selnemex_root_layout_container_11);
        adadContainer = (RelativeLayout) this.findViewById(R.id.adad_container);
        dgContainer = (RelativeLayout) this.findViewById(R.id.dg_container);
        raykaContainer = (RelativeLayout) this.findViewById(R.id.rayka_container_13);
        weatherStatusLabel = (TextView) this.findViewById(R.id.weather_status_label);
        cloudCoverLabel = (TextView) this.findViewById(R.id.cloud_cover_label);
        windSpeedLabel = (TextView) this.findViewById(R.id.wind_speed_label);
        yearText = (TextView) this.findViewById(R.id.activity_time_machine_year_text);
        monthText = (TextView) this.findViewById(R.id.activity_time_machine_month_text);
        dayText = (TextView) this.findViewById(R.id.activity_time_machine_day_text);
        cityNameView = (TextView) this.findViewById(R.id.activity_time_machine_city_name);
        weekdayText = (TextView) this.findViewById(R.id.activity_time_machine_weekday_text);
        dayNumberText = (TextView) this.findViewById(R.id.activity_time_machine_day_number_text);
        monthNameText = (TextView) this.findViewById(R.id.activity_time_machine_month_name_text);
        yearNumberText = (TextView) this.findViewById(R.id.activity_time_machine_year_number_text);
        acceptButton = (TextView) this.findViewById(R.id.activity_time_machine_accept_button);
        cancelButton = (TextView) this.findViewById(R.id.activity_time_machine_cancel_button);
        dateLabel = (TextView) this.findViewById(R.id.activity_time_machine_date_label);
        temperatureUnitLabel = (TextView) this
                .findViewById(R.id.activity_time_machine_temperature_label);
        yearUpLayout = (RelativeLayout) this.findViewById(R.id.activity_time_machine_top_table_up);
        yearDownLayout = (RelativeLayout) this
                .findViewById(R.id.activity_time_machine_top_table_down);
        monthUpLayout = (RelativeLayout) this
                .findViewById(R.id.activity_time_machine_center_table_plus);
        monthDownLayout = (RelativeLayout) this
                .findViewById(R.id.activity_time_machine_center_table_minus);
        dayUpLayout = (RelativeLayout) this
                .findViewById(R.id.activity_time_machine_bottom_table_plus);
        dayDownLayout = (RelativeLayout) this
                .findViewById(R.id.activity_time_machine_bottom_table_minus);
        resultLayout = (LinearLayout) this.findViewById(R.id.activity_time_machine_result_layout);
        startLayout = (RelativeLayout) this.findViewById(R.id.activity_time_machine_start_layout);
        loadingLayout = (RelativeLayout) this.findViewById(R.id.activity_time_machine_wait_layout);
        retryLayout = (RelativeLayout) this.findViewById(R.id.activity_time_machine_retry_layout);
        weatherIcon = (ImageView) this.findViewById(R.id.icon);
        retryButton = (ImageView) this.findViewById(R.id.activity_time_machine_retry);
        shareButton = (ImageView) this.findViewById(R.id.activity_time_machine_share_button);
        cityButton = (RelativeLayout) this.findViewById(R.id.activity_main_button_city);
        closePopupButton = (RelativeLayout) this
                .findViewById(R.id.activity_main_button_close_popup);
        popupLayout = (RelativeLayout) this.findViewById(R.id.activity_main_popup);
        acceptButton.setText("قبول");
        cancelButton.setText("لغو");
        dateLabel.setText("شروع");
        cityNameView.setTypeface(typeface2);
        weekdayText.setTypeface(typeface);
        dayNumberText.setTypeface(typeface);
        monthNameText.setTypeface(typeface);
        yearNumberText.setTypeface(typeface);
        precipitationText.setTypeface(typeface);
        cloudCoverValue.setTypeface(typeface);
        windSpeedValue.setTypeface(typeface);
        humidityValue.setTypeface(typeface);
        temperatureValue.setTypeface(typeface);
        weatherStatusLabel.setTypeface(typeface);
        cloudCoverLabel.setTypeface(typeface);
        windSpeedLabel.setTypeface(typeface);
        yearText.setTypeface(typeface);
        monthText.setTypeface(typeface);
        dayText.setTypeface(typeface);
        dateLabel.setTypeface(typeface);
        acceptButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);

        // The help dialog appears only while the stored flag is 0 and the flag is set to 1 right
        // after, so it is shown once per install of the setting.
        if (settingsStore.getTimeMachineHelpShown(this) == 0) {
            String helpText = "در این بخش می توانید اطلاعات آب و هوای مربوط به 10 سال گذشته و همچنین 60 سال آینده را مشاهده نمایید. کافیست تاریخ و شهر مورد نظر را انتخاب نمایید! لازم به ذکر است که این گزارش برمبنای اصول علمی و معتبر چندین مرکز علمی بین المللی می باشد که لیست آن منابع را می توانید در بخش درباره ما مشاهده نمایید. این بخش به صورت آزمایشی راه اندازی شده و ممکن است در برخی مواقع اطلاعات دریافتی شما با کمی تفاوت از آب و هوای واقعی به نمایش درآید. البته این تفاوت بسیار کم  و ناچیز خواهد بود.";
            showAlert(helpText);
            settingsStore.setTimeMachineHelpShown(this, 1);
        }
        // The banner view is made visible and the SDK configured only under the activation flag,
        // which showYektanetAd also checks before loading.
        if (settingsStore.getConfigInt(this, "v2_yektanet_activation") == 1) {
            adiveryBanner = (AdiveryBannerAdView) this.findViewById(R.id.adView);
            adiveryBanner.setVisibility(View.VISIBLE);
            Adivery.configure(getApplication(), "YOUR_ADIVERY_APP_ID");
        }
        Runnable adLoader = new Runnable() {
            @Override
            public void run() {
                loadAds();
            }
        };
        // The delay in milliseconds comes from "v2_addelay9"; a value of 0 still runs loadAds on a
        // later pass of the main loop, after onCreate returns.
        handler.postDelayed(adLoader, settingsStore.getConfigInt(this, "v2_addelay9"));

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the fields the last successful fetch filled; before any fetch they
                // are null and Java string concatenation writes them as the text null.
                String message = "گزارش وضعیت آب و هوای شهر " + TimeMachineActivity.this.cityName
                        + " در تاریخ " + TimeMachineActivity.this.dateText + " : " + "\n"
                        + "وضعیت هوا: " + TimeMachineActivity.this.weatherStatus + " " + "\n"
                        + "دمای هوا: " + TimeMachineActivity.this.temperatureText + " " + "\n"
                        + " رطوبت هوا: " + TimeMachineActivity.this.humidityText + "\n"
                        + " سرعت باد: " + TimeMachineActivity.this.windSpeedText + "\n"
                        + " پوشش ابر: "
                        + TimeMachineActivity.this.cloudCoverText
                        + "\n\n" + "نرم افزار هواشناس" + "\n" + "http://weatherapp.example";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                final String subject = "وضعیت آب و هوای شهر " + TimeMachineActivity.this.cityName
                        + " در تاریخ " + TimeMachineActivity.this.dateText;
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                Intent chooser = Intent.createChooser(shareIntent, "اشتراک وضعیت هوا");
                startActivity(chooser);
            }
        });

        // Plays a flip on the start layout and only when it ends resets the pickers to today and
        // opens the date popup, so the popup never appears mid-animation.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(TimeMachineActivity.this,
                        R.anim.timemachine_flip);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Calendar cal = Calendar.getInstance();
                        String myDate;

                        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                        // Today is formatted as yyyy/MM/dd and passed to DateFormatter, whose
                        // year, month name and day become the starting selection.
                        myDate = df.format(cal.getTime());
                        year = Integer.parseInt(DateFormatter.getYear(myDate));
                        monthName = DateFormatter.getMonthName(myDate);
                        dayInMonth = Integer.parseInt(DateFormatter.getDay(myDate));
                        selectedYear = year;
                        // For a current year Y the reachable years are Y-10 through Y+60; the day
                        // always runs from 1 to 30 whatever month is picked.
                        minYear = year - 10;
                        maxYear = year + 60;
                        selectedDay = dayInMonth;
                        minDay = 1;
                        maxDay = 30;
                        // selectedMonth is reset to a name here, undoing the numeric form a
                        // previous loadWeather left in it.
                        selectedMonth = monthName;
                        yearText.setText(String.valueOf(year));
                        monthText.setText(String.valueOf(monthName));
                        dayText.setText(String.valueOf(dayInMonth));
                        Animation bounce = AnimationUtils.loadAnimation(TimeMachineActivity.this,
                                R.anim.timemachine_bounce);
                        popupLayout.setAnimation(bounce);
                        popupLayout.setVisibility(View.VISIBLE);
                        popupLayout.bringToFront();
                        Havashenas.getInstance().sendEvent("TimeMachine_Activity", "Start Pressed",
                                "");
                    }
                });
                startLayout.startAnimation(animation);
            }
        });

        // Returns from a result to the start screen: hides the result and retry icon, shows the
        // start layout with its appear animation and re-applies the banner setting.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
                resultLayout.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.INVISIBLE);
                retryLayout.setVisibility(View.VISIBLE);
                Animation lyoutAppear = AnimationUtils.loadAnimation(TimeMachineActivity.this,
                        R.anim.timemachine_clock_appear);
                startLayout.startAnimation(lyoutAppear);
                enableAdadBanner();
                Havashenas.getInstance().sendEvent("TimeMachine_Activity", "Retry Pressed", "");

            }
        });

        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.setVisibility(View.INVISIBLE);
                // City select mode 1 is stored before the city picker opens, with request code 0.
                settingsStore.setCitySelectMode(TimeMachineActivity.this, 1);

                Intent intent = new Intent(TimeMachineActivity.this, NatCityActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        closePopupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(TimeMachineActivity.this,
                        R.anim.timemachine_bounce_down);
                popupLayout.setAnimation(animation);
                popupLayout.setVisibility(View.INVISIBLE);
            }
        });

        yearUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments first and clamps afterwards: at the upper bound the value is set back
                // to maxYear and the text animates without changing, so the shown year never goes
                // past Y+60.
                selectedYear++;
                Animation animation = AnimationUtils.loadAnimation(TimeMachineActivity.this,
                        R.anim.timemachine_text_flip);

                if (selectedYear <= maxYear) {
                    yearText.startAnimation(animation);
                    yearText.setText(String.valueOf(selectedYear));
                } else {
                    selectedYear = maxYear;
                    yearText.startAnimation(animation);
                }

            }
        });
        yearDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same increment-then-clamp rule in the downward direction, holding at minYear.
                selectedYear--;
                Animation animation = AnimationUtils.loadAnimation(TimeMachineActivity.this,
                        R.anim.timemachine_text_flip);

                if (selectedYear >= minYear) {
                    yearText.startAnimation(animation);
                    yearText.setText(String.valueOf(selectedYear));
                } else {
                    selectedYear = minYear;
                    yearText.startAnimation(animation);
                }
            }
        });

        dayUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day changes follow the same clamp, keeping selectedDay within 1 to 30.
                selectedDay++;
                Animation animation = AnimationUtils.loadAnimation(TimeMachineActivity.this,
                        R.anim.timemachine_text_flip);
                if (selectedDay <= maxDay) {
                    dayText.startAnimation(animation);
                    dayText.setText(String.valueOf(selectedDay));
                } else {
                    selectedDay = maxDay;
                    dayText.startAnimation(animation);
                }

            }
        });

        dayDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDay--;
                Animation animation = AnimationUtils.loadAnimation(TimeMachineActivity.this,
                        R.anim.timemachine_text_flip);
                if (selectedDay >= minDay) {
                    dayText.startAnimation(animation);
                    dayText.setText(String.valueOf(selectedDay));
                } else {
                    selectedDay = minDay;
                    dayText.startAnimation(animation);
                }

            }
        });

        monthUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month moves by name through nextMonth, which stops at the last month instead
                // of changing the year.
                Animation animation = AnimationUtils.loadAnimation(TimeMachineActivity.this,
                        R.anim.timemachine_text_flip);
                monthText.startAnimation(animation);
                selectedMonth = nextMonth(selectedMonth);
                monthText.setText(String.valueOf(selectedMonth));
            }
        });

        monthDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back through previousMonth, which stops at the first month.
                Animation animation = AnimationUtils.loadAnimation(TimeMachineActivity.this,
                        R.anim.timemachine_text_flip);
                monthText.startAnimation(animation);
                selectedMonth = previousMonth(selectedMonth);
                monthText.setText(String.valueOf(selectedMonth));

            }
        });

        weatherStatusLabel.setText("وضعیت هوا");
        cloudCoverLabel.setText("پوشش ابر");
        windSpeedLabel.setText("سرعت باد");

    }

    /**
     * Runs one fetch: onPreExecute on the UI thread prepares the date, coordinates, spinner and
     * timeout; doInBackground performs the request; onPostExecute fills the result or resets the
     * screen. It reads and writes the activity's fields directly, so only one fetch should be
     * running at a time.
     */
    public class WeatherFetchTask extends AsyncTask<Void, Integer, Boolean>

    {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            DateSelection ds = new DateSelection();
            // selectedMonth must already hold a month number here, which loadWeather guarantees; a
            // month name would make parseInt throw.
            ds.setDate(selectedYear, Integer.parseInt(selectedMonth), selectedDay);
            CityRepository cr = new CityRepository();
            weatherTask = this;
            startRotateAnimation();
            // If no result arrives within 40 seconds this cancels the task, shows a long toast and
            // returns to the start screen; the per-second ticks are not used.
            loadingTimer = new CountDownTimer(40000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Toast.makeText(
                            TimeMachineActivity.this,
                            "دریافت اطلاعات زیاد طول کشید! لطفا اتصال اینترنت خود را بررسی نمایید",
                            Toast.LENGTH_LONG).show();
                    weatherTask.cancel(true);
                    loadingLayout.clearAnimation();
                    loadingLayout.setVisibility(View.INVISIBLE);
                    retryLayout.setVisibility(View.VISIBLE);
                    startLayout.setVisibility(View.VISIBLE);
                    Animation lyoutAppear = AnimationUtils.loadAnimation(TimeMachineActivity.this,
                            R.anim.timemachine_clock_appear);
                    startLayout.startAnimation(lyoutAppear);

                }
            };
            loadingTimer.start();
            // The selected date is formatted with "-" separators for the request; onPostExecute
            // later rebuilds it with "/" for display.
            apiDate = ds.format("-");

            // The stored location has the form "<latitude>and<longitude>"
            String[] coordinates = String.valueOf(location).split("and");
            latitude = coordinates[0];
            longitude = coordinates[1];
            // Start and retry are hidden while the spinner runs so they cannot be tapped during
            // the fetch.
            startLayout.setVisibility(View.INVISIBLE);
            retryLayout.setVisibility(View.INVISIBLE);

        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Network availability is checked again in the background; if it is gone, no request
            // is made and the result is decided by whatever apiResponse already holds.
            if (settingsStore.isNetworkAvailable(TimeMachineActivity.this)) {
                String versionCode = null;
                try {
                    // The app's version code is sent with the request; if the package lookup fails
                    // it stays null and is sent as the text null.
                    versionCode = String.valueOf(getPackageManager().getPackageInfo(
                            getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The query appends latitude, longitude, the date at noon with a fixed -0400
                // offset, and the version code to the "timemachine_url" config string, which must
                // already end where the first parameter can follow.
                HttpRequestHelper httpRequestHelper = new HttpRequestHelper(settingsStore.getConfigString(
                        TimeMachineActivity.this, "timemachine_url") + "latitude=" + latitude
                        + "&longitude=" + longitude + "&finaldate=" + apiDate + "T12:00:00-0400"
                        + "&versioncode=" + versionCode);
                try {
                    httpRequestHelper.execute(HttpRequestHelper.HttpMethod.GET);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The body is kept only when its decoded form is a JSON object, and it is stored
                // still encoded; onPostExecute decodes it again.
                if (httpRequestHelper.getResponseBody() != null) {

                    if (isJson(settingsStore.decodeResponse(httpRequestHelper.getResponseBody()))) {
                        String response = httpRequestHelper.getResponseBody();
                        apiResponse = response;
                    }
                }
            }
            // Always returns true; onPostExecute ignores the value and judges success by
            // apiResponse.
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            Havashenas.visitCount = 0;
            DateSelection ds = new DateSelection();
            // The same selection is rebuilt so the date can be formatted with "/" for display.
            ds.setDate(selectedYear, Integer.parseInt(selectedMonth), selectedDay);

            // Three cases end in the same reset with a toast: no response, a blank response, or
            // one whose decoded form is not a JSON object. Each stops the timeout and calls
            // showStartViews.
            if (apiResponse != null) {
                if (!apiResponse.trim().equals("")) {
                    if (isJson(settingsStore.decodeResponse(apiResponse))) {
                        apiResponse = settingsStore.decodeResponse(apiResponse);
                        CityQuery cq = new CityQuery();
                        String cName = settingsStore.getCityName(TimeMachineActivity.this);
                        // Each weather field is read by key from the decoded JSON; missing fields
                        // come back null and get the defaults below.
                        String icon = cq.getValue(TimeMachineActivity.this,
                                apiResponse, "icon");
                        String precipType = cq.getValue(TimeMachineActivity.this,
                                apiResponse, "precipType");
                        String temperature = cq.getValue(TimeMachineActivity.this,
                                apiResponse, "temperature");
                        String windSpeed = cq.getValue(TimeMachineActivity.this,
                                apiResponse, "windSpeed");
                        String humidityNew = cq.getValue(TimeMachineActivity.this,
                                apiResponse, "humidity");
                        String cloudCover = cq.getValue(TimeMachineActivity.this,
                                apiResponse, "cloudCover");

                        // Defaults keep the setters working: "clear" matches no icon and keeps the
                        // old image, "0" for precipitation keeps the default status, and "0" gives
                        // zero for the numeric fields.
                        icon = icon != null ? icon : "clear";
                        precipType = precipType != null ? precipType : "0";
                        temperature = temperature != null ? temperature : "0";
                        windSpeed = windSpeed != null ? windSpeed : "0";
                        humidityNew = humidityNew != null ? humidityNew : "0";
                        cloudCover = cloudCover != null ? cloudCover : "0";
                        weatherTask.cancel(true);

                        startLayout.clearAnimation();
                        // Stopping the timer here prevents its onFinish from hiding the result and
                        // bringing back the start screen after a successful fetch.
                        if (loadingTimer != null) {
                            loadingTimer.cancel();
                        }
                        setWeatherIcon(icon);
                        // setDate expects the "/" form of the date, so apiDate is reformatted
                        // before the call.
                        apiDate = ds.format("/");
                        setDate(apiDate);
                        cityName = String.valueOf(cName);
                        cityNameView.setText(unitConverter.extractCityName(cityName));
                        setPrecipitation(precipType);
                        setTemperature(temperature);
                        setWindSpeed(windSpeed);
                        setHumidity(humidityNew);
                        if (cloudCover != null) {
                            if (!cloudCover.trim().equals("")) {
                                setCloudCover(cloudCover);
                            }
                        }
                        // The result appears with its animation, the retry icon is shown, and the
                        // spinner is stopped and hidden.
                        resultLayout.setVisibility(View.VISIBLE);
                        Animation resultAppear = AnimationUtils.loadAnimation(TimeMachineActivity.this,
                                R.anim.timemachine_result_appear);
                        resultLayout.startAnimation(resultAppear);
                        retryButton.setVisibility(View.VISIBLE);
                        loadingLayout.clearAnimation();
                        loadingLayout.setVisibility(View.INVISIBLE);
                        // Full-screen ads after a result have their own flags, separate from the
                        // ones loadAds uses.
                        if (settingsStore.getConfigInt(TimeMachineActivity.this, "v2_fulladad13") == 1) {
                            try {

                                showInterstitialAd();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (settingsStore.getConfigInt(TimeMachineActivity.this, "v2_fullclick13") == 1) {
                            try {
                                SelneMexFullAd selneMexFullAd = new SelneMexFullAd(
                                        TimeMachineActivity.this, "YOUR_SELNEMEX_TOKEN");
                                selneMexFullAd.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        Toast.makeText(TimeMachineActivity.this, "مشکلی پیش آمده است", Toast.LENGTH_LONG)
                                .show();
                        weatherTask.cancel(true);

                        startLayout.clearAnimation();
                        if (loadingTimer != null) {
                            loadingTimer.cancel();
                        }
                        showStartViews();
                    }
                } else {

                    Toast.makeText(TimeMachineActivity.this, "مشکلی پیش آمده است", Toast.LENGTH_LONG)
                            .show();
                    weatherTask.cancel(true);

                    startLayout.clearAnimation();
                    if (loadingTimer != null) {
                        loadingTimer.cancel();
                    }
                    showStartViews();

                }
            } else {

                Toast.makeText(TimeMachineActivity.this, "مشکلی پیش آمده است", Toast.LENGTH_LONG)
                        .show();
                weatherTask.cancel(true);

                startLayout.clearAnimation();
                if (loadingTimer != null) {
                    loadingTimer.cancel();
                }
                showStartViews();

            }

        }
    }

    /**
     * Re-applies the banner setting each time the screen returns to the foreground and resets
     * Havashenas.visitCount to 0.
     */
    @Override
    public void onResume() {

        super.onResume();
        enableAdadBanner();
        Havashenas.visitCount = 0;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removing all callbacks before super.onDestroy stops a pending delayed loadAds from
        // running against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
