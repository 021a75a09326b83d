/*
 * Runnable that asks its AdView to request an ad, passing that view's own context.
 */
package app.ads2;

import ir.pelravik.AdView;

public class AdRequestTask 
implements Runnable{
	private final AdView adView;
	//************************** Instance Area ***************************//
	public AdRequestTask(AdView in){
		adView = in;
	}
	@Override
	public void run(){
		this.adView.requestAd( this.adView.context );
	}
}
