package com.selnemex;

/**
 * Tells the app how a selnemex ad went.
 */
public interface SelneMexAdListener {
	/** the ad page has loaded and has an ad to show. */
	void onLoadFinished();

	/** the ad was closed (by the page or the close button). */
	void onClose();

	/**
	 * no ad is shown: 1 no ads, 2 time out, 3 load error.
	 */
	void onNoAds(int errorCode, String errorMessage);
}
