/*
 * Shows air-quality stations as coloured markers on a Google map and fills ad slots around the
 * map. onCreate reads the station payload and an optional map centre from the intent. It schedules
 * loadAds after the configured delay and requests the map only when the network and Google Play
 * services are available. onMapReady starts StationLoadTask, which parses the stations off the UI
 * thread and adds one marker per station. Ad slots are switched on by integer flags from
 * SettingsStore, and a slot that fails can hand over to the one fallback network named by
 * alternatead16.
 */
package com.app.weatherclock;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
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

import com.selnemex.SelneMexAdListener;
import com.selnemex.SelneMexFullAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetMobileBannerAd;

import app.quake.ui.CityEntry;
import app.quake.ui.CityQuery;
import app.quake.ui.SettingsStore;
import ad.video.VideoPlaybackController;

import ir.talriza.client.AdListener;
import ir.talriza.client.AdView;
import ir.talriza.client.Adad;
import ir.talriza.client.Banner;
import ir.pelravik.Dgad;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class AirMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    public LinearLayout rootLayout;
    /**
     * Each container is set VISIBLE at the point where its banner is added to it.
     */
    public RelativeLayout selnemexContainer,adadContainer,dgContainer,raykaContainer;
    public RelativeLayout loadingLayout;
    public ImageView spinnerImage;
    public SettingsStore appConfig = new SettingsStore();
    public RelativeLayout webContainer;
    public WebView adWebView;
    /**
     * tapsellTitleView and tapsellDescView are assigned by TapsellAdBinder when it binds an ad, so
     * they are null until then, which stopAnimations guards against.
     */
    public TextView tapsellTitleView,tapsellDescView,tapsellNextText;
    public ImageView tapsellIconImage,tapsellNextIcon;
    /**
     * TapsellAdBinder loads these only when the matching v2_tapsell_next_anim or
     * v2_tapsell_title_anim flag is 1; otherwise they stay null.
     */
    public Animation nextAnimation,titleAnimation;

    public GoogleMap googleMap;
    /**
     * These are raw intent extras and any of them may be null: stationData is the payload given to
     * CityQuery, and latitude and longitude are decimal strings for the camera centre.
     */
    public String stationData,latitude,longitude;
    /**
     * StationLoadTask replaces this list with CityQuery's result. It starts empty, so a missing
     * payload leaves the map without markers.
     */
    public ArrayList<CityEntry> stations = new ArrayList<>();
    /**
     * onDestroy clears this handler so that a pending delayed loadAds does not run after the
     * activity is gone.
     */
    public final Handler handler = new Handler();


    /**
     * Asks the user to install or update Google Play services. The positive button opens the store
     * page for it, and the negative button finishes the activity.
     */
    public void showMapErrorDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("خطا: کاربر گرامی، به نظر می\u200cرسد سرویس گوگل پلی یا همان Google Play Services در گوشی شما به\u200cروز نیست یا نصب نشده است. برای استفاده بهتر از هواشناس لطفا آخرین نسخه را از بازار یا گوگل پلی دانلود نموده و سپس در بخش حسابهای اندروید، وارد حساب گوگل خود شوید.");
        alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE," نصب کن ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The market: scheme needs an installed store app. Without one,
                    // ActivityNotFoundException falls through to the web store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE," بی\u200cخیال ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        alertDialog.show();

        // Styling comes after show() because the dialog only creates its message and button views
        // then; before show() these lookups return null.
        Typeface title= Typeface.createFromAsset(getAssets(), "yekan.ttf");
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        TextView positiveText = alertDialog.findViewById(android.R.id.button1);
        TextView negativeText = alertDialog.findViewById(android.R.id.button2);

        // If any of the three views is missing, none of them is restyled.
        if(messageText!=null && positiveText!=null && negativeText!=null){
            messageText.setTypeface(title);
            positiveText.setTypeface(title);
            negativeText.setTypeface(title);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            messageText.setTextColor(Color.parseColor("#565656"));
            positiveText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            negativeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

    }

    /**
     * Loads the URL in hava_ad_url into adWebView. The container becomes visible when the page
     * finishes loading and is hidden again on a load error.
     */
    public void showHavaAd(){
        try {
            // The setup is posted to the WebView so it runs on the UI thread, whichever thread
            // calls this method (for example, a fallback call from an ad callback).
            adWebView.post(new Runnable(){
                public void run() {
                    adWebView.getSettings().setJavaScriptEnabled(true);
                    adWebView.setVerticalScrollBarEnabled(false);
                    adWebView.setHorizontalScrollBarEnabled(false);
                    adWebView.loadUrl(appConfig.getConfigString(getApplicationContext(),"hava_ad_url"));
                    adWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            webContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            webContainer.setVisibility(View.GONE);
                        }

                        // Returning true for every link keeps the WebView on the ad page. Each
                        // click is handed either to an app activity or to the system.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            String decodedUrl = null;
                            try {
                                // Decoding lets a percent-encoded brace marker be recognised. A
                                // malformed escape leaves decodedUrl null, and the link then takes
                                // the external-view branch.
                                decodedUrl = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            // Links carrying {{class name}} open that activity of the app
                            if (decodedUrl != null && decodedUrl.contains("{{")) {
                                int delim = decodedUrl.indexOf("{{");
                                int delimLast = decodedUrl.lastIndexOf("}}");
                                // Example: for "x{{a.B}}", delim is 1 and delimLast is 6, so
                                // className is substring(3, 6), which is "a.B". Without a closing
                                // "}}", lastIndexOf returns -1 and className is "". Class.forName
                                // then throws ClassNotFoundException and nothing opens.
                                String className = delimLast >= delim + 2 ? decodedUrl.substring(delim + 2, delimLast) : "";
                                try {
                                    // Passing false loads the class without running its static
                                    // initialisers, so the isAppActivity check runs before any of
                                    // the class's code does.
                                    Class<?> target = Class.forName(className, false, getClassLoader());
                                    if (isAppActivity(target)) {
                                        Intent intent = new Intent(getApplicationContext(), target);
                                        startActivity(intent);
                                    }
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    // The raw url, not decodedUrl, is handed to the system viewer.
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(i);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    });
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Accepts only Activity subclasses whose fully qualified name starts with this class's package
     * plus a dot. Example: the prefix here is "com.app.weatherclock.", which matches
     * com.app.weatherclock.x.Foo but not com.app.weatherclockx.Foo.
     */
    private boolean isAppActivity(Class<?> target) {
        String ownName = AirMapActivity.class.getName();
        String appPackage = ownName.substring(0, ownName.lastIndexOf('.') + 1);
        return Activity.class.isAssignableFrom(target) && target.getName().startsWith(appPackage);
    }

    /**
     * Calls Adad.enableBannerAds only when both v2_adad16 and v2_newactivity are 1. It is called
     * on resume, on pause and from the Adad banner's overlay clicks.
     */
    public void enableAdadBanners(){
        if(appConfig.getConfigInt(this,"v2_adad16")==1){
            if(appConfig.getConfigInt(this,"v2_newactivity")==1){
                try {
                    Adad.enableBannerAds();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public void startSpinnerAnimation() {

        // Rotates about the image centre from 0 to 20000 degrees, roughly 55 turns, over 300000
        // ms. Only the last setInterpolator call takes effect, so the spin decelerates.
        // hideLoading clears the animation.
        RotateAnimation im = new RotateAnimation(0f, 20000f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        im.setInterpolator(new DecelerateInterpolator());
        im.setInterpolator(new AccelerateDecelerateInterpolator());
        im.setInterpolator(new DecelerateInterpolator());
        im.setDuration(300000);
        im.setFillAfter(true);
        spinnerImage.startAnimation(im);
    }

    /**
     * Each flag is checked on its own, so any number of networks can show at once. The full-screen
     * calls are each wrapped so that an exception from one does not skip the checks after it.
     */
    public void loadAds(){

        // The web ad also needs a live network connection.
        if(appConfig.getConfigInt(this,"v2_hava_ad_16")==1 && appConfig.isNetworkAvailable(this)){
            showHavaAd();
        }

        if(appConfig.getConfigInt(this,"v2_tapsell_native_16")==1){
            // Tapsell needs both its per-screen flag and the global activation flag.
            if(appConfig.getConfigInt(this,"v2_tapsell_activation")==1){
                showTapsellBanner();
            }
        }

        if(appConfig.getConfigInt(this,"v2_click16")==1){
            showSelnemexBanner();
        }

        if(appConfig.getConfigInt(this,"v2_fullclick16")==1){
            try {
                SelneMexFullAd fad = new SelneMexFullAd(this,"YOUR_SELNEMEX_TOKEN");
                fad.show();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        if(appConfig.getConfigInt(this,"v2_adad16")==1){
            showAdadBanner();
        }

        if(appConfig.getConfigInt(this,"v2_dg16")==1){
            showDgBanner();
        }

        if(appConfig.getConfigInt(this,"v2_rayka_16")==1){
            showRaykaBanner();
        }


        if(appConfig.getConfigInt(this,"v2_fulldg16")==1){
            try {
                Dgad.showRandomPopup(this);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        if(appConfig.getConfigInt(this,"v2_full_rayka_16")==1){
            try {
                VideoPlaybackController.prepare(this);
                VideoPlaybackController.show(this);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }


        if(appConfig.getConfigInt(this,"v2_magnet_native_16")==1){
            try {
                showMagnetBanner();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds an Adad banner to adadContainer on the UI thread. A failed load falls back unless
     * alternatead16 is 1. With v2_adadhide16 set, a small overlay with its own click handlers is
     * placed over the banner.
     */
    public void showAdadBanner(){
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
                            // A failed load hands the slot to whichever network alternatead16
                            // selects, unless it selects Adad itself.
                            if(appConfig.getConfigInt(AirMapActivity.this,"alternatead16")!=1){
                                loadAlternateAd();
                            }
                        }

                        @Override
                        public void onMessageReceive(JSONObject jsonObject) {

                        }

                        @Override
                        public void onRemoveAdsRequested() {

                        }

                    };
                    adadContainer.setVisibility(View.VISIBLE);
                    AdView myAdView = new Banner(AirMapActivity.this);
                    myAdView.setAdListener(adListener);
                    adadContainer.addView(myAdView);

                    if(appConfig.getConfigInt(AirMapActivity.this,"v2_adadhide16")==1){
                        ImageView ad_close = new ImageView(AirMapActivity.this);
                        RelativeLayout imageLayout = new RelativeLayout(AirMapActivity.this);
                        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        imageParams.leftMargin = 10;
                        imageParams.topMargin = 4;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        // The overlay is 45 by 95 raw pixels, not dp, and is pinned to the
                        // container's top-left corner.
                        layoutParams.height = 95;
                        layoutParams.width = 45;
                        // The drawable is resolved by name at runtime. If it does not exist the id
                        // is 0 and the icon shows no image.
                        int idImage = getResources().getIdentifier("com.app.weatherclock:drawable/ic_adclose", null, null);
                        ad_close.setImageResource(idImage);

                        // The overlay layout is attached before the icon is put inside it. A tap
                        // on the icon goes to the icon's listener, and a tap elsewhere on the
                        // overlay goes to imageLayout's listener.
                        adadContainer.addView(imageLayout,layoutParams);
                        imageLayout.addView(ad_close, imageParams);

                        ad_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Random rand = new Random();
                                int result = rand.nextInt(2-0) + 0;
                                if (result == 1) {
                                    adadContainer.setVisibility(View.GONE);
                                }
                                else {
                                    enableAdadBanners();
                                }
                            }
                        });

                        imageLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enableAdadBanners();
                            }
                        });
                    }

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * alternatead16 selects one fallback. 0 is the web ad, and 1 to 6 are Adad, Dg, Selnemex,
     * Rayka, Tapsell and Magnet in that order. Any other value shows nothing.
     */
    public void loadAlternateAd(){
        // The callers skip this method when alternatead16 names their own network, so a failing
        // network does not reload itself in a loop.
        if(appConfig.getConfigInt(this,"alternatead16")==0){
            showHavaAd();
        }
        else if(appConfig.getConfigInt(this,"alternatead16")==1){
            showAdadBanner();
        }
        else if(appConfig.getConfigInt(this,"alternatead16")==2){
            showDgBanner();
        }
        else if(appConfig.getConfigInt(this,"alternatead16")==3){
            showSelnemexBanner();
        }
        else if(appConfig.getConfigInt(this,"alternatead16")==4){
            showRaykaBanner();
        }

        else if(appConfig.getConfigInt(this,"alternatead16")==5){
            showTapsellBanner();
        }

        else if(appConfig.getConfigInt(this,"alternatead16")==6){
            showMagnetBanner();
        }

    }

    /**
     * Adds the view_click layout to selnemexContainer and listens for a no-fill, which triggers
     * the fallback.
     */
    public void showSelnemexBanner(){
        try {

            // Inflated with attachToRoot=false so that the view can be added to the Selnemex
            // container instead of the root layout.
            View customView = getLayoutInflater().inflate(R.layout.view_click, rootLayout, false);
            selnemexContainer.addView(customView);
            selnemexContainer.setVisibility(View.VISIBLE);
            // The lookup searches the whole activity after addView, so R.id.selnemex must come
            // from the inflated view_click layout. Before attachment the lookup finds nothing.
            com.selnemex.Banner banner = findViewById(R.id.selnemex);
            banner.setSelneMexAdListener(new SelneMexAdListener() {
                @Override
                public void onLoadFinished() {

                }

                @Override
                public void onNoAds(int error, String msg) {
                    // 3 is Selnemex's own number in alternatead16, so a no-fill does not reload
                    // Selnemex.
                    if(appConfig.getConfigInt(AirMapActivity.this,"alternatead16")!=3){
                        loadAlternateAd();
                    }
                }

                @Override
                public void onClose() {

                }
            });

        }
        catch (Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Inflates view_dg into dgContainer. If the layout has no such container, the slot is skipped.
     */
    public void showDgBanner(){
        try {
            if(dgContainer!=null){
                View dgView = getLayoutInflater().inflate(R.layout.view_dg, rootLayout, false);
                dgContainer.addView(dgView);
                dgContainer.setVisibility(View.VISIBLE);

            }
        }
        catch (Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread because it looks up and fills the magnetContainer view. A failure
     * falls back unless alternatead16 is 6, which is Magnet itself.
     */
    public void showMagnetBanner(){
        runOnUiThread(new Runnable() {
            public void run() {
                FrameLayout bannerHolder = (FrameLayout)findViewById(R.id.magnetContainer);
                MagnetMobileBannerAd magnetAd = MagnetMobileBannerAd.create(getApplicationContext());
                magnetAd.setAdLoadListener(new MagnetAdLoadListener(){
                    public void onFail(int errorCode, String errorMessage) {
                        if(appConfig.getConfigInt(AirMapActivity.this,"alternatead16")!=6){
                            loadAlternateAd();
                        }
                    }
                    public void onPreload(int view, String errorMessage) {

                    }
                    public void onReceive() {

                    }
                    public void onClose() {

                    }
                });

                magnetAd.load("YOUR_MAGNET_AD_UNIT_ID",bannerHolder);
            }
        });
    }

    /**
     * Creates the banner view on the UI thread inside raykaContainer, and only when the layout
     * provides that container.
     */
    public void showRaykaBanner(){
        try {
            if(raykaContainer!=null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.evtetia.Banner evteTiaBanner = new com.evtetia.Banner(AirMapActivity.this);
                        raykaContainer.addView(evteTiaBanner);
                        raykaContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        catch (Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Inflates the tapsell_native template into ad_linear first, then requests an ad for the zone
     * id in air_map_zone_id. TapsellAdRequestCallback carries the view manager, zone and parent so
     * that the response is bound into this same template.
     */
    public void showTapsellBanner(){
        LinearLayout ad_layout =(LinearLayout) findViewById(R.id.ad_linear);
        TapsellNativeBannerManager.Builder builder = new TapsellNativeBannerManager.Builder();
        TapsellNativeBannerViewManager nativeBannerViewManager = builder.setParentView(ad_layout)
                .setContentViewTemplate(R.layout.tapsell_native)
                .setAppInstallationViewTemplate(R.layout.tapsell_native)
                .inflateTemplate(this);

        String tapsellZoneId = appConfig.getConfigString(getApplicationContext(),"air_map_zone_id");
        TapsellNativeBannerManager.getAd(this, tapsellZoneId, new TapsellAdRequestCallback(AirMapActivity.this,nativeBannerViewManager,tapsellZoneId,ad_layout));
    }

    /**
     * bringToFront draws the overlay above its sibling views, including the map, which sit earlier
     * in the drawing order.
     */
    public void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.bringToFront();
        startSpinnerAnimation();
    }

    /**
     * nextAnimation is shared by the next icon and the icon image, and titleAnimation by the title
     * and next text, so each is cancelled per view that may hold it. Every pair is null-checked
     * because these stay unset until a Tapsell ad is bound with animation enabled.
     */
    public void stopAnimations(){
        if(nextAnimation!=null && tapsellNextIcon!=null){
            nextAnimation.cancel();
            tapsellNextIcon.clearAnimation();
        }
        if(titleAnimation!=null && tapsellTitleView!=null){
            titleAnimation.cancel();
            tapsellTitleView.clearAnimation();
        }
        if(nextAnimation!=null && tapsellIconImage!=null){
            nextAnimation.cancel();
            tapsellIconImage.clearAnimation();
        }
        if(titleAnimation!=null && tapsellNextText!=null){
            titleAnimation.cancel();
            tapsellNextText.clearAnimation();
        }

    }

    /**
     * INVISIBLE keeps the overlay's space in the layout, and clearing the animation stops the long
     * spinner rotation.
     */
    public void hideLoading(){
        loadingLayout.setVisibility(View.INVISIBLE);
        spinnerImage.clearAnimation();
    }

    /**
     * Views are found first because the ad methods that run later use them. Intent extras are read
     * before the map is requested so that onMapReady sees stationData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        loadingLayout = findViewById(R.id.loadingLayout);
        spinnerImage = findViewById(R.id.spinnerImage);
        RelativeLayout errorLayout= findViewById(R.id.errorLayout);
        rootLayout = findViewById(R.id.rootLayout);
        selnemexContainer = findViewById(R.id.selnemexContainer);
        adadContainer = findViewById(R.id.adadContainer);
        dgContainer = findViewById(R.id.dgContainer);
        raykaContainer = findViewById(R.id.raykaContainer);
        RelativeLayout adTopLayout = findViewById(R.id.topAdLayout);
        adWebView = findViewById(R.id.webView);
        webContainer = findViewById(R.id.webContainer);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.orange_darker));
        }

        stationData = getIntent().getStringExtra("STATIONDATA");
        latitude = getIntent().getStringExtra("C_LAT");
        longitude = getIntent().getStringExtra("C_LNG");

        appConfig.setActivityFlag(this,1);

        // Ads are scheduled before the connectivity check, so they are tried even when the map is
        // not shown. v2_addelay16 is the delay in milliseconds.
        handler.postDelayed(new Runnable() {
            public void run() {
                loadAds();
            }
        },appConfig.getConfigInt(this,"v2_addelay16"));

        boolean isConnected = appConfig.isNetworkAvailable(this);
        if(isConnected){
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(getApplicationContext());
            if (result != ConnectionResult.SUCCESS) {
                // Resolvable results, such as missing or outdated Play services, get the install
                // dialog. Other results only get a toast, and no map is loaded.
                if(googleAPI.isUserResolvableError(result)) {
                    showMapErrorDialog();
                    Havashenas.getInstance().sendEvent("AirMap_Activity","Map Error-Resolveable","");
                } else {
                    Toast.makeText(this, "کاربر گرامی، دستگاه شما قابلیت نمایش نقشه را ندارد", Toast.LENGTH_LONG).show();
                    Havashenas.getInstance().sendEvent("AirMap_Activity","Map Error-Not Resolveable","");
                }
            } else {
                SupportMapFragment mFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
                // Map loading is asynchronous; onMapReady receives the map on the UI thread.
                mFragment.getMapAsync(this);
            }
        }
        else {
            Toast.makeText(this, "اتصال اینترنت یافت نشد", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Stores the map so that StationLoadTask can add markers to it. With no station payload, the
     * map stays empty.
     */
    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        Havashenas.getInstance().sendEvent("AirMap_Activity","Showing Map","");
        if(stationData != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial
                // executor. The thread pool lets parsing start without waiting behind other
                // AsyncTasks.
                new StationLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new StationLoadTask().execute();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAnimations();
        enableAdadBanners();
    }

    @Override
    public void onResume() {
        super.onResume();
        Havashenas.visitCount = 0;
        enableAdadBanners();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Drops the delayed loadAds before teardown so that it does not touch destroyed views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Parses the station payload in the background, then draws the markers on the UI thread.
     * showLoading and hideLoading bracket the work.
     */
    public class StationLoadTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        public Boolean doInBackground(Void... params) {
            if(stationData!=null){
                CityQuery cq = new CityQuery();
                // Overwrites the activity's list. onPostExecute reads it on the UI thread after
                // this method returns.
                stations = cq.parseStations(AirMapActivity.this,stationData);
            }
            // The Boolean result is ignored; onPostExecute decides from stations instead.
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        public void onPostExecute(Boolean result) {
            if(stations!=null) {
                // There are six generators, one per AQI band from green to dark red. The first one
                // also draws the label for an unknown AQI.
                IconGenerator iconFactory = new IconGenerator(AirMapActivity.this);
                iconFactory.setColor(Color.parseColor("#019c50"));
                iconFactory.setTextAppearance(R.style.iconGenText);

                IconGenerator iconFactory2 = new IconGenerator(AirMapActivity.this);
                iconFactory2.setColor(Color.parseColor("#e2b901"));
                iconFactory2.setTextAppearance(R.style.iconGenText);

                IconGenerator iconFactory3 = new IconGenerator(AirMapActivity.this);
                iconFactory3.setColor(Color.parseColor("#f19113"));
                iconFactory3.setTextAppearance(R.style.iconGenText);

                IconGenerator iconFactory4 = new IconGenerator(AirMapActivity.this);
                iconFactory4.setColor(Color.parseColor("#d84132"));
                iconFactory4.setTextAppearance(R.style.iconGenText);

                IconGenerator iconFactory5 = new IconGenerator(AirMapActivity.this);
                iconFactory5.setColor(Color.parseColor("#6638ff"));
                iconFactory5.setTextAppearance(R.style.iconGenText);

                IconGenerator iconFactory6 = new IconGenerator(AirMapActivity.this);
                iconFactory6.setColor(Color.parseColor("#750000"));
                iconFactory6.setTextAppearance(R.style.iconGenText);

                // Each entry maps key to the station name, subtitle to latitude, value to
                // longitude and title to the AQI. A non-numeric latitude or longitude throws
                // NumberFormatException, and a non-numeric AQI counts as unknown.
                for (int i = 0; i < stations.size(); i++) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.title("نام ایستگاه: " + stations.get(i).key);
                    markerOptions.position(new LatLng(Double.parseDouble(stations.get(i).subtitle), Double.parseDouble(stations.get(i).value)));
                    markerOptions.snippet("شاخص آلودگی هوا:" + stations.get(i).title);

                    int airAqi;
                    try {
                        airAqi = Integer.parseInt(stations.get(i).title);
                    } catch (NumberFormatException e) {
                        airAqi = 0;
                    }

                    // Example: a title of "120" parses to 120 and falls in the 101 to 150 band,
                    // giving the third, orange icon. "75" gives the second icon and "300" gives
                    // the sixth. "abc", 0 or any negative value reach the final branch.
                    if(airAqi>0 && airAqi<=50){
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("پاک")))
                                .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
                    }
                    else if(airAqi>50 && airAqi<=100){
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory2.makeIcon("سالم")))
                                .anchor(iconFactory2.getAnchorU(), iconFactory2.getAnchorV());
                    }
                    else if(airAqi>100 && airAqi<=150){
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory3.makeIcon("تقریبا سالم")))
                                .anchor(iconFactory3.getAnchorU(), iconFactory3.getAnchorV());
                    }
                    else if(airAqi>150 && airAqi<=200) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory4.makeIcon("ناسالم")))
                                .anchor(iconFactory4.getAnchorU(), iconFactory4.getAnchorV());
                    }
                    else if(airAqi>200 && airAqi<=250) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory5.makeIcon("بسیار ناسالم")))
                                .anchor(iconFactory5.getAnchorU(), iconFactory5.getAnchorV());
                    }
                    else if(airAqi>250) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory6.makeIcon("خطرناک")))
                                .anchor(iconFactory6.getAnchorU(), iconFactory6.getAnchorV());
                    }
                    else {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("نامشخص")))
                                .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
                    }


                    googleMap.addMarker(markerOptions);
                    // This runs inside the loop, so the camera moves once per station and only
                    // when there is at least one station. With both intent coordinates it centres
                    // there at zoom 8; otherwise it centres on a fixed point at zoom 5.
                    if(latitude!=null && longitude!=null){
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), 8));
                    }
                    else {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.112991, 53.419899), 5));
                    }
                }
            }
            else {
                Toast.makeText(AirMapActivity.this, "مشکلی پیش آمده است، دوباره سعی کنید", Toast.LENGTH_LONG).show();
            }
            // Runs after either branch to take the loading overlay down.
            hideLoading();
        }
    }


}
