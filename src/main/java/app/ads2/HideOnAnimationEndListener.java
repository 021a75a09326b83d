/*
 * When the animation ends, sets the AdRotationRunnable's ad view to GONE so it no longer takes
 * layout space. Start and repeat events are ignored.
 */
package app.ads2;

import android.view.View;
import android.view.animation.Animation;

public class HideOnAnimationEndListener 
implements Animation.AnimationListener{
	private final AdRotationRunnable host;
	//************************** Instance Area ***************************//
	public HideOnAnimationEndListener(AdRotationRunnable in){
		host = in;
	}
	/**
	 * Remove current ad from screen!
	 */
	@Override
	public void onAnimationEnd(Animation animation){
		AdRotationRunnable.getAdViewHolder(host).adView.setVisibility(View.GONE);
	}
	@Override
	public void onAnimationRepeat(Animation animation){}
	@Override
	public void onAnimationStart(Animation animation){}
}
