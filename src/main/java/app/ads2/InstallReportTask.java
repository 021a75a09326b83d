package app.ads2;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;

public class InstallReportTask implements Runnable {
    public final InstallReceiver receiver;
    public final ArrayList<String> packages;
    public final Context context;

    public InstallReportTask(InstallReceiver receiver, ArrayList<String> packages, Context context) {
        this.receiver = receiver;
        this.packages = packages;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            JSONArray payload = new JSONArray(packages);
            CachedHttpRequest client = InstallReceiver.getView(receiver).module;
            client.setUrl("http://adserver.example/api/v2/installs_callback.php");
            client.setParams(AdRequestParams.getAppsParams(InstallReceiver.getView(receiver).fill, payload.toString()));
            client.setCacheDir(context.getCacheDir().getAbsolutePath());
            client.setExtension("");
            client.setMaxAgeSeconds(86400L);
            client.setUseCache(false);
            client.setConnectTimeout(10000);
            client.setSocketTimeout(10000);
            client.preload();
        } catch (Exception ignored) {
        }
    }
}
