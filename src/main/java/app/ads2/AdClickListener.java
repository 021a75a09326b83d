package app.ads2;

import android.view.View;

public class AdClickListener 
implements View.OnClickListener{
	private final AdWall manager;
	//************************** Instance Area ***************************//
	public AdClickListener(AdWall in){
		manager = in;
	}
	/**
	 * Handle ad click event!
	 */
	@Override
	public void onClick(View v){
		// Clicks before the manager is ready do nothing.
		if (AdWall.isReady(manager) == false){
			return;
		}
		//Show an ad!
		AdWall.callShowItem(manager, AdWall.getItems(manager).get(0));
	}
}
