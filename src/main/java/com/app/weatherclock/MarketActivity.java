/*
 * Runs the in-app store screen: it lists products read from a local database, checks owned items
 * through BillingHelper, launches purchases and records them through purchaseLogger, and fills
 * several ad slots chosen by remote config integers. onCreate wires the views, creates the two
 * static handlers, schedules loadAds after a configured delay and starts fetchMarketInfo. A
 * message on productsHandler fills the list and then calls initBilling; a successful setup queries
 * the inventory. inventoryListener and purchaseListener set the SettingsStore flags for the
 * sysshare, sysad and syssmsoff SKUs, and purchaseResultHandler drives the loading overlay and
 * notices by message code. Several ad loaders call showFallbackAd on failure, which picks one
 * backup network once per activity instance.
 */
package com.app.weatherclock;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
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

import app.quake.ui.CityQuery;
import app.quake.ui.CityRepository;
import app.quake.ui.ProductItem;
import app.quake.ui.ProductListAdapter;
import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;
import app.quake.ui.WeatherUpdater;
import app.quake.ui.billing.BillingHelper;
import app.quake.ui.billing.BillingResult;
import app.quake.ui.billing.Inventory;
import app.quake.ui.billing.Purchase;

import ad.video.VideoPlaybackController;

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

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Fields are public and shared by the anonymous listeners and handlers below rather than passed as
 * arguments, so the order in which callbacks fire decides what each one sees.
 */
public class MarketActivity extends AppCompatActivity {
    /**
     * Holds the delayed loadAds runnable posted in onCreate; onDestroy clears all its callbacks so
     * ads are not loaded into a destroyed activity.
     */
    public final Handler adHandler = new Handler();
    /**
     * Read once in onCreate from settings.getAccount and passed to every fetchMarketInfo call,
     * while the item click handler reads the account afresh each time.
     */
    public String accountToken;
    /**
     * Set only when the matching v2_tapsell_*_anim flag is 1 in showTapsellNativeBanner;
     * stopAnimations cancels these two and clears them from the title, icon and subtitle views.
     */
    public Animation nextIconAnimation;
    public Animation titleAnimation;
    public TextView titleView;
    public TextView descView;
    public ImageView nextIcon;
    public TextView subtitleView;
    public ImageView subtitleIcon;
    public ImageView spinnerImage;
    public RelativeLayout removeAdsLayout;
    public LinearLayout adContainer;
    public RelativeLayout selneMexLayout;
    public RelativeLayout adadLayout;
    public RelativeLayout dgLayout;
    public RelativeLayout raykaLayout;
    public AdiveryBannerAdView yektanetBanner;
    public ProductListAdapter adapter;
    public ListView productList;
    public RelativeLayout loadingLayout;
    public TextView headerText;

    public WebView adWebView;
    public RelativeLayout webContainer;
    /**
     * Latch for showFallbackAd; once true, later ad failures in this activity instance pick no
     * further backup.
     */
    private boolean fallbackAdShown;
    public BillingHelper billingClient;
    /**
     * Gates product clicks; only inventoryListener sets it true, and only when no expired SKU is
     * pending.
     */
    public boolean productsReady;
    /**
     * Replaced by the inventory's owned SKU list; the click handler compares row tags against it
     * to refuse buying an owned item again.
     */
    public List<String> purchasedSkus;
    /**
     * Backing list for the adapter; the loader task in initPurchaseHandler only appends to it.
     */
    public List<ProductItem> productItems;
    /**
     * First field of the database record keyed "expired"; a non-blank value makes
     * inventoryListener consume or revoke that SKU instead of marking products ready.
     */
    public String expiredSku;
    public String userId;
    /**
     * Set by the list click; purchaseResultHandler message 6 uses it later to launch the purchase
     * flow for that SKU.
     */
    public String skuId;
    /**
     * Captured from the registered phone when message 6 arrives; purchaseListener sends it only
     * for SKUs whose type prefix is "sms".
     */
    public String smsNumber;


    /**
     * Static, so code without a reference to this activity can reach them; each onCreate replaces
     * both with handlers bound to the newest instance.
     */
    public static Handler productsHandler;
    public static Handler purchaseResultHandler;

    public SettingsStore settings = new SettingsStore();

    /**
     * Used here only for submitPurchase and needsSync.
     */
    public CityRepository purchaseLogger = new CityRepository();

    /**
     * Starts with empty lists and productsReady false, so click and inventory code never meet null
     * lists before billing answers.
     */
    public MarketActivity() {
        new Handler();
        new TempConverter();
        productsReady = false;
        purchasedSkus = new ArrayList<>();
        productItems = new ArrayList<>();
    }

    /**
     * Static bridge so the native-ad request callback can show the ad through the activity it was
     * given.
     */
    public static void triggerNativeAd(MarketActivity fragment) {
        fragment.showNativeAd();
    }

    /**
     * The handler expects msg.obj to be the user id String; any other type throws
     * ClassCastException, which the catch below prints and ignores.
     */
    public final void initPurchaseHandler() {
        productsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    userId = (String) msg.obj;
                    // The list is built in onPreExecute, which AsyncTask runs synchronously on the
                    // calling thread inside execute(); doInBackground only returns true, and
                    // onPostExecute then starts billing.
                    new LoadPurchasesTask() {
                        @Override
                        public void onPreExecute() {

                            super.onPreExecute();
                            CityQuery db = new CityQuery();
                            // The loop stops at rowCount - 1, leaving one row for the "expired"
                            // record read just above; with rowCount 4 it reads the rows keyed "0",
                            // "1" and "2".
                            int rowCount = db.countRows(getApplicationContext(), userId);
                            ArrayList<String> skuFetched;
                            skuFetched = db.getRecord(getApplicationContext(), userId, "expired");
                            // get(0) throws if the expired record comes back empty; since
                            // onPreExecute runs inside execute(), the outer catch then swallows it
                            // and neither the list nor billing is set up.
                            expiredSku = skuFetched.get(0);
                            for (int r = 0; r < (rowCount - 1); r++) {
                                skuFetched = db.getRecord(getApplicationContext(), userId, String.valueOf(r));
                                // Each product record must hold at least seven fields, passed in
                                // order as the ProductItem constructor arguments.
                                ProductItem _item = new ProductItem(
                                        String.valueOf(skuFetched.get(0)),
                                        String.valueOf(skuFetched.get(1)),
                                        String.valueOf(skuFetched.get(2)),
                                        String.valueOf(skuFetched.get(3)),
                                        String.valueOf(skuFetched.get(4)),
                                        String.valueOf(skuFetched.get(5)),
                                        String.valueOf(skuFetched.get(6))
                                );

                                productItems.add(_item);
                            }

                            // A new adapter is made for every message, over the same productItems
                            // list.
                            adapter = new ProductListAdapter(MarketActivity.this, R.layout.row_products, productItems);
                            productList.setAdapter(adapter);

                        }

                        @Override
                        public void onPostExecute(Boolean result) {
                            // Billing starts only after the list has been built, so inventory
                            // results and later clicks work against a populated adapter.
                            initBilling();
                        }
                    }.execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Configures the ad WebView inside post() so the work runs on the view's UI thread; the
     * container becomes visible only when a page finishes and hides again on a load error.
     */
    public void loadAdWebView() {
        try {
            adWebView.post(new Runnable() {
                @Override
                public void run() {
                    adWebView.getSettings().setJavaScriptEnabled(true);
                    adWebView.setVerticalScrollBarEnabled(false);
                    adWebView.setHorizontalScrollBarEnabled(false);
                    // The page address comes from the hava_ad_url config string.
                    adWebView.loadUrl(settings.getConfigString(getApplicationContext(), "hava_ad_url"));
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

                        // Every link tap is taken out of the WebView: each branch returns true, so
                        // the page itself never navigates.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            String decodedUrl = null;
                            try {
                                // A malformed percent escape makes decode throw
                                // IllegalArgumentException; decodedUrl then stays null and the raw
                                // URL goes to an external viewer.
                                decodedUrl = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            // "{{class name}}" in the link opens an activity of this app
                            if (decodedUrl != null && decodedUrl.contains("{{") && decodedUrl.lastIndexOf("}}") > decodedUrl.indexOf("{{")) {
                                // Takes the text between the first "{{" and the last "}}"; for
                                // "x{{com.app.weatherclock.Foo}}y" that is
                                // com.app.weatherclock.Foo.
                                String newUrl = decodedUrl.substring(decodedUrl.indexOf("{{") + 2, decodedUrl.lastIndexOf("}}"));
                                try {
                                    // Only class names under this app's package prefix are
                                    // started; other names are consumed with no action, and an
                                    // unknown class is printed and also consumed.
                                    if (newUrl.startsWith(getPackageName() + ".")) {
                                        Intent intent = new Intent(getApplicationContext(), Class.forName(newUrl));
                                        startActivity(intent);
                                    }
                                    return true;
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    return true;
                                }
                            } else {
                                // Links without the marker go to whatever app handles ACTION_VIEW;
                                // if none exists the exception is printed and the tap is still
                                // consumed.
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
     * The type is the first three characters, so "sysad" gives "sys"; an id shorter than three
     * characters throws StringIndexOutOfBoundsException.
     */
    public String getSkuType(String skuId) {
        String result = skuId.substring(0, 3);
        return result;

    }

    /**
     * Checks the last three characters, so "sysadsub" counts as a subscription and "sysad" does
     * not; ids shorter than three characters throw StringIndexOutOfBoundsException.
     */
    public boolean isSubscription(String skuId) {
        String result = skuId.substring(skuId.length() - 3);

        return result.equals("sub");
    }

    /**
     * Maps msg.what codes to screen states: 1 shows the overlay, 2 reports success and reloads the
     * market info, 3 only hides the overlay, 4 and 5 hide it and show a notice, 6 launches the
     * purchase flow; other codes do nothing.
     */
    public final void initResultHandler() {
        purchaseResultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            showLoading();
                            break;
                        case 2:
                            hideLoading();
                            showNotice("\u062e\u0631\u06cc\u062f \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f. \u062f\u0631 \u0635\u0648\u0631\u062a \u0628\u0631\u0648\u0632 \u0647\u0631\u06af\u0648\u0646\u0647 \u0645\u0634\u06a9\u0644\u06cc \u0641\u0642\u0637 \u0627\u0632 \u0637\u0631\u06cc\u0642 \u0628\u062e\u0634 \u062a\u0645\u0627\u0633 \u0628\u0627\u0645\u0627 \u062f\u0631 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631\u060c \u0645\u0634\u06a9\u0644 \u062e\u0648\u062f \u0631\u0627 \u0628\u0627 \u0645\u0627 \u0645\u0637\u0631\u062d \u06a9\u0646\u06cc\u062f. \u062f\u0631 \u06a9\u0646\u0627\u0631 \u0634\u0645\u0627 \u0647\u0633\u062a\u06cc\u0645 \u0648 \u0633\u0631\u06cc\u0639\u0627 \u0631\u0633\u06cc\u062f\u06af\u06cc \u062e\u0648\u0627\u0647\u06cc\u0645 \u06a9\u0631\u062f. \u0631\u0633\u06cc\u062f \u0627\u06cc\u0646 \u062e\u0631\u06cc\u062f \u0628\u0647 \u0627\u06cc\u0645\u06cc\u0644\u062a\u0627\u0646 \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 \u0627\u0633\u062a.");
                            // The overlay is raised again right after the notice so it covers the
                            // list while the market info is fetched again for the same account
                            // token.
                            showLoading();
                            adapter.clear();
                            new WeatherUpdater().fetchMarketInfo(MarketActivity.this, accountToken);
                            break;
                        case 3:
                            hideLoading();
                            break;
                        case 4:
                            hideLoading();
                            showNotice("\u062e\u0637\u0627 \u062f\u0631 \u0639\u0645\u0644\u06cc\u0627\u062a \u062e\u0631\u06cc\u062f! \u0644\u0637\u0641\u0627 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0631\u0627 \u0628\u0628\u0646\u062f\u06cc\u062f \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0628\u062e\u0634 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u0634\u0648\u06cc\u062f \u0648 \u062e\u0631\u06cc\u062f \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f. \u062f\u0631 \u0635\u0648\u0631\u062a \u0628\u0631\u0648\u0632 \u0645\u0634\u06a9\u0644 \u0627\u0632 \u0637\u0631\u06cc\u0642 \u0641\u0631\u0645 \u062a\u0645\u0627\u0633 \u0628\u0627 \u0645\u0627 \u06cc\u0627 \u0627\u0632 \u0637\u0631\u06cc\u0642 \u0627\u06cc\u0645\u06cc\u0644 \u0628\u0627 \u0645\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627\u0634\u06cc\u062f");
                            break;
                        case 5:
                            hideLoading();
                            showNotice("\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc\u060c \u0622\u062e\u0631\u06cc\u0646 \u062e\u0631\u06cc\u062f \u0634\u0645\u0627 \u0646\u0627\u0642\u0635 \u0627\u0646\u062c\u0627\u0645 \u0634\u062f\u0647 \u0628\u0648\u062f \u06a9\u0647 \u0647\u0645 \u0627\u06a9\u0646\u0648\u0646 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062a\u06a9\u0645\u06cc\u0644 \u0634\u062f. \u0627\u0632 \u062e\u0631\u06cc\u062f \u0634\u0645\u0627 \u0645\u0645\u0646\u0648\u0646\u06cc\u0645.");
                            break;
                        case 6:
                            // Reads the registered phone at launch time, so smsNumber holds what
                            // purchaseListener later attaches to an sms-type purchase; 13201 is
                            // the request code the billing helper sees again in onActivityResult.
                            smsNumber = String.valueOf(settings.getRegisteredPhone(MarketActivity.this));
                            billingClient.launchPurchaseFlow(MarketActivity.this, skuId, 13201, purchaseListener, "");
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
     * Calls Adad.enableBannerAds only when both v2_adad3 and v2_newactivity are 1; it runs on
     * pause and resume as well as from the Adad banner's icon handlers.
     */
    public void enableBannerAds() {
        if (settings.getConfigInt(this, "v2_adad3") == 1) {
            if (settings.getConfigInt(this, "v2_newactivity") == 1) {
                try {
                    Adad.enableBannerAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Skips the dialog when the activity is finishing, since adding a window for a finishing
     * activity can throw; any exception here is printed and swallowed.
     */
    public void showDialog(String text) {
        WeakReference<Activity> weakActivity = new WeakReference<>(this);
        try {
            if (weakActivity.get() != null && !weakActivity.get().isFinishing()) {
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setMessage(text);
                dialog.setIcon(android.R.drawable.ic_menu_info_details);

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, " \u0642\u0628\u0648\u0644 ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });

                if (dialog != null) {
                    // Styling happens after show() because AlertDialog creates its message and
                    // button views only then; before that findViewById returns null.
                    dialog.show();
                    Typeface Yekan = Typeface.createFromAsset(getAssets(), "yekan.ttf");

                    // change font of the dialog
                    TextView msg = (TextView) dialog.findViewById(android.R.id.message);
                    TextView btn1 = (TextView) dialog.findViewById(android.R.id.button1);


                    // If either view is missing the dialog keeps the default font and sizes.
                    if (msg != null && btn1 != null) {
                        msg.setTypeface(Yekan);
                        btn1.setTypeface(Yekan);
                        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        msg.setTextColor(Color.parseColor("#565656"));
                        btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes "Error: " and shows the text through the same dialog.
     */
    public void showError(String text) {
        this.showDialog("Error: " + text);
    }

    public void showMessage(String text) {
        this.showDialog(text);
    }

    /**
     * Offers to open RegisterActivity with request code 0; the negative button has an empty
     * handler, so pressing it just closes the dialog.
     */
    public void showRegisterDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setMessage("\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc\u060c \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u0628\u062e\u0634 \u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u062f\u0631 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0634\u0648\u06cc\u062f\u060c \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0645\u0646\u0638\u0648\u0631 \u0628\u0627\u06cc\u062f \u0627\u06cc\u0645\u06cc\u0644 \u0648 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f. \u062f\u0642\u062a \u06a9\u0646\u06cc\u062f \u06a9\u0647 \u0627\u06cc\u0645\u06cc\u0644 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u062f\u0631 \u0627\u06cc\u0646 \u0628\u062e\u0634 \u062f\u0642\u06cc\u0642\u0627 \u0628\u0627\u06cc\u062f \u0647\u0645\u0627\u0646 \u0627\u06cc\u0645\u06cc\u0644\u06cc \u0628\u0627\u0634\u062f \u06a9\u0647 \u0628\u0627 \u0622\u0646 \u062f\u0631 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0639\u0636\u0648 \u0647\u0633\u062a\u06cc\u062f. \u0647\u0645\u0686\u0646\u06cc\u0646 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u062f\u0631 \u0627\u06cc\u0646 \u0628\u062e\u0634 \u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u0645\u062d\u062a\u0648\u0627\u06cc \u0645\u062d\u0635\u0648\u0644\u0627\u062a \u062e\u0631\u06cc\u062f\u0627\u0631\u06cc \u0634\u062f\u0647 \u0628\u0647 \u0634\u0645\u0627 \u0645\u06cc \u0628\u0627\u0634\u062f\u060c \u0644\u0637\u0641\u0627 \u062f\u0631 \u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0646 \u0622\u0646 \u062f\u0642\u062a \u0641\u0631\u0645\u0627\u06cc\u06cc\u062f.");
        dialog.setIcon(android.R.drawable.ic_menu_info_details);

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, " \u0628\u06cc\u200c\u062e\u06cc\u0627\u0644 ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, " \u0627\u062f\u0627\u0645\u0647 ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent activity = new Intent(MarketActivity.this, RegisterActivity.class);
                // The result comes back through onActivityResult, where BillingHelper sees it
                // first.
                startActivityForResult(activity, 0);
            }
        });
        dialog.show();
        Typeface Yekan = Typeface.createFromAsset(getAssets(), "yekan.ttf");

        // change font of the dialog
        TextView msg = (TextView) dialog.findViewById(android.R.id.message);
        TextView btn1 = (TextView) dialog.findViewById(android.R.id.button1);
        TextView btn2 = (TextView) dialog.findViewById(android.R.id.button2);


        // All three views must be found or none is restyled.
        if (msg != null && btn1 != null && btn2 != null) {
            msg.setTypeface(Yekan);
            btn1.setTypeface(Yekan);
            btn2.setTypeface(Yekan);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            msg.setTextColor(Color.parseColor("#565656"));
            btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }


    }

    /**
     * Spins 20000 degrees about the view's centre over 300000 ms, about 55 turns in five minutes,
     * so it lasts through a normal load; setFillAfter keeps the last angle until hideLoading
     * clears the animation.
     */
    public void startSpinAnimation() {
        try {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 20000,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);

            rotateAnimation.setInterpolator(new DecelerateInterpolator());
            rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            // Each setInterpolator call replaces the previous one, so the decelerate interpolator
            // set here is the one in effect.
            rotateAnimation.setInterpolator(new DecelerateInterpolator());
            rotateAnimation.setDuration(300000);
            rotateAnimation.setFillAfter(true);
            spinnerImage.startAnimation(rotateAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each network is gated by its own config int and none excludes another, so several slots can
     * load at once; this runs from the delayed runnable in onCreate.
     */
    public void loadAds() {
        // The HTML ad also needs an active network, checked here rather than inside loadAdWebView.
        if (settings.getConfigInt(this, "v2_hava_ad_3") == 1 &&
                settings.isNetworkAvailable(this)) {
            loadAdWebView();
        }
        // Tapsell slots need both a per-screen flag and the global activation flag; the show
        // methods check the activation flag again themselves, since showFallbackAd calls them
        // directly.
        if (settings.getConfigInt(this, "v2_tapsell_native_3") == 1) {
            if (settings.getConfigInt(this, "v2_tapsell_activation") == 1) {
                showTapsellNativeBanner();
            }
        }
        if (settings.getConfigInt(this, "v2_tapsell_plus_native_3") == 1) {
            if (settings.getConfigInt(this, "v2_tapsell_plus_activation") == 1) {
                loadTapsellPlusNative();
            }
        }
        if (settings.getConfigInt(this, "v2_tapsell_plus_mobile_3") == 1) {
            if (settings.getConfigInt(this, "v2_tapsell_plus_activation") == 1) {
                showTapsellPlusBanner();
            }
        }

        if (settings.getConfigInt(this, "v2_yektanet_mobile_3") == 1) {
            if (settings.getConfigInt(this, "v2_yektanet_activation") == 1) {
                showYektanetBanner();
            }
        }

        if (settings.getConfigInt(this, "v2_click3") == 1) {
            showSelneMexBanner();

        }
        // Full-screen ads are shown straight away without waiting for a load callback; any
        // exception is printed and skipped.
        if (settings.getConfigInt(this, "v2_fullclick3") == 1) {
            try {
                SelneMexFullAd fullAd = new SelneMexFullAd(this, "YOUR_SELNEMEX_ZONE_ID");
                fullAd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (settings.getConfigInt(this, "v2_adad3") == 1) {
            showAdadBanner();
        }
        if (settings.getConfigInt(this, "v2_dg3") == 1) {
            showDgBanner();
        }
        if (settings.getConfigInt(this, "v2_rayka_3") == 1) {
            showRaykaBanner();
        }
        if (settings.getConfigInt(this, "v2_fulldg3") == 1) {
            try {
                Dgad.showRandomPopup(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // load and show are called back to back on the same activity.
        if (settings.getConfigInt(this, "v2_full_rayka_3") == 1) {
            try {
                VideoPlaybackController.load(this);
                VideoPlaybackController.show(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (settings.getConfigInt(this, "v2_magnet_native_3") == 1) {
            try {
                showMagnetBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Builds the banner on the UI thread through runOnUiThread, so callers off the main thread can
     * use it; a load failure hands over to showFallbackAd.
     */
    public void showAdadBanner() {
        try {
            runOnUiThread(new Runnable() {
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

                    adadLayout.setVisibility(View.VISIBLE);
                    AdView adView = new Banner(MarketActivity.this);
                    adView.setAdListener(adListener);
                    adadLayout.addView(adView);
                    // With v2_adadhide3 at 1 an icon layout is laid over the banner's top-left
                    // corner, its params giving a fixed 45 by 95 pixel area.
                    if (settings.getConfigInt(MarketActivity.this, "v2_adadhide3") == 1) {
                        final ImageView adadIcon = new ImageView(MarketActivity.this);
                        final RelativeLayout adadIconLayout = new RelativeLayout(MarketActivity.this);
                        final RelativeLayout.LayoutParams adadIconParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        adadIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        adadIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        adadIconParams.leftMargin = 10;
                        adadIconParams.topMargin = 4;

                        final RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        closeParams.height = 95;
                        closeParams.width = 45;


                        // Looks the drawable up by name at run time; if ic_adclose is missing the
                        // id is 0 and the image stays empty.
                        int levelImage = getResources().getIdentifier("com.app.weatherclock:drawable/ic_adclose", null, null);
                        adadIcon.setImageResource(levelImage);

                        adadLayout.addView(adadIconLayout, closeParams);
                        adadIconLayout.addView(adadIcon, adadIconParams);
                        adadIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // closes the banner only half of the time
                                Random r = new Random();
                                int min = 0;
                                int max = 2;
                                int ran = r.nextInt(max - min) + min;
                                if (ran == 1) {
                                    adadLayout.setVisibility(View.GONE);
                                } else {
                                    enableBannerAds();
                                }

                            }
                        });
                        adadIconLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enableBannerAds();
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
     * Used for back presses when v2_fulladad3 is 1: the activity finishes when the ad fails to
     * load or is closed, so leaving the screen waits on these callbacks.
     */
    public void showInterstitialAd() {
        try {

            // One-element array so the anonymous listener can change the counter; it limits
            // showing to the first onAdLoaded callback.
            final int[] adCount = {0};
            Adad.prepareInterstitialAd(new InterstitialAdListener() {

                @Override
                public void onAdFailedToLoad() {
                    finish();

                }

                @Override
                public void onRemoveAdsRequested() {


                }

                @Override
                public void onAdLoaded() {

                    try {
                        if (adCount[0] == 0) {
                            Adad.showInterstitialAd(getApplicationContext());
                            adCount[0] = adCount[0] + 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMessageReceive(JSONObject message) {
                }

                @Override
                public void onInterstitialAdDisplayed() {

                }

                @Override
                public void onInterstitialClosed() {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * alternatead3 picks a single backup: 0 web ad, 1 Adad, 2 Dg, 3 SelneMex, 4 Rayka, 5 Tapsell
     * native, 6 Magnet, 7 Tapsell Plus native, 8 Tapsell Plus banner; any other value shows
     * nothing.
     */
    public void showFallbackAd() {
        // Returning early also stops a backup that fails in turn from calling back in here and
        // chaining on to another network.
        if (fallbackAdShown) {
            return;
        }
        fallbackAdShown = true;
        int backupAd = settings.getConfigInt(this, "alternatead3");
        if (backupAd == 0) {
            loadAdWebView();
        }
        if (backupAd == 1) {
            showAdadBanner();
        }
        if (backupAd == 2) {
            showDgBanner();
        }
        if (backupAd == 3) {
            showSelneMexBanner();
        }
        if (backupAd == 4) {
            showRaykaBanner();
        }
        if (backupAd == 5) {
            showTapsellNativeBanner();
        }
        if (backupAd == 6) {
            showMagnetBanner();
        }
        if (backupAd == 7) {
            loadTapsellPlusNative();
        }
        if (backupAd == 8) {
            showTapsellPlusBanner();
        }
    }

    /**
     * Inflates the banner layout using adContainer only for layout params, adds it to
     * selneMexLayout, then finds the banner by id in the whole activity; a no-ads callback
     * triggers the fallback.
     */
    public void showSelneMexBanner() {
        try {
            LayoutInflater mInflater = getLayoutInflater();
            View child = mInflater.inflate(R.layout.clickladband, adContainer, false);
            selneMexLayout.addView(child);
            selneMexLayout.setVisibility(View.VISIBLE);
            com.selnemex.Banner mSelneMex = (com.selnemex.Banner) findViewById(R.id.clickyabbanner);
            mSelneMex.setSelneMexAdListener(new SelneMexAdListener() {
                @Override
                public void onNoAds(int errorCode, String errorMessage) {
                    showFallbackAd();
                }

                @Override
                public void onClose() {

                }

                @Override
                public void onLoadFinished() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the dgad layout into dgLayout; nothing here reports a failure, so this network
     * never triggers the fallback.
     */
    public void showDgBanner() {
        try {
            if (dgLayout != null) {
                LayoutInflater mInflater = getLayoutInflater();
                View child = mInflater.inflate(R.layout.dgad, adContainer, false);
                dgLayout.addView(child);
                dgLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads into magnet_layout on the UI thread; onFail hands over to showFallbackAd and the other
     * callbacks do nothing.
     */
    public void showMagnetBanner() {
        // Magnet
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout magnetLayout = (FrameLayout) findViewById(R.id.magnet_layout);
                MagnetMobileBannerAd magnetBanner = MagnetMobileBannerAd.create(getApplicationContext());

                magnetBanner.setAdLoadListener(new MagnetAdLoadListener() {
                    @Override
                    public void onReceive() {

                    }

                    @Override
                    public void onPreload(int i, String s) {

                    }

                    @Override
                    public void onFail(int i, String s) {
                        showFallbackAd();
                    }

                    @Override
                    public void onClose() {

                    }
                });
                String zoneId = "YOUR_MAGNET_AD_UNIT_ID";
                magnetBanner.load(zoneId, magnetLayout);

            }
        });

    }

    /**
     * Each call adds one more banner view to raykaLayout on the UI thread; the null check guards a
     * layout missing from the content view.
     */
    public void showRaykaBanner() {
        try {
            if (raykaLayout != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.evtetia.Banner banner = new com.evtetia.Banner(MarketActivity.this);
                        raykaLayout.addView(banner);
                        raykaLayout.setVisibility(View.VISIBLE);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written by the standard-banner request callback and read by the show call below.
     */
    public String bannerResponseId;

    /**
     * Requests a 320x50 banner for the market_plus_standard_zone_id zone and shows it in
     * tapsell_plus_banner_view; a request error switches to the fallback ad.
     */
    public void showTapsellPlusBanner() {

        try {
            if (settings.getConfigInt(this, "v2_tapsell_plus_activation") == 1) {
                ViewGroup mTapsellPlusLayout = (ViewGroup) findViewById(R.id.tapsell_plus_banner_view);
                mTapsellPlusLayout.setVisibility(View.VISIBLE);
                TapsellPlus.requestStandardBannerAd(this, settings.getConfigString(getApplicationContext(), "market_plus_standard_zone_id"), TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
                    @Override
                    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.response(tapsellPlusAdModel);
                        bannerResponseId = tapsellPlusAdModel.getResponseId();
                    }

                    @Override
                    public void error(String message) {
                        showFallbackAd();

                    }
                });


                TapsellPlus.showStandardBannerAd(this, bannerResponseId, mTapsellPlusLayout, new AdShowListener() {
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Set from the native request response just before showNativeAd reads it.
     */
    public String nativeResponseId;

    /**
     * Must run after loadTapsellPlusNative's response has stored nativeResponseId; it inflates
     * native_layout into native_content_view through an AdHolder and shows the ad there.
     */
    public final void showNativeAd() {

        ViewGroup tapsellPlusLayout = (ViewGroup) findViewById(R.id.native_content_view);
        tapsellPlusLayout.setVisibility(View.VISIBLE);
        AdHolder showAdHolder = TapsellPlus.createAdHolder(this, tapsellPlusLayout, R.layout.native_layout);

        TapsellPlus.showNativeAd(this, nativeResponseId, showAdHolder, new AdShowListener() {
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
     * Requests a native ad for market_plus_zone_id; on success it stores the response id and shows
     * the ad at once, on error it uses the fallback.
     */
    public void loadTapsellPlusNative() {

        if (settings.getConfigInt(MarketActivity.this, "v2_tapsell_plus_activation") == 1) {
            TapsellPlus.requestNativeAd(MarketActivity.this, settings.getConfigString(getApplicationContext(), "market_plus_zone_id"), new AdRequestCallback() {
                @Override
                public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                    super.response(tapsellPlusAdModel);
                    try {
                        nativeResponseId = tapsellPlusAdModel.getResponseId();
                        triggerNativeAd(MarketActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String message) {
                    showFallbackAd();

                }
            });
        }


    }

    /**
     * Inflates the native template into native_content_view, asks for an ad for market_zone_id,
     * then on the UI thread binds the first suggestion and restyles the template from config
     * strings; a failed request switches to the fallback.
     */
    public void showTapsellNativeBanner() {
        if (settings.getConfigInt(this, "v2_tapsell_activation") == 1) {
            final LinearLayout tapsell_native_frame = (LinearLayout) findViewById(R.id.native_content_view);
            final TapsellNativeBannerViewManager tapsellNativeBannerViewManager = new TapsellNativeBannerManager.Builder()
                    .setParentView(tapsell_native_frame)
                    .setContentViewTemplate(R.layout.native_ad_content_view)
                    .setAppInstallationViewTemplate(R.layout.native_ad_content_view)
                    .inflateTemplate(MarketActivity.this);

            final String zoneId = settings.getConfigString(getApplicationContext(), "market_zone_id");
            TapsellNativeBannerManager.getAd(MarketActivity.this, zoneId, new ir.tapsell.sdk.AdRequestCallback() {
                @Override
                public void onResponse(final String[] suggestions) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            TapsellNativeBannerManager.bindAd(MarketActivity.this, tapsellNativeBannerViewManager, zoneId, suggestions[0]);
                            Typeface Yekan = Typeface.createFromAsset(getAssets(), "yekan.ttf");
                            Typeface Heading = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");
                            TextView adTitleView = (TextView) tapsell_native_frame.findViewById(R.id.native_ad_title);
                            titleView = (TextView) tapsell_native_frame.findViewById(R.id.tapsellNativeTitle);
                            descView = (TextView) tapsell_native_frame.findViewById(R.id.native_ad_desc);
                            LinearLayout contentView = (LinearLayout) tapsell_native_frame.findViewById(R.id.native_ad_content);
                            RelativeLayout nextIconView = (RelativeLayout) tapsell_native_frame.findViewById(R.id.native_ad_action_bg);
                            nextIcon = (ImageView) tapsell_native_frame.findViewById(R.id.native_ad_icon);
                            // Color.parseColor throws IllegalArgumentException for a config string
                            // that is not a colour such as "#RRGGBB".
                            titleView.setTextColor(Color.parseColor(settings.getConfigString(getApplicationContext(), "v2_tapsell_title_color_3")));
                            descView.setTextColor(Color.parseColor(settings.getConfigString(getApplicationContext(), "v2_tapsell_desc_color_3")));
                            contentView.setBackgroundColor(Color.parseColor(settings.getConfigString(getApplicationContext(), "v2_tapsell_back_color_3")));
                            nextIconView.setBackgroundColor(Color.parseColor(settings.getConfigString(getApplicationContext(), "v2_tapsell_next_back_color_3")));
                            // The bound ad title is copied into tapsellNativeTitle, which gets the
                            // heading font and elevation 1.
                            if (adTitleView.getText() != null) {
                                titleView.setText(adTitleView.getText().toString());
                                titleView.setTypeface(Heading);
                            }
                            descView.setTypeface(Yekan);
                            ViewCompat.setElevation(titleView, 1);
                            // With v2_tapsell_icon at 1 the rating pack shows with yellow filled
                            // and grey empty stars; otherwise the click hint takes a fixed weight
                            // of 29.
                            if (settings.getConfigInt(getApplicationContext(), "v2_tapsell_icon") == 1) {
                                RelativeLayout pc = (RelativeLayout) tapsell_native_frame.findViewById(R.id.pack_content);
                                if (pc != null) {
                                    pc.setVisibility(View.VISIBLE);
                                }
                                RateStarView rv = (RateStarView) tapsell_native_frame.findViewById(R.id.rating_star);
                                if (rv != null) {
                                    rv.setStrokeEnabled(false);
                                    rv.setFullColor(Color.parseColor("#ffc600"));
                                    rv.setEmptyColor(Color.parseColor("#a0a0a0"));
                                }
                            } else {
                                LinearLayout pc = (LinearLayout) tapsell_native_frame.findViewById(R.id.click_hint);
                                if (pc != null) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.weight = 29;
                                    pc.setLayoutParams(params);
                                }
                            }
                            // When sponsored is off the click hint grows by one weight unit on top
                            // of its current weight; with both flags off it goes to 29 and then to
                            // 30.
                            if (settings.getConfigInt(getApplicationContext(), "v2_tapsell_sponsored") == 1) {
                                RelativeLayout sc = (RelativeLayout) tapsell_native_frame.findViewById(R.id.sponsor_content);
                                if (sc != null) {
                                    sc.setVisibility(View.VISIBLE);
                                }
                            } else {
                                LinearLayout sc = (LinearLayout) tapsell_native_frame.findViewById(R.id.click_hint);
                                if (sc != null) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.weight = (((LinearLayout.LayoutParams) sc.getLayoutParams()).weight + 1);
                                    sc.setLayoutParams(params);
                                }
                            }
                            // Each animation is kept in a field so stopAnimations can cancel it on
                            // pause.
                            if (settings.getConfigInt(getApplicationContext(), "v2_tapsell_next_anim") == 1) {

                                nextIconAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                                nextIcon.setAnimation(nextIconAnimation);
                            }
                            if (settings.getConfigInt(getApplicationContext(), "v2_tapsell_title_anim") == 1) {

                                titleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_anim);
                                titleView.setAnimation(titleAnimation);
                            }

                        }
                    });

                }

                @Override
                public void onFailed(String s) {
                    showFallbackAd();

                }
            });

        }

    }

    /**
     * Loads the banner in banner_adview, which onCreate made visible and configured under the same
     * activation flag; its listener does nothing, so this network never triggers the fallback.
     */
    public void showYektanetBanner() {
        try {
            if (settings.getConfigInt(this, "v2_yektanet_activation") == 1) {
                AdiveryBannerAdView bannerAdView = (AdiveryBannerAdView) findViewById(R.id.banner_adview);
                bannerAdView.setBannerAdListener(new AdiveryAdListener() {
                    @Override
                    public void onError(String errorMessage) {
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });

                bannerAdView.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a network: without one it only shows a toast and billingClient stays null. On
     * successful setup it queries the inventory, whose result lands in inventoryListener; a failed
     * setup shows a message and returns before any query.
     */
    public void initBilling() {
        if (settings.isNetworkAvailable(this)) {
            String base64EncodedPublicKey = "YOUR_BAZAAR_PUBLIC_KEY";
            // Create the helper, passing it our context and the public key to verify signatures with
            billingClient = new BillingHelper(this, base64EncodedPublicKey);

            // debug logging off
            billingClient.setDebugMode(false);

            billingClient.startSetup(new BillingHelper.SetupListener() {
                @Override
                public void onSetupFinished(BillingResult result) {
                    try {
                        if (!result.isSuccess()) {
                            showMessage("\u062e\u0637\u0627: \u0628\u0639\u062f \u0627\u0632 \u0628\u0631\u0633\u06cc \u0627\u062a\u0635\u0627\u0644 \u062e\u0648\u062f \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u060c \u0644\u0637\u0641\u0627 \u0645\u0637\u0645\u0626\u0646 \u0634\u0648\u06cc\u062f \u06a9\u0647 \u0622\u062e\u0631\u0628\u0646 \u0646\u0633\u062e\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0646\u0635\u0628 \u0628\u0648\u062f\u0647 \u0648 \u0647\u0645\u0686\u0646\u06cc\u0646 \u0628\u0627 \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u062f\u0631 \u0622\u0646 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0627\u06cc\u062f. \u062f\u0631 \u063a\u06cc\u0631 \u0627\u06cc\u0646 \u0635\u0648\u0631\u062a \u0627\u0645\u06a9\u0627\u0646 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u0631\u0627 \u0646\u062e\u0648\u0627\u0647\u06cc\u062f \u062f\u0627\u0634\u062a. \u0628\u0639\u062f \u0627\u0632 \u0646\u0635\u0628 \u0628\u0631\u0646\u0627\u0645\u0647 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631\u060c \u0644\u0637\u0641\u0627 \u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u0631\u0627 \u067e\u0627\u06a9 \u06a9\u0631\u062f\u0647 \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f.");
                            return;
                        }
                        billingClient.queryInventoryAsync(inventoryListener);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, "\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u06cc\u0627\u0641\u062a \u0646\u0634\u062f", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * bringToFront raises the overlay above its siblings before the spinner starts.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.bringToFront();
        startSpinAnimation();
    }

    /**
     * Each pair is checked separately, so a missing view or animation skips only its own pair; the
     * two animation objects are shared between the title and icon views and the subtitle views.
     */
    public void stopAnimations() {
        if (nextIconAnimation != null && nextIcon != null) {
            nextIconAnimation.cancel();
            nextIcon.clearAnimation();
        }
        if (titleAnimation != null && titleView != null) {
            titleAnimation.cancel();
            titleView.clearAnimation();
        }
        if (this.nextIconAnimation != null && subtitleIcon != null) {
            this.nextIconAnimation.cancel();
            this.subtitleIcon.clearAnimation();
        }

        if (this.titleAnimation != null && subtitleView != null) {
            this.titleAnimation.cancel();
            this.subtitleView.clearAnimation();
        }
    }

    /**
     * INVISIBLE keeps the overlay's space in the layout; clearing the spinner stops the long
     * rotation.
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);
        spinnerImage.clearAnimation();
    }

    public void setLoading(boolean visibility) {

    }

    /**
     * Notices, messages and errors all end in showDialog.
     */
    public void showNotice(String message) {
        this.showMessage(message);
    }

    public boolean verifyPurchase(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }


    /**
     * Runs after billing setup succeeds. A failed query shows a message and returns without
     * touching productsReady, so it stays false on first load and list clicks are ignored.
     */
    public BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onInventoryReceived(BillingResult result, Inventory inventory) {

            if (result.isFailure()) {
                showMessage("\u062e\u0637\u0627: \u0644\u0637\u0641\u0627 \u0628\u0627 \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0648\u0627\u0631\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0634\u0648\u06cc\u062f. \u062f\u0631 \u0635\u0648\u0631\u062a\u06cc \u06a9\u0647 \u062f\u0631 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0639\u0636\u0648 \u0646\u06cc\u0633\u062a\u06cc\u062f \u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u062f\u0631 \u0622\u0646 \u062b\u0628\u062a \u0646\u0627\u0645 \u0646\u0645\u0648\u062f\u0647 \u0648 \u0633\u067e\u0633 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f.");
                return;
            }
            // Every owned feature SKU switches its flag on first; the expired check below runs
            // afterwards so it can switch the same flag back off.
            purchasedSkus = inventory.getOwnedSkus();
            for (int i = 0; i < purchasedSkus.size(); i++) {
                String skuId = purchasedSkus.get(i);
                if (skuId.equals("sysshare")) {
                    settings.setSysShare(MarketActivity.this, 1);
                }

                if (skuId.equals("sysad")) {
                    settings.setSysAd(MarketActivity.this, 1);
                }
                if (skuId.equals("syssmsoff")) {
                    settings.setSmsOff(MarketActivity.this, 1);
                }
            }

            Boolean expIsPurchased = false;
            // A blank or null expired SKU means nothing to revoke and the list becomes clickable;
            // otherwise this pass does not set productsReady and leaves the loading overlay up.
            if (expiredSku != null && !expiredSku.trim().equals("")) {
                try {
                    for (int i = 0; i < purchasedSkus.size(); i++) {
                        if (purchasedSkus.get(i).equals(expiredSku)) {
                            expIsPurchased = true;
                        }

                    }
                    if (expIsPurchased) {
                        // Subscriptions, ids ending in "sub", are not consumed; other SKUs are
                        // consumed, and consumeListener then reloads the market info.
                        if (!(isSubscription(expiredSku) == true)) {
                            // Consume the expired purchase
                            billingClient.consumeAsync(inventory.getPurchase(expiredSku), consumeListener);
                        }
                        // For example an expired "sysad" that is still owned resets the ad flag to
                        // 0 even though the loop above had just set it to 1.
                        if (expiredSku.equals("sysshare")) {
                            settings.setSysShare(MarketActivity.this, 0);
                        }
                        if (expiredSku.equals("sysad")) {
                            settings.setSysAd(MarketActivity.this, 0);
                        }
                        if (expiredSku.equals("syssmsoff")) {
                            settings.setSmsOff(MarketActivity.this, 0);
                        }

                        // Cleared so a later inventory result does not handle the same SKU again.
                        expiredSku = null;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else {
                productsReady = true;
                hideLoading();
            }
            // Runs on both branches; the second argument to startSubscription is 1 here and 0
            // after a purchase.
            if (purchaseLogger.needsSync(getApplicationContext())) {
                new WeatherUpdater().startSubscription(MarketActivity.this, 1);
            }
        }
    };

    /**
     * Exists for its hooks: the anonymous subclass in initPurchaseHandler does its work in
     * onPreExecute and onPostExecute around this trivial background step.
     */
    public class LoadPurchasesTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        public Boolean doInBackground(Void... args) {
            return true;
        }
    }

    /**
     * A null purchase, a failure result or a failed verifyPurchase each show an error and return;
     * otherwise the purchase is submitted through purchaseLogger and the matching feature flag is
     * switched on.
     */
    public BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, final Purchase purchase) {
            if (purchase != null) {
                if (result.isFailure()) {
                    showMessage("\u062e\u0637\u0627: \u062e\u0631\u06cc\u062f \u0628\u0627 \u0645\u0634\u06a9\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f");
                    setLoading(false);
                    // A failure reports the SKU in a Market_Error event, while a null purchase
                    // reports the fixed label "NULL Purchase" instead.
                    Havashenas.getInstance().sendEvent("Market_Error", String.valueOf(purchase.getSku()), "");
                    return;
                } else if (!verifyPurchase(purchase)) {
                    showError("Error purchasing. Authenticity verification failed.");
                    setLoading(false);
                    return;
                }

                // Purchase successful

                try {
                    // The registered phone number is sent as the user id, and these locals shadow
                    // the fields of the same names.
                    String userToken = settings.getAccount(MarketActivity.this);
                    String userId = settings.getRegisteredPhone(MarketActivity.this);
                    String skuId = purchase.getSku();
                    String time = String.valueOf(purchase.getPurchaseTime());
                    String orderId = String.valueOf(purchase.getOrderId());
                    String token = String.valueOf(purchase.getToken());

                    // Only SKUs whose first three letters are "sms" carry smsNumber; city and
                    // language are sent empty.
                    String skuType = getSkuType(purchase.getSku());
                    String sms = "";
                    if(skuType.equals("sms")){
                        sms = smsNumber;
                    }
                    String city = "";
                    String language = "";
                    purchaseLogger.submitPurchase(MarketActivity.this, userToken, userId, skuId, time, orderId, token, sms, city, language);
                    // startSubscription runs only when purchaseLogger reports that a sync is
                    // needed.
                    if (purchaseLogger.needsSync(getApplicationContext())) {
                        new WeatherUpdater().startSubscription(MarketActivity.this, 0);

                    }

                    if (purchase.getSku().equals("sysshare")) {
                        settings.setSysShare(MarketActivity.this, 1);
                    }

                    if (purchase.getSku().equals("syssmsoff")) {
                        settings.setSmsOff(MarketActivity.this, 1);
                    }

                    // Buying sysad also hides the remove-ads row at once.
                    if (purchase.getSku().equals("sysad")) {
                        settings.setSysAd(MarketActivity.this, 1);
                        removeAdsLayout.setVisibility(View.GONE);
                    }

                    Havashenas.getInstance().sendEvent("Market_purchased", String.valueOf(skuId), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showMessage("\u062e\u0637\u0627: \u062e\u0631\u06cc\u062f \u0628\u0627 \u0645\u0634\u06a9\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f");
                try {
                    Havashenas.getInstance().sendEvent("Market_Error", "NULL Purchase", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * On success the list is cleared and the market info fetched again with the stored account
     * token; on failure an error dialog shows the result. Consume events name the SKU and order id
     * when the purchase is not null.
     */
    public BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            // Consume is done
            try {
                if (result.isSuccess()) {
                    adapter.clear();
                    new WeatherUpdater().fetchMarketInfo(MarketActivity.this, accountToken);
                    if (purchase != null) {
                        Havashenas.getInstance().sendEvent("Market_Consume", purchase.getSku() + " : " + purchase.getOrderId(), "");
                    }
                } else {
                    // handle error
                    showError("Error while consuming: " + result);
                    if (purchase != null) {
                        Havashenas.getInstance().sendEvent("Market_Consume_Error", purchase.getSku() + " : " + purchase.getOrderId(), "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            setLoading(false);
        }
    };

    /**
     * BillingHelper gets each result first and the call reaches super only when the helper does
     * not claim it; request code 0 from RegisterActivity or NatCityActivity also passes through
     * the helper first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Pass on the activity result to the helper for handling
            if (!billingClient.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the activity, installs the content view, and initializes internal
     * data structures.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.purchase_layout);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.background));
        }
        // Both static handlers are assigned before fetchMarketInfo starts at the end of onCreate.
        initPurchaseHandler();
        initResultHandler();
        Typeface Yekan = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        Typeface Heading = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        spinnerImage = (ImageView) findViewById(R.id.loading_spinner);
        removeAdsLayout = (RelativeLayout) findViewById(R.id.removeads_layout);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        selneMexLayout = (RelativeLayout) findViewById(R.id.selnemexLayout);
        adadLayout = (RelativeLayout) findViewById(R.id.adadLayout);
        dgLayout = (RelativeLayout) findViewById(R.id.dgLayout);
        raykaLayout = (RelativeLayout) findViewById(R.id.rayka_layout);
        headerText = (TextView) findViewById(R.id.txt_content_title);
        RelativeLayout returnToMain = (RelativeLayout) findViewById(R.id.return_layout);
        adWebView = (WebView) findViewById(R.id.adWebView);
        webContainer = (RelativeLayout) findViewById(R.id.web_container);
        headerText.setTypeface(Heading);

        headerText.setText("\u0641\u0631\u0648\u0634\u06af\u0627\u0647");
        productList = (ListView) findViewById(R.id.products_list);
        accountToken = settings.getAccount(this);
        // Adivery is configured here, before the delayed loadAds can call showYektanetBanner.
        if (settings.getConfigInt(MarketActivity.this, "v2_yektanet_activation") == 1) {
            yektanetBanner = (AdiveryBannerAdView) findViewById(R.id.banner_adview);
            yektanetBanner.setVisibility(View.VISIBLE);
            Adivery.configure(getApplication(), "YOUR_ADIVERY_APP_ID");
        }
        // loadAds waits v2_addelay3 milliseconds; a value of 0 still defers it until after
        // onCreate returns, because postDelayed queues the runnable.
        adHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAds();
            }
        }, settings.getConfigInt(MarketActivity.this, "v2_addelay3"));


        // The clicked row's tag is its SKU. Clicks do nothing until productsReady; without an
        // account the register dialog appears; an owned SKU gets a toast; "sms" SKUs first open
        // NatCityActivity with city select mode 2; "sys" SKUs launch billing at once; any other
        // prefix does nothing.
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                try {
                    Havashenas.bannerClicked = 0;
                    if (productsReady) {

                        String accToken = settings.getAccount(MarketActivity.this);
                        if (!accToken.equals("")) {

                            Boolean purchased = false;
                            for (int i = 0; i < purchasedSkus.size(); i++) {
                                if (purchasedSkus.get(i).equals(String.valueOf(view.getTag()))) {
                                    purchased = true;
                                }
                            }
                            if (purchased == false) {
                                skuId = String.valueOf(view.getTag());
                                String skuType = getSkuType(skuId);
                                if (skuType.equals("sms")) {
                                    settings.setCitySelectMode(MarketActivity.this, 2);

                                    Intent activity = new Intent(MarketActivity.this, NatCityActivity.class);
                                    startActivityForResult(activity, 0);
                                }
                                if (skuType.equals("sys")) {
                                    billingClient.launchPurchaseFlow(MarketActivity.this, skuId, 13201, purchaseListener, "");
                                }

                            } else {
                                Toast.makeText(MarketActivity.this, "\u0634\u0645\u0627 \u0627\u06cc\u0646 \u06a9\u0627\u0644\u0627 \u0631\u0627 \u0642\u0628\u0644\u0627 \u062e\u0631\u06cc\u062f\u0627\u0631\u06cc \u0646\u0645\u0648\u062f\u0647 \u0627\u06cc\u062f \u0648 \u0647\u0645 \u0627\u06a9\u0646\u0648\u0646 \u062f\u0631 \u062d\u0627\u0644 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0633\u062a", Toast.LENGTH_LONG).show();
                            }
                        } else {

                            showRegisterDialog();
                        }


                        // The Market event is sent for every click once products are ready,
                        // whichever branch ran above.
                        Havashenas.getInstance().sendEvent("Market", String.valueOf(view.getTag()), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Without a network the overlay is not shown and no market info is fetched.
        if (settings.isNetworkAvailable(this)) {
            showLoading();
            new WeatherUpdater().fetchMarketInfo(this, accountToken);
        }

    }

    @Override
    public void onDestroy() {
        // Pending loadAds runs are removed first so none fires against a destroyed activity.
        adHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

        if (billingClient != null) {
            try {
                billingClient.dispose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Set to null even when dispose threw, so later null checks treat billing as gone.
        billingClient = null;
    }

    @Override
    public void onBackPressed() {

        // With v2_fulladad3 at 1 no result is set and finishing waits on the interstitial
        // callbacks.
        if (settings.getConfigInt(this, "v2_fulladad3") == 1) {
            showInterstitialAd();
        } else {
            Intent intent = new Intent();
            // RESULT_OK with an empty intent goes back to the caller before the activity finishes.
            setResult(RESULT_OK, intent);
            finish();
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

    @Override
    public void onPause() {
        super.onPause();
        // Animations stop on pause; banner ads are re-enabled on both pause and resume under the
        // same two config flags.
        stopAnimations();
        enableBannerAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared bannerClicked counter to 0, as each list click also does.
        Havashenas.bannerClicked = 0;
        enableBannerAds();
    }


}
