/*
 * Background half of an ad click: it posts the AdWall's selected item to the click endpoint and
 * hands the resulting JSON array to ClickResultHandler via the AdWall's handler.
 */
package app.ads2;

import org.json.JSONArray;

public class ClickRequestTask implements Runnable {

    public final ClickLauncher launcher;

    public ClickRequestTask(ClickLauncher launcher) {
        this.launcher = launcher;
    }

    public static ClickLauncher getLauncher(ClickRequestTask t) {
        return t.launcher;
    }

    @Override
    public void run() {
        try {

            // With no selected item, or on any exception, AdFailed is called directly on this
            // background thread rather than through the handler.
            if (AdWall.getSelectedItem(ClickLauncher.getManager(this.launcher)) == null) {
                AdWall.getListener(ClickLauncher.getManager(this.launcher)).AdFailed();
            } else {
                CachedHttpRequest http = AdWall.getHttpClient(ClickLauncher.getManager(this.launcher));
                http.setUrl("http://ads.example/api/v2/click.php");
                http.setParams(ParamsBuilder.getAdParams(AdWall.getLoader(ClickLauncher.getManager(this.launcher)), AdWall.getSelectedItem(ClickLauncher.getManager(this.launcher))));
                // Caching is off so every click reaches the server; a failed request yields a null
                // array, which is still posted.
                http.setUseCache(false);
                http.setConnectTimeout(10000);
                http.setSocketTimeout(10000);
                JSONArray result = http.fetchJsonArray();
                AdWall.getHandler(ClickLauncher.getManager(this.launcher)).post(new ClickResultHandler(this, result));
            }
        } catch (Exception e) {
            AdWall.getListener(ClickLauncher.getManager(this.launcher)).AdFailed();
        }
    }
}
