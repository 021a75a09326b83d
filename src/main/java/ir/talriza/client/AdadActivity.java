package ir.talriza.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adad.bridge.AdadLogger;
import adad.bridge.InterstitialView;
import adad.bridge.MasterAdView;
import ir.talriza.client.reborn.ViewUtils;

/**
 * Shows the prepared interstitial (MasterAdView's InterstitialView, id in the extra "adId") full screen.
 */
public class AdadActivity extends Activity implements AdContainer {

    public static AdadActivity instance;

    public RelativeLayout layout;
    public InterstitialView interstitial;

    public static AdadActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        layout = new RelativeLayout(this);
        setContentView(layout);
        interstitial = MasterAdView.getInterstitialView();
        if (interstitial == null || interstitial.getAdViewId() != getIntent().getLongExtra("adId", -1)) {
            finish();
            return;
        }
        interstitial.setActivity(this);
        ViewUtils.removeFromParent(interstitial);
        layout.addView(interstitial, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        interstitial.onAdOpened();
    }

    /**
     * Back asks the master page to close the interstitial; its page then closes it.
     */
    @Override
    public void onBackPressed() {
        if (interstitial != null) {
            MasterAdView.notifyHostClose(interstitial.getUiPath(), String.valueOf(interstitial.getAdViewId()));
        }
    }

    public void close() {
        interstitial.notifyClosed();
        interstitial.dispose();
        finish();
    }

    /**
     * The interstitial's screen could not be started: its listener hears that the ad failed.
     */
    public static void onLaunchFailed() {
        AdadLogger.logError("AdadActivity could not be started");
        InterstitialView view = MasterAdView.getInterstitialView();
        if (view != null && view.mListener != null) {
            view.mListener.onAdFailedToLoad();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public RelativeLayout getParentLayout() {
        return layout;
    }

    @Override
    public Activity getParentActivity() {
        return this;
    }

    @Override
    public void runJavaScriptCommand(String command) {
        interstitial.runJavaScriptCommand(command);
    }
}
