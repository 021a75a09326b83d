/*
 * A 480 by 320 landscape ad view tied to a SelneMexFullAd. Closing it, or getting no ads, runs the
 * base handling first and then hides that full ad.
 */
package com.selnemex;

import android.content.Context;

import com.selnemex.view.BaseAdView;

public class FullBannerLandscape extends BaseAdView {
	public final SelneMexFullAd fullAd;

	public FullBannerLandscape(Context context, String token,
			SelneMexFullAd fullAd) {
		super(context, token, "fullBannerLandscape", 480, 320);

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
