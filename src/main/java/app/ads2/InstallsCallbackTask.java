/*
 * Reports package names to the ad server on a background thread. It wraps the list in a JSON
 * array, configures the AdWall's shared HTTP client for an uncached request with 10-second
 * timeouts, and sends it with preload.
 */
package app.ads2;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;

public class InstallsCallbackTask implements Runnable{
	private final ArrayList packages;
	private final PackageInstallReceiver receiver;
	private final Context context;
	//************************** Instance Area ***************************//
	public InstallsCallbackTask(PackageInstallReceiver in, ArrayList x, Context y){
		packages = x;
		receiver = in;
		context = y;
	}
	/**
	 * Notify ad server if user installed recommended application!
	 */
	@Override
	public void run(){
		try{
			JSONArray installs = new JSONArray(packages);
			CachedHttpRequest cachedRequest = AdWall.getHttpClient(receiver.getManager());
			// Locking the shared client keeps other threads from changing its url or params
			// between these settings and the request.
			synchronized (cachedRequest){
			cachedRequest.setUrl("https://adserver.example/api/v2/installs_callback.php");
			cachedRequest.setParams( ParamsBuilder.getAppsParams(AdWall.getLoader(receiver.getManager()), installs.toString()) );
			cachedRequest.setCacheDir( context.getCacheDir().getAbsolutePath() );
			cachedRequest.setExtension( "" );
			cachedRequest.setMaxAgeSeconds( (long)24 * 3600L );
			cachedRequest.setUseCache(false);
			cachedRequest.setConnectTimeout(10000);
			cachedRequest.setSocketTimeout(10000);
			// Any failure is discarded, with no retry or callback.
			cachedRequest.preload();
			}
		}catch (Exception e){}
	}
}
