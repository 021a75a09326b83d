/*
 * Shows a notification-content screen: it loads the configured city's name and info into styled
 * text views, then, after a configured delay, runs showAllAds. showAllAds checks one config flag
 * per ad network and fills several layout containers with banners, a native ad, full-screen ads or
 * a WebView ad page. Most banner loaders call loadAlternateAd when their ad fails, and that method
 * picks one fallback network from a config value; a boolean field makes the fallback run at most
 * once per activity instance. Lifecycle callbacks stop native-ad animations on pause, call
 * enableAdadBanners on pause and resume, and clear the pending delayed post on destroy. Back press
 * either shows an interstitial, whose callbacks finish the activity, or sets RESULT_OK and
 * finishes.
 */
package com.app.weatherclock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

import androidx.appcompat.app.AppCompatActivity;

import com.selnemex.SelneMexAdListener;
import com.selnemex.SelneMexFullAd;
import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetMobileBannerAd;

import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;
import app.quake.ui.CityRepository;
import ad.video.VideoPlaybackController;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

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
import java.util.Random;

import org.json.JSONObject;

/**
 * Fields are public and shared between onCreate, the ad loaders and their asynchronous callbacks,
 * so most hold views looked up once in onCreate.
 */
public class NotifContentActivity extends AppCompatActivity {
    /**
     * nativeAdTitle and nativeAdDesc stay null until a native ad response is bound, which is why
     * stopAnimations null-checks them.
     */
    public TextView titleText, primaryInfoText, secondaryInfoText, nativeAdTitle, nativeAdDesc;
    /**
     * Every ad decision below reads its integer or string flag through this settings object,
     * passing the activity as context.
     */
    public SettingsStore config = new SettingsStore();
    public CityRepository helper;
    public RelativeLayout topAdContainer, adadContainer, dgContainer, raykaContainer, havaContainer;
    public ImageView nativeAdIcon, headerIcon;
    public WebView havaWebView;
    /**
     * Set only when the matching native-ad animation flag is 1; kept in fields so stopAnimations
     * can cancel them later.
     */
    public Animation iconAnimation, titleAnimation;
    /**
     * Created on the thread that builds the activity, so the delayed showAllAds post runs on that
     * thread's queue; onDestroy clears this queue.
     */
    public final Handler handler = new Handler();
    public TextView headerText;
    public LinearLayout adInflateParent;
    /**
     * Guards loadAlternateAd so that several failing ad networks trigger at most one fallback
     * request.
     */
    private boolean alternateAdRequested = false;

    /**
     * Runs before onCreate, when no Context is ready yet, so the repository is only created here
     * and loaded with a context in onCreate.
     */
    public NotifContentActivity() {
        new TempConverter();
        helper = new CityRepository();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before every findViewById call below, which would otherwise return null.
        setContentView(R.layout.notif_content_ui);

        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        // The stored city id drives both the repository load and the name and info lookups further
        // down.
        int cityId = config.getCityId(this);
        helper.loadCity(getApplicationContext(), cityId);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");


        RelativeLayout contentHolder = (RelativeLayout) findViewById(R.id.notif_content_holder);

        // Used only as the parent that supplies layout params when inflating ad layouts with
        // attachToRoot false; the inflated views are added to other containers.
        adInflateParent = (LinearLayout) findViewById(R.id.ad_inflate_parent);

        // Each ad container is filled by its own show method, which also makes it visible.
        topAdContainer = (RelativeLayout) findViewById(R.id.top_ad_container);
        adadContainer = (RelativeLayout) findViewById(R.id.adad_container);
        dgContainer = (RelativeLayout) findViewById(R.id.dg_container);
        raykaContainer = (RelativeLayout) findViewById(R.id.rayka_container);
        havaContainer = (RelativeLayout) findViewById(R.id.hava_banner_container);




        titleText = (TextView) findViewById(R.id.notif_title);

        secondaryInfoText = (TextView) findViewById(R.id.secondary_info);
        primaryInfoText = (TextView) findViewById(R.id.primary_info);
        titleText.setTypeface(typeface1);
        secondaryInfoText.setTypeface(typeface);
        primaryInfoText.setTypeface(typeface);

        // The ad page is loaded into this view by loadHavaAd; its container is shown only once the
        // page finishes.
        havaWebView = (WebView) findViewById(R.id.hevaweb);

        titleText.setText("مرکز پیام");

        // The config value is the delay in milliseconds; with 0 the ads still load on a later pass
        // of the main loop, after onCreate returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAllAds();
            }
        },config.getConfigInt(NotifContentActivity.this,"v2_addelay5"));


        // Read after loadCity so the lookups use the freshly loaded city data.
        String name = helper.getCityName(this, cityId);
        String desc = helper.getCityInfo(this, cityId);

        primaryInfoText.setText(name);
        secondaryInfoText.setText(desc);

    }

    /*HAVASHENAS*/

    public void loadHavaAd() {

        // The try covers only the post call; exceptions thrown later inside the runnable happen on
        // the UI thread and are not caught here.
        try {

            // Posting to the view makes the WebView setup run on the UI thread even when this
            // method is reached from another thread.
            havaWebView.post(new Runnable() {
                @Override
                public void run() {

                    // Scripts are enabled so the ad page can run; scroll bars are hidden to keep
                    // it looking like a fixed banner.
                    havaWebView.getSettings().setJavaScriptEnabled(true);
                    havaWebView.setVerticalScrollBarEnabled(false);
                    havaWebView.setHorizontalScrollBarEnabled(false);
                    // The page address comes from config; the client installed next handles page
                    // finish, load errors and link taps.
                    havaWebView.loadUrl(config.getConfigString(getApplicationContext(), "hava_ad_url"));
                    havaWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView view, String url) {

                            // The container stays hidden until the page has finished, so a slow
                            // page never shows a blank frame.
                            havaContainer.setVisibility(View.VISIBLE);

                        }

                        // This overload with a WebResourceRequest is called only on API 23 and
                        // later; any reported error hides the banner container.
                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                            super.onReceivedError(view, request, error);
                            havaContainer.setVisibility(View.GONE);
                        }

                        // Every branch returns true, so the WebView never follows a tapped link
                        // itself; the link is either mapped to an activity or handed to another
                        // app.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            String finalUrl = null;

                            try {
                                // A malformed percent sequence throws IllegalArgumentException,
                                // leaving finalUrl null, which sends the tap to the browser branch
                                // with the raw url.
                                finalUrl = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            // The action is the text between the first "{{" and the last "}}"; for
                            // example ".../go?x={{com.app.weatherclock.SomeScreen}}" yields
                            // "com.app.weatherclock.SomeScreen".
                            if (finalUrl != null && finalUrl.contains("{{") && finalUrl.lastIndexOf("}}") > finalUrl.indexOf("{{")) {

                                String actionString = "";
                                actionString = finalUrl.substring(finalUrl.indexOf("{{") + 2, finalUrl.lastIndexOf("}}"));

                                try {
                                    // Only class names that start with the app's package name plus
                                    // a dot are launched; any other action is consumed without
                                    // doing anything.
                                    if (actionString.startsWith(getPackageName() + ".")) {
                                        Intent newAct = new Intent(getApplicationContext(), Class.forName(actionString));
                                        startActivity(newAct);
                                    }
                                    return true;
                                } catch (ClassNotFoundException | ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }

                                // Reached when the class cannot be found or the activity is not
                                // declared; the tap is still consumed.
                                return true;
                            } else {
                                // Any other link opens in an external app via ACTION_VIEW using
                                // the original, undecoded url; a missing handler is only logged.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                try {
                                    startActivity(browserIntent);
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

    /*ADAD*/

    public void enableAdadBanners() {
        // Both flags must equal 1; only then is the banner call made, and any exception from the
        // library is logged instead of propagated.
        if (config.getConfigInt(NotifContentActivity.this, "v2_adad5")==1) {
            if (config.getConfigInt(NotifContentActivity.this, "v2_newactivity")==1) {
                try {
                    Adad.enableBannerAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each block is independent, so several networks can show at once; order matters only in that
     * earlier blocks start loading first.
     */
    public void showAllAds() {

        if (config.getConfigInt(NotifContentActivity.this, "v2_hava_ad_5")==1) {
            // Only the web ad checks connectivity; the other networks are asked for ads whether or
            // not a network is available.
            if (config.isNetworkAvailable(NotifContentActivity.this)) {
                loadHavaAd();
            }
        }

        if (config.getConfigInt(NotifContentActivity.this, "v2_tapsell_native_5")==1) {
            if (config.getConfigInt(NotifContentActivity.this, "v2_tapsell_activation")==1) {
                showTapsellNative();
            }
        }

        if (config.getConfigInt(NotifContentActivity.this, "v2_click5")==1) {
            showSelneMexBanner();
        }

        if (config.getConfigInt(NotifContentActivity.this, "v2_fullclick5")==1) {
            try {
                // The full-screen ad is built and shown in one step, with no listener, so its
                // failure never triggers a fallback.
                SelneMexFullAd selneMexFullAd = new SelneMexFullAd(this, "YOUR_SELNEMEX_AD_ID");
                selneMexFullAd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (config.getConfigInt(NotifContentActivity.this, "v2_adad5")==1) {
            showAdadBanner();
        }

        if (config.getConfigInt(NotifContentActivity.this, "v2_dg5")==1) {
            showDgBanner();
        }

        if (config.getConfigInt(NotifContentActivity.this, "v2_rayka_5")==1) {
            showRaykaBanner();
        }

        if (config.getConfigInt(NotifContentActivity.this, "v2_fulldg5")==1) {
            try {
                Dgad.showRandomPopup(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (config.getConfigInt(NotifContentActivity.this, "v2_full_rayka_5")==1) {
            try {
                // prepare is called before show on the same controller; an exception from either
                // is logged.
                VideoPlaybackController.prepare(this);
                VideoPlaybackController.show(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (config.getConfigInt(NotifContentActivity.this, "v2_magnet_native_5")==1) {
            try {
                showMagnetBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * runOnUiThread runs the body at once when already on the UI thread and posts it otherwise;
     * each call adds another Banner view to the container.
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

                            // A failed banner load requests the single fallback network chosen by
                            // config.
                            loadAlternateAd();
                        }

                        @Override
                        public void onRemoveAdsRequested() {

                        }

                        @Override
                        public void onMessageReceive(JSONObject data) {

                        }
                    };

                    // The container is made visible before the banner loads, so it occupies space
                    // even if the ad later fails.
                    adadContainer.setVisibility(View.VISIBLE);
                    AdView adview = new Banner(NotifContentActivity.this);
                    adview.setAdListener(adListener);
                    adadContainer.addView(adview);

                    // With this flag on, a small close overlay is placed in the banner's top-left
                    // corner.
                    if (config.getConfigInt(NotifContentActivity.this, "v2_adadhide5")==1) {

                        ImageView img = new ImageView(NotifContentActivity.this);
                        RelativeLayout lay = new RelativeLayout(NotifContentActivity.this);

                        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        // Margins and the size below are raw pixels, not dp, so the overlay's
                        // physical size varies with screen density.
                        imgParams.leftMargin = 10;
                        imgParams.topMargin = 4;

                        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        layParams.height = 95;
                        layParams.width = 45;

                        // getIdentifier returns 0 when the drawable is not found, and
                        // setImageResource(0) then shows no image.
                        img.setImageResource(getResources().getIdentifier("com.app.weatherclock:drawable/ic_adclose", null, null));

                        // The overlay layout is added after the banner, so RelativeLayout draws it
                        // on top of the ad.
                        adadContainer.addView(lay, layParams);

                        lay.addView(img, imgParams);

                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // nextInt(2) returns 0 or 1; on 1 (about half of taps) the
                                // container hides, and on 0 enableAdadBanners is called instead.
                                int up = 0;
                                int down = 2;
                                Random r = new Random();
                                int add = r.nextInt(down - up) + up;

                                if (add == 1) {
                                    adadContainer.setVisibility(View.GONE);
                                } else {
                                    enableAdadBanners();
                                }

                            }
                        });
                        // Taps on the overlay area around the icon, which the icon does not
                        // consume, only call enableAdadBanners.
                        lay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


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
     * Prepares an interstitial and shows it once it loads; the activity finishes on load failure
     * or when the ad closes, so back press still exits.
     */
    public void showInterstitialAd() {

        try {

            // A one-element array lets the anonymous listener change the counter, and the check
            // shows the ad only on the first onAdLoaded even if it fires again.
            final int[] isRealAdLoaded = {0};

            Adad.prepareInterstitialAd(new InterstitialAdListener() {
                @Override
                public void onAdLoaded() {
                    try {

                        if (isRealAdLoaded[0] == 0) {
                            Adad.showInterstitialAd(getApplicationContext());
                            isRealAdLoaded[0]++;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToLoad() {

                    // Finishing here keeps back press working when no interstitial can be loaded.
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
                public void onRemoveAdsRequested() {

                }

                @Override
                public void onMessageReceive(JSONObject jsonObject) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps "alternatead5" to one fallback: 0 web ad, 1 banner, 2 inflated banner, 3 top banner, 4
     * view banner, 5 native, 6 frame banner; any other value does nothing.
     */
    public void loadAlternateAd() {

        if (alternateAdRequested) {
            return;
        }
        // The flag is set before dispatch, so a fallback that itself fails and calls back in
        // returns at once; for example, altVal 1 re-runs showAdadBanner just once.
        alternateAdRequested = true;

        int altVal = config.getConfigInt(NotifContentActivity.this, "alternatead5");

        if (altVal == 0) {
            loadHavaAd();
        } else if (altVal == 1) {
            showAdadBanner();
        } else if (altVal == 2) {
            showDgBanner();
        } else if (altVal == 3) {
            showSelneMexBanner();
        } else if (altVal == 4) {
            showRaykaBanner();
        } else if (altVal == 5) {
            showTapsellNative();
        } else if (altVal == 6) {
            showMagnetBanner();
        }

    }

    /*SELNEMEX*/

    public void showSelneMexBanner() {

        try {

            // Inflated against adInflateParent only for its layout params, then added to the top
            // container.
            View adView = getLayoutInflater().inflate(R.layout.selnemex_ad, adInflateParent, false);
            topAdContainer.addView(adView);

            topAdContainer.setVisibility(View.VISIBLE);
            // findViewById searches the whole window, so it returns the first view with this id; a
            // null result throws, which the catch below logs.
            com.selnemex.Banner banner = (com.selnemex.Banner) findViewById(R.id.selnemex);
            banner.setSelneMexAdListener(new SelneMexAdListener() {
                @Override
                public void onLoadFinished() {
                }

                @Override
                public void onNoAds(int i, String s) {

                    // A no-ads report triggers the shared fallback.
                    loadAlternateAd();
                }

                @Override
                public void onClose() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*DG*/

    public void showDgBanner() {

        try {
            // No listener is attached to this inflated banner, so its failures never trigger the
            // fallback.
            if (dgContainer != null) {
                View adView = getLayoutInflater().inflate(R.layout.dg_banner, adInflateParent, false);
                dgContainer.addView(adView);

                dgContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*MAGNET*/

    public void showMagnetBanner() {

        // Unlike the other loaders, the body has no try inside the runnable; showAllAds wraps only
        // the call that posts it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner is loaded into this layout frame, passed to load below.
                FrameLayout magnetLayout = (FrameLayout) findViewById(R.id.magnetLayout);

                final MagnetMobileBannerAd magnetBanner = MagnetMobileBannerAd.create(getApplicationContext());
                magnetBanner.setAdLoadListener(new MagnetAdLoadListener() {
                    @Override
                    public void onReceive() {

                    }

                    @Override
                    public void onFail(int status, String message) {

                        // A failed load triggers the shared fallback.
                        loadAlternateAd();
                    }

                    @Override
                    public void onPreload(int status, String message) {

                    }

                    @Override
                    public void onClose() {

                    }
                });
                magnetBanner.load("YOUR_MAGNET_AD_UNIT_ID", magnetLayout);
            }
        });
    }

    /*RAYKA*/

    public void showRaykaBanner() {

        try {
            // The view is created on the UI thread and added at once; no listener is set, so
            // failures never reach the fallback.
            if (raykaContainer != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        com.evtetia.Banner raykaBanner = new com.evtetia.Banner(NotifContentActivity.this);

                        raykaContainer.addView(raykaBanner);
                        raykaContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*TAPSELL*/

    public void showTapsellNative() {
        // The builder inflates the banner template into this layout now, before any ad arrives;
        // bindAd later fills that template.
        final LinearLayout layout = (LinearLayout) findViewById(R.id.native_ad_layout);
        final TapsellNativeBannerViewManager manager = new TapsellNativeBannerManager.Builder()
                .setParentView(layout)
                .setContentViewTemplate(R.layout.template_tapsell_native_banner)
                .setAppInstallationViewTemplate(R.layout.template_tapsell_native_banner)
                .inflateTemplate(this);

        // Read once and reused for both the ad request and the later bindAd call.
        final String zoneId = config.getConfigString(getApplicationContext(), "notif_zone_id");

        TapsellNativeBannerManager.getAd(this, zoneId, new AdRequestCallback() {
            @Override
            public void onResponse(final String[] responseId) {
                // The callback may arrive off the UI thread, so binding and all view changes are
                // posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first response id is bound.
                        TapsellNativeBannerManager.bindAd(NotifContentActivity.this, manager, zoneId, responseId[0]);
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "yekan.ttf");
                        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");
                        TextView title = (TextView) layout.findViewById(R.id.tapsell_title);
                        nativeAdTitle = (TextView) layout.findViewById(R.id.tapsell_action);
                        nativeAdDesc = (TextView) layout.findViewById(R.id.tapsell_desc);
                        LinearLayout nativeText = (LinearLayout) layout.findViewById(R.id.native_text);
                        RelativeLayout nativeAction = (RelativeLayout) layout.findViewById(R.id.native_action);
                        nativeAdIcon = (ImageView) layout.findViewById(R.id.tapsell_icon);

                        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and
                        // throws IllegalArgumentException for other text, including an empty
                        // string.
                        nativeAdTitle.setTextColor(Color.parseColor(config.getConfigString(getApplicationContext(), "v2_tapsell_title_color_5")));
                        nativeAdDesc.setTextColor(Color.parseColor(config.getConfigString(getApplicationContext(), "v2_tapsell_desc_color_5")));
                        nativeText.setBackgroundColor(Color.parseColor(config.getConfigString(getApplicationContext(), "v2_tapsell_back_color_5")));
                        nativeAction.setBackgroundColor(Color.parseColor(config.getConfigString(getApplicationContext(), "v2_tapsell_next_back_color_5")));

                        // Copies the template's title text into the action view, which then gets
                        // the heavy typeface.
                        if (title.getText() != null) {
                            nativeAdTitle.setText(title.getText().toString());
                            nativeAdTitle.setTypeface(typeface1);
                        }
                        nativeAdDesc.setTypeface(typeface);
                        ViewCompat.setElevation(nativeAdTitle, 1.0F);

                        // With the icon flag on, the icon block is shown and the rating stars
                        // restyled; otherwise line31 gets a fixed weight of 29.
                        if (config.getConfigInt(getApplicationContext(), "v2_tapsell_icon") == 1) {

                            RelativeLayout iconLayout = (RelativeLayout) layout.findViewById(R.id.icon_layout);
                            if (iconLayout != null) {
                                iconLayout.setVisibility(View.VISIBLE);
                            }

                            RateStarView rateStarView = (RateStarView) layout.findViewById(R.id.rateView);
                            if (rateStarView != null) {
                                rateStarView.setStrokeEnabled(false);
                                rateStarView.setFullColor(Color.parseColor("#ffc600"));
                                rateStarView.setEmptyColor(Color.parseColor("#a0a0a0"));
                            }

                        } else {
                            LinearLayout line31 = (LinearLayout) layout.findViewById(R.id.line31);
                            if (line31 != null) {
                                // Width 0 with a weight lets the parent LinearLayout size line31
                                // by weight alone.
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                                param.weight = 29;
                                line31.setLayoutParams(param);
                            }
                        }

                        if (config.getConfigInt(getApplicationContext(), "v2_tapsell_sponsored") == 1) {
                            RelativeLayout sponsored = (RelativeLayout) layout.findViewById(R.id.sponsore);
                            if (sponsored != null) {
                                sponsored.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With sponsorship hidden, line31 takes one more unit of weight; for
                            // example, a weight of 29 set above becomes 30.
                            LinearLayout line31 = (LinearLayout) layout.findViewById(R.id.line31);
                            if (line31 != null) {
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line31.getLayoutParams();
                                param.weight = params.weight + 1;
                                line31.setLayoutParams(param);
                            }
                        }

                        // Stored in fields so stopAnimations can cancel them when the activity
                        // pauses.
                        if (config.getConfigInt(getApplicationContext(), "v2_tapsell_next_anim") == 1) {
                            iconAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.spin_scale2);
                            nativeAdIcon.setAnimation(iconAnimation);
                        }
                        if (config.getConfigInt(getApplicationContext(), "v2_tapsell_title_anim") == 1) {
                            titleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.spin_scale4);
                            nativeAdTitle.setAnimation(titleAnimation);
                        }

                    }
                });
            }

            // A failed native ad request triggers the shared fallback.
            @Override
            public void onFailed(String error) {
                loadAlternateAd();
            }
        });
    }

    /*ANIMATION*/

    public void stopAnimations() {

        // Each pair is cancelled only when both the animation and its view exist, so calling this
        // before any ad binds does nothing.
        if (iconAnimation != null && nativeAdIcon != null) {
            iconAnimation.cancel();
            nativeAdIcon.clearAnimation();
        }
        if (titleAnimation != null && nativeAdTitle != null) {
            titleAnimation.cancel();
            nativeAdTitle.clearAnimation();
        }
        if (iconAnimation != null && headerIcon != null) {
            iconAnimation.cancel();
            headerIcon.clearAnimation();
        }
        if (titleAnimation != null && headerText != null) {
            titleAnimation.cancel();
            headerText.clearAnimation();
        }

    }

    /*LIFECYCLE*/

    @Override
    public void onPause() {
        super.onPause();
        // Animations are stopped whenever the screen leaves the foreground.
        stopAnimations();
        enableAdadBanners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the static visitCount on Havashenas to 0 each time this screen returns to the
        // foreground.
        Havashenas.visitCount = 0;
        enableAdadBanners();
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
    protected void onDestroy() {
        // Removes every pending post, including the delayed showAllAds, so ads never start loading
        // into a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // With the flag on, closing is left to the interstitial callbacks; otherwise RESULT_OK
        // with an empty intent goes back to the caller before finishing.
        if (config.getConfigInt(NotifContentActivity.this, "v2_fulladad5")==1) {

            showInterstitialAd();
        } else {

            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }
}
