/*
 * Lets the user choose an origin and a destination by typing place names, turns each chosen name
 * into "lat,lng" coordinates, and fetches weather-along-route data for that pair, showing the
 * first route in a header and the rest in a list. Typing runs PlaceSuggestAdapter's filter, which
 * calls fetchPlaceSuggestions on a worker thread; that method posts the matching PlaceItem objects
 * to the suggestions field, and the item-click listeners read coordinates from that field by
 * position. The coordinate strings and the searchActive, routeLoaded and loadingRoute flags are
 * shared by the text watchers, the click listeners and RouteFetchTask, and updateViewVisibility
 * reads them to decide whether the search button or the empty-state panel shows. Separately, a
 * delayed call to loadAdsByConfig places banner and full-screen ads according to remote config
 * flags, and several ad failure callbacks fall back to showAlternateAd.
 */
package com.app.weatherclock;

import android.content.Context;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import app.quake.ui.HttpRequestHelper;
import app.quake.ui.PlaceItem;
import app.quake.ui.RouteAdapter;
import app.quake.ui.RouteItem;
import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;

import ir.talriza.client.AdListener;
import ir.talriza.client.AdView;
import ir.talriza.client.Adad;
import ir.talriza.client.Banner;
import ir.talriza.client.InterstitialAdListener;
import ir.pelravik.Dgad;
import ir.tapsell.plus.AdHolder;
import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;
import ir.tapsell.sdk.nativeads.views.RateStarView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is kept in public fields so that the anonymous listeners, the inner adapter and the inner
 * task can read and write it directly; some of these fields are written from the filter's and the
 * task's worker threads as well as from the main thread.
 */
public class RouteActivity extends AppCompatActivity {

    /**
     * Created during construction on the main thread, so every runnable posted through it runs on
     * the main thread; onDestroy removes anything still pending.
     */
    final public Handler uiHandler = new Handler();

    /**
     * Set in onPreExecute to the task that is running, so the timeout timer and the result paths
     * can cancel it; each new search overwrites it.
     */
    public AsyncTask<Void, Integer, Boolean> routeTask = null;

    /**
     * Coordinates stored as "lat,lng" strings built from a PlaceItem; null means no suggestion has
     * been picked for that field, and the text watchers reset the value to null when the field
     * drops to one character or fewer.
     */
    public String originLatLng = null, destLatLng = null;

    /**
     * True while the user is typing a name (more than one character) and has not yet picked a
     * suggestion; while it is set, the search button stays hidden.
     */
    public Boolean searchActive = false;

    /**
     * Set after a route list is shown and cleared by any text change or suggestion pick, so the
     * search button is offered again only after the inputs change.
     */
    public Boolean routeLoaded = false;

    /**
     * Read from the "isFromActivity" extra; when it is false, the skip button that leads to
     * HelloActivity is shown.
     */
    public Boolean openedFromActivity = false;

    public Animation nextAdAnimation, titleAdAnimation;

    public RelativeLayout emptyStatePanel;

    public RelativeLayout searchButtonPanel;

    public RelativeLayout loadingOverlay;

    public TextView statusMessageView, waitMessageView, titleView;

    public TextView selectedRouteView, tapsellTitleView, tapsellDescView, standardAdTitleView;

    public ListView routeListView;

    public RelativeLayout routeContainer;

    public ImageView tapsellImageView, loadingSpinner, standardAdImageView;

    /**
     * One shared set; showRouteList adds a new fade-in to it each time results are displayed and
     * applies it to both the list and the header.
     */
    public AnimationSet animationSet = new AnimationSet(false);

    /**
     * Guards the search button so taps are ignored while a fetch is in progress; each handled
     * result path and the timeout set it back to false.
     */
    public Boolean loadingRoute = false;

    /**
     * A 40-second countdown started for each fetch; the result paths cancel it so its timeout
     * toast does not fire after a result has been handled.
     */
    public CountDownTimer timeoutTimer;

    /**
     * routeResponseJson carries the raw body from doInBackground to onPostExecute;
     * nativeResponseId must be set by requestTapsellPlusNative before showTapsellPlusNative reads
     * it.
     */
    public String routeResponseJson, nativeResponseId, standardBannerResponseId;

    /**
     * Replaced on the main thread after each place lookup; the item-click listeners index it with
     * the clicked position, and fetchPlaceSuggestions puts at most one PlaceItem into it.
     */
    public ArrayList<PlaceItem> suggestions = null;

    public RelativeLayout havaWebContainer, selneMexContainer, adadContainer, tapsellNativeContainer, raykaContainer, skipButtonLayout;

    public LinearLayout adParentLayout;

    public WebView havaWebView;

    /**
     * Supplies the integer and string config values, keyed by name, that switch features and ad
     * networks on and off throughout the activity.
     */
    public SettingsStore appConfig = new SettingsStore();

    public TempConverter textFormatter = new TempConverter();

    public AdiveryBannerAdView yektanetBannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_new_found);
        RelativeLayout origInputLayout;
        LinearLayout destInputLayout;
        AutoCompleteTextView originInput;
        AutoCompleteTextView destInput;

        // Window.setStatusBarColor exists only from API 21, so older devices keep the default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.route_status_bar));
        }

        Bundle bundle;

        // The extras are read inside a try so that an unexpected intent only skips the flag and
        // does not stop the rest of setup.
        try {
            bundle = getIntent().getExtras();
            if (bundle != null) {
                openedFromActivity = bundle.getBoolean("isFromActivity", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        emptyStatePanel = (RelativeLayout) findViewById(R.id.route_action_layout);
        searchButtonPanel = (RelativeLayout) findViewById(R.id.origdest_valid_layout);
        loadingOverlay = (RelativeLayout) findViewById(R.id.route_loading_layout);
        loadingSpinner = (ImageView) findViewById(R.id.route_loading_icon);
        origInputLayout = (RelativeLayout) findViewById(R.id.input_origin_layout);
        routeContainer = (RelativeLayout) findViewById(R.id.selected_route_container);
        destInputLayout = (LinearLayout) findViewById(R.id.input_dest_layout);
        havaWebView = (WebView) findViewById(R.id.route_havawebview);
        havaWebContainer = (RelativeLayout) findViewById(R.id.havaweb_banner_container);
        RelativeLayout adIconLayout = (RelativeLayout) findViewById(R.id.route_tapsel_ad_icon);
        adParentLayout = (LinearLayout) findViewById(R.id.route_activity_adview_layout);
        selneMexContainer = (RelativeLayout) findViewById(R.id.selnemex_container);
        adadContainer = (RelativeLayout) findViewById(R.id.adad_container);
        tapsellNativeContainer = (RelativeLayout) findViewById(R.id.route_native_ad_layout);
        raykaContainer = (RelativeLayout) findViewById(R.id.rayka_container);
        waitMessageView = (TextView) findViewById(R.id.route_wait_message_textview);
        statusMessageView = (TextView) findViewById(R.id.route_loading_message_textview);
        titleView = (TextView) findViewById(R.id.route_origdest_title_textview);
        selectedRouteView = (TextView) findViewById(R.id.seleted_route_textview);
        routeListView = (ListView) findViewById(R.id.route_list_view);
        skipButtonLayout = (RelativeLayout) findViewById(R.id.route_act_skip_layout);

        RelativeLayout swapLayout = (RelativeLayout) findViewById(R.id.swap_layout);

        originInput = (AutoCompleteTextView) findViewById(R.id.origin_edit_text);
        destInput = (AutoCompleteTextView) findViewById(R.id.dest_edit_text);

        // Each field gets its own adapter instance, but both adapters feed the single suggestions
        // field, so whichever lookup finishes last decides what a click on either field reads.
        originInput.setAdapter(new PlaceSuggestAdapter(this, R.layout.activity_citybox_autocompletetextview_layout));
        destInput.setAdapter(new PlaceSuggestAdapter(this, R.layout.activity_citybox_autocompletetextview_layout));

        Typeface typeface = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        Typeface typefaceT = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");

        // The title and the two status texts are set in code rather than in the layout, and the
        // fonts below are applied to them right after.
        titleView.setText("هواشناس جاده\u200cها");
        waitMessageView.setText("لطفا صبر کنید...");
        statusMessageView.setText("مشاهده وضعیت هوای مسیر");

        statusMessageView.setTypeface(typeface);
        waitMessageView.setTypeface(typeface);
        selectedRouteView.setTypeface(typeface);
        originInput.setTypeface(typeface);
        destInput.setTypeface(typeface);
        titleView.setTypeface(typefaceT);

        // The origin field starts focused, so typing starts there.
        originInput.requestFocus();

        // The banner view is made visible and its SDK configured only when the activation flag is
        // 1; showYektanetBanner later loads the ad into this same view.
        if (appConfig.getConfigInt(RouteActivity.this, "v2_yektanet_activation") == 1) {

            yektanetBannerView = (AdiveryBannerAdView) findViewById(R.id.route_yektanet_banner_view);

            yektanetBannerView.setVisibility(View.VISIBLE);

            Adivery.configure(getApplication(), "ADIVERY_APP_ID_PLACEHOLDER");

        }

        // Ads load after the configured delay in milliseconds; if the activity is destroyed first,
        // removeCallbacksAndMessages in onDestroy drops this runnable.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                loadAdsByConfig();

            }
        }, appConfig.getConfigInt(this, "v2_addelay15"));

        

        // The skip button appears only when the screen was not opened with isFromActivity set to
        // true.
        if (!openedFromActivity)
            skipButtonLayout.setVisibility(View.VISIBLE);


        skipButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HelloActivity and closes this screen; because finish() follows at once, no
                // result from the started activity comes back here.
                Intent intent = new Intent(RouteActivity.this, HelloActivity.class);
                startActivityForResult(intent, 0);
                finish();
            }
        });


        searchButtonPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a fetch is running. The keyboard is hidden and the
                // analytics event is sent only when some view currently has focus.
                if (!loadingRoute) {

                    startRouteSearch();

                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        destInput.clearFocus();
                        originInput.clearFocus();
                        Havashenas.getInstance().sendEvent("Route_Activity", "Search Clicked", "");
                    }

                }
            }
        });


        TextWatcher autoCompleteTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // With a threshold of more than one character, "ab" marks typing as active, while
                // deleting back to "a" clears the origin coordinates, empties the route list and
                // hides the header.
                if (originInput.getText().toString().length() > 1) {
                    searchActive = true;
                    updateViewVisibility();
                } else {
                    searchActive = false;
                    originLatLng = null;
                    routeListView.setAdapter(null);
                    routeListView.invalidate();
                    routeContainer.setVisibility(View.GONE);
                    updateViewVisibility();
                }
                // Any edit invalidates a shown route, so the search button can reappear once both
                // points are picked again.
                routeLoaded = false;
            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };


        // Same rules as the origin watcher, applied to the destination field and destLatLng.
        TextWatcher autoCompleteTextWatcher2 = new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (destInput.getText().toString().length() > 1) {
                    searchActive = true;
                    updateViewVisibility();
                } else {
                    searchActive = false;
                    destLatLng = null;
                    routeListView.setAdapter(null);
                    routeListView.invalidate();
                    routeContainer.setVisibility(View.GONE);
                    updateViewVisibility();
                }
                routeLoaded = false;
            }
        };


        originInput.addTextChangedListener(autoCompleteTextWatcher);


        destInput.addTextChangedListener(autoCompleteTextWatcher2);


        // A pick reads the coordinates of the clicked position from suggestions and moves focus on
        // to the destination with the keyboard open, provided the network check passes.
        AdapterView.OnItemClickListener itemclick1 = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                originLatLng = String.valueOf(suggestions.get(position).getLatitude()) + "," + String.valueOf(suggestions.get(position).getLongitude());

                try {
                    if (appConfig.isNetworkAvailable(RouteActivity.this)) {

                        if (originLatLng == null || originLatLng.equals("")) {


                        } else {
                            // setText runs the text watcher synchronously, and for names longer
                            // than one character the watcher sets searchActive to true; the lines
                            // below reset it to false afterwards, so their order matters for
                            // showing the search button.
                            originInput.setText(textFormatter.extractCityName(originInput.getText().toString()));
                            originInput.clearFocus();
                            destInput.requestFocus();
                            InputMethodManager keyboard = (InputMethodManager) RouteActivity.this
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
                            keyboard.showSoftInput(destInput, 1);

                            searchActive = false;
                            routeLoaded = false;
                            updateViewVisibility();
                        }


                    } else {
                        // With no network, the coordinates are still stored but the field is not
                        // reformatted and visibility is not updated.
                        Toast.makeText(RouteActivity.this, "ارتباط اینترنتی یافت نشد", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        // Destination picks hide the keyboard first, since no further field needs input.
        AdapterView.OnItemClickListener itemclick2 = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {


                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(destInput.getWindowToken(), 0);

                // Coordinates come from the clicked position in the shared suggestions list, the
                // same way as for the origin.
                destLatLng = String.valueOf(suggestions.get(position).getLatitude()) + "," + String.valueOf(suggestions.get(position).getLongitude());

                try {
                    if (appConfig.isNetworkAvailable(RouteActivity.this)) {
                        if (destLatLng == null || destLatLng.equals("")) {


                        } else {

                            // As with the origin, setText runs the watcher before the flags below
                            // are reset; setSelection then puts the cursor after the shortened
                            // name.
                            destInput.setText(textFormatter.extractCityName(destInput.getText().toString()));
                            destInput.setSelection(destInput.getText().length());
                            destInput.clearFocus();
                            searchActive = false;
                            routeLoaded = false;
                            updateViewVisibility();
                        }
                    } else {
                        Toast.makeText(RouteActivity.this, "ارتباط اینترنتی یافت نشد", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };


        originInput.setOnItemClickListener(itemclick1);


        destInput.setOnItemClickListener(itemclick2);

    }



    /**
     * On API 11 and later, THREAD_POOL_EXECUTOR lets the fetch run alongside other AsyncTasks
     * instead of waiting on the default serial executor.
     */
    public void startRouteSearch() {
        if (appConfig.isNetworkAvailable(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new RouteFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new RouteFetchTask().execute();
            }
        } else {
            Toast.makeText(this, "اتصال اینترنتی یافت نشد", Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Loads the configured ad page into the WebView on the WebView's own message queue; the
     * container becomes visible only once a page finishes loading and is hidden again on a load
     * error.
     */
    public void showHavaWebAd() {
        try {

            havaWebView.post(new Runnable() {
                @Override
                public void run() {
                    havaWebView.getSettings().setJavaScriptEnabled(true);
                    havaWebView.setVerticalScrollBarEnabled(false);
                    havaWebView.setHorizontalScrollBarEnabled(false);
                    havaWebView.loadUrl(appConfig.getConfigString(getApplicationContext(), "hava_ad_url"));
                    havaWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            havaWebContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            havaWebContainer.setVisibility(View.GONE);
                        }


                        // Every branch returns true, so the WebView never navigates itself; links
                        // either start an app activity or are handed to an external ACTION_VIEW
                        // handler.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                            String decodedUrl = null;
                            try {
                                decodedUrl = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // A class name wrapped in {{ }} opens that activity of the app
                            if (decodedUrl.contains("{{")) {
                                // The class name is the text between the first "{{" and the last
                                // "}}"; for example "x{{com.app.weatherclock.HelloActivity}}"
                                // yields "com.app.weatherclock.HelloActivity".
                                int start = decodedUrl.indexOf("{{") + 2;
                                int stop = decodedUrl.lastIndexOf("}}");
                                String activityName = decodedUrl.substring(start, stop);
                                try {
                                    // Only names inside the app's package that resolve to an
                                    // Activity subclass are launched; other names, and classes
                                    // that cannot be found, are consumed without opening anything.
                                    if (!activityName.startsWith("com.app.weatherclock."))
                                        return true;
                                    Class<?> target = Class.forName(activityName);
                                    if (!android.app.Activity.class.isAssignableFrom(target))
                                        return true;
                                    Intent intent = new Intent(getApplicationContext(), target);
                                    startActivity(intent);
                                    return true;
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    return true;
                                }
                            } else {
                                // The undecoded URL is passed on here, not the decoded one.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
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
     * Returns true only when the text parses as a JSON object; array text such as "[1]" or a null
     * string gives false.
     */
    public boolean isValidJson(String est) {
        try {

            new JSONObject(est);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }


   
    /**
     * Both the adad15 flag and the newactivity flag must be 1 before banner ads are re-enabled in
     * the Adad SDK.
     */
    public void enableAdadBanners() {
        if (appConfig.getConfigInt(this, "v2_adad15") == 1)
            if (appConfig.getConfigInt(this, "v2_newactivity") == 1) {
                try {
                    Adad.enableBannerAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }


    public void startSpinnerAnimation() {
        // Spinner Animation
        RotateAnimation spinAnimation = new RotateAnimation(0, 20000, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
        // Each call to setInterpolator replaces the previous one, so the last
        // DecelerateInterpolator is the one in effect.
        spinAnimation.setInterpolator(new DecelerateInterpolator());
        spinAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        spinAnimation.setInterpolator(new DecelerateInterpolator());
        // 20000 degrees over 300000 ms is about 55 turns in five minutes, slowing toward the end;
        // fillAfter keeps the final angle until hideLoading clears the animation.
        spinAnimation.setDuration(300000);
        spinAnimation.setFillAfter(true);
        loadingSpinner.startAnimation(spinAnimation);
    }

   


    /**
     * Each network is checked separately, so several banners and full-screen ads can appear at the
     * same time. The Tapsell placements also need their network's activation flag, and the web ad
     * needs a live connection.
     */
    public void loadAdsByConfig() {
        if (appConfig.getConfigInt(this, "v2_hava_ad_15") == 1) {
            if (appConfig.isNetworkAvailable(RouteActivity.this)) {
                showHavaWebAd();
            }
        }

        if (appConfig.getConfigInt(this, "v2_tapsell_native_15") == 1) {
            if (appConfig.getConfigInt(this, "v2_tapsell_activation") == 1) {
                showTapsellNativeBanner();
            }
        }

        if (appConfig.getConfigInt(this, "v2_tapsell_plus_native_15") == 1) {
            if (appConfig.getConfigInt(this, "v2_tapsell_plus_activation") == 1) {
                requestTapsellPlusNative();
            }
        }

        if (appConfig.getConfigInt(this, "v2_tapsell_plus_mobile_15") == 1) {
            if (appConfig.getConfigInt(this, "v2_tapsell_plus_activation") == 1) {
                showTapsellPlusBanner();
            }
        }

        if (appConfig.getConfigInt(this, "v2_yektanet_mobile_15") == 1) {
            if (appConfig.getConfigInt(this, "v2_yektanet_activation") == 1) {
                showYektanetBanner();
            }
        }

        if (appConfig.getConfigInt(this, "v2_click15") == 1) {
            showSelneMexBanner();
        }

        // The full-screen ad is created and shown at once, without waiting for a load callback.
        if (appConfig.getConfigInt(this, "v2_fullclick15") == 1) {
            try {
                SelneMexFullAd clyb = new SelneMexFullAd(this, "SELNEMEX_APP_ID_PLACEHOLDER");
                clyb.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (appConfig.getConfigInt(this, "v2_adad15") == 1) {
            showAdadBanner();
        }

        if (appConfig.getConfigInt(this, "v2_dg15") == 1) {
            showDgBanner();
        }

        if (appConfig.getConfigInt(this, "v2_rayka_15") == 1) {
            showRaykaBanner();
        }

        if (appConfig.getConfigInt(this, "v2_fulldg15") == 1) {
            try {
                Dgad.showFullAd(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The full-screen video is prepared and shown in one step; any exception only skips it.
        if (appConfig.getConfigInt(this, "v2_full_rayka_15") == 1) {
            try {
                VideoPlaybackController.prepare(this);
                VideoPlaybackController.show(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (appConfig.getConfigInt(this, "v2_magnet_native_15") == 1) {
            try {
                showMagnetBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }

    /**
     * Adds a new Banner to the container on each call, on the UI thread. On a load failure it
     * falls back to showAlternateAd unless the alternate is Adad itself (value 1), which keeps a
     * failing network from retrying itself.
     */
    public void showAdadBanner() {

        try {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {


                    AdView bannerAdView;

                    AdListener adListener = new AdListener() {
                        @Override
                        public void onAdLoaded() {


                        }


                        @Override
                        public void onAdFailedToLoad() {
                            if (appConfig.getConfigInt(RouteActivity.this, "alternatead15") != 1)
                                showAlternateAd();

                        }

                        @Override
                        public void onMessageReceive(JSONObject p1) {
                        }

                        @Override
                        public void onRemoveAdsRequested() {
                        }
                    };

                    adadContainer.setVisibility(View.VISIBLE);
                    bannerAdView = new Banner(RouteActivity.this);

                    bannerAdView.setAdListener(adListener);

                    adadContainer.addView(bannerAdView);

                    // The optional close control is a 45x95 px layout pinned to the container's
                    // top-left, with the icon inset 10 px from the left and 4 px from the top.
                    if (appConfig.getConfigInt(RouteActivity.this, "v2_adadhide15") == 1) {
                        ImageView closeIcon = new ImageView(RouteActivity.this);
                        RelativeLayout closeLayout = new RelativeLayout(RouteActivity.this);
                        RelativeLayout.LayoutParams lyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        lyParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                        lyParams.leftMargin = 10;
                        lyParams.topMargin = 4;
                        RelativeLayout.LayoutParams lyParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lyParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        lyParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                        lyParams2.height = 95;
                        lyParams2.width = 45;
                        closeIcon.setImageResource(getResources().getIdentifier("com.app.weatherclock:drawable/" + "ic_adclose", null, null));
                        adadContainer.addView(closeLayout, lyParams2);
                        closeLayout.addView(closeIcon, lyParams);
                        closeIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The close icon hides the banner only about half of the time
                                int min = 0;
                                int max = 2;
                                Random r = new Random();
                                // nextInt(2) returns 0 or 1: a 1 hides the container, while a 0
                                // keeps it and calls enableAdadBanners.
                                int i1 = r.nextInt(max - min) + min;
                                if (i1 == 1) {
                                    adadContainer.setVisibility(View.GONE);
                                } else {
                                    enableAdadBanners();
                                }
                            }
                        });
                        // A tap on the area around the icon, rather than the icon itself, only
                        // calls enableAdadBanners.
                        closeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enableAdadBanners();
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
     * Used on back press: the activity finishes when the ad fails to load or is closed. The
     * one-element array serves as a counter that the listener can change, so the ad is shown at
     * most once even if onAdLoaded fires again.
     */
    public void showInterstitialAd() {
        try {
            final int[] checker = {0};
            Adad.prepareInterstitialAd(new InterstitialAdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        if (checker[0] == 0) {
                            Adad.showInterstitialAd(getApplicationContext());
                            checker[0] += 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onAdFailedToLoad() {
                    finish();
                }

                @Override
                public void onInterstitialAdDisplayed() {

                }

                @Override
                public void onInterstitialClosed() {
                    finish();
                }

                @Override
                public void onMessageReceive(JSONObject p1) {
                }

                @Override
                public void onRemoveAdsRequested() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


   
    /**
     * Maps the alternatead15 value to a network: 0 web ad, 1 Adad, 2 Dg, 3 SelneMex, 4 Rayka, 5
     * Tapsell native, 6 Magnet, 7 Tapsell Plus native, 8 Tapsell Plus banner; any other value
     * shows nothing. Each failure handler skips the fallback when the value names its own network.
     */
    public void showAlternateAd() {
        int adType = appConfig.getConfigInt(RouteActivity.this, "alternatead15");
        if (adType == 0) {
            showHavaWebAd();
        } else if (adType == 1) {
            showAdadBanner();
        } else if (adType == 2) {
            showDgBanner();
        } else if (adType == 3) {
            showSelneMexBanner();
        } else if (adType == 4) {
            showRaykaBanner();
        } else if (adType == 5) {
            showTapsellNativeBanner();
        } else if (adType == 6) {
            showMagnetBanner();
        } else if (adType == 7) {
            requestTapsellPlusNative();
        } else if (adType == 8) {
            showTapsellPlusBanner();
        }
    }

    /**
     * Inflates the banner layout into its container on the UI thread, then looks the banner up by
     * id across the whole activity. When there are no ads, it falls back unless the alternate is
     * SelneMex (value 3).
     */
    public void showSelneMexBanner() {
        try {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    LayoutInflater scInflater = getLayoutInflater();
                    View scAdsView = scInflater.inflate(R.layout.selnemex_inflatable_banner, adParentLayout, false);
                    selneMexContainer.addView(scAdsView);
                    selneMexContainer.setVisibility(View.VISIBLE);
                    com.selnemex.Banner bnrInst = (com.selnemex.Banner) findViewById(R.id.selnemex_banner_122);
                    bnrInst.setSelneMexAdListener(new SelneMexAdListener() {

                        public void onNoAds(int errorCode, String errorMessage) {
                            if (appConfig.getConfigInt(RouteActivity.this, "alternatead15") != 3)
                                showAlternateAd();
                        }

                        public void onLoadFinished() {
                        }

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
     * Places the inflated banner into the native-ad container rather than into a container of its
     * own; there is no failure callback, so no fallback follows.
     */
    public void showDgBanner() {
        try {
            if (tapsellNativeContainer != null) {
                LayoutInflater pInflater1 = getLayoutInflater();
                View pAdView1 = pInflater1.inflate(R.layout.dynamgic_banner_layout, adParentLayout, false);
                tapsellNativeContainer.addView(pAdView1);
                tapsellNativeContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The first route is shown in the header as "name(duration)" and removed from the caller's
     * list, so the adapter holds the rest; with three routes, the header shows the first and the
     * list the other two.
     */
    public void showRouteList(ArrayList<RouteItem> list) {

        if (list != null && list.size() > 0) {
            // Both views stay invisible until the delayed runnable fades them in 500 ms after the
            // loading overlay is hidden.
            routeListView.setVisibility(View.INVISIBLE);
            routeContainer.setVisibility(View.INVISIBLE);
            String selectedStr = list.get(0).name + "(" + list.get(0).duration + ")";
            selectedRouteView.setText(selectedStr);
            list.remove(0);
            RouteAdapter semi = new RouteAdapter(RouteActivity.this, R.layout.route_listview_item, list);
            routeListView.setAdapter(semi);
            routeListView.setDivider(null);
            routeListView.setDividerHeight(0);
            hideLoading();

            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
                    alpha.setInterpolator(new DecelerateInterpolator());
                    alpha.setDuration(500);

                    animationSet.addAnimation(alpha);

                    routeListView.setAnimation(animationSet);
                    routeContainer.setAnimation(animationSet);
                    routeListView.setVisibility(View.VISIBLE);
                    routeContainer.setVisibility(View.VISIBLE);
                }
            }, 500);
        } else {
            // A null or empty list only hides the overlay, logs an analytics event and shows a
            // toast; the flags are left as they were.
            hideLoading();
            Havashenas.getInstance().sendEvent("Route_Activity", "No Route Error-List Empty", "");
            Toast.makeText(RouteActivity.this, "مسیری پیدا نشد! دوباره سعی کنید...", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Loads the banner into the layout's FrameLayout on the UI thread; on failure it falls back
     * unless the alternate is Magnet (value 6).
     */
    public void showMagnetBanner() {

        runOnUiThread(new Runnable() {
            public void run() {
                FrameLayout frame = (FrameLayout) findViewById(R.id.magnet_banner_layout);
                MagnetMobileBannerAd magAd = MagnetMobileBannerAd.create(getApplicationContext());
                magAd.setAdLoadListener(new MagnetAdLoadListener() {
                    public void onPreload(int i, String s) {
                    }
                    public void onReceive() {
                    }
                    public void onFail(int i, String s) {
                        if (appConfig.getConfigInt(RouteActivity.this, "alternatead15") != 6)
                            showAlternateAd();
                    }
                    public void onClose() {
                    }
                });

                String sbA = "MAGNET_AD_UNIT_ID_PLACEHOLDER";
                magAd.load(sbA, frame);
            }
        });


    }

    /**
     * Adds a new banner view to the container on each call; there is no load callback, so no
     * fallback follows.
     */
    public void showRaykaBanner() {
        try {
            if (raykaContainer != null) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        com.evtetia.Banner raykaBan = new com.evtetia.Banner(RouteActivity.this);
                        raykaContainer.addView(raykaBan);
                        raykaContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses among three states: both points picked, not typing and no route shown means the
     * search button appears and old results are cleared; not typing otherwise hides both panels
     * (for example after a route loads); typing shows the empty-state panel.
     */
    public void updateViewVisibility() {

        if (destLatLng != null && originLatLng != null && !searchActive && !routeLoaded) {
            searchButtonPanel.setVisibility(View.VISIBLE);
            emptyStatePanel.setVisibility(View.GONE);
            routeListView.setAdapter(null);
            routeListView.invalidate();
            routeContainer.setVisibility(View.GONE);

        } else if (!searchActive) {
            emptyStatePanel.setVisibility(View.GONE);
            searchButtonPanel.setVisibility(View.GONE);

        } else {
            searchButtonPanel.setVisibility(View.GONE);
            emptyStatePanel.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Requests a 320x50 banner for the configured zone and shows it in the response callback using
     * the returned response id; on a request error it falls back unless the alternate is this
     * banner (value 8).
     */
    public void showTapsellPlusBanner() {

        try {

            if (appConfig.getConfigInt(RouteActivity.this, "v2_tapsell_plus_activation") == 1) {

                ViewGroup adViewContainer = (ViewGroup) findViewById(R.id.route_plus_mobile_container);
                adViewContainer.setVisibility(View.VISIBLE);
                TapsellPlus.requestStandardBannerAd(RouteActivity.this, appConfig.getConfigString(getApplicationContext(), "route_plus_standard_zone_id"),
                        TapsellPlusBannerType.BANNER_320x50,
                        new AdRequestCallback() {
                            @Override
                            public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.response(tapsellPlusAdModel);
                                standardBannerResponseId = tapsellPlusAdModel.getResponseId();
                                TapsellPlus.showStandardBannerAd(
                                        RouteActivity.this,
                                        standardBannerResponseId,
                                        adViewContainer,
                                        new AdShowListener() {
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
                                if (appConfig.getConfigInt(RouteActivity.this, "alternatead15") != 8)
                                    showAlternateAd();
                            }
                        });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depends on nativeResponseId set by requestTapsellPlusNative; it renders the ad through the
     * given template inside the bottom banner layout and makes that layout visible.
     */
    public final void showTapsellPlusNative() {

        ViewGroup adViewContainer = (ViewGroup) findViewById(R.id.route_native_bottom_banner_layout);
        adViewContainer.setVisibility(View.VISIBLE);
        AdHolder nativeAdHolder = TapsellPlus.createAdHolder(
                RouteActivity.this,
                adViewContainer,
                R.layout.template_tapsell_plus_native_banner);


        TapsellPlus.showNativeAd(
                RouteActivity.this,
                nativeResponseId,
                nativeAdHolder,
                new AdShowListener() {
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
     * A static forwarder that the request callback uses to reach the instance method.
     */
    public static void triggerNativeAd(RouteActivity candidate) {
        candidate.showTapsellPlusNative();
    }

    /**
     * The native ad is shown only from the response callback, after the response id has been
     * stored; on an error it falls back unless the alternate is this placement (value 7).
     */
    public void requestTapsellPlusNative() {
        if (appConfig.getConfigInt(RouteActivity.this, "v2_tapsell_plus_activation") == 1) {
            TapsellPlus.requestNativeAd(
                    RouteActivity.this,
                    appConfig.getConfigString(getApplicationContext(), "route_plus_zone_id"),
                    new AdRequestCallback() {
                        @Override
                        public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.response(tapsellPlusAdModel);
                            try {
                                nativeResponseId = tapsellPlusAdModel.getResponseId();
                                triggerNativeAd(RouteActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(String s) {
                            if (appConfig.getConfigInt(RouteActivity.this, "alternatead15") != 7)
                                showAlternateAd();
                        }
                    });
        }
    }

  
    /**
     * The template is inflated into the bottom layout before the request; when the response
     * arrives, the ad is bound on the UI thread and then restyled from config. On failure it falls
     * back unless the alternate is this placement (value 5).
     */
    public void showTapsellNativeBanner() {

        if (appConfig.getConfigInt(RouteActivity.this, "v2_tapsell_activation") == 1) {
            final TapsellNativeBannerViewManager manager;
            final LinearLayout adParent = (LinearLayout) findViewById(R.id.route_native_bottom_banner_layout);

            manager = new TapsellNativeBannerManager.Builder()
                    .setParentView(adParent)
                    .setContentViewTemplate(R.layout.template_native_banner_large_image_vertical_dis)
                    .setAppInstallationViewTemplate(R.layout.template_native_banner_large_image_vertical_dis)
                    .inflateTemplate(this);

            final String zoneId = appConfig.getConfigString(getApplicationContext(), "route_zone_id");

            TapsellNativeBannerManager.getAd(this, zoneId, new ir.tapsell.sdk.AdRequestCallback() {
                @Override
                public void onResponse(final String[] responseId) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            TapsellNativeBannerManager.bindAd(RouteActivity.this, manager, zoneId, responseId[0]);
                            Typeface yekan = Typeface.createFromAsset(getAssets(), "yekan.ttf");
                            Typeface iransansblack = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");
                            TextView titleView = (TextView) adParent.findViewById(R.id.tapsell_native_banner_title_textview);
                            tapsellTitleView = (TextView) adParent.findViewById(R.id.tapsell_native_banner_title_textview_another);
                            tapsellDescView = (TextView) adParent.findViewById(R.id.tapsell_native_banner_desc_textview_another);
                            LinearLayout adBack = (LinearLayout) adParent.findViewById(R.id.route_act_tapsell_ad_back);
                            RelativeLayout nextBack = (RelativeLayout) adParent.findViewById(R.id.tap_next_ad_highlight_back);
                            tapsellImageView = (ImageView) adParent.findViewById(R.id.tapsell_native_banner_image);
                            // The four colour config strings must be in a form Color.parseColor
                            // accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
                            tapsellTitleView.setTextColor(Color.parseColor(appConfig.getConfigString(getApplicationContext(), "v2_tapsell_title_color_15")));
                            tapsellDescView.setTextColor(Color.parseColor(appConfig.getConfigString(getApplicationContext(), "v2_tapsell_desc_color_15")));
                            adBack.setBackgroundColor(Color.parseColor(appConfig.getConfigString(getApplicationContext(), "v2_tapsell_back_color_15")));
                            nextBack.setBackgroundColor(Color.parseColor(appConfig.getConfigString(getApplicationContext(), "v2_tapsell_next_back_color_15")));


                            // Copies the title that the SDK bound into its own view into the
                            // second title view, which gets the bold face.
                            if (titleView.getText() != null) {
                                tapsellTitleView.setText(titleView.getText().toString());
                                tapsellTitleView.setTypeface(iransansblack);
                            }
                            tapsellDescView.setTypeface(yekan);
                            ViewCompat.setElevation(tapsellTitleView, 1.0F);
                            // With star icons turned off, the install button's layout is replaced
                            // with weight 29 and zero width, so it takes its share of the row by
                            // weight.
                            if (appConfig.getConfigInt(getApplicationContext(), "v2_tapsell_icon") == 1) {
                                RelativeLayout stars = (RelativeLayout) adParent.findViewById(R.id.tapsell_ad_stars_layout);
                                if (stars != null)
                                    stars.setVisibility(View.VISIBLE);

                                RateStarView star = (RateStarView) adParent.findViewById(R.id.tapsell_native_banner_stars_view);
                                if (star != null) {
                                    star.setStrokeEnabled(false);
                                    star.setFullColor(Color.parseColor("#ffc600"));
                                    star.setEmptyColor(Color.parseColor("#a0a0a0"));
                                }
                            } else {
                                LinearLayout installBtnLayout = (LinearLayout) adParent.findViewById(R.id.tapsell_native_banner_install_button_layout);
                                if (installBtnLayout != null) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.weight = 29;
                                    installBtnLayout.setLayoutParams(params);
                                }
                            }
                            // Without the sponsored label, the install button gets one more
                            // weight; if both flags are off, 29 becomes 30.
                            if (appConfig.getConfigInt(getApplicationContext(), "v2_tapsell_sponsored") == 1) {
                                RelativeLayout sponsored = (RelativeLayout) adParent.findViewById(R.id.tapsell_ad_sponsered_layout);
                                if (sponsored != null)
                                    sponsored.setVisibility(View.VISIBLE);
                            } else {
                                LinearLayout installBtnLayout = (LinearLayout) adParent.findViewById(R.id.tapsell_native_banner_install_button_layout);
                                if (installBtnLayout != null) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.weight = ((LinearLayout.LayoutParams) installBtnLayout.getLayoutParams()).weight + 1;
                                    installBtnLayout.setLayoutParams(params);
                                }
                            }

                            // The animations are kept in fields so that stopAnimations can cancel
                            // them when the activity pauses.
                            if (appConfig.getConfigInt(getApplicationContext(), "v2_tapsell_next_anim") == 1) {
                                nextAdAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
                                tapsellImageView.setAnimation(nextAdAnimation);
                            }
                            if (appConfig.getConfigInt(getApplicationContext(), "v2_tapsell_title_anim") == 1) {
                                titleAdAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tada);
                                tapsellTitleView.setAnimation(titleAdAnimation);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(String message) {
                    if (appConfig.getConfigInt(RouteActivity.this, "alternatead15") != 5)
                        showAlternateAd();
                }
            });

        }
    }

    /**
     * Uses a local variable that looks the banner view up again by id; the listener callbacks do
     * nothing, so a failure here leads to no fallback.
     */
    public void showYektanetBanner() {
        try {
            if (appConfig.getConfigInt(RouteActivity.this, "v2_yektanet_activation") == 1) {
                final AdiveryBannerAdView yektanetBannerView = (AdiveryBannerAdView) findViewById(R.id.route_yektanet_banner_view);
                yektanetBannerView.setBannerAdListener(new AdiveryAdListener() {

                    public void onError(String message) {

                    }

                    public void onAdLoaded() {

                    }

                    public void onAdClicked() {

                    }
                });

                yektanetBannerView.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bringToFront puts the overlay above the list and the header, which share its parent.
     */
    public void showLoading() {
        loadingOverlay.setVisibility(View.VISIBLE);
        loadingOverlay.bringToFront();
        startSpinnerAnimation();
    }

    /**
     * Each pair is checked for null, because the ad animations and views exist only if the
     * matching config flags and ad responses have set them.
     */
    public void stopAnimations() {
        if (nextAdAnimation != null && tapsellImageView != null) {
            nextAdAnimation.cancel();
            tapsellImageView.clearAnimation();
        }

        if (titleAdAnimation != null && tapsellTitleView != null) {
            titleAdAnimation.cancel();
            tapsellTitleView.clearAnimation();
        }

        if (nextAdAnimation != null && standardAdImageView != null) {
            nextAdAnimation.cancel();
            standardAdImageView.clearAnimation();
        }

        if (titleAdAnimation != null && standardAdTitleView != null) {
            titleAdAnimation.cancel();
            standardAdTitleView.clearAnimation();
        }

    }

    /**
     * INVISIBLE keeps the overlay's layout space, and clearing the spinner's animation drops the
     * held rotation.
     */
    public void hideLoading() {
        loadingOverlay.setVisibility(View.INVISIBLE);
        loadingSpinner.clearAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAnimations();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Removes the pending ad load and the list fade-in before teardown, so neither runs on a
        // destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * A static entry point that the adapter's filter uses to reach the lookup; it returns the raw
     * list that fetchPlaceSuggestions produced.
     */
    public static ArrayList searchPlaces(RouteActivity candidate, String address) {
        return candidate.fetchPlaceSuggestions(address);
    }

    /**
     * Runs on the filter's background thread and makes a blocking HTTP request. It returns null on
     * a URL, I/O or JSON error, and otherwise a list of at most one formatted address; the
     * matching PlaceItem is posted to suggestions on the main thread.
     */
    public final ArrayList<String> fetchPlaceSuggestions(String name) {
        SettingsStore config = new SettingsStore();
        // retry is set to false only after a successful parse, and every failure path returns
        // early, so the loop body runs once per call.
        Boolean retry = true;
        ArrayList<String> resultList = null;
        // Stops with no results when the service answers with an error message or unparsable data
        while (retry) {
            StringBuilder jsonResults = new StringBuilder();
            HttpURLConnection conn = null;
            try {

                // If the package lookup fails, vcode stays null and the URL carries
                // "versioncode=null".
                String vcode = null;
                try {
                    vcode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                StringBuilder sb;

                // A value of 0 builds "base + sensor=false&address=<name>&language=fa", with
                // "&key=<key>&language=fa" added when the key flag is 1; any other value builds
                // "base + place=<name>&versioncode=<code>&language=fa". Both forms rely on the
                // base URL ending in a query separator.
                if (config.getConfigInt(getApplicationContext(), "natcity_autocomplete_google_or_havashenas") == 0) {
                    sb = new StringBuilder(config.getConfigString(getApplicationContext(), "natcity_autocomplete_google_url"));
                    sb.append("sensor=false");

                    sb.append("&address=" + URLEncoder.encode(name, "utf8"));
                    sb.append("&language=fa");
                    if (config.getConfigInt(getApplicationContext(), "natcity_autocomplete_google_withkey") == 1) {

                        sb.append("&key=" + config.getConfigString(getApplicationContext(), "natcity_autocomplete_google_key"));
                        sb.append("&language=fa");
                    }

                } else {
                    sb = new StringBuilder(config.getConfigString(getApplicationContext(), "natcity_autocomplete_url")
                            + "place=" + URLEncoder.encode(name, "utf8")
                            + "&versioncode=" + vcode
                            + "&language=fa");
                }

                URL url = new URL(sb.toString());

                conn = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(conn.getInputStream());

                // Load the results into a StringBuilder
                int read;
                char[] buff = new char[1024];
                // Reads the whole body in 1024-character chunks until read returns -1.
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
            } catch (MalformedURLException e) {
                return resultList;
            } catch (IOException e) {
                return resultList;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            JSONArray predsJsonArray;
            try {

                // Create a JSON object hierarchy from the results
                JSONObject jsonObj = new JSONObject(jsonResults.toString());
                // An error_message field in the response means no results are returned, and
                // suggestions keeps its previous value.
                if (jsonObj.has("error_message")) {
                    return resultList;
                }

                predsJsonArray = jsonObj.getJSONArray("results");
                retry = false;
            } catch (JSONException e) {

                return resultList;
            }

            // Both lists are sized to the number of results, but only the first result is ever
            // examined.
            resultList = new ArrayList<>(predsJsonArray.length());
            final ArrayList<PlaceItem> found = new ArrayList<>(predsJsonArray.length());
            try {
                // Extract the Place descriptions from the results

                if (predsJsonArray.length() > 0 && predsJsonArray != null) {
                    // The first result is used only if its first type is non-null and its types
                    // text contains one of the listed kinds; the check is a substring match on the
                    // array's JSON text, so "sublocality" also matches "locality".
                    if (!predsJsonArray.getJSONObject(0).getJSONArray("types").isNull(0)) {
                        String cityTypeList = predsJsonArray.getJSONObject(0).getJSONArray("types").toString();
                        if (cityTypeList.contains("locality") || cityTypeList.contains("natural_feature") || cityTypeList.contains("sublocality")
                                || cityTypeList.contains("airport")
                                || cityTypeList.contains("administrative_area_level_1") || cityTypeList.contains("administrative_area_level_2") ||
                                cityTypeList.contains("administrative_area_level_3")
                                ) {

                            resultList.add(predsJsonArray.getJSONObject(0).getString("formatted_address"));
                            String formattedAddressStr = predsJsonArray.getJSONObject(0).getString("formatted_address");
                            String latStr = predsJsonArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getString("lat");
                            String lngStr = predsJsonArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getString("lng");
                            PlaceItem pi = new PlaceItem();
                            pi.setValues(formattedAddressStr, latStr, lngStr);
                            found.add(0, pi);
                        }
                    }
                }
            } catch (JSONException e) {
            }
            // The new list replaces suggestions on the main thread even when it is empty, so a
            // later click cannot read coordinates from an older lookup.
            uiHandler.post(new Runnable() {
                public void run() {
                    suggestions = found;
                }
            });
        }
        return resultList;
    }


    /**
     * Holds the names from the latest filter run in placeNames, which the filter replaces
     * wholesale and which may be null.
     */
    public class PlaceSuggestAdapter extends ArrayAdapter<String> implements Filterable {
        public ArrayList<String> placeNames;

        public PlaceSuggestAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            // When placeNames is null, the exception is caught and the count is 0, so the dropdown
            // shows nothing.
            try {
                return placeNames.size();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        public String getItem(int position) {
            return placeNames.get(position);
        }

        @Override
        public Filter getFilter() {
            // performFiltering runs on the filter's worker thread, which lets the network lookup
            // run there; a null constraint or an empty result leaves the count at 0.
            Filter filter = new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        try {
                            ArrayList<String> foundNames = RouteActivity.searchPlaces(RouteActivity.this, constraint.toString());
                            if (foundNames.size() != 0) {
                                // Assign the data to the FilterResults
                                filterResults.values = foundNames;
                                filterResults.count = foundNames.size();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // publishResults runs on the UI thread; a result with no values sets
                    // placeNames to null, and only a positive count triggers notifyDataSetChanged
                    // before the invalidation.
                    placeNames = results != null ? (ArrayList<String>) results.values : null;
                    if (results != null && results.count > 0) {
                        try {
                            notifyDataSetChanged();
                            notifyDataSetInvalidated();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            notifyDataSetInvalidated();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            return filter;
        }
    }

    /**
     * When the interstitial flag is on, leaving depends on that ad's callbacks finishing the
     * activity; otherwise the screen returns RESULT_OK with an empty intent.
     */
    @Override
    public void onBackPressed() {
        if (appConfig.getConfigInt(RouteActivity.this, "v2_fulladad15") == 1) {
            showInterstitialAd();
        } else {
            Intent backIntent = new Intent();
            setResult(RESULT_OK, backIntent);
            finish();
        }
    }


    /**
     * Fetches route data for the two picked coordinates. onPreExecute and onPostExecute run on the
     * main thread and doInBackground on a pool thread, with the response passed between them
     * through routeResponseJson.
     */
    public class RouteFetchTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Registers itself in routeTask so the timer and the result paths can cancel this
            // instance, and clears any earlier response so stale data is not parsed.
            routeTask = this;
            showLoading();
            loadingRoute = true;
            routeResponseJson = null;
            // 1000 * 40 ms gives a 40-second limit with one-second ticks that do nothing; on
            // finish it cancels the task and hides the overlay.
            timeoutTimer = new CountDownTimer(1000 * 40, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Toast.makeText(RouteActivity.this, "دریافت اطلاعات زیاد طول کشید! لطفا اتصال اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG).show();
                    routeTask.cancel(true);
                    loadingRoute = false;
                    hideLoading();
                }
            };

            timeoutTimer.start();
        }

        @Override
        public Boolean doInBackground(Void... arg0) {


            // A task cancelled before it started returns at once.
            if (routeTask.isCancelled()) {
                return false;
            }

            // With no network, nothing is fetched and true is returned with routeResponseJson
            // still null, which sends onPostExecute down its error path.
            if (appConfig.isNetworkAvailable(RouteActivity.this)) {
                if (originLatLng != null && destLatLng != null) {
                    String vcode = null;
                    try {
                        vcode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Sends both coordinate strings and the version code as GET parameters to the
                    // configured route URL; an exception leaves the response body null.
                    HttpRequestHelper helper = new HttpRequestHelper(appConfig.getConfigString(getApplicationContext(), "route_link_url"));
                    helper.addParam("orig_latlng", originLatLng);
                    helper.addParam("dest_latlng", destLatLng);
                    helper.addParam("versioncode", vcode);
                    try {
                        helper.execute(HttpRequestHelper.HttpMethod.GET);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (helper.getResponseBody() != null) {
                        // The raw body is stored only when its decoded form parses as a JSON
                        // object; otherwise routeResponseJson stays null.
                        if (isValidJson(appConfig.decodeResponse(helper.getResponseBody()))) {
                            String jsonstr = helper.getResponseBody();
                            routeResponseJson = jsonstr;
                        }
                    }
                } else {
                    // A missing coordinate cancels the task from inside; AsyncTask then calls
                    // onCancelled instead of onPostExecute, so the toast and hideLoading are
                    // posted here.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(RouteActivity.this, "دریافت اطلاعات زیاد طول کشید! لطفا اتصال اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG).show();
                            hideLoading();
                        }
                    });
                    routeTask.cancel(true);
                }
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // A null or blank response shows a generic error, stops the timer and unlocks the
            // search button.
            if (routeResponseJson == null || routeResponseJson.trim().equals("")) {
                Toast.makeText(RouteActivity.this, "مشکلی پیش آمده است", Toast.LENGTH_LONG).show();
                loadingRoute = false;
                routeTask.cancel(true);
                if (timeoutTimer != null)
                    timeoutTimer.cancel();

                hideLoading();
            } else if (isValidJson(appConfig.decodeResponse(routeResponseJson))) {
                JSONObject jnj;
                try {
                    jnj = new JSONObject(routeResponseJson);
                    // A response carrying error_code shows the server's error_message text as the
                    // toast and ends the fetch.
                    if (jnj.has("error_code")) {
                        Toast.makeText(RouteActivity.this, String.valueOf(jnj.get("error_message")), Toast.LENGTH_LONG).show();
                        routeTask.cancel(true);
                        if (timeoutTimer != null)
                            timeoutTimer.cancel();

                        hideLoading();
                        loadingRoute = false;
                        return;
                    } else {
                        CityQuery query = new CityQuery();
                        ArrayList<RouteItem> items = new ArrayList<RouteItem>();
                        items = query.parseRoutes(RouteActivity.this, routeResponseJson);
                        // At least three parsed routes are required; with two or fewer, the "no
                        // route" path runs and is logged to analytics.
                        if (items != null && items.size() > 2) {
                            showRouteList(items);
                            // These flags make updateViewVisibility hide both panels, and
                            // routeLoaded stays true until the inputs change.
                            searchActive = false;
                            loadingRoute = false;
                            routeLoaded = true;
                            updateViewVisibility();
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        } else {
                            Toast.makeText(RouteActivity.this, "مسیری پیدا نشد", Toast.LENGTH_LONG).show();
                            Havashenas.getInstance().sendEvent("Route_Activity", "No Route Error-Server Empty", "");
                            loadingRoute = false;
                            routeTask.cancel(true);
                            if (timeoutTimer != null)
                                timeoutTimer.cancel();

                            hideLoading();
                            return;
                        }
                        // The task has already finished at this point; stopping the timer is what
                        // keeps the timeout toast from appearing later.
                        routeTask.cancel(true);
                        if (timeoutTimer != null)
                            timeoutTimer.cancel();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                // A response whose decoded form is not a JSON object gets the same generic error
                // handling as an empty one.
                Toast.makeText(RouteActivity.this, "مشکلی پیش آمده است", Toast.LENGTH_LONG).show();
                loadingRoute = false;
                routeTask.cancel(true);
                if (timeoutTimer != null)
                    timeoutTimer.cancel();

                hideLoading();
            }
        }



    }

}
