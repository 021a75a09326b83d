/*
 * Shows the list of saved cities, opens the city picker, and fills the screen with banner and
 * full-screen ads from several ad libraries. onCreate binds the views, builds the list adapter
 * from CityRepository, shows a one-time intro dialog and schedules showAds through uiHandler after
 * a configured delay. showAds reads integer flags from SettingsStore and starts each enabled ad
 * source. The Adad, selnemex, Magnet and Tapsell failure callbacks go through showAlternativeAd,
 * which picks one fallback source by the "alternatead7" index. A static Handler lets messages
 * reload the list or close the screen, and the back key either finishes at once or first runs an
 * interstitial that finishes when it closes or fails.
 */
package com.app.weatherclock;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnemex.SelneMexAdListener;
import com.selnemex.SelneMexFullAd;
import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetMobileBannerAd;

import app.quake.ui.PlaceListAdapter;
import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;
import app.quake.ui.CityRepository;
import ad.video.VideoPlaybackController;

import ir.talriza.client.AdListener;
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
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

public class PlacesActivity extends AppCompatActivity {
    // views
    public ListView placesList;
    /**
     * The floating button that starts the add-city flow; its click handler is attached at the end
     * of onCreate.
     */
    public RelativeLayout addCityButton;
    public TextView titleText, addCityText;
    /**
     * Passed as the layout-params parent when banner layouts are inflated, so the inflated roots
     * get suitable params without being attached to it.
     */
    public LinearLayout adParentLayout;
    /**
     * Per-source banner holders; each ad method adds its view here and then makes the holder
     * visible. The dg and rayka methods skip their work when the holder lookup returned null.
     */
    public RelativeLayout selnemexContainer, adadContainer, dgContainer, raykaContainer;
    /**
     * Web-based ad view; its holder havaContainer is shown only after a page finishes loading and
     * hidden again on a load error.
     */
    public WebView havaWebView;
    public RelativeLayout havaContainer;
    /**
     * Created when the activity object is constructed, which happens on the main thread, so
     * runnables posted here run on the UI thread. onDestroy clears it so the delayed showAds call
     * cannot run after the screen is gone.
     */
    public final Handler uiHandler = new Handler();
    // other vars
    public SettingsStore prefs;
    /**
     * Created in the constructor together with prefs, so both exist before onCreate reads settings
     * or loads the city list.
     */
    public CityRepository cityRepository;
    // message handler
    public static Handler messageHandler;
    // animation
    public Animation nextAnimation, titleAnimation;
    /**
     * The animation fields above and these views are kept as fields so stopAnimations can cancel
     * whatever showTapsellNative started. Each pair is acted on only when both the animation and
     * its view are non-null.
     */
    public ImageView adIconView, secondaryIconView;
    public TextView adTitleView, adDescView, secondaryTitleView;

    /**
     * Builds the settings and city helpers when the object is created, before any lifecycle
     * callback runs.
     */
    public PlacesActivity() {
        new ArrayList<>();
        prefs = new SettingsStore();
        new TempConverter();
        cityRepository = new CityRepository();
        new ArrayList<>();
    }

    /**
     * create new alert dialog showing the given message
     */
    public void showMessageDialog(String msg) {
        // create alert
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is created first and configured afterwards through the dialog's own setters
        // rather than the builder.
        AlertDialog dialog = builder.create();

        // build alert
        dialog.setMessage(msg);
        dialog.setIcon(android.R.drawable.ic_menu_info_details);
        // The click listener is empty because an AlertDialog button dismisses the dialog after its
        // listener returns, so "OK" only closes it.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE," قبول ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialode, int which) {

            }
        });

        // show dialog
        dialog.show();

        // set font
        Typeface regular = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        // The message and button views exist only after show() has built the dialog's content,
        // which is why styling comes after show. The null check skips styling when either view is
        // missing.
        TextView msgTxt = dialog.findViewById(android.R.id.message);
        TextView btnTxt = dialog.findViewById(android.R.id.button1);
        if (msgTxt != null && btnTxt != null) {
            msgTxt.setTypeface(regular);
            btnTxt.setTypeface(regular);
            msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            msgTxt.setTextColor(Color.parseColor("#565656"));
            btnTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        }
    }
    /**
     * Loads the configured "hava_ad_url" page inside the WebView and intercepts every link it
     * opens. The work is posted to the view's own queue, so it runs on the UI thread after the
     * view is attached. Exceptions thrown while posting are only logged.
     */
    public void loadHavaAd() {
        try {
            havaWebView.post(new Runnable() {
                @Override
                public void run() {
                    // js enable
                    havaWebView.getSettings().setJavaScriptEnabled(true);

                    // set theme scrollbars
                    havaWebView.setVerticalScrollBarEnabled(false);
                    havaWebView.setHorizontalScrollBarEnabled(false);

                    // load data
                    havaWebView.loadUrl(prefs.getConfigString(getApplicationContext(), "hava_ad_url"));

                    // listen to custom events
                    havaWebView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                            // show
                            havaContainer.setVisibility(View.VISIBLE);
                        }
                        // A failed resource load hides the whole container. Unlike the other
                        // sources, this path never starts a fallback ad.
                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            havaContainer.setVisibility(View.GONE);
                        }
                        // Every branch returns true, so the WebView itself never navigates on a
                        // link. Links are either turned into an in-app screen or handed to another
                        // app.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                        {
                            // decode
                            String decodedURL = null;
                            try {
                                // The URL is decoded first so that encoded braces such as %7B%7B
                                // match the "{{" marker below.
                                decodedURL = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if(decodedURL.contains("{{")){
                                String startCode = "{{";
                                String endCode = "}}";
                                // Takes the text between the first "{{" and the last "}}". For
                                // example, a decoded URL "x{{com.app.weatherclock.Foo}}" yields
                                // "com.app.weatherclock.Foo".
                                String clsNm = decodedURL.substring(decodedURL.indexOf(startCode) + startCode.length(), decodedURL.lastIndexOf(endCode));
                                try {
                                    // Only class names inside this app's package are considered;
                                    // anything else is swallowed by returning true.
                                    if (!clsNm.startsWith("com.app.weatherclock.")) {
                                        return true;
                                    }
                                    Class<?> cls = Class.forName(clsNm);
                                    // The class must be an Activity subclass before it is used as
                                    // an Intent target; other classes are ignored.
                                    if (!android.app.Activity.class.isAssignableFrom(cls)) {
                                        return true;
                                    }
                                    Intent intent = new Intent(getApplicationContext(), cls);
                                    startActivity(intent);
                                    return true;
                                } catch (ClassNotFoundException e) {
                                    // An unknown class name is only logged and then falls through
                                    // to return true, so the click does nothing.
                                    e.printStackTrace();
                                }
                            }else{
                                // Uri
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(i);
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


    // init message handler
    public final void initMessageHandler() {
        // The handler is static so it can be reached without a reference to this instance. Message
        // 1 rebuilds the city list from the repository, message 2 closes the screen, and any other
        // code is ignored. onDestroy sets it back to null.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        loadCityList();
                        break;

                    case 2:
                        finish();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * enable adad ad
     */
    public void enableAdadBanner() {
        // Both "v2_adad7" and "v2_newactivity" must equal 1. This is called from onResume, from
        // onPause and from the close button, so the banner state is re-enabled at each of those
        // points.
        if (prefs.getConfigInt(this, "v2_adad7") == 1 && prefs.getConfigInt(this, "v2_newactivity") == 1){
            try {
                Adad.enableBannerAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each ad source is started independently when its flag equals 1, so several can appear at
     * once. Full-screen sources run inside their own try/catch, so an exception in one does not
     * stop the sources checked after it.
     */
    public void showAds() {
        // hava
        if (prefs.getConfigInt(this, "v2_hava_ad_7") == 1 && prefs.isNetworkAvailable(this)) {
            loadHavaAd();
        }

        // show tapsell native
        if (prefs.getConfigInt(this, "v2_tapsell_native_7") == 1 && prefs.getConfigInt(this, "v2_tapsell_activation") == 1) {
            showTapsellNative();
        }
        // selnemex
        if (prefs.getConfigInt(this, "v2_click7") == 1) {
            showSelnemexBanner();
        }
        // selnemex full
        if (prefs.getConfigInt(this, "v2_fullclick7") == 1) {
            try {
                SelneMexFullAd selneMexFullAd = new SelneMexFullAd(this, "YOUR_SELNEMEX_TOKEN");
                selneMexFullAd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // adad
        if (prefs.getConfigInt(this, "v2_adad7") == 1) {
            showAdadBanner();
        }
        // dg
        if (prefs.getConfigInt(this, "v2_dg7") == 1) {
            showDgBanner();
        }
        // rayka
        if (prefs.getConfigInt(this, "v2_rayka_7") == 1) {
            showRaykaBanner();
        }
        // full dg
        if (prefs.getConfigInt(this, "v2_fulldg7") == 1) {
            try {
                Dgad.showRandomPopup(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // full rayka
        if (prefs.getConfigInt(this, "v2_full_rayka_7") == 1) {
            // prepare runs before show on the same call path. Any exception from either call is
            // only logged.
            try {
                VideoPlaybackController.prepare(this);
                VideoPlaybackController.show(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // magnet native
        if (prefs.getConfigInt(this, "v2_magnet_native_7") == 1) {
            try {
                showMagnetBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * show adad ad / banner
     */
    public void showAdadBanner() {
        // All view work is posted to the UI thread. It adds a new Banner to adadContainer and
        // optionally adds a close control over it. Each call adds another Banner, so a repeated
        // call stacks views in the same container.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // create adad ad listener
                    AdListener adListener = new AdListener() {
                        @Override
                        public void onAdLoaded(){
                        }
                        @Override
                        public void onAdFailedToLoad() {
                            // Skips the fallback when the fallback index is 1, because that index
                            // points back to this method and would start it again after every
                            // failure.
                            if (prefs.getConfigInt(PlacesActivity.this, "alternatead7") != 1) {
                                showAlternativeAd();
                            }
                        }
                        @Override
                        public void onRemoveAdsRequested() {

                        }
                        @Override
                        public void onMessageReceive(JSONObject jsonObject) {
                        }
                    };

                    // show adad views
                    adadContainer.setVisibility(View.VISIBLE);

                    // banner
                    Banner adView = new Banner(PlacesActivity.this);
                    adView.setAdListener(adListener);
                    adadContainer.addView(adView);

                    // hide button
                    if (prefs.getConfigInt(PlacesActivity.this, "v2_adadhide7") == 1) {
                        // images
                        ImageView adadCloseIV = new ImageView(PlacesActivity.this);

                        // containers
                        RelativeLayout adadCloseHolder = new RelativeLayout(PlacesActivity.this);

                        // params
                        RelativeLayout.LayoutParams laparams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                        );
                        // The icon is pinned to the holder's top-left corner with a 10 px left and
                        // 4 px top margin; LayoutParams margins are in pixels.
                        laparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        laparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        laparams.leftMargin = 10;
                        laparams.topMargin = 4;
                        RelativeLayout.LayoutParams waparams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                        );
                        waparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        waparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        // The holder is 45 px wide and 45*2 + 5 = 95 px tall, a tap area larger
                        // than the icon, anchored at the container's top-left.
                        waparams.height = 45*2 + 5;
                        waparams.width = 45;

                        // sources
                        adadCloseIV.setImageResource(getResources().getIdentifier("com.app.weatherclock:drawable/ic_adclose", null, null));

                        // add views
                        adadContainer.addView(adadCloseHolder, waparams);
                        adadCloseHolder.addView(adadCloseIV, laparams);

                        // add click listeners
                        adadCloseIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Random random  = new Random();
                                final int SIZEOFSPECIES = 2;
                                int low = 0;
                                // nextInt(2) gives 0 or 1 with equal odds, so a tap on the icon
                                // hides the banner about half the time and otherwise only calls
                                // enableAdadBanner.
                                int result = random.nextInt(SIZEOFSPECIES) + low;
                                if (result == 1) {
                                    adadContainer.setVisibility(View.GONE);
                                } else {
                                    enableAdadBanner();
                                }
                            }
                        });
                        // A tap on the holder area around the icon never hides the banner; it only
                        // calls enableAdadBanner.
                        adadCloseHolder.setOnClickListener(new View.OnClickListener() {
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
     * show adad full ad
     */
    public void showInterstitialAd() {
        try {
            // A one-element array is used so the anonymous listener can change the count. It
            // ensures the interstitial is shown only on the first onAdLoaded, even if the callback
            // fires again.
            final int[] counter = {0};
            // create adad ad listener
            InterstitialAdListener interstitialListener = new InterstitialAdListener() {
                @Override
                public void onAdLoaded(){
                    try {
                        if (counter[0] == 0) {
                            Adad.showInterstitialAd(getApplicationContext());
                            counter[0] = counter[0] + 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onAdFailedToLoad() {
                    // Both a load failure and closing the ad finish the activity, so back press
                    // always ends the screen once the ad flow completes. This path does not call
                    // setResult.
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
            };
            Adad.prepareInterstitialAd(interstitialListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * alternative banners
     */
    public void showAlternativeAd() {
        // Maps the "alternatead7" value to one ad source: 0 web ad, 1 Adad, 2 dg, 3 selnemex, 4
        // rayka, 5 Tapsell native, 6 Magnet. Any other value shows nothing. The callers compare
        // this value with their own index, so a source never picks itself as its fallback.
        int altead = prefs.getConfigInt(this, "alternatead7");
        if (altead == 0) {
            loadHavaAd();   // hava
        } else if(altead == 1) {
            showAdadBanner();
        } else if(altead == 2) {
            showDgBanner();
        } else if(altead == 3) {
            showSelnemexBanner();
        } else if(altead == 4) {
            showRaykaBanner();
        } else if(altead == 5) {
            showTapsellNative();
        } else if(altead == 6) {
            showMagnetBanner();
        }
    }

    /**
     * selnemex banner
     */
    public void showSelnemexBanner() {
        // Inflates the banner layout into selnemexContainer and then attaches the no-ads listener.
        // Exceptions, including a lookup that returned null, are only logged.
        try {
            // inflate medium banner and add to container
            View selnemexViewItem = getLayoutInflater().inflate(R.layout.banner_view, adParentLayout, false);
            selnemexContainer.addView(selnemexViewItem);

            // show
            selnemexContainer.setVisibility(View.VISIBLE);

            // create selnemex listener
            SelneMexAdListener clickListener = new SelneMexAdListener() {
                @Override
                public void onLoadFinished() {
                }
                @Override
                public void onNoAds(int i, String s) {
                    // The fallback is skipped when the index is 3, since that would call this same
                    // method again.
                    if (prefs.getConfigInt(PlacesActivity.this, "alternatead7") != 3) {
                        showAlternativeAd();
                    }
                }
                @Override
                public void onClose() {
                }
            };

            // get view
            com.selnemex.Banner banner = findViewById(R.id.banner11);
            banner.setSelneMexAdListener(clickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dg banner
     */
    public void showDgBanner() {
        // Only inflates a layout into the holder and makes it visible. No load listener is
        // attached, so this source never triggers a fallback.
        try {
            if (dgContainer != null) {
                // inflate medium banner and add to container
                View dgViewItem = getLayoutInflater().inflate(R.layout.dgbanner_view, adParentLayout, false);
                dgContainer.addView(dgViewItem);

                // show
                dgContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * load city list
     */
    public void loadCityList() {
        // set source to null
        placesList.setAdapter(null);

        // create adapter
        PlaceListAdapter listAdapter = new PlaceListAdapter(this, R.layout.city_list_item, cityRepository.getCityList(this));

        // bind new adapter
        placesList.setAdapter(listAdapter);
    }


    /**
     * show magnet native banner
     */
    public void showMagnetBanner() {
        // Runs on the UI thread because it finds and fills a view. The banner is created with the
        // application context and loads straight into the magnetContainer frame.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // target view
                FrameLayout targetView = findViewById(R.id.magnetContainer);

                // init this
                MagnetMobileBannerAd magnetMobileBannerAd = MagnetMobileBannerAd.create(getApplicationContext());

                // register listener
                magnetMobileBannerAd.setAdLoadListener(new MagnetAdLoadListener() {
                    @Override
                    public void onFail(int errorCode, String error) {
                        // Skips the fallback when the index is 6, which would restart this same
                        // banner.
                        if (prefs.getConfigInt(PlacesActivity.this, "alternatead7") != 6) {
                            showAlternativeAd();
                        }
                    }
                    @Override
                    public void onReceive() {
                    }
                    @Override
                    public void onPreload(int errorCode, String error) {
                    }
                    @Override
                    public void onClose() {
                    }
                });

                // load ad
                magnetMobileBannerAd.load("YOUR_MAGNET_AD_UNIT_ID", targetView);
            }
        });
    }

    /**
     * rayka banner
     */
    public void showRaykaBanner() {
        // The holder is checked for null before anything is posted; the Banner is then created and
        // added on the UI thread.
        try {
            if (raykaContainer != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.evtetia.Banner raykaBanner = new com.evtetia.Banner(PlacesActivity.this);
                        raykaContainer.addView(raykaBanner);

                        // show
                        raykaContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * show tapsell native
     */
    public void showTapsellNative() {
        // get base view
        LinearLayout tapsellNativeBase = findViewById(R.id.tapsell_native_parent);

        // create ad template
        final TapsellNativeBannerViewManager manager = (new TapsellNativeBannerManager.Builder())
                .setParentView(tapsellNativeBase)
                .setContentViewTemplate(R.layout.ad_template_adview)
                .setAppInstallationViewTemplate(R.layout.ad_template_adview)
                .inflateTemplate(this);

        // The zone id comes from the "places_zone_id" config string and is used both for the
        // request and later for binding the response.
        final String zone = prefs.getConfigString(getApplicationContext(), "places_zone_id");

        // The ad template is inflated into tapsell_native_parent before the request is sent. The
        // response is bound and restyled later on the UI thread, because the callback may come
        // from another thread.
        TapsellNativeBannerManager.getAd(this, zone, new AdRequestCallback() {
            @Override
            public void onResponse(final String[] responseIds) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first returned response id is bound.
                        TapsellNativeBannerManager.bindAd(PlacesActivity.this, manager, zone, responseIds[0]);

                        // yekan and fa font style
                        Typeface yekanTypeFace = Typeface.createFromAsset(getAssets(), "yekan.ttf");
                        Typeface korbsTypeFace = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");

                        // add views
                        TextView titleV = tapsellNativeBase.findViewById(R.id.title_txt);
                        adTitleView = tapsellNativeBase.findViewById(R.id.second_title_txt);
                        adDescView = tapsellNativeBase.findViewById(R.id.second_desc_txt);
                        LinearLayout natPrlyt = tapsellNativeBase.findViewById(R.id.parent_layout);
                        RelativeLayout btnPrlyt = tapsellNativeBase.findViewById(R.id.next_parent_layout);
                        adIconView = tapsellNativeBase.findViewById(R.id.app_install_image);

                        // apply colors
                        adTitleView.setTextColor(Color.parseColor(prefs.getConfigString(getApplicationContext(), "v2_tapsell_title_color_7")));
                        adDescView.setTextColor(Color.parseColor(prefs.getConfigString(getApplicationContext(), "v2_tapsell_desc_color_7")));
                        natPrlyt.setBackgroundColor(Color.parseColor(prefs.getConfigString(getApplicationContext(), "v2_tapsell_back_color_7")));
                        btnPrlyt.setBackgroundColor(Color.parseColor(prefs.getConfigString(getApplicationContext(), "v2_tapsell_next_back_color_7")));

                        // change values
                        if (titleV.getText() != null) {
                            adTitleView.setText(titleV.getText().toString());
                            adTitleView.setTypeface(korbsTypeFace);
                        }
                        adDescView.setTypeface(yekanTypeFace);

                        ViewCompat.setElevation(adTitleView, 1f);

                        // install icon
                        if(prefs.getConfigInt(getApplicationContext(), "v2_tapsell_icon") == 1){
                            RelativeLayout appInstallationContainer = tapsellNativeBase.findViewById(R.id.app_install_container);
                            if (appInstallationContainer != null) {
                                appInstallationContainer.setVisibility(View.VISIBLE);
                            }
                            RateStarView rateStarView = tapsellNativeBase.findViewById(R.id.rate_star_indicator_view);
                            if (rateStarView != null) {
                                rateStarView.setStrokeEnabled(false);
                                rateStarView.setFullColor(Color.parseColor("#ffc600"));
                                rateStarView.setEmptyColor(Color.parseColor("#a0a0a0"));
                            }
                        } else {
                            LinearLayout appInstallationContainer = tapsellNativeBase.findViewById(R.id.app_install_container_back);
                            if (appInstallationContainer != null) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.weight = 29;
                                appInstallationContainer.setLayoutParams(params);
                            }
                        }

                        // sponsored label
                        if(prefs.getConfigInt(getApplicationContext(), "v2_tapsell_sponsored") == 1){
                            RelativeLayout sponsoredContainer = tapsellNativeBase.findViewById(R.id.sponsored_container);
                            if (sponsoredContainer != null) {
                                sponsoredContainer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            LinearLayout appInstallationContainer = tapsellNativeBase.findViewById(R.id.app_install_container_back);
                            if (appInstallationContainer != null) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.weight = ((LinearLayout.LayoutParams) appInstallationContainer.getLayoutParams()).weight + 1;
                                appInstallationContainer.setLayoutParams(params);
                            }
                        }

                        // animation: icon
                        if(prefs.getConfigInt(getApplicationContext(), "v2_tapsell_next_anim") == 1){
                            // The animation is stored in a field so onPause can cancel it through
                            // stopAnimations.
                            nextAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                            adIconView.setAnimation(nextAnimation);
                        }

                        // animation: title
                        if(prefs.getConfigInt(getApplicationContext(), "v2_tapsell_title_anim") == 1){
                            titleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.airprice);
                            adTitleView.setAnimation(titleAnimation);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                //show alternate ad
                if (prefs.getConfigInt(PlacesActivity.this, "alternatead7") != 5) {
                    showAlternativeAd();
                }
            }
        });
    }

    // stop all the animations
    public void stopAnimations() {
        // Each check cancels the animation and clears it from the view only when both are
        // non-null, so it is safe to call before any ad has loaded.
        if (nextAnimation != null && adIconView != null) {
            nextAnimation.cancel();
            adIconView.clearAnimation();
        }
        if (titleAnimation != null && adTitleView != null) {
            titleAnimation.cancel();
            adTitleView.clearAnimation();
        }
        if (nextAnimation != null && secondaryIconView != null) {
            nextAnimation.cancel();
            secondaryIconView.clearAnimation();
        }
        if (titleAnimation != null && secondaryTitleView != null) {
            titleAnimation.cancel();
            secondaryTitleView.clearAnimation();
        }
    }


    /**
     * Called when the activity is about to become visible.
     */
    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Called when the activity has become visible.
     */
    @Override
    public void onResume() {
        // Resets the static visitCount field on Havashenas to 0 every time this screen comes to
        // the front, then re-runs the Adad banner enable check.
        super.onResume();

        // disabale session count
        Havashenas.visitCount = 0;

        // enable adad
        enableAdadBanner();
    }
    /**
     * Called when another activity is taking focus.
     */
    @Override
    public void onPause() {
        // Animations are stopped when the screen loses focus, and the Adad enable check runs again
        // as it does on resume.
        super.onPause();

        // stop animations
        stopAnimations();

        // enable adad
        enableAdadBanner();

    }
    /**
     * Called when the activity is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pending runnables, including the delayed showAds call from onCreate, are dropped first.
        // Clearing the static handler stops it from holding this destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With the full Adad flag set to 1, the back key only starts loading the interstitial, and
        // its listener finishes the screen later. Otherwise RESULT_OK is set and the screen closes
        // at once.
        if (prefs.getConfigInt(this, "v2_fulladad7") == 1) {
            // adad full
            showInterstitialAd();
        } else {
            // default
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initMessageHandler and loadCityList, because list reloads
        // write to placesList.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_places);

        // Status bar coloring needs API 21 (Lollipop) or later, so older devices keep the default
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // yekan and iran s b style
        Typeface yekanTypeFace = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        Typeface korbsTypeFace = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");

        // view binding
        addCityButton = findViewById(R.id.locationButton);
        titleText = findViewById(R.id.titleText);
        addCityText = findViewById(R.id.locationText);
        RelativeLayout locationContainer = findViewById(R.id.locationContainer);
        adParentLayout = findViewById(R.id.ad_parent_layout);

        // view mapping
        selnemexContainer = findViewById(R.id.selnemexContainer);
        adadContainer = findViewById(R.id.adadContainer);
        dgContainer = findViewById(R.id.dgContainer);
        raykaContainer = findViewById(R.id.raykaContainer);
        RelativeLayout footerContainer = findViewById(R.id.footerContainer);

        // hava
        havaWebView = findViewById(R.id.havaWebView);
        havaContainer = findViewById(R.id.havaContainer);

        // init message handler
        initMessageHandler();

        // list
        placesList = findViewById(R.id.places_listView);

        // load cities
        loadCityList();

        // change the text
        titleText.setText("شهرها");
        addCityText.setText("اضافه کردن شهر جدید");

        // set styles
        titleText.setTypeface(korbsTypeFace);
        addCityText.setTypeface(yekanTypeFace);

        // if first used
        if (prefs.getIntroState(this) == 0) {
            // show dialog
            showMessageDialog("در این بخش می توانید شهر های دلخواه خود را به نرم افزار اضافه نمایید و همچنین شهرهایی که قبلا اضافه نموده اید را مشاهده و مدیریت نمایید. نکته قابل توجه در این بخش اینست که در صورتی که تعداد شهر های انتخاب شده شما در این بخش زیاد باشد، در صورتی که سرعت اینترنت شما مناسب نباشد ممکن است در دریافت و به روز رسانی اطلاعات با مشکل مواجه شوید چرا که در این حالت هر بار در هنگام به روز رسانی اطلاعات بیشتری را از اینترنت دریافت خواهید نمود. پس با تعدیل تعداد شهر های انتخابی می توانید تجربه بهتری از کار کردن با نرم افزار داشته باشید.");

            // update state
            prefs.setIntroState(this, 1);
        }

        // show ads after a while
        uiHandler.postDelayed(new Runnable() {
            // showAds runs after "v2_addelay7" milliseconds on the UI thread, so the list appears
            // before any ads are added.
            public void run() {
                // show ad
                showAds();
            }
        }, prefs.getConfigInt(this, "v2_addelay7"));

        // cities fab listener
        addCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // load animation from resources
                Animation animation = AnimationUtils.loadAnimation(PlacesActivity.this, R.anim.newtap);
                // The picker opens only when the tap animation ends, so the press feedback plays
                // fully before the screen changes.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation a) {
                    }
                    public void onAnimationRepeat(Animation a) {
                    }
                    public void onAnimationEnd(Animation a) {
                        // reset place index
                        prefs.setCitySelectMode(PlacesActivity.this, 0);

                        // start new activity
                        Intent intent = new Intent(PlacesActivity.this, NatCityActivity.class);
                        // The picker is started for a result with request code 0.
                        startActivityForResult(intent, 0);
                    }
                });

                // set animation
                addCityButton.startAnimation(animation);
            }
        });
    }
}
