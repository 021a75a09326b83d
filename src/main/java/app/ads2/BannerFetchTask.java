package app.ads2;

import ir.pelravik.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerFetchTask implements Runnable{
	final AdView adView;
	//************************** Instance Area ***************************//
	public BannerFetchTask(AdView in){
		adView = in;
	}
	@Override
	public void run(){
		try{
			// Send request to get ads!
			CachedHttpRequest cachedRequest = adView.module;
			// This reuses the view's shared request object, so these settings replace any earlier
			// ones.
			cachedRequest.setUrl("https://adserver.example/api/v2/banner_receive.php");
			cachedRequest.setParams( AdRequestParams.getDefaultParams(adView.fill)  );
			cachedRequest.setCacheDir( adView.context.getCacheDir().getAbsolutePath() );
			cachedRequest.setExtension( "" );
			// 24 * 3600 = 86400 seconds, one day, but caching is off below.
			cachedRequest.setMaxAgeSeconds( (long)24 * 3600 );
			cachedRequest.setUseCache(false);
			cachedRequest.setConnectTimeout(10000);
			cachedRequest.setSocketTimeout(10000);
			JSONObject result = cachedRequest.fetchJsonObject();
			//Fetch report flag for this device from ad source!
			int permission = result.getInt("r");
			if (permission == 1){
				adView.report = true;
			}
			if (permission == 0){
				adView.report = false;
			}
			//Fetch ad module
			JSONArray modules = result.getJSONArray("a");
			// Old models are dropped first, so a failure partway through leaves a partial list.
			adView.adModels.clear();
			for (int i = 0; i < modules.length(); i++){
				// Each entry is a positional array: [id, key, type, ...].
				JSONArray module = modules.getJSONArray(i);
				AdConfig adModel = new AdConfig();
					adModel.adId = module.getString(0);
					adModel.adKey = module.getString(1);
					adModel.adType = module.getInt(2);
					//Types 2 and 4 carry title, description, alt description and text color
					if ((adModel.adType == 2) || (adModel.adType == 4)){
						// Indices 3 to 6 hold the title, description, alt description and text color.
						adModel.title = module.getString(3);
						adModel.description = module.getString(4);
						adModel.altDescription = module.getString(5);
						// An empty color string keeps the model's default text color.
						if (module.getString(6).equals("") == false){
							adModel.textColor = module.getString(6);
						}
					}
				//Fetch image urls, they follow the fields above
				int fetchIndex = 3;
				if ((adModel.adType == 2) || (adModel.adType == 4)){
					fetchIndex = 7;
				}
				// If the first image slot is null, neither URL is set. Otherwise, both the
				// thumbnail and the banner are read.
				if (module.isNull(fetchIndex) == false){
					adModel.thumbnailUrl = module.getString(fetchIndex++);
					adModel.bannerUrl = module.getString(fetchIndex++);
				}
				adView.adModels.add(adModel);
			}
			// The "i" list is optional and only checked when present.
			if (result.isNull("i") == false){
				JSONArray noInstallAds = result.getJSONArray("i");
				adView.checkIns(noInstallAds);
			}
			//Here we fetch all ad model's image
			adView.getAdImg();
		}catch (Exception e){
			adView.clicked = false;
			adView.handler.post(new Runnable(){
				@Override
				public void run(){
					adView.localListener.AdFailed();
				}
			});
		}
	}
}
