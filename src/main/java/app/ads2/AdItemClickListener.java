package app.ads2;

import android.view.View;

/**
 * Bound to one model, unlike AdClickListener, which always shows the first.
 */
public class AdItemClickListener implements View.OnClickListener{
	private final AdWall manager;
	private final AdConfig model;
	//************************** Instance Area ***************************//
	public AdItemClickListener(AdWall a, AdConfig b){
		manager = a;
		model = b;
	}
	/**
	 * Handle ad item click event. All things happens now!
	 */
	@Override
	public void onClick(View v){
		// Shows this item's own ad model.
		AdWall.callShowItem(manager, model);
	}
}
