package app.ads2;

import ir.pelravik.AdView;
import ir.pelravik.ListenerAdapter;
import ir.pelravik.DgadListener;

public class AdClickTask implements Runnable{
	//************************** Seters and Geters Area ***************************//
	final ListenerAdapter owner;
	public ListenerAdapter getOwner(){
		return owner;
	}
	//************************** Instance Area ***************************//
	public AdClickTask(ListenerAdapter in){
		owner = in;
	}
	/**
	 * Report to user about ad click
	 */
	@Override
	public void run(){
		//Notify local user
		DgadListener listener = AdView.listener;
		if (listener != null){
			listener.AdClick();
		}
		// Delays are in milliseconds. The animation is cleared at 500, before the new ad request
		// at 1000.
		owner.adView.handler.postDelayed(
			new ClearAnimationTask(this), 500
		);
		owner.adView.handler.postDelayed(
			owner.adView.requestAdRunnable, 1000
		);
	}
}
