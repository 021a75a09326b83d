/*
 * A banner-sized LinearLayout that fetches ads, picks one to show, and renders it either as an
 * image in a WebView or as a text ad with an icon, a header and a rotating description. The
 * constructors call initialize, which prepares preferences, the image cache folder and the HTTP
 * module, hides the view, and posts the first request task after 500 ms. onAttachedToWindow fixes
 * the size at 320 by 48 dp and builds the child views once. Once candidates are in adModels,
 * getAdImg chooses mainAdModel by installed-package rules, then either checks a cached image with
 * the server or downloads it, and showAd posts the display step to the handler. Show, failure and
 * request events go through localListener, which schedules the next refresh or rotation; all
 * delayed work runs on the shared handler and is cancelled on detach.
 */
package ir.pelravik;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import app.ads2.AdConfig;
import app.ads2.AdDisplayTask;
import app.ads2.AdFetchListener;
import app.ads2.AdRequestParams;
import app.ads2.AdRequestTask;
import app.ads2.AdRequestTask2;
import app.ads2.AdsUiAnimationListener;
import app.ads2.AdTouchListener;
import app.ads2.AnimationFactory;
import app.ads2.BannerFetchTask;
import app.ads2.CachedHttpRequest;
import app.ads2.ClickRunnerTask;
import app.ads2.DescriptionRotateTask;
import app.ads2.DescriptionViewFactory;
import app.ads2.DeviceInfo;
import app.ads2.FileDownloader;
import app.ads2.InstallReceiver;
import app.ads2.InstallReportRunnable;
import app.ads2.LoadingAnimationListener;
import app.ads2.TextAdAnimationListener;
import app.ads2.ViewInstallsCallbackTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

public class AdView extends LinearLayout implements Proguard {

    /**
     * Static callback shared by every AdView; ListenerAdapter forwards AdFailed to it only for the
     * first failure in a row.
     */
    public static DgadListener listener = null;
    /**
     * When true, requestAd returns without notifying or fetching anything.
     */
    public static boolean disabled = false;
    /**
     * When true, getAdImg skips the server check of cached images and adds a test flag to the
     * download URL.
     */
    public static boolean testMode = false;
    private static final long MIN_CLICK_TIME = 1000;
    /**
     * Pixel size set in onAttachedToWindow from 320 and 48 dp times density; for example, density
     * 2.0 gives 640 by 96.
     */
    private int x, y;
    private float density;
    /**
     * clicked blocks repeat handling in adClick until AdShow or a getAdImg failure clears it;
     * report allows sending the installed denied packages found by checkNeccDen.
     */
    public boolean clicked, isRegistered, replaceDesc, report;
    /**
     * Counts consecutive failures; ListenerAdapter.AdShow resets it to 0.
     */
    public int errorNumber;
    public LinearLayout textAreaRoot;
    private LinearLayout textArea;
    public AutoResizeTextView txtHeader, txtDescription, txtMessage;
    public TextSwitcher txtDescriptionSwitcher;
    public ImageView imgAdIcon;
    public ProgressBar pgbLoad;
    public LinearLayout loadindRoot;
    public WebView imgAd;
    public DgadListener localListener;
    /**
     * Created on the thread that builds the view, so every runnable posted here runs on that
     * thread's looper.
     */
    public Handler handler = new Handler();
    public long clickTime = 0;
    public Context context;
    /**
     * Candidate ads, scanned in list order by checkNeccDen; the first acceptable one wins.
     */
    public ArrayList<AdConfig> adModels = new ArrayList<AdConfig>();
    public AdRequestParams fill;
    public AdConfig mainAdModel;
    /**
     * Stays true until checkNeccDen selects a model; getAdImg fails the request while it is true.
     */
    private boolean emptyAd;
    public TelephonyManager telephony;
    public String operator = null;
    public String unique = null;
    public String isLogin = null;
    /**
     * Holds per-ad timestamps in seconds keyed by adId, which getAdImg compares with the current
     * time to expire cached images.
     */
    public SharedPreferences sp;
    private ViewSwitcher.ViewFactory mFactory = new DescriptionViewFactory(this);
    public Runnable requestAdRunnable = new AdRequestTask2(this);
    public Runnable changeDescriptionRunnable = new DescriptionRotateTask(this);
    public Runnable clickRunnable = new ClickRunnerTask(this);
    public CachedHttpRequest module;
    public BroadcastReceiver onInstall = new InstallReceiver(this);

    public AdView(Context context) {
        super(context);
        this.context = context;
        if (!isInEditMode()) initialize();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (!isInEditMode()) initialize();
    }

    @SuppressLint("NewApi")
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (!isInEditMode()) initialize();
    }

    /**
     * Only the first click acts until clicked is reset: it records the time and cancels the
     * pending refresh and description rotation so neither replaces the view mid-click. It then
     * hides the text area with an animation whose listener shows the loading state, and posts
     * clickRunnable.
     */
    public final void adClick() {
        if (!clicked) {
            clickTime = (long) System.currentTimeMillis();
            clicked = true;
            handler.removeCallbacks(requestAdRunnable);
            handler.removeCallbacks(changeDescriptionRunnable);
            AnimationSet animationSet = AnimationFactory.createHideAnimation();
            animationSet.setAnimationListener(new LoadingAnimationListener(this));
            textAreaRoot.startAnimation(animationSet);
            handler.post(clickRunnable);
        }
    }

    /**
     * Runs the install report on a new thread so the package and reporting work stays off the UI
     * thread.
     */
    public final void checkIns(JSONArray unInsHash) {
        new Thread(new InstallReportRunnable(this, unInsHash)).start();
    }

    /**
     * Returns "0" when every non-empty needed package is installed and no non-empty denied package
     * is, "-1" at the first missing needed package, or "-2@" plus the first installed denied name.
     * Needed names are checked first, so an ad failing both rules gives "-1". Example: needed
     * ["a"] and denied ["b"], with both installed, gives "-2@b". Empty entries are skipped, so
     * splitting an empty rule string yields [""], which passes.
     */
    public final String checkInstallPackages(String[] needed, String[] denied) {
        String d;
        for (String aNeeded : needed) {
            d = aNeeded;
            if (!d.equals("") && !searchInArray(d)) {
                return "-1";
            }
        }
        for (String aDenied : denied) {
            d = aDenied;
            if (!d.equals("")) {
                if (searchInArray(d)) {
                    return "-2@" + d;
                }
            }
        }
        return "0";
    }

    /**
     * Picks the first model with no package rules (both thumbnailUrl and bannerUrl null), or with
     * both set and passing checkInstallPackages. Here thumbnailUrl holds the needed packages and
     * bannerUrl the denied ones, each "@"-separated. Models with only one of the two set are never
     * chosen. Installed denied packages are collected from every model, even after a pick.
     */
    private void checkNeccDen() {
        ArrayList<String> unInstalledAds = new ArrayList<String>();

        // Reset before each scan so a selection from an earlier fetch does not count as a fresh
        // pick.
        emptyAd = true;
        for (int i = 0; i < adModels.size(); i++) {
            if (adModels.get(i).thumbnailUrl == null && adModels.get(i).bannerUrl == null) {
                if (emptyAd) {
                    mainAdModel = adModels.get(i);
                    emptyAd = false;
                }
            }
            if (adModels.get(i).thumbnailUrl != null && adModels.get(i).bannerUrl != null) {
                String outPut = checkInstallPackages(adModels.get(i).thumbnailUrl.split("@"), adModels.get(i).bannerUrl.split("@"));
                if (outPut.equals("0")) {
                    if (emptyAd) {
                        mainAdModel = adModels.get(i);
                        emptyAd = false;
                    }
                } else if (outPut.startsWith("-2")) {
                    try {
                        unInstalledAds.add(outPut.split("@")[1]);
                    } catch (Exception e) {
                    }
                }
            }
        }

        // remove duplicated package names
        HashSet<String> noDuplicates = new HashSet<String>();
        // Passing through a HashSet drops duplicates but also loses the list order.
        noDuplicates.addAll(unInstalledAds);
        unInstalledAds.clear();
        unInstalledAds.addAll(noDuplicates);
        // Sent only when reporting is enabled and at least one installed denied package was found,
        // on its own thread.
        if (report && unInstalledAds.size() > 0)
            new Thread(new ViewInstallsCallbackTask(this, unInstalledAds)).start();
    }

    /**
     * Shows the chosen ad from cache, or starts a download for it. Every path that neither shows
     * the ad nor starts a download ends in AdFailed with clicked cleared.
     */
    public final void getAdImg() {
        checkNeccDen();
        if (!emptyAd) {
            emptyAd = false;
            // Cache file for this ad, for example adId 42 gives cacheDir/.img/.ad42.
            String filePath = context.getCacheDir().getAbsolutePath() + "/.img/" + ".ad" + mainAdModel.adId;
            String url = "http://ads.example/api/v2/get_banner.php?key=" + mainAdModel.adKey;

            File imageFile = new File(filePath);

            // The canonical-path check rejects an adId that would resolve outside the .img folder,
            // for example one containing "../", and fails the ad rather than touching that file.
            if (!isInsideDir(new File(context.getCacheDir().getAbsolutePath() + "/.img/"), imageFile)) {
                clicked = false;
                localListener.AdFailed();
                return;
            }

            long buyDate;
            // 0 means no timestamp is stored for this ad.
            buyDate = sp.getLong(mainAdModel.adId, 0);

            // An image stored more than 86400 s (one day) away from now in either direction, or
            // with no timestamp, is deleted so it is fetched again. Example: stored 1000, now
            // 90000, difference 89000 > 86400, so delete.
            if (Math.abs(DeviceInfo.currentTimeSeconds() - buyDate) > 86400 || buyDate == 0)
                imageFile.delete();

            // A non-empty cached file is reused; outside test mode the server must answer with a
            // JSON array whose first element is 1, otherwise the ad fails. Any exception in this
            // block skips showAd and falls through to the failure below.
            if (imageFile.exists() && imageFile.length() != 0) {
                try {
                    if (!testMode) {
                        // check for validation of key from server
                        module.setUrl(url + "&type=2");
                        module.setConnectTimeout(10000);
                        module.setSocketTimeout(10000);

                        JSONArray response = module.fetchJsonArray();

                        if (response.getInt(0) != 1) {
                            clicked = false;
                            localListener.AdFailed();
                            return;
                        }
                    }

                    showAd(filePath);
                    return;
                } catch (Exception e) {
                }
            } else {
                // The file is missing or empty; deleting clears any zero-length leftover before
                // FileDownloader writes the same path and reports to AdFetchListener through the
                // handler. Returning here keeps the failure below from firing while the download
                // runs.
                imageFile.delete();
                FileDownloader download = new FileDownloader();
                download.setUrl(url + "&type=1" + (testMode ? "&testMode" : ""));
                download.setFilePath(filePath);
                download.setHandler(handler);
                download.setListener(new AdFetchListener(this));
                download.start();
                return;
            }

        }

        // Reached when no model was selected or the cached-image check threw.
        clicked = false;
        localListener.AdFailed();
    }

    /**
     * Makes the view background transparent. If the text area is showing, it first plays a hide
     * animation and AdsUiAnimationListener continues with filePath; otherwise it hides the icon,
     * shows the text area and builds the image UI at once.
     */
    public final void imageAds(String filePath) {
        try {
            setBackgroundColor(0);
        } catch (Exception e) {
            setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        if (textAreaRoot.getVisibility() == View.VISIBLE) {
            AnimationSet animationSet = AnimationFactory.createHideAnimation();
            animationSet.setAnimationListener(new AdsUiAnimationListener(this, filePath));
            textAreaRoot.startAnimation(animationSet);
        } else {
            imgAdIcon.setVisibility(View.GONE);
            AnimationSet animationSet = AnimationFactory.createShowAnimation();
            textAreaRoot.startAnimation(animationSet);
            clearRoundBack();
            textAreaRoot.setVisibility(View.VISIBLE);
            makeAdsUi(filePath);
        }
    }

    private void initialize() {
        fill = new AdRequestParams(this);
        mainAdModel = new AdConfig();
        localListener = new ListenerAdapter(this);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // sp ends up as the private "Dgad" preferences file; the default-preferences value from
        // the line above is replaced.
        sp = context.getSharedPreferences("Dgad", Context.MODE_PRIVATE);
        File imageCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/.img/");
        // Ensures the .img folder exists before any download writes into it.
        imageCacheDir.mkdirs();
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Hidden and transparent until an ad is shown.
        setVisibility(GONE);
        setBackgroundColor(Color.parseColor("#00000000"));
        module = new CachedHttpRequest();
        handler.postDelayed(new AdRequestTask(this), 500);
    }

    /**
     * Image ads have no text, so description rotation stops and the header and description are
     * hidden. The cached file is shown through an HTML img tag with a file URL. AdShow then
     * schedules the next refresh.
     */
    public final void makeAdsUi(String filePath) {
        handler.removeCallbacks(changeDescriptionRunnable);
        imgAd.setVisibility(VISIBLE);
        txtHeader.setVisibility(GONE);
        txtDescriptionSwitcher.setVisibility(GONE);
        String html = "<meta name='viewport' content='user-scalable=no'/><body style='align:center;margin:0;padding:0;'>"
                + "<img width=100% heigth=100% src=\"" + "file://" + filePath + "\">";
        imgAd.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        imgAd.setOnTouchListener(new AdTouchListener(this));
        localListener.AdShow();
    }

    /**
     * Shows the decoded icon and uses the ad's textColor, prefixed with "#", as the text area
     * background; for example "FFEEDD" becomes "#FFEEDD". If decoding or parsing throws, the view
     * background turns white instead. An empty description hides the switcher, and rotation
     * restarts 3000 ms after showing.
     */
    public final void makeTextAdUi(String filePath) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            imgAdIcon.setImageBitmap(bitmap);
            imgAdIcon.setVisibility(VISIBLE);
            clearRoundBack();
            setBackgroundColor(0);
            textAreaRoot.setBackgroundColor(Color.parseColor("#" + mainAdModel.textColor));
        } catch (Exception e) {
            setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        imgAd.setVisibility(GONE);
        txtHeader.setVisibility(VISIBLE);
        txtDescriptionSwitcher.setVisibility(VISIBLE);
        txtHeader.setText(Html.fromHtml(mainAdModel.title));
        txtDescriptionSwitcher.setText(Html.fromHtml(mainAdModel.description));
        txtHeader.setTextColor(Color.parseColor("#000000"));
        txtDescription.setTextColor(Color.parseColor("#444444"));
        if (mainAdModel.description.equals(""))
            txtDescriptionSwitcher.setVisibility(GONE);
        else
            txtDescriptionSwitcher.setVisibility(VISIBLE);
        localListener.AdShow();
        handler.removeCallbacks(changeDescriptionRunnable);
        handler.postDelayed(changeDescriptionRunnable, 3000);
    }

    /**
     * Notifies AdReq through the listener, then fetches on a new thread so the network work stays
     * off the UI thread.
     */
    public final void requestAd(Context context) {
        if (!disabled) {
            localListener.AdReq();
            new Thread(new BannerFetchTask(this)).start();
        }
    }

    private boolean searchInArray(String pName) {
        return isPackageExisted(pName);
    }

    /**
     * The trailing separator stops a sibling such as ".img2" from matching the ".img" prefix; an
     * IOException while resolving paths counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posting lets callers on background threads hand display work to the handler's thread.
     */
    public final void showAd(final String filePath) {
        handler.post(new AdDisplayTask(this, filePath));
    }

    /**
     * Here the hide animation runs on the whole AdView rather than on textAreaRoot, and
     * TextAdAnimationListener continues with filePath once it ends.
     */
    public final void textAds(String filePath) {
        if (textAreaRoot.getVisibility() == VISIBLE) {
            AnimationSet animationSet = AnimationFactory.createHideAnimation();
            animationSet.setAnimationListener(new TextAdAnimationListener(this, filePath));
            startAnimation(animationSet);
        } else {
            AnimationSet animationSet = AnimationFactory.createShowAnimation();
            textAreaRoot.startAnimation(animationSet);
            textAreaRoot.setVisibility(VISIBLE);
            makeTextAdUi(filePath);
        }
    }

    /**
     * Switches from the loading state to the content state; it always returns null.
     */
    public Drawable clearRoundBack() {
        pgbLoad.setVisibility(GONE);
        textAreaRoot.setVisibility(VISIBLE);
        textArea.setVisibility(VISIBLE);
        loadindRoot.setVisibility(GONE);
        return null;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is the only result mapped to false.
     */
    public boolean isPackageExisted(String targetPackage) {
        PackageManager pm = this.context.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Forces the fixed size on every attach, but builds the children only on the first attach
     * because textAreaRoot is checked for null, so reattaching keeps the current ad.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams lp = getLayoutParams();
        density = getContext().getResources().getDisplayMetrics().density;
        x = (int) (320 * density);
        y = (int) (48 * density);
        lp.width = x;
        lp.height = y;
        this.setMeasuredDimension(x, y);
        setLayoutParams(lp);
        if (textAreaRoot != null) return;
        setBackgroundColor(Color.parseColor("#AAAAAA"));
        textAreaRoot = new LinearLayout(context);
        textAreaRoot.setOrientation(LinearLayout.HORIZONTAL);
        textAreaRoot.setGravity(Gravity.CENTER);

        textArea = new LinearLayout(context);
        textArea.setOrientation(LinearLayout.VERTICAL);
        textArea.setGravity(Gravity.CENTER);

        txtHeader = new AutoResizeTextView(context);
        txtHeader.setText("ADVERTISE VIEW");
        txtHeader.setTextSize(100);
        txtHeader.setGravity(Gravity.CENTER);
        txtHeader.setSingleLine(true);
        txtHeader.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        txtHeader.setTextColor(Color.BLACK);
        txtHeader.setPadding(10, 2, 10, 2);
        txtHeader.setEllipsize(null);
        // A zero height with weights 0.6 and 0.4 splits the text column between header and
        // description.
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.6f);
        textArea.addView(txtHeader, headerParams);

        txtDescriptionSwitcher = new TextSwitcher(context);
        txtDescriptionSwitcher.setFactory(mFactory);
        txtDescriptionSwitcher.setInAnimation(AnimationFactory.createFadeInAnimation());
        txtDescriptionSwitcher.setOutAnimation(AnimationFactory.createFadeOutAnimation());
        txtDescriptionSwitcher.setVisibility(GONE);
        txtDescriptionSwitcher.setPadding(10, 0, 0, 0);
        LayoutParams descriptionParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.4f);
        textArea.addView(txtDescriptionSwitcher, descriptionParams);

        loadindRoot = new LinearLayout(context);
        loadindRoot.setOrientation(LinearLayout.HORIZONTAL);
        loadindRoot.setGravity(Gravity.CENTER);

        txtMessage = new AutoResizeTextView(context);
        txtMessage.setTextSize(500);
        txtMessage.setGravity(Gravity.CENTER);
        txtMessage.setSingleLine(true);
        txtMessage.setPadding(10, 5, 10, 5);
        txtMessage.setTextColor(Color.parseColor("#222222"));
        txtMessage.setEllipsize(null);
        LayoutParams txtMessageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        txtMessage.setLayoutParams(txtMessageParams);
        loadindRoot.addView(txtMessage);
        pgbLoad = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        pgbLoad.setVisibility(GONE);
        loadindRoot.addView(pgbLoad, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        loadindRoot.setVisibility(GONE);
        loadindRoot.setPadding(5, 5, 15, 5);
        textAreaRoot.addView(loadindRoot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        imgAd = new WebView(context);
        if (!isInEditMode()) {
            imgAd.getSettings().setLoadWithOverviewMode(true);
            // The WebView is sized to the same pixel box as the whole view.
            LayoutParams wb = new LayoutParams(x, y);
            imgAd.setLayoutParams(wb);
            imgAd.setFocusable(false);
            imgAd.setFocusableInTouchMode(false);
            imgAd.setInitialScale(100);
            imgAd.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
            imgAd.setScrollbarFadingEnabled(false);
            imgAd.setBackgroundColor(0);
            imgAd.setVerticalScrollBarEnabled(false);
            imgAd.setHorizontalScrollBarEnabled(false);
            imgAd.getSettings().setUseWideViewPort(false);
        }

        textArea.addView(imgAd, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imgAd.setVisibility(GONE);
        textAreaRoot.addView(textArea, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        imgAdIcon = new ImageView(context);
        imgAdIcon.setVisibility(GONE);
        imgAdIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        imgAdIcon.setPadding(5, 2, 15, 2);
        // The icon is y+16 wide and y high; for example, y=96 gives 112 by 96.
        ViewGroup.MarginLayoutParams p = new LayoutParams(y + 16, y);
        textAreaRoot.addView(imgAdIcon, new LayoutParams(p));

        addView(textAreaRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Outside edit mode the content stays hidden until an ad is shown.
        if (!isInEditMode()) {
            textAreaRoot.setVisibility(GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the refresh, click and rotation runnables so none touches the view after it
        // leaves the window.
        super.onDetachedFromWindow();
        try {
            handler.removeCallbacks(requestAdRunnable);
            handler.removeCallbacks(clickRunnable);
            handler.removeCallbacks(changeDescriptionRunnable);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the loading row with its spinner, hides the content, and returns a translucent rounded
     * drawable for the caller to use as a background.
     */
    public Drawable roundBack() {
        pgbLoad.setVisibility(VISIBLE);
        textArea.setVisibility(GONE);
        imgAdIcon.setVisibility(GONE);
        textAreaRoot.setVisibility(GONE);
        loadindRoot.setVisibility(VISIBLE);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#55FFFFFF"));
        shape.setCornerRadius(5);
        return shape;
    }
}
