/*
 * Reports to the ad server which of a given list of package names checkInstallPackages marks with
 * "0", sending each name once. Matching names are collected, deduplicated through a HashSet, and
 * posted with the apps parameters through the AdView's shared request module without caching.
 * Nothing is sent when no name matches, and any exception ends the run silently.
 */
package app.ads2;

import ir.pelravik.AdView;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

public class InstallReportRunnable implements Runnable
{
    public final AdView adView;
    public final JSONArray packageNames;

    public InstallReportRunnable(AdView adView, JSONArray packageNames)
    {
        this.adView = adView;
        this.packageNames = packageNames;
    }

    @Override
    public void run()
    {
        try
        {
            ArrayList<String> adds = new ArrayList<>();

            for (int i = 0; i < packageNames.length(); i++)
            {
                String packageName = packageNames.getString(i);
                // Packages are checked one at a time, each with a single empty tracking entry.
                String[] packages = new String[] { packageName };
                String[] tracking = new String[] { "" };
                if (adView.checkInstallPackages(packages, tracking).equals("0"))
                {
                    adds.add(packageName);
                }
            }

            // The HashSet drops duplicate names but does not keep the input order.
            HashSet<String> hs = new HashSet<>();
            hs.addAll(adds);
            adds.clear();
            adds.addAll(hs);

            if (adds.size() > 0)
            {
                JSONArray data = new JSONArray(adds);
                CachedHttpRequest module = adView.module;
                module.setUrl("http://ads-server.example/api/v2/installs_callback.php");
                module.setParams(AdRequestParams.getAppsParams(adView.fill, data.toString()));
                module.setCacheDir(adView.context.getCacheDir().getAbsolutePath());
                module.setExtension("");
                module.setMaxAgeSeconds(86400L);
                module.setUseCache(false);
                // Both timeouts are 10000 ms.
                module.setConnectTimeout(10000);
                module.setSocketTimeout(10000);
                module.preload();
            }

        }
        catch (Exception e)
        {
        }
    }
}
