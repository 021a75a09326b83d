package com.selnemex;

import android.content.Context;
import android.util.AttributeSet;

import com.selnemex.view.BaseAdView;

/**
 * The 320x50 banner the layouts hold (attributes token, active, timeout, autohide, progress).
 */
public class Banner extends BaseAdView {

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs, 320, 50, "banner");
	}

	public Banner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, 320, 50, "banner");
	}
}
