/*
 * Default DgadListener for an AdView: it updates the view's click and error state and posts a
 * follow-up task to the view's handler for each event, so listener work runs on that handler's
 * thread.
 */
package ir.pelravik;

import app.ads2.AdClickTask;
import app.ads2.AdRequestRunnable;
import app.ads2.AdRotationRunnable;
import app.ads2.AdShowNotifier;

public class ListenerAdapter implements DgadListener {
	
	public final AdView adView;
	
	public ListenerAdapter(AdView view) {
		adView = view;
	}

	@Override
	public void AdClick() {
		adView.handler.post(new AdClickTask(this));
	}

	@Override
	public void AdFailed() {
		adView.errorNumber++;
		// Only the first failure in a run reaches the static listener: errorNumber 1 passes, and 2
		// or more are only counted until AdShow resets the count.
		if (adView.listener != null && adView.errorNumber <= 1) adView.listener.AdFailed();

		adView.handler.post(new AdRotationRunnable(this));
	}

	@Override
	public void AdReq() {
		adView.handler.post(new AdRequestRunnable(this));
	}

	@Override
	public void AdShow() {
		adView.clicked = false;
		adView.errorNumber = 0;

		adView.handler.post(new AdShowNotifier(this));
		adView.handler.removeCallbacks(adView.requestAdRunnable);
		// Removes any pending refresh first, so one refresh is queued 60 s after each shown ad.
		adView.handler.postDelayed(adView.requestAdRunnable, 60000);
	}
}
