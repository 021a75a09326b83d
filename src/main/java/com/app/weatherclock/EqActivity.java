/*
 * Shows an earthquake screen built from a two-tab ViewPager of fragments, surrounded by many
 * advertising slots, location prompts and a one-time push-topic subscription. onCreate builds the
 * tabs, configures SDKs and prefetches a TapsellPlus interstitial and a Tapsell video. After a
 * configured delay it calls loadAllAds, which starts each provider whose remote config flags are
 * set to 1. Banner failure listeners call loadFallbackAd, which picks one replacement provider
 * from config and runs at most once per activity instance. onBackPressed uses the ads prefetched
 * into videoAd, interstitialReady and interstitialResponseId before finishing, and onResume checks
 * location services and the location permission.
 */
package com.app.weatherclock;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryAdListener;
import com.adivery.sdk.AdiveryBannerAdView;
import com.selnemex.SelneMexAdListener;
import com.selnemex.SelneMexFullAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetMobileBannerAd;

import app.quake.ui.CityRepository;
import app.quake.ui.EarthquakeFragment;
import app.quake.ui.InfoFragment;
import app.quake.ui.SectionsPagerAdapter;
import app.quake.ui.SettingsStore;
import ad.video.VideoPlaybackController;

import androidx.core.view.ViewCompat;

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

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

import org.json.JSONObject;

/**
 * Serves as the interaction listener for both hosted fragment types; every config flag read here
 * counts as on only when it equals exactly 1.
 */
public class EqActivity extends AppCompatActivity implements InfoFragment.OnFragmentInteractionListener,
        EarthquakeFragment.OnFragmentInteractionListener {

    /**
     * Each ad container keeps its layout visibility until a show method adds a view to it and
     * makes it visible; startPanel and secondaryLayout are switched in onCreate according to
     * fromActivity.
     */
    public RelativeLayout startPanel,selnemexContainer,secondaryLayout,raykaContainer,adadContainer;
    /**
     * Used only as the parent for inflating layout params; the inflated banners are added to
     * selnemexContainer and dgContainer instead.
     */
    public LinearLayout bannerContainer;
    /**
     * Assigned and made visible in onCreate only when v2_yektanet_activation is 1, so it stays
     * null otherwise.
     */
    public AdiveryBannerAdView adiveryBanner;
    /**
     * Filled by showTapsellNative from the bound native template, so both stay null until a native
     * ad response has been bound.
     */
    public TextView titleView, descView;
    /**
     * The arrow image of the native template; the optional next animation is attached to it.
     */
    public ImageView imageView;
    public TextView backButton;
    /**
     * Used by TopicSubscribeTask on a background thread to enable each numbered region alert
     * before subscribing to its topic.
     */
    public CityRepository stateHelper = new CityRepository();
    /**
     * Source of every remote flag, string, delay and zone id used in this class.
     */
    public SettingsStore configHelper = new SettingsStore();
    public Toolbar toolbar;
    /**
     * Starts as an empty AnimationSet and is replaced by the loaded animation only when
     * v2_tapsell_next_anim is 1.
     */
    public Animation nextAnimation = new AnimationSet(false);
    public Animation titleAnimation;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TextView titleText;
    public RelativeLayout webContainer,dgContainer;
    public WebView adWebView;
    /**
     * Created while the activity is constructed, so it posts to the main thread; it holds the
     * delayed loadAllAds call, which onDestroy removes.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Set to true by either prefetch callback, the TapsellPlus interstitial or the Tapsell video,
     * so onBackPressed checks it together with videoAd != null before showing the video.
     */
    public boolean interstitialReady = false;
    /**
     * Read from the isFromActivity extra; when true, onCreate skips the start panel and both
     * prefetches, and back presses finish the activity without any ending ad.
     */
    public Boolean fromActivity=false;
    /**
     * Non-null once the TapsellPlus interstitial request has answered; onBackPressed uses it to
     * decide whether an interstitial can be shown.
     */
    public String interstitialResponseId;
    public String bannerResponseId;
    /**
     * Must be stored before showNativeAd runs, because showNativeAd reads the id from this field
     * rather than taking it as a parameter.
     */
    public String nativeResponseId;
    /**
     * Stays null until the Tapsell request reports onAdAvailable.
     */
    public TapsellAd videoAd = null;

    /**
     * Set when onBackPressed puts ask-first buttons on the dialog; nothing resets it, so it stays
     * true on later back presses in the same instance.
     */
    public boolean dialogShown =false;
    /**
     * One-shot guard: after the first fallback attempt, any later banner failure, including a
     * failure of the fallback itself, returns from loadFallbackAd at once.
     */
    private boolean fallbackRequested = false;



    /**
     * Loads the config URL hava_ad_url into adWebView with JavaScript on and scrollbars off.
     * webContainer is shown only after a page finishes and is hidden on a load error. Every click
     * on a link is handled by the client below and returns true, so the WebView itself never moves
     * to another page.
     */
    public void loadWebAd() {

        try {
            // Posting to the WebView runs the setup on the UI thread, even when this is reached
            // from an SDK failure callback through loadFallbackAd.
            adWebView.post(new Runnable() {
                @Override
                public void run() {

                    adWebView.getSettings().setJavaScriptEnabled(true);
                    adWebView.setVerticalScrollBarEnabled(false);
                    adWebView.setHorizontalScrollBarEnabled(false);
                    adWebView.loadUrl(configHelper.getConfigString(getApplicationContext(), "hava_ad_url"));

                    adWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Until content has loaded the container keeps its layout visibility,
                            // so an empty frame is not shown while the page is still loading.
                            webContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            // This overload is called on API 23 and later, and also for failed
                            // sub-resources, so a single failed resource hides the whole
                            // container.
                            webContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Stays null when decoding throws, for example on a malformed percent
                            // sequence; the raw url then goes down the external-viewer path below.
                            String decoded = null;
                            try {
                                decoded = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            // a link of the form {{class name}} opens that activity of the app
                            if (decoded != null && decoded.contains("{{") && decoded.lastIndexOf("}}") > decoded.indexOf("{{")) {
                                String className = decoded.substring(decoded.indexOf("{{") + 2, decoded.lastIndexOf("}}"));
                                Intent intent = null;
                                try {
                                    // The class is opened only if it is in this app's package and
                                    // is an Activity subclass; initialize=false loads it for the
                                    // check without running its static initializers.
                                    if (isOwnAppClass(className)) {
                                        Class<?> target = Class.forName(className, false, getClassLoader());
                                        if (Activity.class.isAssignableFrom(target)) {
                                            intent = new Intent(getApplicationContext(), target);
                                            startActivity(intent);
                                        }
                                    }
                                    // True is returned even when no activity was started, so a
                                    // {{...}} link never falls through to the external viewer.
                                    return true;
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    return true;
                                }
                            }

                            try {
                                // Every other link goes to whatever app handles ACTION_VIEW for
                                // it; if none exists, the exception is logged and nothing opens.
                                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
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
     * Takes the package prefix from this class's own name, including the trailing dot:
     * "com.app.weatherclock.EqActivity" gives "com.app.weatherclock.". Subpackages therefore pass,
     * a look-alike such as "com.app.weatherclockx.A" fails, and null fails.
     */
    private static boolean isOwnAppClass(String className) {
        String ownName = EqActivity.class.getName();
        String ownPackage = ownName.substring(0, ownName.lastIndexOf('.') + 1);
        return className != null && className.startsWith(ownPackage);
    }

    /**
     * Does something only when both v2_adad17 and v2_newactivity are 1; any exception from the SDK
     * call is logged and dropped.
     */
    public void enableAdadBanners() {
            if(configHelper.getConfigInt(this,"v2_adad17")==1&&configHelper.getConfigInt(this,"v2_newactivity")==1) {
                try {
                    Adad.enableBannerAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Called once from the delayed post in onCreate. Each block checks its own flags, so any
     * number of providers can load at the same time; only the web ad also needs a network
     * connection, and the Tapsell-family ads also need their activation flag.
     */
    public void loadAllAds(){

        if (configHelper.getConfigInt(this, "v2_hava_ad_17") == 1&&configHelper.isNetworkAvailable(this)) {
            loadWebAd();
        }
        if (configHelper.getConfigInt(this, "v2_tapsell_native_17") == 1&&configHelper.getConfigInt(this, "v2_tapsell_activation") == 1) {
            showTapsellNative();
        }
        if (configHelper.getConfigInt(this, "v2_tapsell_plus_native_17") == 1&&configHelper.getConfigInt(this, "v2_tapsell_plus_activation") == 1) {
            showTapsellPlusNative();
        }

        if (configHelper.getConfigInt(this, "v2_tapsell_plus_mobile_17") == 1&&configHelper.getConfigInt(this, "v2_tapsell_plus_activation") == 1) {
            showTapsellPlusBanner();
        }
        if (configHelper.getConfigInt(this, "v2_yektanet_mobile_17") == 1&&configHelper.getConfigInt(this, "v2_yektanet_activation") == 1) {
            showYektanetBanner();
        }

        if (configHelper.getConfigInt(this, "v2_click17") == 1) {
            showSelnemexBanner();
        }
        if (configHelper.getConfigInt(this, "v2_fullclick17") == 1) {
            // Each full-screen ad call is wrapped on its own so that one SDK throwing does not
            // stop the providers checked after it.
            try {
                SelneMexFullAd selneMexFullAd = new SelneMexFullAd(this, "YOUR_SELNEMEX_TOKEN");
                selneMexFullAd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (configHelper.getConfigInt(this, "v2_adad17") == 1) {

            showAdadBanner();
        }
        if (configHelper.getConfigInt(this, "v2_dg17") == 1) {
            showDgBanner();
        }
        if (configHelper.getConfigInt(this, "v2_rayka_17") == 1) {


            showRaykaBanner();

        }
        if (configHelper.getConfigInt(this, "v2_fulldg17") == 1) {
            try {
                Dgad.showRandomPopup(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (configHelper.getConfigInt(this, "v2_full_rayka_17") == 1) {
            try {

                // prepare is called before show on the same controller; both run inside a single
                // try, so a failure in prepare skips show.
                VideoPlaybackController.prepare(this);
                VideoPlaybackController.show(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (configHelper.getConfigInt(this, "v2_magnet_native_17") == 1) {
            try {
                // showMagnetBanner has no try of its own, so the guard is added at this call site;
                // calls from loadFallbackAd are not wrapped.
                showMagnetBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Adds a new Banner view to adadContainer on the UI thread and sends load failures to
     * loadFallbackAd. Each call adds another banner, so a call from the fallback after the direct
     * call in loadAllAds puts two in the container. When v2_adadhide17 is 1, a small box with a
     * close icon is laid over the banner's top-left corner.
     */
    public void showAdadBanner(){

        try {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AdListener listener = new AdListener() {
                        @Override
                        public void onAdFailedToLoad() {
                            // Passes a load failure to the shared one-shot fallback; the success
                            // and message callbacks do nothing.
                            loadFallbackAd();
                        }

                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onMessageReceive(JSONObject jsonObject) {

                        }

                        @Override
                        public void onRemoveAdsRequested() {

                        }

                    };
                    adadContainer.setVisibility(View.VISIBLE);

                    AdView adView = new Banner(EqActivity.this);
                    adView.setAdListener(listener);
                    adadContainer.addView(adView);
                    // The overlay views are added after the banner, so they are drawn above it.
                    if (configHelper.getConfigInt(EqActivity.this, "v2_adadhide17") == 1) {
                        ImageView imageView;
                        RelativeLayout layout;
                        RelativeLayout.LayoutParams params;
                        RelativeLayout.LayoutParams params2;

                        imageView = new ImageView(EqActivity.this);
                        layout = new RelativeLayout(EqActivity.this);


                        params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                        params2 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                                RelativeLayout.TRUE);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                                RelativeLayout.TRUE);
                        // Raw ints in LayoutParams are pixels: the icon sits 10 px in from the
                        // left and 4 px down inside its box.
                        params.leftMargin = 10;
                        params.topMargin = 4;

                        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                                RelativeLayout.TRUE);
                        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                                RelativeLayout.TRUE);
                        // The box that holds the icon is 45 px wide and 95 px tall, anchored to
                        // the container's top-left.
                        params2.height = 95;
                        params2.width = 45;


                        // The drawable is looked up by its full resource name when this runs
                        // rather than through the R class.
                        imageView.setImageResource(getResources().getIdentifier(
                                "com.app.weatherclock:drawable/ic_adclose",
                                null, null));
                        adadContainer.addView(layout, params2);
                        layout.addView(imageView, params);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // nextInt(2) returns 0 or 1 with equal odds; 1 hides the whole
                                // container, and 0 calls enableAdadBanners and leaves the banner
                                // in place.
                                int randomNum = new Random().nextInt(2) + 0;
                                if (randomNum == 1) {
                                    adadContainer.setVisibility(View.GONE);
                                } else {
                                    enableAdadBanners();
                                }
                            }
                        });
                        // A tap inside the box but off the icon goes to this listener and never
                        // hides the container.
                        layout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                enableAdadBanners();
                            }
                        });
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Chooses one replacement provider from the alternatead17 config value: 0 web ad, 1 Adad, 2
     * Dg, 3 Selnemex, 4 Rayka, 5 Tapsell native, 6 Magnet, 7 TapsellPlus native, 8 TapsellPlus
     * banner. For example, a value of 3 calls showSelnemexBanner. Any other value shows nothing
     * but still uses up the single attempt.
     */
    public void loadFallbackAd(){
        if (fallbackRequested) {
            return;
        }
        // The flag is set before the choice is made, so a provider that fails again during its own
        // show call cannot start a second fallback.
        fallbackRequested = true;
        int randomNum = configHelper.getConfigInt(this,"alternatead17");

        if (randomNum == 0) {
            loadWebAd();
        }else if (randomNum == 1) {
            showAdadBanner();
        } else if (randomNum == 2) {
            showDgBanner();
        } else if (randomNum == 3) {
            showSelnemexBanner();
        }else if (randomNum == 4) {
            showRaykaBanner();
        }else if (randomNum == 5) {
            showTapsellNative();
        } else if (randomNum == 6) {
            showMagnetBanner();
        } else if (randomNum == 7) {
            showTapsellPlusNative();
        } else if (randomNum == 8) {
            showTapsellPlusBanner();
        }
    }

     /**
      * Inflates the max_banner layout on the UI thread into selnemexContainer, then attaches a
      * listener that sends "no ads" to the fallback.
      */
     public void showSelnemexBanner(){
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // bannerContainer only supplies layout params here (attachToRoot is false);
                    // the view is added to selnemexContainer on the next line.
                    final View layout = getLayoutInflater().inflate(R.layout.max_banner, bannerContainer, false);
                    selnemexContainer.addView(layout);
                    selnemexContainer.setVisibility(View.VISIBLE);
                    // Searches the whole window, so it finds the first view with id banner, which
                    // must already be attached by the line above.
                    com.selnemex.Banner banner = findViewById(R.id.banner);
                    banner.setSelneMexAdListener(new SelneMexAdListener() {
                        @Override
                        public void onNoAds(int errorCode, String message) {
                            loadFallbackAd();
                        }

                        @Override
                        public void onClose() {
                        }
                        @Override
                        public void onLoadFinished() {
                        }

                    });

                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other show methods, this runs on the calling thread without runOnUiThread; the
     * null check covers a layout without dgContainer.
     */
    public void showDgBanner(){
        try {
            if (dgContainer != null) {

                final View layout = getLayoutInflater().inflate(R.layout.dg, bannerContainer, false);
                dgContainer.addView(layout);
                dgContainer.setVisibility(View.VISIBLE);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads a Magnet mobile banner into adFrameLayout on the UI thread; only onFail acts, by
     * asking for the fallback.
     */
    public void showMagnetBanner(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                FrameLayout adFrameLayout = findViewById(R.id.adFrameLayout);
                MagnetMobileBannerAd mAd = MagnetMobileBannerAd.create(getApplicationContext());
                mAd.setAdLoadListener(new MagnetAdLoadListener() {
                    @Override
                    public void onReceive() {

                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onPreload(int code, String message) {

                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        loadFallbackAd();
                    }
                });
                mAd.load("YOUR_MAGNET_AD_UNIT_ID", adFrameLayout);
            }
        });
    }
    /**
     * Adds a new banner view to raykaContainer on the UI thread; no load listener is attached, so
     * failures of this banner never reach loadFallbackAd.
     */
    public void  showRaykaBanner(){
        try {

            if (raykaContainer != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.evtetia.Banner adView = new com.evtetia.Banner(EqActivity.this);

                        raykaContainer.addView(adView);
                        raykaContainer.setVisibility(View.VISIBLE);
                    }
                });
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * The activation flag is checked again here because loadFallbackAd calls this method without
     * the checks made in loadAllAds.
     */
    public void showTapsellPlusBanner(){
        try {

            if (configHelper.getConfigInt(this, "v2_tapsell_plus_activation") == 1) {
                // The 320x50 container is made visible before the request, so it takes its space
                // even if no ad arrives.
                findViewById(R.id.tapsellplus_banner_container_320_50).setVisibility(View.VISIBLE);
                ViewGroup container_320_50 = findViewById(R.id.tapsellplus_banner_container_320_50);
                TapsellPlus.requestStandardBannerAd(this, configHelper.getConfigString(getApplicationContext(),"eq_plus_standard_zone_id"), TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
                    @Override
                    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.response(tapsellPlusAdModel);
                        // The response id is stored and then passed straight to
                        // showStandardBannerAd, which fills the container captured above.
                        bannerResponseId = tapsellPlusAdModel.getResponseId();
                        TapsellPlus.showStandardBannerAd(EqActivity.this, bannerResponseId, container_320_50,new AdShowListener() {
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
                        // A failed request goes to the fallback; errors while showing are only
                        // passed to the superclass.
                        loadFallbackAd();
                    }
                });
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Requests a TapsellPlus native ad from the eq_plus_zone_id zone when activation is on. A
     * successful response stores its id in nativeResponseId and then shows it through
     * callShowNativeAd; a failed request goes to the fallback.
     */
    public void showTapsellPlusNative() {
        if (configHelper.getConfigInt(this, "v2_tapsell_plus_activation") == 1) {
            TapsellPlus.requestNativeAd(this, configHelper.getConfigString(getApplicationContext(), "eq_plus_zone_id"), new AdRequestCallback() {
                @Override
                public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                    super.response(tapsellPlusAdModel);
                    try {
                        nativeResponseId = tapsellPlusAdModel.getResponseId();
                        // Must come after the field assignment above, because showNativeAd reads
                        // nativeResponseId rather than receiving it.
                        callShowNativeAd(EqActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String s) {
                    loadFallbackAd();
                }
            });
        }
    }

    /**
     * Shows the ad whose id is in nativeResponseId inside the tapsell_plus_native container,
     * building the ad's views from the xml_tapsell_plus_native template.
     */
    public final void showNativeAd() {
        ViewGroup adParentPlus = findViewById(R.id.tapsell_plus_native);
        adParentPlus.setVisibility(View.VISIBLE);
        AdHolder adHolder = TapsellPlus.createAdHolder(this, adParentPlus, R.layout.xml_tapsell_plus_native);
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

    /**
     * Static wrapper that forwards to the given activity's showNativeAd.
     */
    public static void callShowNativeAd(EqActivity eqActivity) {
        eqActivity.showNativeAd();
    }
    /**
     * Inflates the Tapsell native template into ad_parent, then requests an ad from the eq_zone_id
     * zone. On a response it binds the first ad id on the UI thread and restyles the template from
     * config: colors, fonts, the optional icon and sponsored label, and optional animations. A
     * failed request goes to the fallback.
     */
    public void showTapsellNative(){
        if (configHelper.getConfigInt(this, "v2_tapsell_activation") == 1) {
            LinearLayout adParent = findViewById(R.id.ad_parent);
            // The template is inflated before the request is sent, so its views exist when the
            // response is bound.
            TapsellNativeBannerViewManager viewManager = new TapsellNativeBannerManager.Builder()
                    .setParentView(adParent)
                    .setContentViewTemplate(R.layout.native_template_iranian)
                    .setAppInstallationViewTemplate(R.layout.native_template_iranian)
                    .inflateTemplate(this);
            String zoneId = configHelper.getConfigString(getApplicationContext(),"eq_zone_id");
            TapsellNativeBannerManager.getAd(this, zoneId,
                    new ir.tapsell.sdk.AdRequestCallback() {
                        @Override
                        public void onResponse(final String[] response) {
                            // The response is handled on the UI thread because binding and
                            // restyling touch views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first ad id in the response array is bound.
                                    TapsellNativeBannerManager.bindAd(EqActivity.this, viewManager, zoneId, response[0]);
                                    Typeface font2 = Typeface.createFromAsset(getAssets(), "yekan.ttf");
                                    Typeface font1 = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");
                                    TextView templateViewTitle = adParent.findViewById(R.id.template_view_title);
                                    titleView = adParent.findViewById(R.id.titleView);
                                    descView = adParent.findViewById(R.id.descView);
                                    LinearLayout backgroundLayout = adParent.findViewById(R.id.back);
                                    RelativeLayout nextBackgroundLayout = adParent.findViewById(R.id.next_back);
                                    imageView = adParent.findViewById(R.id.imageView);
                                    // Color.parseColor throws IllegalArgumentException for a
                                    // string it can't parse, and nothing in this runnable catches
                                    // it, so every color key must hold a valid color.
                                    titleView.setTextColor(Color.parseColor(configHelper.getConfigString(getApplicationContext(), "v2_tapsell_title_color_17")));
                                    descView.setTextColor(Color.parseColor(configHelper.getConfigString(getApplicationContext(), "v2_tapsell_desc_color_17")));
                                    backgroundLayout.setBackgroundColor(Color.parseColor(configHelper.getConfigString(getApplicationContext(), "v2_tapsell_back_color_17")));
                                    nextBackgroundLayout.setBackgroundColor(Color.parseColor(configHelper.getConfigString(getApplicationContext(), "v2_tapsell_next_back_color_17")));
                                    // The title the SDK wrote into its own template view is copied
                                    // into titleView so that the custom font and animation apply
                                    // to it.
                                    if (templateViewTitle.getText() != null) {
                                        titleView.setText(templateViewTitle.getText().toString());
                                        titleView.setTypeface(font1);
                                    }
                                    descView.setTypeface(font2);
                                    ViewCompat.setElevation(titleView, 1.0F);
                                    // With the icon flag on, the icon block is shown and the star
                                    // colors are set; with it off, the icon column is given zero
                                    // width and weight 29 so that it fills the freed space.
                                    if (configHelper.getConfigInt(getApplicationContext(), "v2_tapsell_icon") == 1) {
                                        RelativeLayout relativeLayout = adParent.findViewById(R.id.tapsell_iran_icon);
                                        if (relativeLayout != null) {
                                            relativeLayout.setVisibility(View.VISIBLE);
                                        }
                                        RateStarView rateStarView = adParent.findViewById(R.id.rateStar);
                                        if (rateStarView != null) {
                                            rateStarView.setStrokeEnabled(false);
                                            rateStarView.setFullColor(Color.parseColor("#ffc600"));
                                            rateStarView.setEmptyColor(Color.parseColor("#a0a0a0"));
                                        }
                                    } else {
                                        LinearLayout ll = adParent.findViewById(R.id.tapsell_iran_icon_ll);
                                        if (ll != null) {
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            params.weight = 29;
                                            ll.setLayoutParams(params);
                                        }
                                    }
                                    // This block runs after the icon block and builds on the
                                    // weight that block left: with both flags off, weight goes
                                    // from 29 to 30; with the icon on and sponsored off, it
                                    // becomes the layout's own weight plus 1.
                                    if (configHelper.getConfigInt(getApplicationContext(), "v2_tapsell_sponsored") == 1) {
                                        RelativeLayout relativeLayout = adParent.findViewById(R.id.tapsell_iran_sponsored_text);
                                        if (relativeLayout != null) {
                                            relativeLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        LinearLayout ll = adParent.findViewById(R.id.tapsell_iran_icon_ll);
                                        if (ll != null) {
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            LinearLayout.LayoutParams oldParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
                                            params.weight = oldParams.weight + 1;
                                            ll.setLayoutParams(params);
                                        }
                                    }
                                    // Each animation is loaded and attached only when its own flag
                                    // is 1; otherwise the views keep whatever the template set.
                                    if (configHelper.getConfigInt(getApplicationContext(), "v2_tapsell_next_anim") == 1) {
                                        nextAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                                                R.animator.next_tapsell_anim);
                                        imageView.setAnimation(nextAnimation);
                                    }
                                    if (configHelper.getConfigInt(getApplicationContext(), "v2_tapsell_title_anim") == 1) {
                                        titleAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                                                R.animator.title_tapsell_anim);
                                        titleView.setAnimation(titleAnimation);
                                    }
                                }
                            });
                        }
                        @Override
                        public void onFailed(String error) {
                            loadFallbackAd();
                        }
                    });
        }
    }


    /**
     * Loads the Adivery banner declared in the layout when activation is on; this relies on
     * onCreate having called Adivery.configure under the same flag. Its errors are ignored and do
     * not trigger the fallback.
     */
    public void showYektanetBanner(){
        try {
            if (configHelper.getConfigInt(this, "v2_yektanet_activation") == 1) {
                AdiveryBannerAdView bannerView = findViewById(R.id.adiveryBannerView);
                bannerView.setBannerAdListener(new AdiveryAdListener() {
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
                bannerView.loadAd();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * When the ending-ad flag is on and the screen wasn't opened from another activity, the back
     * press is spent on the prefetched ads. First comes the Tapsell video, then the TapsellPlus
     * interstitial, each shown at once or behind an ask-first dialog when v2_videoending_dialog is
     * 1; the activity finishes when the ad closes or the user declines. Otherwise it sets
     * RESULT_OK and finishes.
     */
    @Override
    public void onBackPressed() {
        if (!fromActivity && configHelper.getConfigInt(EqActivity.this, "v2_eq_endingad") == 1) {

            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setMessage("آیا مایلید از هواشناس حمایت کنید؟");
            dialog.setTitle("حمایت از هواشناس");
            dialog.setIcon(android.R.drawable.ic_menu_info_details);
            // Records that a video was started directly in this call, so the later branches don't
            // finish the activity out from under it.
            boolean videoStarted = false;

            if (configHelper.getConfigInt(EqActivity.this, "v2_videoendingtapsell17") == 1&&configHelper.getConfigInt(EqActivity.this, "v2_tapsell_activation") == 1) {
                // Both conditions are needed because interstitialReady is also set by the
                // TapsellPlus callback; only a non-null videoAd means the video itself is loaded.
                if (videoAd != null && interstitialReady) {
                    // In dialog mode nothing is shown yet: the buttons are set here, and the
                    // dialog is displayed at the end of the method.
                    if (configHelper.getConfigInt(EqActivity.this, "v2_videoending_dialog") == 1) {
                        dialogShown = true;
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, " بله می‌خوام ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                TapsellShowOptions showOptions = new TapsellShowOptions();
                                showOptions.setBackDisabled(true);
                                showOptions.setImmersiveMode(true);
                                showOptions.setRotationMode(1);
                                showOptions.setShowDialog(true);
                                // دکمه مثبت رو بزنه باید نمایش داده بشه
                                videoAd.show(EqActivity.this, showOptions, new TapsellAdShowListener() {
                                    @Override
                                    public void onOpened(TapsellAd tapsellAd) {
                                        Havashenas.getInstance().sendEvent("Advertisement", "Tapsell Video Started", "");
                                    }
                                    @Override
                                    public void onClosed(TapsellAd tapsellAd) {
                                        Havashenas.getInstance().sendEvent("Advertisement", "Tapsell Video Closed", "");
                                        // Closing the video is what ends the activity in this
                                        // path.
                                        finish();
                                    }
                                });
                            }
                        });
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, " نه! ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        });
                    } else {

                        // Example: video flags on, video loaded, dialog flag 0, interstitial flag
                        // 0. The video starts here, videoStarted is true, the final else-if is
                        // skipped, and finish happens only when the video closes.
                        videoStarted = true;
                        TapsellShowOptions showOptions = new TapsellShowOptions();
                        showOptions.setBackDisabled(true);
                        showOptions.setImmersiveMode(true);
                        showOptions.setRotationMode(1);
                        showOptions.setShowDialog(true);
                        videoAd.show(EqActivity.this, showOptions, new TapsellAdShowListener() {
                            @Override
                            public void onOpened(TapsellAd tapsellAd) {
                                Havashenas.getInstance().sendEvent("Advertisement", "Tapsell Video Started", "");
                            }
                            @Override
                            public void onClosed(TapsellAd tapsellAd) {
                                Havashenas.getInstance().sendEvent("Advertisement", "Tapsell Video Closed", "");
                                finish();
                            }
                        });

                    }
                } else {
                    // A video that isn't ready finishes the activity at once, but the interstitial
                    // checks below still run in the same call.
                    finish();
                }
            }

            // Works like the video branch but uses the id delivered by the TapsellPlus
            // interstitial request in onCreate.
            if (configHelper.getConfigInt(EqActivity.this, "v2_interstitial_tapsell_plus_17") == 1&&configHelper.getConfigInt(this, "v2_tapsell_plus_activation") == 1) {
                if (interstitialResponseId != null) {
                    if (configHelper.getConfigInt(EqActivity.this, "v2_videoending_dialog") == 1) {
                        dialogShown = true;

                        // setButton on the same button replaces any earlier text and listener, so
                        // when both ad types are ready in dialog mode these interstitial handlers
                        // are the ones kept.
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, " بله می‌خوام ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                TapsellPlus.showInterstitialAd(EqActivity.this, interstitialResponseId, new AdShowListener() {
                                    @Override
                                    public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                        super.onError(tapsellPlusErrorModel);
                                    }

                                    @Override
                                    public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                                        super.onRewarded(tapsellPlusAdModel);
                                    }

                                    @Override
                                    public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                        super.onOpened(tapsellPlusAdModel);
                                    }

                                    @Override
                                    public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                                        super.onClosed(tapsellPlusAdModel);
                                        finish();
                                    }
                                });
                            }
                        });
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, " نه! ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        });
                    } else {
                        // Shown directly without asking; the activity finishes when the
                        // interstitial is closed.
                        TapsellPlus.showInterstitialAd(EqActivity.this, interstitialResponseId, new AdShowListener() {
                            @Override
                            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                super.onError(tapsellPlusErrorModel);
                            }
                            @Override
                            public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onRewarded(tapsellPlusAdModel);
                            }

                            @Override
                            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onOpened(tapsellPlusAdModel);
                            }

                            @Override
                            public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onClosed(tapsellPlusAdModel);
                                finish();
                            }
                        });

                    }
                } else if(!fromActivity && !dialogShown && !videoStarted) {
                    // fromActivity is always false inside this method's outer branch, so this
                    // finishes only when no dialog was prepared and no video was started.
                    finish();
                }

            } else if (!dialogShown && !videoStarted) {
                // Reached when the interstitial flags are off: with no dialog and no video pending
                // there is nothing to wait for.
                finish();
            }


            // The dialog is shown only if a branch above configured it; fonts and sizes are
            // applied after show because the message and button views exist only once the dialog
            // is shown.
            if (configHelper.getConfigInt(EqActivity.this, "v2_videoending_dialog") == 1) {
                if(dialogShown) {
                    dialog.show();
                    Typeface font2 = Typeface.createFromAsset(getAssets(), "yekan.ttf");
                    TextView messageText = dialog.findViewById(android.R.id.message);
                    TextView ok = dialog.findViewById(android.R.id.button1);
                    TextView cancel = dialog.findViewById(android.R.id.button2);
                    if (messageText != null && ok != null && cancel != null) {
                        messageText.setTypeface(font2);
                        ok.setTypeface(font2);
                        cancel.setTypeface(font2);
                        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16); // dip
                        messageText.setTextColor(Color.parseColor("#565656"));
                        ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14); // dip
                        cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14); // dip
                    }
                }
            }

        }else {
            // The plain path returns RESULT_OK with an empty Intent before finishing.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Sets up the window, reads the isFromActivity extra, binds views and builds the tabs. It then
     * schedules loadAllAds after v2_addelay17 ms and may start the one-time topic subscription.
     * Unless opened from another activity, it also shows the start panel and prefetches the ending
     * interstitial and video.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earth_scene_view);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.purple));
        }
        try {
            Bundle extras = getIntent().getExtras();
            if (extras!=null) {
                // A missing extra leaves fromActivity false.
                fromActivity = extras.getBoolean("isFromActivity", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adWebView = findViewById(R.id.adWebView);
        webContainer=findViewById(R.id.web_container);
        RelativeLayout mainLayout=findViewById(R.id.mainLayout);
        bannerContainer = findViewById(R.id.bannerContainer);
        selnemexContainer = findViewById(R.id.selnemexContainer);
        adadContainer = findViewById(R.id.adadContainer);
        dgContainer = findViewById(R.id.dgContainer);
        raykaContainer = findViewById(R.id.raykaContainer);
        RelativeLayout mSceneRootView=findViewById(R.id.sceneView);
        backButton = findViewById(R.id.back_button);
        startPanel=findViewById(R.id.itemLayout);
        secondaryLayout=findViewById(R.id.secondarylayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Typeface font1 = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");
        Typeface font2 = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        titleText = findViewById(R.id.title_textView);

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.tab_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        backButton.setTypeface(font2);
        titleText.setTypeface(font1);

        titleText.setText("هشدار زلزله");
        backButton.setText("بازگشت");
        tabLayout.setupWithViewPager(viewPager);
        // The tab count comes from the adapter through setupWithViewPager; tab 0 gets the first
        // label and every later tab gets the second one.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.drawer_tab_font, null);
            tab.setTypeface(Typeface.createFromAsset(getAssets(), "yekan.ttf"));

            if (i == 0) {
                tab.setText("هشدار زلزله");
            } else {
                tab.setText("لیست زلزله‌ها");
            }
            tabLayout.getTabAt(i).setCustomView(tab);
        }
        // Opens on the second page instead of the first.
        viewPager.setCurrentItem(1);

        // Adivery is configured here, before the delayed loadAllAds, so that showYektanetBanner
        // finds the SDK ready.
        if (configHelper.getConfigInt(EqActivity.this, "v2_yektanet_activation") == 1) {

            adiveryBanner = findViewById(R.id.adiveryBannerView);
            adiveryBanner.setVisibility(View.VISIBLE);
            Adivery.configure(getApplication(), "YOUR_ADIVERY_APP_ID");
        }

        // The delay is the v2_addelay17 config value in milliseconds; onDestroy removes this post
        // if the activity goes away first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadAllAds();
            }
        }, configHelper.getConfigInt(this, "v2_addelay17"));

        try {
            // Runs only while the stored code is 0 and Google Play services is available; the task
            // sets the code to 1, so later launches skip it.
            if( configHelper.getStoredCode(EqActivity.this)==0 && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(EqActivity.this) == ConnectionResult.SUCCESS){

                // executeOnExecutor puts the task on the shared thread pool instead of the serial
                // default executor.
                if (Build.VERSION.SDK_INT >= 11) {
                    new TopicSubscribeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new TopicSubscribeTask().execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The start panel and both prefetches are skipped when the activity was opened with
        // isFromActivity set.
        if(!fromActivity) {
            startPanel.setVisibility(View.VISIBLE);
            secondaryLayout.setVisibility(View.GONE);
            if (configHelper.getConfigInt(EqActivity.this, "v2_tapsell_plus_activation") == 1 && configHelper.getConfigInt(EqActivity.this, "v2_interstitial_tapsell_plus_17") == 1) {

                // The callback stores the response id and marks interstitialReady for
                // onBackPressed; request errors are ignored.
                TapsellPlus.requestInterstitialAd(this, configHelper.getConfigString(getApplicationContext(), "ending_Interstitial_tapsell_plus_17"), new AdRequestCallback() {
                    @Override
                    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.response(tapsellPlusAdModel);
                        interstitialReady = true;
                        interstitialResponseId = tapsellPlusAdModel.getResponseId();
                    }

                    @Override
                    public void error(String s) {

                    }
                });
                // This shows an interstitial only if an id is already stored when this line runs;
                // an id that arrives later through the callback is used by onBackPressed instead.
                if (interstitialResponseId != null) {
                TapsellPlus.showInterstitialAd(this, interstitialResponseId, new AdShowListener() {

                    @Override
                    public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                        super.onError(tapsellPlusErrorModel);
                    }

                    @Override
                    public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onRewarded(tapsellPlusAdModel);
                    }

                    @Override
                    public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onOpened(tapsellPlusAdModel);
                    }

                    @Override
                    public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onClosed(tapsellPlusAdModel);
                    }


                });
                }


            }

            // The video is fetched when Tapsell is active and the video-ending flag is on, or
            // whenever v2_videobacktapsell17 is 1 on its own.
            if ((configHelper.getConfigInt(EqActivity.this, "v2_tapsell_activation") == 1&&configHelper.getConfigInt(EqActivity.this, "v2_videoendingtapsell17") == 1)||configHelper.getConfigInt(EqActivity.this, "v2_videobacktapsell17") == 1) {

                // Cached mode loads the ad ahead of time so that onBackPressed can show it right
                // away.
                TapsellAdRequestOptions requestOptions = new TapsellAdRequestOptions(TapsellAdRequestOptions.CACHE_TYPE_CACHED);
                Tapsell.requestAd(EqActivity.this, configHelper.getConfigString(getApplicationContext(), "ending_video_tapsell_17"), requestOptions, new TapsellAdRequestListener() {
                    @Override
                    public void onAdAvailable(TapsellAd ad) {
                        interstitialReady = true;
                        videoAd = ad;
                        // The reward listener is set globally on Tapsell and only logs a
                        // finished-video event.
                        Tapsell.setRewardListener(new TapsellRewardListener() {
                            @Override
                            public void onAdShowFinished(TapsellAd ad, boolean validate) {
                                Havashenas.getInstance().sendEvent("Advertisement", "Tapsell Video Finished", "");
                            }
                        });

                    }
                    @Override
                    public void onNoAdAvailable() {

                    }
                    @Override
                    public void onNoNetwork() {

                    }
                    @Override
                    public void onExpiring(TapsellAd ad) {

                    }
                    @Override
                    public void onError(String error) {

                    }
                });



            }
        }
        // Tapping the start panel opens HelloActivity and finishes this screen at once.
        startPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(EqActivity.this, HelloActivity.class);
                startActivityForResult(myIntent,0);
                finish();
            }
        });
    }

    /**
     * Passes the result to EasyPermissions so that it can call the method annotated with request
     * code 1 again once the permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,grantResults, EqActivity.this);

    }


    /**
     * Runs the location checks on every resume, so a user who returns from the settings screen is
     * checked again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // check location permission
        if(configHelper.getConfigInt(EqActivity.this, "v2_air_activity_gps") == 1) {
            // With both GPS flags on, this and the call in the branch below can both run in one
            // resume.
            requestLocationPermissionFirst();
        }




        // Each provider check that throws counts as disabled, so a failed query leads to the
        // enable-location dialog rather than a crash.
        if (configHelper.getConfigInt(EqActivity.this, "v2_air_activity_gps_android_service") == 1) {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );
            boolean gps_status=false,network_status=false;
            try {
                gps_status = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }

            try {
                network_status = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
            }



            // Only when both GPS and network providers are off is the user asked to open the
            // location settings; otherwise the permission is requested.
            if ( !gps_status && !network_status ) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setMessage("به نظر می‌رسد که سرویس Location دستگاه شما روشن نمی‌باشد. برای دریافت دقیق اطلاعات متناسب با مکان فعلی شما، باید آن را فعال نمایید.");
                // Not cancelable, so back and outside taps don't dismiss it; the negative button
                // below is the only way to close it without going to settings, and it is added
                // only when its flag is 1.
                dialog.setCancelable(false);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, " فعال‌سازی ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // open the location settings page
                            Intent callGPSSettingIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                            Havashenas.getInstance().sendEvent("Location_Service", "GPS Enablig Clicked", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                if (configHelper.getConfigInt(EqActivity.this, "v2_location_service_cancel_dialog") == 1) {
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, " بی‌خیال ",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
                }
                // Fonts are set after show because the message and button views exist only once
                // the dialog is shown.
                dialog.show();

                Typeface font2 = Typeface.createFromAsset(getAssets(), "yekan.ttf");
                Typeface font = Typeface.createFromAsset(getAssets(), "yekan.ttf");
                TextView messageText = dialog.findViewById(android.R.id.message);
                TextView ok = dialog.findViewById(android.R.id.button1);
                TextView cancel = dialog.findViewById(android.R.id.button2);
                if (messageText != null && ok != null && cancel != null) {
                    messageText.setTypeface(font);
                    ok.setTypeface(font);
                    cancel.setTypeface(font);
                }
                Havashenas.getInstance().sendEvent("Location_Service", "GPS Not Enabled Alert", "");




            }else{
                requestLocationPermissionFirst();
            }
        }


    }




    /**
     * Removes the pending delayed loadAllAds so it cannot run after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Requests fine location with request code 1 only when it isn't already granted. After a
     * grant, EasyPermissions calls this method again through the annotation; hasPermissions is
     * then true, so nothing more happens.
     */
    @AfterPermissionGranted(1)
    public void requestLocationPermissionFirst(){
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "برای نمایش صحیح اطلاعات متناسب با مکان فعلی شما، دسترسی به مجوز Location الزامی است. لطفا با درخواست موافقت نمایید.",1, permissions);
        }
    }



    /**
     * Background task that enables and subscribes to every earthquake alert topic in one pass,
     * then records that this was done. Its Boolean result is always null and onPostExecute ignores
     * it.
     */
    public class TopicSubscribeTask extends
            AsyncTask<Void, Integer, Boolean> {
        @Override
        public Boolean doInBackground(Void... voids) {
            // Subscribes to the general topic first, then for each of the 38 numbered region
            // topics enables the local alert before subscribing.
            FirebaseMessaging.getInstance().subscribeToTopic("eq_danger_all");
            stateHelper.enableAlert(EqActivity.this,"eq_state_1");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_1");
            stateHelper.enableAlert(EqActivity.this,"eq_state_2");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_2");
            stateHelper.enableAlert(EqActivity.this,"eq_state_3");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_3");
            stateHelper.enableAlert(EqActivity.this,"eq_state_4");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_4");
            stateHelper.enableAlert(EqActivity.this,"eq_state_5");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_5");
            stateHelper.enableAlert(EqActivity.this,"eq_state_6");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_6");
            stateHelper.enableAlert(EqActivity.this,"eq_state_7");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_7");
            stateHelper.enableAlert(EqActivity.this,"eq_state_8");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_8");
            stateHelper.enableAlert(EqActivity.this,"eq_state_9");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_9");
            stateHelper.enableAlert(EqActivity.this,"eq_state_10");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_10");
            stateHelper.enableAlert(EqActivity.this,"eq_state_11");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_11");
            stateHelper.enableAlert(EqActivity.this,"eq_state_12");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_12");
            stateHelper.enableAlert(EqActivity.this,"eq_state_13");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_13");
            stateHelper.enableAlert(EqActivity.this,"eq_state_14");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_14");
            stateHelper.enableAlert(EqActivity.this,"eq_state_15");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_15");
            stateHelper.enableAlert(EqActivity.this,"eq_state_16");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_16");
            stateHelper.enableAlert(EqActivity.this,"eq_state_17");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_17");
            stateHelper.enableAlert(EqActivity.this,"eq_state_18");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_18");
            stateHelper.enableAlert(EqActivity.this,"eq_state_19");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_19");
            stateHelper.enableAlert(EqActivity.this,"eq_state_20");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_20");
            stateHelper.enableAlert(EqActivity.this,"eq_state_21");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_21");
            stateHelper.enableAlert(EqActivity.this,"eq_state_22");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_22");
            stateHelper.enableAlert(EqActivity.this,"eq_state_23");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_23");
            stateHelper.enableAlert(EqActivity.this,"eq_state_24");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_24");
            stateHelper.enableAlert(EqActivity.this,"eq_state_25");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_25");
            stateHelper.enableAlert(EqActivity.this,"eq_state_26");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_26");
            stateHelper.enableAlert(EqActivity.this,"eq_state_27");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_27");
            stateHelper.enableAlert(EqActivity.this,"eq_state_28");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_28");
            stateHelper.enableAlert(EqActivity.this,"eq_state_29");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_29");
            stateHelper.enableAlert(EqActivity.this,"eq_state_30");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_30");
            stateHelper.enableAlert(EqActivity.this,"eq_state_31");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_31");
            stateHelper.enableAlert(EqActivity.this,"eq_state_32");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_32");
            stateHelper.enableAlert(EqActivity.this,"eq_state_33");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_33");
            stateHelper.enableAlert(EqActivity.this,"eq_state_34");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_34");
            stateHelper.enableAlert(EqActivity.this,"eq_state_35");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_35");
            stateHelper.enableAlert(EqActivity.this,"eq_state_36");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_36");
            stateHelper.enableAlert(EqActivity.this,"eq_state_37");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_37");
            stateHelper.enableAlert(EqActivity.this,"eq_state_38");
            FirebaseMessaging.getInstance().subscribeToTopic("eq_state_38");
            // The stored code is set right after the subscribe calls are issued, without waiting
            // for the Tasks they return, so a failed subscription is not retried on a later
            // launch.
            configHelper.setStoredCode(EqActivity.this,1);

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Nothing happens after the task ends; the null result is not read.
         */
        @Override
        public void onPostExecute(Boolean aBoolean) {

        }
    }
}
