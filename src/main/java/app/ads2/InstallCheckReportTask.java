package app.ads2;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

public class InstallCheckReportTask implements Runnable {
    public final AdWall owner;
    public final JSONArray ids;

    public InstallCheckReportTask(AdWall owner, JSONArray ids) {
        this.owner = owner;
        this.ids = ids;
    }

    @Override
    public void run() {
        try {
            ArrayList<String> filtered = new ArrayList<>();
            String value;
            int i = 0;

            while (true) {
                if (i >= ids.length()) {
                    break;
                }
                value = ids.getString(i);
                if (AdWall.callMatchRules(owner, new String[]{value}, new String[]{""}).equals("0")) {
                    filtered.add(value);
                }
                i++;
            }

            HashSet<String> unique = new HashSet<>();
            unique.addAll(filtered);
            filtered.clear();
            filtered.addAll(unique);

            if (filtered.size() > 0) {
                JSONArray report = new JSONArray(filtered);
                CachedHttpRequest client = AdWall.getHttpClient(owner);
                client.setUrl("http://adserver.example/api/v2/installs_callback.php");
                client.setParams(ParamsBuilder.getAppsParams(AdWall.getLoader(owner), report.toString()));
                client.setCacheDir(AdWall.getContext(owner).getCacheDir().getAbsolutePath());
                client.setExtension("");
                client.setMaxAgeSeconds(86400L);
                client.setUseCache(false);
                client.setConnectTimeout(10000);
                client.setSocketTimeout(10000);
                client.preload();
            }
        } catch (Exception ignored) {
        }
    }
}
