/*
 * Runs one rotation step for the ad. While the AdView error count is at most 2, it schedules
 * either the click runnable or the ad-request runnable one second later, depending on whether the
 * ad was clicked. Above that count a visible ad plays the hide animation and all three pending
 * callbacks are removed, which ends the rotation.
 */
package app.ads2;

import android.view.View;
import android.view.animation.AnimationSet;

import ir.pelravik.ListenerAdapter;

/**
 * Runnable to implement the rotation checking feature.
 */
public class AdRotationRunnable implements Runnable
{
    public final ListenerAdapter adViewHolder;

    public AdRotationRunnable(ListenerAdapter adViewHolder)
    {
        this.adViewHolder = adViewHolder;
    }

    public static ListenerAdapter getAdViewHolder(AdRotationRunnable runnable)
    {
        return runnable.adViewHolder;
    }

    @Override
    public void run()
    {
        if (adViewHolder.adView.getVisibility() == View.VISIBLE)
        {
            AnimationSet anim;
            if (adViewHolder.adView.clicked)
            {
                anim = AnimationFactory.createHideAnimation();
                anim.setAnimationListener(new AdAnimationListener(this));

                // At an error count of 2 or less the ad stays shown and the click handling is
                // rescheduled after 1000 ms.
                if (adViewHolder.adView.errorNumber <= 2)
                {
                    adViewHolder.adView.handler.postDelayed(adViewHolder.adView.clickRunnable, 1000);
                    return;
                }
            }
            else
            {
                anim = AnimationFactory.createHideAnimation();
                anim.setAnimationListener(new HideOnAnimationEndListener(this));

                if (adViewHolder.adView.errorNumber <= 2)
                {
                    adViewHolder.adView.handler.postDelayed(adViewHolder.adView.requestAdRunnable, 1000);
                    return;
                }
            }

            // Too many errors: hide the ad and stop all pending callbacks
            adViewHolder.adView.textAreaRoot.startAnimation(anim);
            adViewHolder.adView.handler.removeCallbacks(adViewHolder.adView.requestAdRunnable);
            adViewHolder.adView.handler.removeCallbacks(adViewHolder.adView.clickRunnable);
            adViewHolder.adView.handler.removeCallbacks(adViewHolder.adView.changeDescriptionRunnable);
        }
        else if (adViewHolder.adView.errorNumber <= 2)
        {
            adViewHolder.adView.handler.postDelayed(adViewHolder.adView.requestAdRunnable, 1000);
        }
    }
}
