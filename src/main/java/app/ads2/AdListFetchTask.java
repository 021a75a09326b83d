package app.ads2;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListFetchTask implements Runnable {
    public final AdWall owner;

    public AdListFetchTask(AdWall owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            AdWall.setWallMode(owner, false);
            CachedHttpRequest client = AdWall.getHttpClient(owner);
            client.setUrl("http://adserver.example/api/v2/appwall_receive.php");
            client.setParams(ParamsBuilder.getBaseParams(AdWall.getLoader(owner)));
            client.setCacheDir(AdWall.getContext(owner).getCacheDir().getAbsolutePath());
            client.setExtension("");
            client.setMaxAgeSeconds(86400L);
            client.setUseCache(false);
            client.setConnectTimeout(10000);
            client.setSocketTimeout(10000);

            JSONObject json = client.fetchJsonObject();
            AdWall.setTitle(owner, json.getString("t"));

            if (AdWall.getTitle(owner).equals("fullAd")) {
                AdWall.setWallMode(owner, true);
            } else {
                AdWall.setWallMode(owner, false);
            }

            int maxItems = json.getInt("m");
            AdWall.setMaxItems(owner, maxItems);
            int adStatus = json.getInt("r");
            if (adStatus == 1) {
                AdWall.setOnline(owner, true);
            }
            if (adStatus == 0) {
                AdWall.setOnline(owner, false);
            }

            JSONArray adList = json.getJSONArray("a");
            AdWall.getItems(owner).clear();

            for (int i = 0; i < adList.length(); i++) {
                JSONArray adData = adList.getJSONArray(i);
                AdConfig ad = new AdConfig();
                ad.displayWidth = owner.refreshCount;
                ad.adId = adData.getString(0);
                ad.adKey = adData.getString(1);
                if (!AdWall.isWallMode(owner)) {
                    ad.title = adData.getString(2);
                    ad.description = adData.getString(3);
                    ad.thumbnailUrl = adData.getString(4);
                    ad.bannerUrl = adData.getString(5);
                    if (adData.isNull(6)) {
                        ad.displayScale = 0;
                    } else {
                        ad.displayScale = adData.getInt(6);
                    }
                } else {
                    ad.thumbnailUrl = adData.getString(2);
                    ad.bannerUrl = adData.getString(3);
                    ad.displayScale = adData.getInt(4);
                }
                ad.adType = 0;
                owner.refreshCount++;
                AdWall.getItems(owner).add(ad);
            }

            if (!json.isNull("i")) {
                JSONArray popupData = json.getJSONArray("i");
                AdWall.callLoadFromJson(owner, popupData);
            }

            AdWall.triggerRefresh(owner);
        } catch (Exception e) {
            AdWall.getListener(owner).AdFailed();
        }
    }
}
