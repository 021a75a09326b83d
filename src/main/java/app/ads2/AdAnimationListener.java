/*
 * When the animation it listens to ends, this listener switches the ad view to a message-only
 * state and schedules a new ad request one second later. Each view it touches is reached through
 * the holder that the owning runnable's static accessor returns, so that holder must still be
 * valid when the animation ends.
 */
package app.ads2;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class AdAnimationListener implements Animation.AnimationListener {
    public final AdRotationRunnable owner;

    public AdAnimationListener(AdRotationRunnable adViewHolder) {
        this.owner = adViewHolder;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // Color 0 is fully transparent, which clears both backgrounds before the text area is
        // shown again.
        AdRotationRunnable.getAdViewHolder(owner).adView.textAreaRoot.setBackgroundColor(0);
        AdRotationRunnable.getAdViewHolder(owner).adView.setBackgroundColor(0);
        // Visibility 8 is View.GONE, so these views also give up their layout space.
        AdRotationRunnable.getAdViewHolder(owner).adView.txtHeader.setVisibility(8);
        AdRotationRunnable.getAdViewHolder(owner).adView.txtDescriptionSwitcher.setVisibility(8);
        AdRotationRunnable.getAdViewHolder(owner).adView.imgAd.setVisibility(8);
        AnimationSet createShowAnimation = AnimationFactory.createShowAnimation();
        // The text area animates back in showing only the fixed message text, which is set and
        // padded next.
        AdRotationRunnable.getAdViewHolder(owner).adView.textAreaRoot.startAnimation(createShowAnimation);
        AdRotationRunnable.getAdViewHolder(owner).adView.txtMessage.setText("خطا");
        AdRotationRunnable.getAdViewHolder(owner).adView.txtMessage.setPadding(10, 5, 5, 5);
        // The progress bar is hidden as well, so nothing shows that a load is still running.
        AdRotationRunnable.getAdViewHolder(owner).adView.pgbLoad.setVisibility(8);
        // Posting requestAdRunnable with a 1000 ms delay on the ad view's handler starts the next
        // ad request one second after this state is shown.
        AdRotationRunnable.getAdViewHolder(owner).adView.handler.postDelayed(AdRotationRunnable.getAdViewHolder(owner).adView.requestAdRunnable, 1000L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
