/*
 * Reports a list of installs to the installs callback endpoint using the AdWall's request object.
 * The list is serialised as a JSON array string inside the request parameters. The response is
 * discarded and every failure is swallowed.
 */
package app.ads2;

import java.util.ArrayList;

import org.json.JSONArray;

public class InstallsCallbackTask2 implements Runnable {

    public final AdWall manager;
    public final ArrayList installs;

    public InstallsCallbackTask2(AdWall manager, ArrayList installs) {
        this.manager = manager;
        this.installs = installs;
    }

    @Override
    public void run() {
        try {

            JSONArray installs = new JSONArray(this.installs);
            CachedHttpRequest http = AdWall.getHttpClient(this.manager);
            http.setUrl("http://ads.example/api/v2/installs_callback.php");
            http.setParams(ParamsBuilder.getAppsParams(AdWall.getLoader(this.manager), installs.toString()));
            http.setCacheDir(AdWall.getContext(this.manager).getCacheDir().getAbsolutePath());
            http.setExtension("");
            http.setMaxAgeSeconds(86400);
            // Although a cache directory and a 24-hour maximum age are set, caching is turned off,
            // so preload only sends the POST.
            http.setUseCache(false);
            http.setConnectTimeout(10000);
            http.setSocketTimeout(10000);
            http.preload();
        } catch (Exception e) {

        }
    }
}
