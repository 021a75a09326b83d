/*
 * Builds the settings screen: it reads the saved units, notification flag and account from
 * SettingsStore, shows them with their check icons, and saves any change the user taps. Unit
 * changes are passed on to MainActivity through its static handler. Notification changes start or
 * stop NotifService. Some time after onCreate, showAds loads each ad network whose remote config
 * flag is 1, and several banner networks call showAlternateAd when they fail. onResume refreshes
 * the account text and, when config asks for it, checks the location providers and the location
 * permission. onPause stops the native-ad animations, and onDestroy drops the pending ad load.
 */
package com.app.weatherclock;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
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
import androidx.core.content.ContextCompat;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryAdListener;
import com.adivery.sdk.AdiveryBannerAdView;
import com.selnemex.SelneMexAdListener;
import com.selnemex.SelneMexFullAd;
import com.google.android.gms.common.GoogleApiAvailability;
import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetMobileBannerAd;

import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;
import ad.video.VideoPlaybackController;

import ir.talriza.client.AdListener;
import ir.talriza.client.AdView;
import ir.talriza.client.Adad;
import ir.talriza.client.Banner;
import ir.talriza.client.InterstitialAdListener;
import ir.pelravik.Dgad;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SettingsActivity extends AppCompatActivity {
    public LinearLayout loginLayout;
    public LinearLayout helpLayout;
    public TextView settingsTitleView;
    public TextView lastUpdateView;
    public TextView temperatureView;
    public TextView loginButtonView;
    public TextView accountView;
    public TextView guideTitleView;
    public TextView guideDescView;
    public TextView adDisplayLabelView;
    public TextView tempUnitLabelView;
    public TextView speedUnitLabelView;
    public TextView tempScaleLabelView;
    public TextView distanceUnitLabelView;
    public TextView notifStatusLabelView;
    public LinearLayout selneMexParent;
    public RelativeLayout selneMexContainer;
    public RelativeLayout adadContainer;
    public RelativeLayout dgContainer;
    public RelativeLayout raykaContainer;
    public ImageView notifOffIcon;
    public ImageView notifOnIcon;
    public ImageView celsiusCheckIcon;
    public ImageView fahrenheitCheckIcon;
    public ImageView kilometerCheckIcon;
    public ImageView milesCheckIcon;
    public WebView adWebView;
    public RelativeLayout adWebContainer;
    /**
     * Holds every config flag, unit and account value this screen reads or writes.
     */
    public SettingsStore preferences = new SettingsStore();
    public AdiveryBannerAdView adiveryBannerView;
    /**
     * Created while the activity is being built on the main thread, so the delayed showAds call
     * also runs on the main thread. onDestroy removes it.
     */
    public final Handler delayHandler = new Handler();
    /**
     * 1 means Celsius and any other value means Fahrenheit; the click handlers only ever store 1
     * or 2.
     */
    public int temperatureUnit;
    /**
     * 1 means km/h and any other value means mph; the click handlers only ever store 1 or 2.
     */
    public int distanceUnit;
    /**
     * 0 means notifications are off and any other value means on.
     */
    public int notifEnabled;
    public String accountToken;
    public String currentTemperature;

    /**
     * The fields from here to nativeCaptionView are filled in by TapsellAdRunnable once a native
     * ad is bound, and stopAnimations reads them. They stay null until that happens.
     */
    public TextView nativeTitleView;
    public TextView adDescriptionView;
    public ImageView nativeImageView;
    public Animation nextAnimation;
    public Animation titleAnimation;
    public ImageView nativeNextImageView;
    public TextView nativeCaptionView;

    /**
     * Static wrapper that lets the anonymous click listeners in onCreate reach
     * isNotifServiceRunning.
     */
    public static boolean checkNotifServiceRunning(SettingsActivity settingsActivity) {
        return settingsActivity.isNotifServiceRunning();
    }

    public SettingsActivity() {
        new TempConverter();
    }

    /**
     * Offers to open the Google Play Services store page. The positive button first tries the
     * market: scheme and, if no app handles it, falls back to the web store URL.
     */
    public void showGooglePlayServicesDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("خطا: کاربر گرامی، به نظر می‌رسد سرویس گوگل پلی یا همان Google Play Services در گوشی شما به‌روز نیست یا نصب نشده است. برای استفاده بهتر از هواشناس لطفا آخرین نسخه را از بازار یا گوگل پلی دانلود نموده و سپس در بخش حسابهای اندروید، وارد حساب گوگل خود شوید.");
        alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, " نصب می‌کنم ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                }
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, " بی‌خیال ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The dialog's message and button views exist only after show(), so fonts and sizes can
        // only be applied after this call.
        alertDialog.show();
        Typeface font = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        TextView text = (TextView) alertDialog.findViewById(android.R.id.message);
        TextView yesBtn = (TextView) alertDialog.findViewById(android.R.id.button1);
        TextView noBtn = (TextView) alertDialog.findViewById(android.R.id.button2);
        // Styling is applied only when all three views are found; otherwise the dialog keeps its
        // default look.
        if (!(text == null || yesBtn == null || noBtn == null)) {
            text.setTypeface(font);
            yesBtn.setTypeface(font);
            noBtn.setTypeface(font);
            text.setTextSize(1, 16.0f);
            text.setTextColor(Color.parseColor("#565656"));
            yesBtn.setTextSize(1, 14.0f);
            noBtn.setTextSize(1, 14.0f);
        }
    }

    /**
     * Loads the remote ad page given by config key hava_ad_url into adWebView. Its container
     * becomes visible only when a page finishes loading and is hidden again on any load error.
     */
    public void loadHavaAd() {
        try {
            // post() runs the setup once the WebView is attached and on its UI thread. The try
            // only catches errors raised while posting, not those inside the runnable.
            adWebView.post(new Runnable() {
                public void run() {
                    adWebView.getSettings().setJavaScriptEnabled(true);
                    adWebView.setVerticalScrollBarEnabled(false);
                    adWebView.setHorizontalScrollBarEnabled(false);
                    String havaAdUrl = preferences.getConfigString(getApplicationContext(), "hava_ad_url");
                    SettingsActivity.this.adWebView.loadUrl(havaAdUrl);
                    // The client is set right after loadUrl in the same runnable, so it is already
                    // in place when the page's first callbacks arrive.
                    SettingsActivity.this.adWebView.setWebViewClient(new WebViewClient() {
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            adWebContainer.setVisibility(View.GONE);
                        }

                        // Every link the page opens is caught here, and returning true stops the
                        // WebView from navigating itself, so ad clicks always leave the page.
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            String decodedUrl = null;
                            try {
                                decodedUrl = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            Intent intent;
                            // A link holding {{class name}} opens that activity inside the app
                            if (decodedUrl.contains("{{")) {
                                // Takes the text between the first {{ and the last }}. For
                                // example, a link ending in {{com.app.weatherclock.HelpActivity}}
                                // yields com.app.weatherclock.HelpActivity.
                                String activityName = decodedUrl.substring(decodedUrl.indexOf("{{") + 2, decodedUrl.lastIndexOf("}}"));
                                try {
                                    // Only class names under this app's package are loaded, and
                                    // only Activity subclasses are started. Other names are
                                    // ignored silently.
                                    Class<?> target = activityName.startsWith("com.app.weatherclock.") ? Class.forName(activityName) : null;
                                    if (target != null && android.app.Activity.class.isAssignableFrom(target)) {
                                        Intent intent2 = new Intent(SettingsActivity.this.getApplicationContext(), target);
                                        SettingsActivity.this.startActivity(intent2);
                                    }
                                } catch (ClassNotFoundException e2) {
                                    e2.printStackTrace();
                                }
                            } else {
                                // Links without {{ are sent to any app that can view them, using
                                // the original URL rather than the decoded one.
                                intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                try {
                                    SettingsActivity.this.startActivity(intent);
                                } catch (ActivityNotFoundException e3) {
                                    e3.printStackTrace();
                                }
                            }
                            return true;
                        }

                        public void onPageFinished(WebView view, String url) {
                            adWebContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans all running services for one whose class name equals NotifService's. On newer Android
     * releases this list holds only the app's own services, which is enough for this check.
     */
    public final boolean isNotifServiceRunning() {
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (NotifService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls Adad.enableBannerAds only when both v2_adad8 and v2_newactivity are 1. It is called
     * from onPause, onResume and the banner's close overlay.
     */
    public void enableAdadBanner() {
        if (this.preferences.getConfigInt(this, "v2_adad8") == 1 && this.preferences.getConfigInt(this, "v2_newactivity") == 1) {
            try {
                Adad.enableBannerAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each ad network below is gated by its own config flag. The flags are independent, so several
     * networks can load at once. Only the web ad also needs a network connection.
     */
    public void showAds() {
        if (this.preferences.getConfigInt(this, "v2_hava_ad_8") == 1 && this.preferences.isNetworkAvailable(this)) {
            loadHavaAd();
        }
        if (this.preferences.getConfigInt(this, "v2_tapsell_native_8") == 1 && this.preferences.getConfigInt(this, "v2_tapsell_activation") == 1) {
            showTapsellNativeAd();
        }
        if (this.preferences.getConfigInt(this, "v2_yektanet_mobile_8") == 1 && this.preferences.getConfigInt(this, "v2_yektanet_activation") == 1) {
            showYektanetAd();
        }
        // A network's own flag and the alternatead8 fallback index can both point to the same
        // network, in which case it may be added twice.
        if (this.preferences.getConfigInt(this, "v2_click8") == 1) {
            showSelneMexBanner();
        }
        if (this.preferences.getConfigInt(this, "v2_fullclick8") == 1) {
            try {
                new SelneMexFullAd(this, "YOUR_SELNEMEX_TOKEN").show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.preferences.getConfigInt(this, "v2_adad8") == 1) {
            showAdadBanner();
        }
        if (this.preferences.getConfigInt(this, "v2_dg8") == 1) {
            showDgAd();
        }
        if (this.preferences.getConfigInt(this, "v2_rayka_8") == 1) {
            showEvteTia();
        }
        if (this.preferences.getConfigInt(this, "v2_fulldg8") == 1) {
            try {
                Dgad.showFullAd(this);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // The full-screen video is prepared and shown in the same step, without waiting for any
        // load callback.
        if (this.preferences.getConfigInt(this, "v2_full_rayka_8") == 1) {
            try {
                VideoPlaybackController.prepare(this);
                VideoPlaybackController.show(this);
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        }
        if (this.preferences.getConfigInt(this, "v2_magnet_native_8") == 1) {
            try {
                showMagnetAd();
            } catch (Exception e222) {
                e222.printStackTrace();
            }
        }
    }

    /**
     * Adds an Adad banner to adadContainer on the UI thread. It can also add a small close
     * overlay, which is controlled by v2_adadhide8.
     */
    public void showAdadBanner() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    AdListener adListener = new AdListener() {
                        public void onAdLoaded() {
                        }

                        // Falls back to the configured alternate network unless the alternate is
                        // Adad itself (index 1). This stops a failed banner from retrying itself
                        // without end.
                        public void onAdFailedToLoad() {
                            if (preferences.getConfigInt(SettingsActivity.this, "alternatead8") != 1) {
                                showAlternateAd();
                            }
                        }

                        public void onMessageReceive(JSONObject jsonObject) {
                        }

                        public void onRemoveAdsRequested() {
                        }
                    };
                    adadContainer.setVisibility(View.VISIBLE);
                    AdView adView = new Banner(SettingsActivity.this);
                    adView.setAdListener(adListener);
                    adadContainer.addView(adView);
                    if (preferences.getConfigInt(SettingsActivity.this, "v2_adadhide8") == 1) {
                        ImageView imageView = new ImageView(SettingsActivity.this);
                        RelativeLayout layout = new RelativeLayout(SettingsActivity.this);
                        // -2 is WRAP_CONTENT. Rules 9 and 10 are ALIGN_PARENT_LEFT and
                        // ALIGN_PARENT_TOP, and -1 is TRUE, so the icon sits at the top left with
                        // a 10 px left and 4 px top margin.
                        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(-2, -2);
                        iconParams.addRule(9, -1);
                        iconParams.addRule(10, -1);
                        iconParams.leftMargin = 10;
                        iconParams.topMargin = 4;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                        layoutParams.addRule(9, -1);
                        layoutParams.addRule(10, -1);
                        // These fixed pixel sizes replace the wrap-content values, so the overlay
                        // is a 45 by 95 pixel area in the top-left corner of the banner.
                        layoutParams.height = 95;
                        layoutParams.width = 45;
                        // The close drawable is looked up by its resource name at run time, not
                        // through R.drawable.
                        imageView.setImageResource(getResources().getIdentifier("com.app.weatherclock:drawable/ic_adclose", null, null));
                        adadContainer.addView(layout, layoutParams);
                        layout.addView(imageView, iconParams);
                        // The close icon hides the banner only half of the time
                        imageView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int ads = new Random().nextInt(2) + 0;
                                if (ads == 1) {
                                    adadContainer.setVisibility(View.GONE);
                                } else {
                                    enableAdadBanner();
                                }
                            }
                        });
                        // Taps on the overlay area outside the icon re-run enableAdadBanner and
                        // never hide the banner.
                        layout.setOnClickListener(new View.OnClickListener() {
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
     * Prepares an Adad interstitial and shows it on the first load only. The one-element array
     * lets the anonymous listener keep a counter it can change, so any later onAdLoaded calls do
     * nothing.
     */
    public void showAdadInterstitial() {
        try {
            final int[] i = new int[]{0};
            Adad.prepareInterstitialAd(new InterstitialAdListener() {
                public void onAdLoaded() {
                    try {
                        if (i[0] == 0) {
                            Adad.showInterstitialAd(SettingsActivity.this.getApplicationContext());
                            i[0] = i[0] + 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Whether loading fails or the ad is closed, the activity finishes, so a back
                // press on this path still ends the screen. setResult is not called here.
                public void onAdFailedToLoad() {
                    finish();
                }

                public void onInterstitialAdDisplayed() {
                }

                public void onInterstitialClosed() {
                    finish();
                }

                public void onRemoveAdsRequested() {
                }

                public void onMessageReceive(JSONObject jsonObject) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the alternatead8 index to a network: 0 web ad, 1 Adad, 2 Dg, 3 SelneMex, 4 EvteTia, 5
     * Tapsell native, 6 Magnet. Any other value does nothing.
     */
    public void showAlternateAd() {
        int alternateAd = this.preferences.getConfigInt(this, "alternatead8");
        if (alternateAd == 0) {
            loadHavaAd();
        } else if (alternateAd == 1) {
            showAdadBanner();
        } else if (alternateAd == 2) {
            showDgAd();
        } else if (alternateAd == 3) {
            showSelneMexBanner();
        } else if (alternateAd == 4) {
            showEvteTia();
        } else if (alternateAd == 5) {
            showTapsellNativeAd();
        } else if (alternateAd == 6) {
            showMagnetAd();
        }
    }

    /**
     * Inflates the SelneMex banner layout into selneMexContainer on the UI thread and listens for
     * the no-ads case, which triggers the fallback.
     */
    public void showSelneMexBanner() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    // attachToRoot is false, so selneMexParent only supplies layout parameters;
                    // the view is attached by addView on the next line.
                    View bannerView = getLayoutInflater().inflate(R.layout.widget_selnemex, selneMexParent, false);
                    selneMexContainer.addView(bannerView);
                    selneMexContainer.setVisibility(View.VISIBLE);
                    // Searches the whole activity for R.id.banner, so the inflated layout must
                    // hold a view with that id. This works only after the view has been added
                    // above.
                    com.selnemex.Banner selneMexBanner = (com.selnemex.Banner) findViewById(R.id.banner);
                    selneMexBanner.setSelneMexAdListener(new SelneMexAdListener() {
                        public void onNoAds(int Status, String Message) {
                            // Index 3 is SelneMex itself, so a failure does not fall back to the
                            // same banner.
                            if (preferences.getConfigInt(SettingsActivity.this, "alternatead8") != 3) {
                                showAlternateAd();
                            }
                        }

                        public void onClose() {
                        }

                        public void onLoadFinished() {
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the Dg banner layout into dgContainer, using selneMexParent only for layout
     * parameters. Unlike the other banner methods it does not hop to the UI thread, so callers
     * must already be on it.
     */
    public void showDgAd() {
        try {
            if (this.dgContainer != null) {
                View bannerView = getLayoutInflater().inflate(R.layout.widget_dg_banner, this.selneMexParent, false);
                this.dgContainer.addView(bannerView);
                this.dgContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a Magnet banner into magnet_banner_container on the UI thread. On failure it falls
     * back to the alternate network unless that is Magnet itself (index 6).
     */
    public void showMagnetAd() {
        runOnUiThread(new Runnable() {
            public void run() {
                FrameLayout layout = (FrameLayout) findViewById(R.id.magnet_banner_container);
                MagnetMobileBannerAd ad = MagnetMobileBannerAd.create(getApplicationContext());
                ad.setAdLoadListener(new MagnetAdLoadListener() {
                    public void onPreload(int AdIndex, String CompanyName) {
                    }

                    public void onReceive() {
                    }

                    public void onFail(int ErrorCode, String ErrorMessage) {
                        if (preferences.getConfigInt(SettingsActivity.this, "alternatead8") != 6) {
                            showAlternateAd();
                        }
                    }

                    public void onClose() {
                    }
                });
                ad.load("YOUR_MAGNET_AD_UNIT_ID", layout);
            }
        });
    }

    /**
     * Adds an EvteTia banner to raykaContainer on the UI thread, but only when that container
     * exists in the layout.
     */
    public void showEvteTia() {
        try {
            if (this.raykaContainer != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        com.evtetia.Banner raykaBanner = new com.evtetia.Banner(SettingsActivity.this);
                        raykaContainer.addView(raykaBanner);
                        raykaContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the Tapsell native template into ad_parent and requests an ad for the zone in
     * config key setting_zone_id. The view manager, zone and parent travel in
     * SettingsNativeAdCallback, whose fields TapsellAdRunnable later reads to bind the ad.
     */
    public void showTapsellNativeAd() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_parent);
        TapsellNativeBannerViewManager nativeBannerViewManager = new TapsellNativeBannerManager.Builder().setParentView(adLayout).setContentViewTemplate(R.layout.widget_tapsell_native).setAppInstallationViewTemplate(R.layout.widget_tapsell_native).inflateTemplate(this);
        String zoneId = this.preferences.getConfigString(getApplicationContext(), "setting_zone_id");
        TapsellNativeBannerManager.getAd(this, zoneId, new SettingsNativeAdCallback(this, nativeBannerViewManager, zoneId, adLayout));
    }

    /**
     * Loads the banner already placed in the layout at mainBannerAdView. Its listener is empty, so
     * a failure here never triggers showAlternateAd.
     */
    public void showYektanetAd() {
        try {
            if (this.preferences.getConfigInt(this, "v2_yektanet_activation") == 1) {
                AdiveryBannerAdView yektanetBanner = (AdiveryBannerAdView) findViewById(R.id.mainBannerAdView);
                yektanetBanner.setBannerAdListener(new AdiveryAdListener() {
                    public void onAdLoaded() {
                    }

                    public void onAdClicked() {
                    }

                    public void onError(String s) {
                    }
                });
                yektanetBanner.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels and clears the native-ad animations that TapsellAdRunnable set. nextAnimation is
     * shared by the two image views and titleAnimation by the title and caption views, so each
     * pair is handled separately. Null checks skip any that were never set.
     */
    public void stopAnimations() {
        if (!(this.nextAnimation == null || this.nativeImageView == null)) {
            this.nextAnimation.cancel();
            this.nativeImageView.clearAnimation();
        }
        if (!(this.titleAnimation == null || this.nativeTitleView == null)) {
            this.titleAnimation.cancel();
            this.nativeTitleView.clearAnimation();
        }
        if (!(this.nextAnimation == null || this.nativeNextImageView == null)) {
            this.nextAnimation.cancel();
            this.nativeNextImageView.clearAnimation();
        }
        if (this.titleAnimation == null || this.nativeCaptionView == null) {
            return;
        }
        this.titleAnimation.cancel();
        this.nativeCaptionView.clearAnimation();
    }

    /**
     * -1 is RESULT_OK. Request code 0 is used for both the register and help screens, so the
     * register extra is what marks a finished login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && requestCode == 0 && data.hasExtra("register")) {
            this.accountView.setText(this.preferences.getAccount(this));
            this.loginButtonView.setText("خروج از حساب");
        }
    }

    /**
     * When v2_fulladad8 is 1, closing the screen waits for the interstitial, whose listener calls
     * finish. Otherwise the screen returns RESULT_OK at once.
     */
    public void onBackPressed() {
        if (this.preferences.getConfigInt(this, "v2_fulladad8") == 1) {
            showAdadInterstitial();
            return;
        }
        setResult(-1, new Intent());
        finish();
    }

    /**
     * Binds every view, fills in labels from the saved preferences, schedules the ad load, and
     * wires each setting icon to a listener that saves and applies the change. It ends with a
     * Google Play Services check.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Setting the status bar color needs API 21 or later, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkest));
        }
        Typeface font = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        Typeface txtFont = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");
        this.loginLayout = (LinearLayout) findViewById(R.id.loginBtn);
        this.helpLayout = (LinearLayout) findViewById(R.id.guideBtn);
        this.settingsTitleView = (TextView) findViewById(R.id.settingsTitle);
        this.lastUpdateView = (TextView) findViewById(R.id.lastUpdate);
        this.temperatureView = (TextView) findViewById(R.id.lastTemperature);
        this.loginButtonView = (TextView) findViewById(R.id.loginButtonText);
        this.accountView = (TextView) findViewById(R.id.userAccountTitle);
        this.guideTitleView = (TextView) findViewById(R.id.guideTitle);
        this.guideDescView = (TextView) findViewById(R.id.guideDesc);
        this.adDisplayLabelView = (TextView) findViewById(R.id.adDisplay);
        this.tempUnitLabelView = (TextView) findViewById(R.id.temperatureUnit);
        this.speedUnitLabelView = (TextView) findViewById(R.id.distanceUnit);
        this.tempScaleLabelView = (TextView) findViewById(R.id.temperatureScale);
        this.distanceUnitLabelView = (TextView) findViewById(R.id.distanceRate);
        this.notifStatusLabelView = (TextView) findViewById(R.id.notificationStatus);
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.tapsellContainer);
        this.selneMexParent = (LinearLayout) findViewById(R.id.selneMexParent);
        this.selneMexContainer = (RelativeLayout) findViewById(R.id.selneMexContainer);
        this.adadContainer = (RelativeLayout) findViewById(R.id.adadContainer);
        this.dgContainer = (RelativeLayout) findViewById(R.id.dgParent);
        this.raykaContainer = (RelativeLayout) findViewById(R.id.raykaContainer);
        RelativeLayout segments = (RelativeLayout) findViewById(R.id.segments);
        this.notifOnIcon = (ImageView) findViewById(R.id.onNotifIcon);
        this.notifOffIcon = (ImageView) findViewById(R.id.offNotifIcon);
        this.celsiusCheckIcon = (ImageView) findViewById(R.id.celsiusCheck);
        this.fahrenheitCheckIcon = (ImageView) findViewById(R.id.fahrenheitCheck);
        this.kilometerCheckIcon = (ImageView) findViewById(R.id.kilometerCheck);
        this.milesCheckIcon = (ImageView) findViewById(R.id.milesCheck);
        this.adWebView = (WebView) findViewById(R.id.havaAdWebView);
        this.adWebContainer = (RelativeLayout) findViewById(R.id.havaAdContainer);
        this.settingsTitleView.setTypeface(txtFont);
        this.lastUpdateView.setTypeface(font);
        this.temperatureView.setTypeface(font);
        this.loginButtonView.setTypeface(font);
        this.accountView.setTypeface(font);
        this.guideTitleView.setTypeface(font);
        this.guideDescView.setTypeface(font);
        this.adDisplayLabelView.setTypeface(font);
        this.tempUnitLabelView.setTypeface(font);
        this.speedUnitLabelView.setTypeface(font);
        this.tempScaleLabelView.setTypeface(font);
        this.distanceUnitLabelView.setTypeface(font);
        this.notifStatusLabelView.setTypeface(font);
        this.settingsTitleView.setText("تنظیمات");
        this.lastUpdateView.setText("زمان آخرین به روز رسانی");
        this.temperatureView.setText("-");
        this.guideTitleView.setText("راهنما");
        this.guideDescView.setText("راهنمای استفاده از نرم افزار");
        this.loginButtonView.setText("ورود به حساب");
        this.adDisplayLabelView.setText("نمایش آگاهساز");
        this.tempUnitLabelView.setText("واحد دمای هوا");
        this.speedUnitLabelView.setText("واحد سرعت باد");
        this.temperatureUnit = this.preferences.getTemperatureUnit(this);
        this.distanceUnit = this.preferences.getDistanceUnit(this);
        this.notifEnabled = this.preferences.getNotifEnabled(this);
        this.accountToken = this.preferences.getAccount(this);
        // Despite the field name, the stored last-update text is what is shown in temperatureView.
        this.currentTemperature = this.preferences.getLastUpdateText(this);
        this.temperatureView.setText(String.valueOf(this.currentTemperature));
        // The Adivery SDK is configured and its banner made visible only when the Yektanet flag is
        // 1, which is also the condition showYektanetAd checks before loading.
        if (this.preferences.getConfigInt(this, "v2_yektanet_activation") == 1) {
            this.adiveryBannerView = (AdiveryBannerAdView) findViewById(R.id.mainBannerAdView);
            this.adiveryBannerView.setVisibility(View.VISIBLE);
            Adivery.configure(getApplication(), "YOUR_ADIVERY_APP_ID");
        }
        // showAds runs after v2_addelay8 milliseconds; a value of 0 runs it on the next loop pass.
        // onDestroy removes it if the screen closes first.
        this.delayHandler.postDelayed(new Runnable() {
            public void run() {
                showAds();
            }
        }, (long) this.preferences.getConfigInt(this, "v2_addelay8"));
        // An empty stored account means the user is not logged in.
        if (this.accountToken.equals("")) {
            this.accountView.setText("وارد نشده");
            this.loginButtonView.setText("ورود به حساب");
        } else {
            this.accountView.setText(this.preferences.getAccount(this));
            this.loginButtonView.setText("خروج از حساب");
        }
        if (this.notifEnabled == 0) {
            this.notifOnIcon.setVisibility(View.INVISIBLE);
            this.notifOffIcon.setVisibility(View.VISIBLE);
            this.notifStatusLabelView.setText("خاموش");
        } else {
            this.notifOnIcon.setVisibility(View.VISIBLE);
            this.notifOffIcon.setVisibility(View.INVISIBLE);
            this.notifStatusLabelView.setText("روشن");
        }
        // Both the icon that shows and the label follow the stored unit. Each check icon then acts
        // as a toggle for the other unit.
        if (this.temperatureUnit == 1) {
            this.celsiusCheckIcon.setVisibility(View.VISIBLE);
            this.fahrenheitCheckIcon.setVisibility(View.INVISIBLE);
            this.tempScaleLabelView.setText("سانتیگراد");
        } else {
            this.celsiusCheckIcon.setVisibility(View.INVISIBLE);
            this.fahrenheitCheckIcon.setVisibility(View.VISIBLE);
            this.tempScaleLabelView.setText("فارنهایت");
        }
        if (this.distanceUnit == 1) {
            this.kilometerCheckIcon.setVisibility(View.VISIBLE);
            this.milesCheckIcon.setVisibility(View.INVISIBLE);
            this.distanceUnitLabelView.setText("کیلومتر در ساعت");
        } else {
            this.kilometerCheckIcon.setVisibility(View.INVISIBLE);
            this.milesCheckIcon.setVisibility(View.VISIBLE);
            this.distanceUnitLabelView.setText("مایل در ساعت");
        }
        // When logged out, this opens RegisterActivity for a result. When logged in, it asks for
        // confirmation, and the positive button clears the stored account and resets the labels.
        this.loginLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent registerIntent;
                if (preferences.getAccount(SettingsActivity.this).equals("")) {
                    registerIntent = new Intent(SettingsActivity.this, RegisterActivity.class);
                    startActivityForResult(registerIntent, 0);
                    return;
                }
                AlertDialog alertDialog = new AlertDialog.Builder(SettingsActivity.this).create();
                alertDialog.setMessage("آیا برای خروج از حساب کاربری خود مطمئن هستید؟");
                alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, " بی‌خیال ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, " تایید می‌کنم ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        accountView.setText("وارد نشده");
                        loginButtonView.setText("ورود به حساب");
                        preferences.setAccount(SettingsActivity.this, "");
                        preferences.setAccount(SettingsActivity.this, "");
                        Havashenas.getInstance().sendEvent("Settings_Activity", "Signed out", "");
                    }
                });
                alertDialog.show();
                Typeface font = Typeface.createFromAsset(getAssets(), "yekan.ttf");
                TextView text = (TextView) alertDialog.findViewById(android.R.id.message);
                TextView yesBtn = (TextView) alertDialog.findViewById(android.R.id.button1);
                TextView noBtn = (TextView) alertDialog.findViewById(android.R.id.button2);
                if (!(text == null || yesBtn == null || noBtn == null)) {
                    text.setTypeface(font);
                    yesBtn.setTypeface(font);
                    noBtn.setTypeface(font);
                    text.setTextSize(1, 16.0f);
                    text.setTextColor(Color.parseColor("#565656"));
                    yesBtn.setTextSize(1, 14.0f);
                    noBtn.setTextSize(1, 14.0f);
                }
            }
        });
        this.helpLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent helpIntent;
                    // Records that the guide was opened before launching HelpActivity with the
                    // same request code 0 as registration.
                    preferences.setHelpState(SettingsActivity.this, 1);
                    helpIntent = new Intent(SettingsActivity.this, HelpActivity.class);
                    startActivityForResult(helpIntent, 0);
                    Havashenas.getInstance().sendEvent("Settings_Activity", "Help launched", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the "off" icon turns notifications on. It saves the flag and calls
        // scheduleUpdate with 100. Then it either starts NotifService or, if the service is
        // already running, sends message 1 to its static handler.
        this.notifOffIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notifOffIcon.setVisibility(View.INVISIBLE);
                notifOnIcon.setVisibility(View.VISIBLE);
                notifStatusLabelView.setText("روشن");
                preferences.setNotifEnabled(SettingsActivity.this, 1);
                preferences.scheduleUpdate(SettingsActivity.this, 100);
                if (!SettingsActivity.checkNotifServiceRunning(SettingsActivity.this)) {
                    try {
                        Intent notifIntent = new Intent(SettingsActivity.this, NotifService.class);
                        // From API 26, a service started from the background must be a foreground
                        // service, so startForegroundService is used there.
                        if (Build.VERSION.SDK_INT >= 26) {
                            startForegroundService(notifIntent);
                        } else {
                            startService(notifIntent);
                        }
                        Havashenas.getInstance().sendEvent("Settings_Activity", "Notification Enabled", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (NotifService.handler != null) {
                    NotifService.handler.sendEmptyMessage(1);
                }
            }
        });
        // Tapping the "on" icon turns notifications off. It saves flag 0 and stops NotifService
        // only if it is running; the event is logged only in that case.
        this.notifOnIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    notifOnIcon.setVisibility(View.INVISIBLE);
                    notifOffIcon.setVisibility(View.VISIBLE);
                    notifStatusLabelView.setText("خاموش");
                    preferences.setNotifEnabled(SettingsActivity.this, 0);
                    if (SettingsActivity.checkNotifServiceRunning(SettingsActivity.this)) {
                        Intent notifService = new Intent(SettingsActivity.this, NotifService.class);
                        stopService(notifService);
                        Havashenas.getInstance().sendEvent("Settings_Activity", "Notification Disabled", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the visible Celsius check switches to Fahrenheit (unit 2). Message 5 asks
        // MainActivity to redraw, but only if its handler exists, and the event is logged only in
        // that case.
        this.celsiusCheckIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    celsiusCheckIcon.setVisibility(View.INVISIBLE);
                    fahrenheitCheckIcon.setVisibility(View.VISIBLE);
                    tempScaleLabelView.setText("فارنهایت");
                    preferences.setTemperatureUnit(SettingsActivity.this, 2);
                    if (MainActivity.messageHandler != null) {
                        MainActivity.messageHandler.sendEmptyMessage(5);
                        Havashenas.getInstance().sendEvent("Settings_Activity", "Fahrenheit Enabled", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.fahrenheitCheckIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    celsiusCheckIcon.setVisibility(View.VISIBLE);
                    fahrenheitCheckIcon.setVisibility(View.INVISIBLE);
                    tempScaleLabelView.setText("سانتیگراد");
                    preferences.setTemperatureUnit(SettingsActivity.this, 1);
                    if (MainActivity.messageHandler != null) {
                        MainActivity.messageHandler.sendEmptyMessage(5);
                        Havashenas.getInstance().sendEvent("Settings_Activity", "Celcius Enabled", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the visible miles check switches back to km/h (unit 1). This and the next three
        // listeners follow the same save-then-notify pattern as the temperature ones.
        this.milesCheckIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    milesCheckIcon.setVisibility(View.INVISIBLE);
                    kilometerCheckIcon.setVisibility(View.VISIBLE);
                    distanceUnitLabelView.setText("کیلومتر در ساعت");
                    preferences.setDistanceUnit(SettingsActivity.this, 1);
                    if (MainActivity.messageHandler != null) {
                        MainActivity.messageHandler.sendEmptyMessage(5);
                        Havashenas.getInstance().sendEvent("Settings_Activity", "Kilometer Enabled", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.kilometerCheckIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                milesCheckIcon.setVisibility(View.VISIBLE);
                kilometerCheckIcon.setVisibility(View.INVISIBLE);
                distanceUnitLabelView.setText("مایل در ساعت");
                preferences.setDistanceUnit(SettingsActivity.this, 2);
                if (MainActivity.messageHandler != null) {
                    try {
                        MainActivity.messageHandler.sendEmptyMessage(5);
                        Havashenas.getInstance().sendEvent("Settings_Activity", "Miles Enabled", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // 0 is ConnectionResult.SUCCESS. The dialog is shown only when Play Services is missing or
        // outdated in a way the user can fix.
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int isAvailable = availability.isGooglePlayServicesAvailable(getApplicationContext());
        if (isAvailable != 0 && availability.isUserResolvableError(isAvailable)) {
            showGooglePlayServicesDialog();
        }
    }

    /**
     * Stops the native-ad animations so they do not keep running while the screen is hidden.
     */
    public void onPause() {
        super.onPause();
        stopAnimations();
        enableAdadBanner();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Re-reads the account because RegisterActivity or a sign-out may have changed it, resets
     * Havashenas.visitCount, and runs the location checks that config enables.
     */
    public void onResume() {
        super.onResume();
        Havashenas.visitCount = 0;
        enableAdadBanner();
        this.accountToken = this.preferences.getAccount(this);
        if (this.accountToken.equals("")) {
            this.accountView.setText("وارد نشده");
            this.loginButtonView.setText("ورود به حساب");
        } else {
            this.accountView.setText(this.preferences.getAccount(this));
            this.loginButtonView.setText("خروج از حساب");
        }
        if (this.preferences.getConfigInt(this, "v2_settings_activity_gps") == 1) {
            requestLocationPermissionFirst();
        }
        if (this.preferences.getConfigInt(this, "v2_air_settings_gps_android_service") == 1) {
            // Each provider check has its own try, so a failure in one leaves that provider
            // counted as off without skipping the other.
            LocationManager lm = (LocationManager) getSystemService("location");
            boolean gpsEnabled = false;
            boolean networkEnabled = false;
            try {
                gpsEnabled = lm.isProviderEnabled("gps");
            } catch (Exception e) {
            }
            try {
                networkEnabled = lm.isProviderEnabled("network");
            } catch (Exception e2) {
            }
            // If either provider is on, it only asks for permission and returns, so the dialog
            // below appears only when both are off.
            if (gpsEnabled || networkEnabled) {
                requestLocationPermissionFirst();
                return;
            }
            AlertDialog LocationAlert = new AlertDialog.Builder(this).create();
            LocationAlert.setMessage("به نظر می‌رسد که سرویس Location دستگاه شما روشن نمی‌باشد. برای دریافت دقیق اطلاعات متناسب با مکان فعلی شما، باید آن را فعال نمایید.");
            // The dialog cannot be dismissed by back or an outside tap. The only way out without
            // enabling location is the cancel button, which is added only when
            // v2_location_service_cancel_dialog is 1.
            LocationAlert.setCancelable(false);
            LocationAlert.setButton(DialogInterface.BUTTON_POSITIVE, " فعال‌سازی ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent gpsOptionsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivity(gpsOptionsIntent);
                        Havashenas.getInstance().sendEvent("Location_Service", "GPS Enablig Clicked", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (this.preferences.getConfigInt(this, "v2_location_service_cancel_dialog") == 1) {
                LocationAlert.setButton(DialogInterface.BUTTON_NEGATIVE, " بی‌خیال ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
            LocationAlert.show();
            Typeface font = Typeface.createFromAsset(getAssets(), "yekan.ttf");
            Typeface font2 = Typeface.createFromAsset(getAssets(), "yekan.ttf");
            TextView text = (TextView) LocationAlert.findViewById(android.R.id.message);
            TextView yesBtn = (TextView) LocationAlert.findViewById(android.R.id.button1);
            TextView noBtn = (TextView) LocationAlert.findViewById(android.R.id.button2);
            // The font is applied only when the message and both buttons exist. Without the cancel
            // button, button2 is usually missing, so the dialog keeps its default font.
            if (!(text == null || yesBtn == null || noBtn == null)) {
                text.setTypeface(font2);
                yesBtn.setTypeface(font2);
                noBtn.setTypeface(font2);
            }
            Havashenas.getInstance().sendEvent("Location_Service", "GPS Not Enabled Alert", "");
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Removes the pending showAds runnable so ads are not loaded into a destroyed activity.
     */
    public void onDestroy() {
        this.delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Asks for fine location with request code 1. The annotation makes EasyPermissions call this
     * again after a grant, when hasPermissions is true and nothing more happens.
     */
    @AfterPermissionGranted(1)
    public void requestLocationPermissionFirst() {
        String[] perms = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "برای نمایش صحیح اطلاعات متناسب با مکان فعلی شما، دسترسی به مجوز Location الزامی است. لطفا با درخواست موافقت نمایید.", 1, perms);
        }
    }
}
