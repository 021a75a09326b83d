package com.selnemex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selnemex.view.BaseAdView;

/**
 * Full-screen ad: a full-screen dialog holding the portrait or landscape full banner, as the screen is turned,
 * with a close button. The banner's close and no-ads hide it.
 */
public class SelneMexFullAd {
	public final Context context;
	public final String token;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public Dialog dialog;
	public BaseAdView adView;

	public SelneMexFullAd(Context context, String token) {
		this.context = context;
		this.token = token;
	}

	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					adView = new FullBannerLandscape(context, token, SelneMexFullAd.this);
				} else {
					adView = new FullBannerPortrait(context, token, SelneMexFullAd.this);
				}
				FrameLayout root = new FrameLayout(context);
				root.setBackgroundColor(Color.argb(200, 0, 0, 0));
				root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

				ImageView closeButton = new ImageView(context);
				closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adView.close();
					}
				});
				root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

				dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				dialog.setContentView(root);
				dialog.show();
			}
		});
	}

	public void hide() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
}
