package ad.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import app.ads.UrlBuilder;
import com.selnemex.view.BaseAdView;

import java.net.HttpURLConnection;

/**
 * Implements js functions in java compatible with js
 */
public class JsAdBridge {
    /**
     * the context used to start activities
     */
  public Context context;
    /**
     * the parent ad js code is running on
     */
  public BaseAdView adView;

    /**
     * default constructor
     *
     * @param adView the parent ad the js will  run on
     */
  public JsAdBridge(BaseAdView adView, Context context) {
    this.adView = adView;
      this.context = context;
  }

    /**
     * hits the url of the parent ad
     *
     * @param url  the url passed by js, not used
     * @param imid the imid passed by js, not used
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void hit(String url, String imid) {
        try {
      /*
       * fire the url, nothing more to do with that
       */
            HttpURLConnection connection = (HttpURLConnection) adView.getUrl().openConnection();
            try {
                connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            /*
             * simple. we captured the exception
             */
        }
    }

    /**
     * when this action raised you should call click on adview
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onClicked() {
    /*
     * make the click arrive so ads can navigate
     */

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            adView.callOnClick();
        } else {
            adView.performClick();
        }
    }

    /**
     * Hides the ad and closes it
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void hide() {
        try {
            adView.setVisible(false);
            adView.close();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the ad. In fact set visibility to visible. This will make the ad shown
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void show() {
        try {
            adView.setVisible(true);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the imid of parent ad after it is created
     *
     * @param imid the imid for parent ad
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setImpId(String imid) {
        try {
            adView.setImpId(imid);
        } catch (Exception e) {
        }
    }

    /**
     * refresh the ad data and show
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void refresh() {
        try {
            adView.load();
        } catch (Exception e) {
        }
    }

    /**
     * refresh the ad data if it is active
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void refreshIfActive() {
        try {
            adView.loadIfVisible();
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void setHasAds(boolean ads) {
        adView.setHasAds(ads);
        adView.checkStatus();
    }

    @JavascriptInterface
    public void closeFullAd() {
        adView.close();
    }

    @JavascriptInterface
    public void openIntent(String link) {
        openIntentWithin(link, null);
    }

    @JavascriptInterface
    public void openIntentWithin(String link, String youtubPackageName) {
        try {
            if (UrlBuilder.isBlank(link)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (!UrlBuilder.isBlank(youtubPackageName)) {
                intent.setPackage(youtubPackageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setData(Uri.parse(link));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // no app can handle the link, it is ignored
            }
        } catch (Exception e) {
        }
    }
}
