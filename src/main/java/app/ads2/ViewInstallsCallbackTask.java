/*
 * Reports a list of installs to the installs callback endpoint through an AdView's request object,
 * building parameters from the view's fill with the list as a JSON array string. The response is
 * ignored and any failure is swallowed.
 */
package app.ads2;

import ir.pelravik.AdView;

import java.util.ArrayList;

import org.json.JSONArray;

public class ViewInstallsCallbackTask implements Runnable {

    public final AdView view;
    public final ArrayList installs;

    public ViewInstallsCallbackTask(AdView view, ArrayList installs) {
        this.view = view;
        this.installs = installs;
    }

    @Override
    public void run() {
        try {

            JSONArray installs = new JSONArray(this.installs);
            CachedHttpRequest http = this.view.module;
            http.setUrl("http://ads.example/api/v2/installs_callback.php");
            http.setParams(AdRequestParams.getAppsParams(this.view.fill, installs.toString()));
            http.setCacheDir(this.view.context.getCacheDir().getAbsolutePath());
            http.setExtension("");
            http.setMaxAgeSeconds(86400);
            // With caching off, the cache directory and 86400-second age have no effect and
            // preload just sends the POST.
            http.setUseCache(false);
            http.setConnectTimeout(10000);
            http.setSocketTimeout(10000);
            http.preload();
        } catch (Exception e) {
        }
    }
}
