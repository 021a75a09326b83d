/*
 * On a package broadcast, checks the package against the AdWall and, if accepted, reports its name
 * to the ad server on a new thread.
 */
package app.ads2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PackageInstallReceiver extends BroadcastReceiver{
	//************************** Seters and Geters Area ***************************//
	private final AdWall manager;
	public AdWall getManager(){
		return manager;
	}
	//************************** Instance Area ***************************//
	public PackageInstallReceiver(AdWall in){
		manager = in;
	}
	@Override
	public void onReceive(Context ctx, Intent intent){
		try{
			// Intent data arrives as "package:name", so removing the prefix leaves the bare
			// package name.
			String installedPkg = intent.getData().toString().replace("package:", "");
			// Only packages that pass the AdWall's isPackageInstalled check are reported.
			if (manager.isPackageInstalled(installedPkg) == false){
				return;
			}
			ArrayList<String> pkgs = new ArrayList<String>();
			pkgs.add(installedPkg);
			InstallsCallbackTask task = new InstallsCallbackTask(this, pkgs, ctx);
			// A separate thread keeps the network call off onReceive's thread.
			Thread thread = new Thread(task);
			thread.start();
		}catch (Exception e){}
	}
}
