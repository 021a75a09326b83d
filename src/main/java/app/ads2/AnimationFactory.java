/*
 * Builds the view animations used by the ads: show and hide sets that combine a vertical scale
 * about the view's centre with a partial fade, plus plain fades in and out. Each call returns a
 * new object, so callers can attach their own listeners without affecting one another.
 */
package app.ads2;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class AnimationFactory
{
	public static AnimationSet createShowAnimation()
	{
		// The Y scale goes from 0 to 1 while X stays at 1, pivoting at the centre, so the view
		// opens vertically from its middle over 500 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		scaleAnimation.setDuration(500);

		AlphaAnimation alphaAnimation = new AlphaAnimation((float) 0.5, 1);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		alphaAnimation.setDuration(500);

		// Passing false lets each child keep its own interpolator instead of sharing one.
		AnimationSet anim = new AnimationSet(false);
		anim.addAnimation(scaleAnimation);
		anim.addAnimation(alphaAnimation);

		return anim;
	}

	public static AnimationSet createHideAnimation()
	{
		// Mirrors the show set at half the duration, 250 ms. The scale collapses the view to zero
		// height while alpha only drops to 0.5.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		scaleAnimation.setDuration(250);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, (float) 0.5);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		alphaAnimation.setDuration(250);

		AnimationSet anim = new AnimationSet(false);
		anim.addAnimation(scaleAnimation);
		anim.addAnimation(alphaAnimation);

		return anim;
	}

	public static AlphaAnimation createFadeInAnimation()
	{
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setDuration(500);

		return fadeInAnimation;
	}

	public static AlphaAnimation createFadeOutAnimation()
	{
		AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setInterpolator(new DecelerateInterpolator());
		fadeOutAnimation.setDuration(500);
		// Fading starts after a 250 ms offset, so the whole animation takes 750 ms.
		fadeOutAnimation.setStartOffset(250);

		return fadeOutAnimation;
	}
}
