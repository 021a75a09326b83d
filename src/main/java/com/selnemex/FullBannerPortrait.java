/*
 * A 320 by 480 portrait ad view tied to a SelneMexFullAd. Closing it, or getting no ads, runs the
 * base handling first and then hides that full ad.
 */
package com.selnemex;

import android.content.Context;

import com.selnemex.view.BaseAdView;

public class FullBannerPortrait extends BaseAdView {
	public final SelneMexFullAd fullAd;

	public FullBannerPortrait(Context context, String token,
			SelneMexFullAd fullAd) {
		super(context, token, "fullBannerPortrait", 320, 480);

		this.fullAd = fullAd;
	}

	@Override
	public final void close() {
		super.close();

		fullAd.hide();
	}

	@Override
	public final void notifyNoAds(int error, String errorStr) {
		super.notifyNoAds(error, errorStr);

		fullAd.hide();
	}
}
