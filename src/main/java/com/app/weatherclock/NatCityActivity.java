/*
 * Lets the user pick a place either by typing a name or from the device's location, then stores
 * the picked place according to a saved select mode. Typing feeds PlaceSuggestAdapter, whose
 * filter calls queryAutocomplete on a worker thread and hands back a suggestion list together with
 * a matching PlaceItem list; a tap on a suggestion reads places at the same position. The location
 * path gets a Location from LocationFinder, then LocationLookupTask repeats a reverse lookup until
 * one is accepted or a 60-second CountDownTimer cancels it, and its onPostExecute fills
 * resultsList. A static Handler, messageHandler, takes numbered messages that show toasts, toggle
 * the results panel or close the screen; onDestroy clears it and stops the timer and the lookup.
 */
package com.app.weatherclock;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.quake.ui.PlaceItem;
import app.quake.ui.HttpRequestHelper;
import app.quake.ui.ItemListAdapter;
import app.quake.ui.LocationFinder;
import app.quake.ui.SettingsStore;
import app.quake.ui.CityRepository;
import app.quake.ui.TempConverter;
import app.quake.ui.WeatherRepository;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Holds two alternative entry panels behind optionsPanel: gpsPanel for locating and searchPanel
 * for typing. Tapping gpsOption or searchOption hides optionsPanel and reveals one of them once a
 * scale-down animation ends.
 */
public class NatCityActivity extends AppCompatActivity {

    public RelativeLayout gpsButton, resultsPanel;
    public ImageView rotatingIcon, searchHelpButton, gpsHelpButton;
    public RelativeLayout loadingSpinner;
    public TextView gpsLabel, searchLabel,findMeLabel,searchHintLabel,autoLocateLabel,waitLabel;
    public RelativeLayout gpsOption, searchOption, optionsPanel, gpsPanel, searchPanel;
    /**
     * Started in LocationLookupTask.onPreExecute for 60000 ms; cancelled when a result arrives or
     * in onDestroy, otherwise it fires and cancels the lookup.
     */
    public CountDownTimer timeoutTimer;
    /**
     * Static so a sender needs no reference to an instance; it points at the handler of the
     * NatCityActivity that most recently ran initMessageHandler, and is null before any onCreate
     * or after that instance's onDestroy.
     */
    public static Handler messageHandler;
    /**
     * Decimal strings from the last Location, e.g. "35.7" and "51.4"; LocationLookupTask reads
     * them on its worker thread to build the request URL.
     */
    public String latitude, longitude;
    /**
     * Set to the running LocationLookupTask in onPreExecute; the retry loop in doInBackground and
     * the timeout both test this field, so it has to be assigned before the background work
     * starts.
     */
    public AsyncTask<Void, Integer, Boolean> locationTask = null;
    /**
     * Raw body of the last reverse-lookup response accepted by doInBackground; onPostExecute
     * parses it again on the UI thread to build the list.
     */
    public String responseJson;
    public SettingsStore prefs = new SettingsStore();
    public ListView resultsList;
    /**
     * Places behind a tap on a suggestion: publishResults replaces it with the filter's list and a
     * successful reverse lookup replaces it with its deduplicated list. onItemClick reads it by
     * position, so it has to line up with what the dropdown shows.
     */
    public ArrayList<PlaceItem> places = null;
    /**
     * Built by queryAutocomplete on the filter's worker thread; performFiltering reads it right
     * after that call so publishResults gets the list from the same query.
     */
    private ArrayList<PlaceItem> queriedPlaces = null;
    /**
     * This instance's own handler, kept so onDestroy can tell whether the static field still
     * points at it or at a later instance's handler.
     */
    private Handler ownMessageHandler;
    /**
     * Makes onResume ask for location permission at most once per instance, even though onResume
     * runs on every return to the screen.
     */
    private boolean locationPermissionAsked = false;
    public ItemListAdapter resultAdapter;
    /**
     * Result of the last CityRepository.containsCity check in mode 0; true leads to message 5
     * instead of adding the city.
     */
    public boolean cityExists;

    public NatCityActivity() {
        new Handler();
        new TempConverter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nat_city);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.DarkBlueSec));
        }
        // Must run before any click can post to messageHandler; keeping the instance's own handler
        // right after lets onDestroy clear the static field only while it still belongs to this
        // instance.
        initMessageHandler();
        ownMessageHandler = messageHandler;
        gpsButton = (RelativeLayout) findViewById(R.id.gps_button);
        resultsList = (ListView) findViewById(R.id.results_list);
        resultsPanel = (RelativeLayout) findViewById(R.id.results_panel);
        rotatingIcon = (ImageView) findViewById(R.id.rotating_icon);
        searchHelpButton = (ImageView) findViewById(R.id.search_help_button);
        gpsHelpButton = (ImageView) findViewById(R.id.gps_help_button);
        loadingSpinner = (RelativeLayout) findViewById(R.id.loading_spinner);
        gpsLabel = (TextView) findViewById(R.id.gps_label);
        searchLabel = (TextView) findViewById(R.id.global_search_label);
        findMeLabel = (TextView) findViewById(R.id.find_me_label);
        searchHintLabel = (TextView) findViewById(R.id.search_hint_label);
        waitLabel = (TextView) findViewById(R.id.wait_label);
        autoLocateLabel = (TextView) findViewById(R.id.auto_locate_label);
        gpsOption = (RelativeLayout) findViewById(R.id.gps_option);
        searchOption = (RelativeLayout) findViewById(R.id.search_option);
        optionsPanel = (RelativeLayout) findViewById(R.id.options_panel);
        gpsPanel = (RelativeLayout) findViewById(R.id.gps_panel);
        searchPanel = (RelativeLayout) findViewById(R.id.search_panel);
        gpsLabel.setText("مکان یابی خودکار");
        searchLabel.setText("جستجوی شهر");
        searchHintLabel.setText("جستجوی شهر");
        waitLabel.setText("صبر کنید...");
        autoLocateLabel.setText("مکان یابی خودکار");
        findMeLabel.setText("مرا بیاب!");
        // Both typefaces are loaded from assets once here and shared by the labels and the input;
        // the dialogs below load yekan.ttf again each time they open.
        final Typeface f =  Typeface.createFromAsset(getAssets(),"yekan.ttf");
        final Typeface f2 =  Typeface.createFromAsset(getAssets(),"iransansblack.ttf");
        searchLabel.setTypeface(f);
        searchHintLabel.setTypeface(f2);
        waitLabel.setTypeface(f);
        autoLocateLabel.setTypeface(f2);
        gpsLabel.setTypeface(f);
        findMeLabel.setTypeface(f);
        final AutoCompleteTextView input = (AutoCompleteTextView) findViewById(R.id.input);
        input.setTypeface(f);
        input.requestFocus();
        // The AutoCompleteTextView drives this adapter's Filter: an edit runs performFiltering off
        // the UI thread, which calls queryAutocomplete, and publishResults then updates the
        // dropdown.
        input.setAdapter(new PlaceSuggestAdapter(this, R.layout.list_item));
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {

                // Shows the wait label for two or more characters, e.g. "ab" shows it while "a" or
                // an empty field hides it; onItemClick hides it again once a suggestion is taken.
                if (input.getText().toString().length() > 1) {
                    waitLabel.setVisibility(View.VISIBLE);
                } else {
                    waitLabel.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

        });
        input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Close the soft keyboard
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                waitLabel.setVisibility(View.INVISIBLE);
                // Builds the place key as latitude, the literal "and", then longitude, e.g. lat
                // "35.7" and lng "51.4" give "35.7and51.4"; CityRepository and the settings
                // setters below all receive this same form. position indexes places, which
                // publishResults filled in step with the suggestion list on screen.
                String selectedLocation = places.get(position).getLatitude() + "and" + places.get(position).getLongitude();
                String formattedAddress = places.get(position).getFormattedAddress();
                // Emptying the field runs afterTextChanged with length 0, which hides the wait
                // label; this happens before any mode branch, so it occurs for every pick.
                input.setText("");
                // The stored forecast report mode decides what a chosen place is for. 0 adds it to
                // the city list, 1 sets the drawer city, 2 sets the market drawer location, and 3
                // sets the offline city.
                if (prefs.getCitySelectMode(NatCityActivity.this) == 0) {
                    // Mode 0 requires a network connection: without one only a long toast appears
                    // and nothing is stored. Any exception inside is printed and swallowed,
                    // leaving the screen open.
                    try {
                        if (prefs.isNetworkAvailable(NatCityActivity.this)) {
                            CityRepository reposit = new CityRepository();
                            // containsCity receives only the coordinate key, not the address, so
                            // whether a pick counts as a duplicate cannot depend on the formatted
                            // address.
                            cityExists = reposit.containsCity(NatCityActivity.this, selectedLocation);
                            if (!cityExists) {
                                reposit.addCity(NatCityActivity.this, selectedLocation, formattedAddress);
                                WeatherRepository weatherReposit = new WeatherRepository();
                                // After storing, notifyUpdate gets the same key and the value 1,
                                // then the results panel appears with its icon spinning; the
                                // activity stays open for more picks.
                                weatherReposit.notifyUpdate(NatCityActivity.this, selectedLocation, 1);
                                showResultsPanel();
                            } else {
                                // A duplicate posts message 5 to this class's handler, which shows
                                // a toast on the UI thread; the null check covers the time after
                                // onDestroy cleared the static field.
                                if (messageHandler != null) {
                                    messageHandler.sendEmptyMessage(5);
                                }
                            }
                        } else {
                            Toast.makeText(NatCityActivity.this, "ارتباط اینترنتی یافت نشد", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (prefs.getCitySelectMode(NatCityActivity.this) == 1) {
                    try {
                        // Each non-zero mode is reset to 0 before its value is saved, so the next
                        // pick defaults to adding to the city list even if a later step throws.
                        prefs.setCitySelectMode(NatCityActivity.this, 0);
                        prefs.setTimeMachineCity(NatCityActivity.this, selectedLocation);
                        prefs.setTimeMachineTitle(NatCityActivity.this, formattedAddress);
                        // TimeMachineActivity is told with message 1 only when its static handler
                        // exists; message 6 to this class's handler then finishes this screen
                        // through closeActivity, and if that handler is null the screen stays
                        // open.
                        if (TimeMachineActivity.messageHandler != null) {
                            try {
                                TimeMachineActivity.messageHandler.sendEmptyMessage(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (NatCityActivity.messageHandler != null) {
                            try {
                                NatCityActivity.messageHandler.sendEmptyMessage(6);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (prefs.getCitySelectMode(NatCityActivity.this) == 3) {
                    try {
                        // Mode 3 stores only the coordinate key as the offline city, signals
                        // OfflineActivity's handler with 1 when it exists, and finishes directly
                        // rather than through message 6.
                        prefs.setCitySelectMode(NatCityActivity.this, 0);
                        prefs.setOfflineCity(NatCityActivity.this, selectedLocation);
                        if (OfflineActivity.messageHandler != null) {
                            OfflineActivity.messageHandler.sendEmptyMessage(1);
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (prefs.getCitySelectMode(NatCityActivity.this) == 2) {
                    try {
                        prefs.setCitySelectMode(NatCityActivity.this, 0);
                        // Mode 2 stores only the coordinate key, posts 6 to
                        // MarketActivity.purchaseResultHandler when it exists, and finishes. A
                        // mode outside 0 to 3 matches no branch, so only the keyboard, wait label
                        // and input are reset.
                        prefs.setMarketCity(NatCityActivity.this, selectedLocation);
                        if (MarketActivity.purchaseResultHandler != null) {
                            MarketActivity.purchaseResultHandler.sendEmptyMessage(6);
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        searchHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchHelpDialog();
            }
        });

        gpsHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGpsHelpDialog();
            }
        });
        // The location work starts in onAnimationEnd, so nothing is checked or requested until the
        // scale_down animation has finished.
        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation buttonAnim = AnimationUtils.loadAnimation(NatCityActivity.this, R.anim.scale_down);
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each provider check is wrapped on its own so a failure in one leaves
                        // that flag false without skipping the other; only both false leads to the
                        // settings dialog.
                        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
                        boolean gps_enabled = false;
                        boolean network_enabled = false;
                        try {
                            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        } catch (Exception ex) {
                        }
                        try {
                            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        } catch (Exception ex) {
                        }
                        if (!gps_enabled && !network_enabled) {
                            AlertDialog alertDialog = new AlertDialog.Builder(NatCityActivity.this).create();
                            alertDialog.setMessage("به نظر می‌رسد که سرویس Location دستگاه شما روشن نمی‌باشد. "+"برای دریافت دقیق اطلاعات متناسب با مکان فعلی شما، باید آن را فعال نمایید.");
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE," فعال‌سازی ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent i = new Intent(
                                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(i);
                                        Havashenas.getInstance().sendEvent("Places_Activity", "GPS Enablig Clicked", "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE," بی‌خیال ",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            // show() comes before findViewById because the dialog's message and
                            // button views exist only once it is shown; fonts are applied only if
                            // all three views are found.
                            alertDialog.show();
                            Typeface font=  Typeface.createFromAsset(getAssets(),"yekan.ttf");;
                            TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
                            TextView messageViewPos = (TextView)alertDialog.findViewById(android.R.id.button1);
                            TextView messageViewNeg = (TextView)alertDialog.findViewById(android.R.id.button2);
                            if(messageView != null && messageViewPos != null && messageViewNeg != null){
                                messageView.setTypeface(font);
                                messageViewPos.setTypeface(font);
                                messageViewNeg.setTypeface(font);
                            }
                            Havashenas.getInstance().sendEvent("Places_Activity", "GPS Not Enabled Alert", "");
                        } else if (hasLocationPermission()) {
                            if (prefs.isNetworkAvailable(NatCityActivity.this)) {
                                // The spinner starts and the button hides before the asynchronous
                                // request, so the callback has to restore the button itself when
                                // the Location comes back null.
                                showLoadingSpinner();
                                gpsButton.setVisibility(View.GONE);
                                LocationFinder.LocationCallback callback = new LocationFinder.LocationCallback() {

                                    @Override
                                    public void onLocation(Location location) {
                                        if (location != null) {
                                            try {
                                                latitude = String.valueOf(location.getLatitude());
                                                longitude = String.valueOf(location.getLongitude());
                                                // executeOnExecutor puts the lookup on the thread
                                                // pool instead of queuing it behind other AsyncTasks
                                                // on the default serial executor; below Honeycomb
                                                // plain execute is used.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                    new LocationLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                } else {
                                                    new LocationLookupTask().execute();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // A null Location undoes what the click set up: the
                                            // spinner's animation is stopped, the spinner hidden
                                            // and the GPS button shown again, with a long toast.
                                            try {
                                                Toast.makeText(NatCityActivity.this, "مشکلی پیش آمده است. لطفا از روشن بودن جی پی اس گوشی یا فعال بودن اینترنت گوشی خود اطمینان حاصل کنید", Toast.LENGTH_LONG).show();
                                                loadingSpinner.clearAnimation();
                                                loadingSpinner.setVisibility(View.GONE);
                                                gpsButton.setVisibility(View.VISIBLE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                };
                                // LocationFinder calls back with a Location or null; only a
                                // non-null one leads to LocationLookupTask.
                                new LocationFinder().requestLocation(NatCityActivity.this, callback);
                            } else {
                                Toast.makeText(NatCityActivity.this, "ارتباط اینترنتی یافت نشد", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            requestLocationPermission();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                gpsButton.startAnimation(buttonAnim);

            }
        });
        gpsOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation buttonAnim = AnimationUtils.loadAnimation(NatCityActivity.this, R.anim.scale_down);
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // First-open help: the dialog appears at the start of the animation only
                        // while the stored flag is 0, and the flag is set to 1 at once so later
                        // taps skip it.
                        if (prefs.getFirstLocationServiceOpen(NatCityActivity.this) == 0) {
                            showGpsHelpDialog();
                            prefs.setFirstLocationServiceOpen(NatCityActivity.this, 1);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // The options panel is replaced by the GPS panel, which scales in
                            // while its help button blinks; an exception is printed and leaves the
                            // panels as far as they got.
                            optionsPanel.setVisibility(View.GONE);
                            gpsPanel.setVisibility(View.VISIBLE);
                            Animation blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                                    R.anim.blink);
                            gpsHelpButton.setAnimation(blinkAnimation);
                            Animation gpsAnim = AnimationUtils.loadAnimation(NatCityActivity.this, R.anim.scale_up_without_alpha);
                            gpsPanel.startAnimation(gpsAnim);
                            Havashenas.getInstance().sendEvent("Places_Activity", "GPS Clicked", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                gpsOption.startAnimation(buttonAnim);



            }
        });
        searchOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation buttonAnim = AnimationUtils.loadAnimation(NatCityActivity.this, R.anim.scale_down);
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Same first-open rule as the GPS option, using its own stored flag, so
                        // each help dialog shows once independently.
                        if (prefs.getFirstSearchOpen(NatCityActivity.this) == 0) {
                            showSearchHelpDialog();
                            prefs.setFirstSearchOpen(NatCityActivity.this, 1);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            optionsPanel.setVisibility(View.GONE);
                            searchPanel.setVisibility(View.VISIBLE);
                            Animation blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                                    R.anim.blink);
                            searchHelpButton.setAnimation(blinkAnimation);
                            Animation gpsAnim = AnimationUtils.loadAnimation(NatCityActivity.this, R.anim.scale_up_without_alpha);
                            searchPanel.startAnimation(gpsAnim);
                            Havashenas.getInstance().sendEvent("Places_Activity", "Search Clicked", "");
                            // Opening search also asks for fine-location permission if it is not
                            // held, although queryAutocomplete does not read the location.
                            requestLocationPermissionFirst();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                searchOption.startAnimation(buttonAnim);
            }
        });
    }
    /**
     * Sends one lookup request for input and returns the display strings, leaving the matching
     * PlaceItem list in queriedPlaces. Only the first JSON result is considered, so the lists hold
     * zero or one entry. It returns null when the URL is malformed, the connection fails, the body
     * does not parse as a JSON object, lacks "results" or carries error_message; every path leaves
     * the loop after its first pass. It blocks on the network and is called from the filter's
     * worker thread.
     */
    public final ArrayList<String> queryAutocomplete(String input) {
        ArrayList<String> resultList = null;
        // Reset before the request so a failed call leaves queriedPlaces null, and publishResults
        // then keeps the previous places.
        queriedPlaces = null;
        boolean keepSearching = true;
        while (keepSearching) {
            HttpURLConnection conn = null;
            StringBuilder jsonResults = new StringBuilder();

            try {
                String versionName1 = null;
                try {
                    // The version code, not the name, goes out as versioncode; if the package
                    // lookup fails the value stays null and string concatenation puts "null" into
                    // the URL.
                    PackageInfo pInfo2 = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName1 = String.valueOf(pInfo2.versionCode);
                } catch (PackageManager.NameNotFoundException e2) {
                    e2.printStackTrace();
                }
                // Config is reloaded on every query, so a changed endpoint switch takes effect on
                // the next filtering pass.
                prefs.loadConfig(this);
                StringBuilder sb;
                String url;
                // Config value 0 builds a query on the configured base URL, which must already end
                // in a query separator because "sensor=false" is appended directly; the key
                // parameter is added only when natcity_autocomplete_google_withkey is 1. Any other
                // value uses the natcity_autocomplete_url base with place, versioncode and
                // language.
                if(prefs.getConfigInt(getApplicationContext(),"natcity_autocomplete_google_or_havashenas") == 0){
                    url = prefs.getConfigString(getApplicationContext(), "natcity_autocomplete_google_url");
                    sb = new StringBuilder(url);
                    sb.append("sensor=false");
                    // URLEncoder with UTF-8 keeps typed Persian or multi-word names intact in the
                    // query, e.g. "new york" becomes "new+york".
                    sb.append("&address=" + URLEncoder.encode(input, "utf8"));
                    sb.append("&language=fa");
                    if(prefs.getConfigInt(getApplicationContext(),"natcity_autocomplete_google_withkey") == 1){
                        sb.append("&"+"key=" + prefs.getConfigString(getApplicationContext(), "natcity_autocomplete_google_key"));
                    }
                }else{
                    url = prefs.getConfigString(getApplicationContext(), "natcity_autocomplete_url") + "place=" + URLEncoder.encode(input, "utf8") + "&versioncode=" + versionName1 + "&language=fa";
                    sb = new StringBuilder(url);
                }
                URL url1 = new URL(sb.toString());
                conn = (HttpURLConnection) url1.openConnection();
                // The reader uses the platform default charset, and the body is read in
                // 1024-character chunks until read returns -1. An HTTP error status makes
                // getInputStream throw an IOException, which ends the query with null.
                InputStreamReader in = new InputStreamReader(conn.getInputStream());
                // Load the results into a StringBuilder
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
            } catch (MalformedURLException e1) {
                Log.e("ExampleApp", "Error processing Places API URL", e1);
                break;
            } catch (IOException e2) {
                Log.e("ExampleApp", "Error connecting to Places API", e2);
                break;
            } finally {
                if (conn != null) {
                    // disconnect runs in finally so the connection is released on success and
                    // after both caught failures.
                    conn.disconnect();
                }
            }

            // The whole body is collected before parsing; an empty body makes new JSONObject
            // throw, which also ends the query with null.
            String jsonResult1 = jsonResults.toString();
            try {
                JSONObject jsonObj = new JSONObject(jsonResult1);
                if (jsonObj.has("error_message")) {
                    // A response carrying error_message ends the search, as does one whose JSON
                    // can't be parsed or lacks "results", so no request is sent again.
                    break;

                }
                // Get the results array
                JSONArray predsJsonArray = jsonObj.getJSONArray("results");
                keepSearching = false;

                // Extract the Place descriptions from the results
                resultList = new ArrayList<>(predsJsonArray.length());
                // Both lists are created empty here, so a valid response with no usable first
                // result yields empty lists rather than null, and the dropdown shows nothing.
                queriedPlaces = new ArrayList<>(predsJsonArray.length());
                if (predsJsonArray.length() > 0) {
                    String typeJson = predsJsonArray.getJSONObject(0).getJSONArray("types").toString();
                    // The type test is a substring match on the serialized types array, e.g.
                    // ["locality","political"] passes, as does any type containing one of the
                    // listed words. isNull(0) rejects an empty types array. Index 0 feeds both the
                    // string and the PlaceItem, so resultList and queriedPlaces stay the same
                    // length.
                    if (predsJsonArray != null && !predsJsonArray.getJSONObject(0).getJSONArray("types").isNull(0) && (typeJson.contains("locality")  || typeJson.contains("natural_feature") || typeJson.contains("sublocality") || typeJson.contains("airport") || typeJson.contains("administrative_area_level_1") || typeJson.contains("administrative_area_level_2") || typeJson.contains("administrative_area_level_3"))) {
                        resultList.add(predsJsonArray.getJSONObject(0).getString("formatted_address"));
                        String formattedAddress = predsJsonArray.getJSONObject(0).getString("formatted_address");
                        // getString turns the numeric lat and lng into text, e.g. 35.7 becomes
                        // "35.7", which later forms the coordinate key.
                        String lat = predsJsonArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getString("lat");
                        String lng = predsJsonArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getString("lng");
                        PlaceItem temp = new PlaceItem();
                        temp.setValues(formattedAddress, lat, lng);
                        // queriedPlaces is replaced on every query, so it holds only the suggestion
                        // from the latest search.
                        queriedPlaces.add(0, temp);
                    }
                }
            } catch (JSONException e) {
                Log.e("ExampleApp", "Cannot process JSON results", e);
                break;
            }
            break;
        }
        return resultList;
        }
        /**
         * Adapter whose items come only from the suggestions field, which the filter swaps in; the
         * storage of the base ArrayAdapter is never filled.
         */
        public class PlaceSuggestAdapter extends ArrayAdapter<String> implements Filterable {

            public ArrayList<String> suggestions;

            public PlaceSuggestAdapter(Context context, int resource) {
                super(context, resource);
            }

            @Override
            public String getItem(int index) {
                // Throws if suggestions is null, so the dropdown relies on getCount returning 0 in
                // that case.
                return suggestions.get(index);
            }

            @Override
            public int getCount() {
                // suggestions is null until the first filter result and after a failed query; the
                // catch turns that into a count of 0.
                int result = 0;
                try {
                    result = suggestions.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public Filter getFilter() {
                return new Filter() {

                    @Override
                    public FilterResults performFiltering(CharSequence constraint) {
                        // Runs on the filter's worker thread. Both lists travel in one Object[]
                        // pair so publishResults gets the queriedPlaces from this same query;
                        // count stays 0 for a null or empty result, which leads to the
                        // invalidate-only path. A null constraint returns results with null
                        // values.
                        FilterResults filterResults = new FilterResults();
                        if (constraint != null) {
                            try {
                                ArrayList<String> found = queryAutocomplete(constraint.toString());
                                filterResults.values = new Object[]{found, queriedPlaces};
                                if (found != null && found.size() != 0) {
                                    filterResults.count = found.size();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return filterResults;
                    }

                    @Override
                    public void publishResults(CharSequence constraint,
                                                  Filter.FilterResults results) {
                        // pair[0] always replaces suggestions, possibly with null after a failed
                        // query, while places is replaced only when pair[1] is non-null, so a
                        // failure keeps the earlier places list.
                        if (results != null && results.values instanceof Object[]) {
                            Object[] pair = (Object[]) results.values;
                            suggestions = (ArrayList<String>) pair[0];
                            if (pair[1] != null) {
                                places = (ArrayList<PlaceItem>) pair[1];
                            }
                        }
                        // With results, notifyDataSetChanged refreshes the dropdown; with none,
                        // notifyDataSetInvalidated alone tells the view the data is gone.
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
                    }};
            }
        }

        /**
         * Reports whether json parses as a JSON object; text holding a JSON array such as "[1]"
         * counts as not valid.
         */
        public boolean isValidJson(String json) {
            boolean valid = false;
            try {
                new JSONObject(json);
                valid = true;
            } catch (JSONException ex) {

            }
            return valid;
        }

        /**
         * Reached through message 1: hides the results panel and shows a generic error toast.
         */
        public void showErrorMessage() {
            new TempConverter();
            resultsPanel.setVisibility(View.INVISIBLE);
            Toast.makeText(NatCityActivity.this, "مشکلی پیش آمده است", Toast.LENGTH_LONG).show();
        }

        public void closeActivity() {
            finish();
        }

        /**
         * Reached through message 2 and after a city is added in mode 0; it restarts rotateIcon
         * each time.
         */
        public void showResultsPanel() {
            resultsPanel.setVisibility(View.VISIBLE);
            rotateIcon();
        }

        /**
         * Builds a fresh informational dialog on each call with one button that only dismisses it;
         * styling follows show() because the views exist only then, and is applied only when both
         * views are found.
         */
        public void showGpsHelpDialog() {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage("کاربر گرامی، برای استفاده از این بخش باید به شبکه اینترنت متصل باشید و همچنین قابلیت مکان یابی به وسیله جی پی اس در تظیمات دستگاه شما فعال باشد. لطفا بعد از اطمینان از فعال بودن این موارد، اقدام به استفاده از این بخش نمایید. در صورتی که مکان شما تشخیص داده نشد به عقب بازگشته و به صورت دستی با تایپ نام شهر، مکان خود را پیدا کنید");
            alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, " ادامه ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
            Typeface font = Typeface.createFromAsset(this.getAssets(), "yekan.ttf");;
            TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
            TextView messageViewPos = (TextView) alertDialog.findViewById(android.R.id.button1);
            if (messageView != null && messageViewPos != null) {
                messageView.setTypeface(font);
                messageViewPos.setTypeface(font);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                messageView.setTextColor(Color.parseColor("#565656"));
                messageViewPos.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
        }

        /**
         * Checks fine location only; any exception leaves the answer false, which sends the GPS
         * click down the permission request path.
         */
        public boolean hasLocationPermission() {
            boolean hasPermission = false;
            try {
                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hasPermission;
        }

        /**
         * Replaces the static handler with a new one bound to the calling thread's Looper, here
         * the UI thread from onCreate, so handleMessage may touch views. Codes not listed, such as
         * 4, are ignored.
         */
        public final void initMessageHandler() {
// Create the Handler object (on the main thread by default)
            messageHandler = new Handler() {
                // Define how to handle any incoming messages here
                @Override
                public void handleMessage(Message message) {
// Process incoming messages here
                    switch (message.what) {
                        case 1:
                            showErrorMessage();
                            break;
                        case 2:
                            showResultsPanel();
                            break;
                        case 3:
                            hideResultsPanel();
                            break;
                        // Code 5 is posted by onItemClick when the picked coordinates are already
                        // stored.
                        case 5:
                            Toast.makeText(NatCityActivity.this, "شهر مورد نظر قبلا انتخاب شده است", Toast.LENGTH_LONG).show();
                            break;
                        // Code 6 is posted after a mode 1 pick and finishes this activity on the
                        // UI thread.
                        case 6:
                            closeActivity();
                            break;
                        case 7:
                            Toast.makeText(NatCityActivity.this, "مشکلی پیش آمده است", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            };
        }

        /**
         * Reached through message 3; clearing the animation stops the spin that rotateIcon
         * started.
         */
        public void hideResultsPanel() {
            resultsPanel.setVisibility(View.INVISIBLE);
            rotatingIcon.clearAnimation();
        }

        public void showLoadingSpinner() {
            // Spins the spinner 20000 degrees about its centre, about 55.6 turns, over 100000 ms.
            // Only the last setInterpolator call takes effect, so the motion decelerates;
            // fillAfter keeps the final angle.
            RotateAnimation rotate = new RotateAnimation(0, 20000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new DecelerateInterpolator());
            rotate.setInterpolator(new AccelerateDecelerateInterpolator());
            rotate.setInterpolator(new DecelerateInterpolator());
            rotate.setDuration(100000);
            rotate.setFillAfter(true);
            loadingSpinner.setVisibility(View.VISIBLE);
            loadingSpinner.startAnimation(rotate);
        }

        /**
         * Same spin as showLoadingSpinner but over 300000 ms, five minutes, on rotatingIcon;
         * hideResultsPanel is what stops it.
         */
        public void rotateIcon() {
            RotateAnimation rotate = new RotateAnimation(0, 20000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new DecelerateInterpolator());
            rotate.setInterpolator(new AccelerateDecelerateInterpolator());
            rotate.setInterpolator(new DecelerateInterpolator());
            rotate.setDuration(300000);
            rotate.setFillAfter(true);
            rotatingIcon.startAnimation(rotate);
        }
        /**
         * Same build-show-style sequence as showGpsHelpDialog with the search help text; it opens
         * from the help button and on the first search open.
         */
        public void showSearchHelpDialog() {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage("کاربر گرامی در این بخش باید شهر مورد نظر خود را با تایپ کردن نام آن پیدا کنید. "+
                    "برای این منظور می‌توانید نام شهر را به صورت فارسی یا انگلیسی تایپ کنید. "+
                    "برای گرفتن نتیجه بهتر هر دو روش را امتحان نمایید. در بعضی مواقع با تایپ انگلیسی نتایج بهتری را بدست خواهید آورد. "+
                    "اگر شهر مورد نظر شما  پیدا نشد می‌توانید نزدیک ترین شهر به آن را جستجو نمایید. بعد از تایپ کمی منتظر باشید تا نتایج ظاهر شوند.");
            alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE," ادامه ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
            Typeface font=  Typeface.createFromAsset(this.getAssets(),"yekan.ttf");;
            TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
            TextView messageViewPos = (TextView)alertDialog.findViewById(android.R.id.button1);
            if(messageView != null && messageViewPos != null){
                messageView.setTypeface(font);
                messageViewPos.setTypeface(font);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                messageView.setTextColor(Color.parseColor("#565656"));
                messageViewPos.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            }
        }

        /**
         * Forwarding to EasyPermissions lets it run the methods annotated with request code 1 once
         * the permission is granted.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }

        @Override
        public void onResume() {
            super.onResume();
            Havashenas.resumeState = 0;
            try {
                LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
                boolean gps_enabled = false;
                boolean network_enabled = false;
                try {
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                }
                try {
                    network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {
                }
                // The provider check repeats on every resume, so the dialog comes back each time
                // the user returns from settings with both providers still off.
                if (!gps_enabled && !network_enabled) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setMessage("به نظر می‌رسد که سرویس Location دستگاه شما روشن نمی‌باشد. "+"برای دریافت دقیق اطلاعات متناسب با مکان فعلی شما، باید آن را فعال نمایید.");
                    // Not cancellable: back and outside taps don't dismiss it, and the cancel
                    // button is added only when config v2_location_service_cancel_dialog is 1,
                    // otherwise the settings button is the only way to close it.
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE," فعال‌سازی ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent i = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(i);
                                Havashenas.getInstance().sendEvent("Location_Service", "GPS Enablig Clicked", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (prefs.getConfigInt(this, "v2_location_service_cancel_dialog") == 1) {
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE," بی‌خیال ",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                    }
                    alertDialog.show();
                    Typeface.createFromAsset(getAssets(),"yekan.ttf");
                    Typeface font=  Typeface.createFromAsset(getAssets(),"yekan.ttf");
                    TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
                    TextView messageViewPos = (TextView)alertDialog.findViewById(android.R.id.button1);
                    TextView messageViewNeg = (TextView)alertDialog.findViewById(android.R.id.button2);
                    if(messageView != null && messageViewPos != null && messageViewNeg != null){
                        messageView.setTypeface(font);
                        messageViewPos.setTypeface(font);
                        messageViewNeg.setTypeface(font);
                    }
                    Havashenas.getInstance().sendEvent("Location_Service", "GPS Not Enabled Alert", "");
                } else {
                    // With a location provider on, the first such resume asks for permission if it
                    // is still not granted.
                    if (!locationPermissionAsked) {
                        // The flag is set before asking, so the resume that follows the system
                        // permission dialog does not send a second request from this instance.
                        locationPermissionAsked = true;
                        requestLocationPermissionFirst();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pending messages are dropped first so none reaches a handler whose activity is gone;
            // the static field is cleared only if no newer instance has replaced it.
            if (ownMessageHandler != null) {
                ownMessageHandler.removeCallbacksAndMessages(null);
            }
            if (messageHandler == ownMessageHandler) {
                messageHandler = null;
            }
            // Cancelling the timer and the lookup ends the retry loop in doInBackground, which
            // tests locationTask.isCancelled, and keeps the timeout from touching views
            // afterwards.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            if (locationTask != null) {
                locationTask.cancel(true);
            }
        }

        @AfterPermissionGranted(1)
        public void requestLocationPermission() {
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                EasyPermissions.requestPermissions(this, "برای نمایش صحیح اطلاعات متناسب با مکان فعلی شما، دسترسی به مجوز Location الزامی است. لطفا با درخواست موافقت نمایید.",
                        1, perms);
            }
        }
    /**
     * Same request as requestLocationPermission under the same code 1; onResume and the search
     * option call this one.
     */
    @AfterPermissionGranted(1)
    public void requestLocationPermissionFirst() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "برای نمایش صحیح اطلاعات متناسب با مکان فعلی شما، دسترسی به مجوز Location الزامی است. لطفا با درخواست موافقت نمایید.",
                    1, perms);
        }

    }
    /**
     * Reverse lookup for latitude and longitude. onPreExecute records the instance and starts the
     * 60-second timeout, doInBackground repeats the request until a usable response or
     * cancellation, and onPostExecute turns the response into the results list on the UI thread.
     */
    public class LocationLookupTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        public Boolean doInBackground(Void... params) {
            SettingsStore sp = new SettingsStore();
            // Network availability is checked once; without it doInBackground returns false at
            // once, onPostExecute ignores false, and the GPS button comes back only when the
            // timeout fires 60 s later.
            if (sp.isNetworkAvailable(NatCityActivity.this)) {
                HttpRequestHelper locationHttpRequest = null;
                // WHILE LOOP
                while (!locationTask.isCancelled()) {
                    sp.loadConfig(NatCityActivity.this);
                    // Config value 0 uses natcity_gps_google_url with latlng, sensor and language,
                    // plus key when natcity_gps_google_withkey is 1; any other value uses
                    // natcity_gps_havashenas_url with lat, lng and versioncode. The coordinate
                    // strings go in without URL encoding.
                    if(sp.getConfigInt(NatCityActivity.this.getApplicationContext(),"natcity_gps_google_or_havashenas") == 0){
                        if(sp.getConfigInt(NatCityActivity.this.getApplicationContext(),"natcity_gps_google_withkey") == 1){
                            locationHttpRequest = new HttpRequestHelper(sp.getConfigString(NatCityActivity.this, "natcity_gps_google_url") + "latlng=" + latitude + "," + longitude + "&sensor=false&language=fa&key=" + sp.getConfigString(NatCityActivity.this.getApplicationContext(), "natcity_gps_google_key"));
                        }else{
                            locationHttpRequest = new HttpRequestHelper(sp.getConfigString(NatCityActivity.this, "natcity_gps_google_url") + "latlng=" + latitude + "," + longitude + "&sensor=false&language=fa");
                        }
                    }else{
                        String versionName;
                        try {
                            PackageInfo pInfo = NatCityActivity.this.getPackageManager().getPackageInfo(NatCityActivity.this.getPackageName(), 0);
                            versionName = String.valueOf(pInfo.versionCode);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            versionName = null;
                        }
                        // As in queryAutocomplete, the version code is sent, and a failed package
                        // lookup puts "null" into the URL.
                        locationHttpRequest = new HttpRequestHelper(sp.getConfigString(NatCityActivity.this, "natcity_gps_havashenas_url") + "lat=" + latitude + "&lng=" + longitude + "&versioncode=" + versionName);
                    }
                    try {
                        locationHttpRequest.execute(HttpRequestHelper.HttpMethod.GET);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A response is accepted only if the body is non-null, parses as a JSON
                    // object, sp.decodeResponse of it also parses as one, and it has no
                    // error_message; anything else, including a thrown JSONException, falls
                    // through to another pass.
                    if (locationHttpRequest.getResponseBody() != null) {
                        String decryptThis = locationHttpRequest.getResponseBody();
                        responseJson = decryptThis;
                        try {
                            JSONObject jsonObject = new JSONObject(responseJson);
                            if (isValidJson(sp.decodeResponse(responseJson))) {
                                if (!jsonObject.has("error_message")) {
                                    return true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // END WHILE LOOP
                return false;
            } else {
                return false;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so locationTask is set before the loop
            // first reads it.
            locationTask = this;
            // 60000 ms in total; the 1000 ms ticks do nothing.
            timeoutTimer = new CountDownTimer(60000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                // If the lookup is still not cancelled after 60 s it is cancelled with
                // interruption and the GPS button returns with a toast; the isCancelled test skips
                // this when onDestroy already cancelled it.
                public void onFinish() {
                    if (!locationTask.isCancelled()) {
                        try {
                            locationTask.cancel(true);
                            Toast.makeText(NatCityActivity.this, "دریافت اطلاعات زیاد طول کشید! لطفا اتصال اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG).show();
                            loadingSpinner.clearAnimation();
                            loadingSpinner.setVisibility(View.INVISIBLE);
                            gpsButton.setVisibility(View.VISIBLE);
                            Animation mediumAnimation = AnimationUtils.loadAnimation(NatCityActivity.this, R.anim.scale_up_medium);
                            gpsButton.startAnimation(mediumAnimation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            timeoutTimer.start();
            gpsButton.setVisibility(View.GONE);
        }

        @Override
        public void onPostExecute(Boolean result){
            // Only a true result is handled; an empty or blank body then cancels the timer and
            // restores the GPS button with an error toast.
            if (result) {
                SettingsStore prefs = new SettingsStore();
                if(responseJson == null || responseJson.trim().equals("")){
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                    }
                    Toast.makeText(NatCityActivity.this, "مشکلی پیش آمده است", Toast.LENGTH_LONG).show();
                    loadingSpinner.clearAnimation();
                    loadingSpinner.setVisibility(View.INVISIBLE);
                    gpsButton.setVisibility(View.VISIBLE);
                    Animation mediumAnimation = AnimationUtils.loadAnimation(NatCityActivity.this, R.anim.scale_up_medium);
                    gpsButton.startAnimation(mediumAnimation);
                }else{
                    // The decoded response is checked again, but the list below is built from the
                    // raw responseJson text.
                    if (isValidJson(prefs.decodeResponse(responseJson))) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseJson);
                            JSONArray predsJsonArray = jsonObject.getJSONArray("results");
                            // Extract the Place descriptions from the results
                            places = new ArrayList<PlaceItem>();
                            // Two sets drop duplicates, one by formatted address and one by
                            // latitude and longitude joined, e.g. "35.7" and "51.4" give
                            // "35.751.4"; a result is kept only if neither value was seen before.
                            Set<String> existItemSet =  new HashSet<String>();
                            Set<String> existItemSet2 =  new HashSet<String>();
                            for (int g = 0; g < predsJsonArray.length(); g++) {
                                // Filters on the first type only and, unlike queryAutocomplete, by
                                // exact match, except that airport is a substring test; e.g. a
                                // result typed ["route","locality"] is skipped here. A result
                                // missing its address or geometry is skipped by the inner catch.
                                if (!predsJsonArray.getJSONObject(g).getJSONArray("types").isNull(0) && (predsJsonArray.getJSONObject(g).getJSONArray("types").getString(0).equals("locality") || predsJsonArray.getJSONObject(g).getJSONArray("types").getString(0).equals("natural_feature") || predsJsonArray.getJSONObject(g).getJSONArray("types").getString(0).equals("sublocality") || predsJsonArray.getJSONObject(g).getJSONArray("types").getString(0).contains("airport")  || predsJsonArray.getJSONObject(g).getJSONArray("types").getString(0).equals("administrative_area_level_1") || predsJsonArray.getJSONObject(g).getJSONArray("types").getString(0).equals("administrative_area_level_2") || predsJsonArray.getJSONObject(g).getJSONArray("types").getString(0).equals("administrative_area_level_3"))) {
                                    try {
                                        String formattedAddress = predsJsonArray.getJSONObject(g).getString("formatted_address");
                                        String lat = predsJsonArray.getJSONObject(g).getJSONObject("geometry").getJSONObject("location").getString("lat");
                                        String lng = predsJsonArray.getJSONObject(g).getJSONObject("geometry").getJSONObject("location").getString("lng");
                                        if(!existItemSet.contains(formattedAddress) && !existItemSet2.contains(lat+lng)) {
                                            existItemSet.add(formattedAddress);
                                            existItemSet2.add(lat+lng);
                                            PlaceItem temp = new PlaceItem();
                                            temp.setValues(formattedAddress, lat, lng);
                                            places.add(temp);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            try {
                                // The list adapter gets places, the same list onItemClick reads,
                                // so suggestion taps see these items until a filter result
                                // replaces the field. The GPS button stays hidden on success.
                                resultAdapter = new ItemListAdapter(NatCityActivity.this, R.layout.itemlist, places);
                                resultsList.setAdapter(resultAdapter);
                                loadingSpinner.clearAnimation();
                                loadingSpinner.setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The timer is cancelled whether or not parsing succeeded, so the timeout
                        // cannot fire after a result has arrived.
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                        }
                    }else {
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                        }
                        Toast.makeText(NatCityActivity.this, "مشکلی پیش آمده است", Toast.LENGTH_LONG).show();
                        loadingSpinner.clearAnimation();
                        loadingSpinner.setVisibility(View.INVISIBLE);
                        gpsButton.setVisibility(View.VISIBLE);
                        Animation mediumAnimation = AnimationUtils.loadAnimation(NatCityActivity.this, R.anim.scale_up_medium);
                        gpsButton.startAnimation(mediumAnimation);
                    }
                }
            }
        }
    }
}
