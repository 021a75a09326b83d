/*
 * Styles a native banner after the Tapsell SDK reports a loaded ad. run binds the first returned
 * ad id into the activity's banner views, then restyles them from config values read through the
 * activity's prefs. NativeAdCallback builds it and posts it to the UI thread. Every view is looked
 * up inside the callback's adParent, and the title, description, call-to-action and icon views are
 * also stored on MainActivity fields. Config flags decide whether the star rating and sponsored
 * label show; when they stay hidden, the text column's layout weight grows to take their space.
 */
package com.app.weatherclock;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.views.RateStarView;

public class AdBindingTask implements Runnable {
    public final NativeAdCallback callback;
    /**
     * Ad ids from the SDK response; only the first is used, so the array must hold at least one
     * element.
     */
    public final String[] urls;

    public AdBindingTask(NativeAdCallback callback, String[] leftUrl) {
        this.callback = callback;
        this.urls = leftUrl;
    }

    @Override
    public void run() {
        // Binding comes first so that the lookups and restyling below act on the ad that was just
        // bound.
        TapsellNativeBannerManager.bindAd(this.callback.activity, this.callback.nativeBannerViewManager, this.callback.tapsellZoneId, this.urls[0]);
        Typeface yekanTypeface = Typeface.createFromAsset(this.callback.activity.getAssets(), "yekan.ttf");
        Typeface ud = Typeface.createFromAsset(this.callback.activity.getAssets(), "iransansblack.ttf");
        this.callback.activity.bottomLabel = this.callback.adParent.findViewById(R.id.tapsell_call_to_action);
        this.callback.activity.leftLabel = this.callback.adParent.findViewById(R.id.tapsell_title);
        this.callback.activity.topLabel = this.callback.adParent.findViewById(R.id.tapsell_description);
        LinearLayout ld = this.callback.adParent.findViewById(R.id.tapsell_back);
        RelativeLayout rd = this.callback.adParent.findViewById(R.id.tapsell_button_back);
        this.callback.activity.leftIconView = this.callback.adParent.findViewById(R.id.tapsell_icon);
        // Each colour is a config string parsed by Color.parseColor, which throws
        // IllegalArgumentException on a malformed value and abandons the rest of run.
        this.callback.activity.leftLabel.setTextColor(Color.parseColor(this.callback.activity.prefs.getConfigString(this.callback.activity.getApplicationContext(), "v2_tapsell_title_color_1")));
        this.callback.activity.topLabel.setTextColor(Color.parseColor(this.callback.activity.prefs.getConfigString(this.callback.activity.getApplicationContext(), "v2_tapsell_desc_color_1")));
        ld.setBackgroundColor(Color.parseColor(this.callback.activity.prefs.getConfigString(this.callback.activity.getApplicationContext(), "v2_tapsell_back_color_1")));
        rd.setBackgroundColor(Color.parseColor(this.callback.activity.prefs.getConfigString(this.callback.activity.getApplicationContext(), "v2_tapsell_next_back_color_1")));
        // The title label is overwritten with the call-to-action text and switched to the
        // iransansblack face, while the description keeps yekan.
        if (this.callback.activity.bottomLabel.getText() != null) {
            this.callback.activity.leftLabel.setText(this.callback.activity.bottomLabel.getText().toString());
            this.callback.activity.leftLabel.setTypeface(ud);
        }
        this.callback.activity.topLabel.setTypeface(yekanTypeface);
        ViewCompat.setElevation(this.callback.activity.leftLabel, 1.0f);
        // Flag value 1 reveals the star row and recolours its stars; any other value leaves the
        // stars hidden and gives the text column zero width with weight 29.
        if (this.callback.activity.prefs.getConfigInt(this.callback.activity.getApplicationContext(), "v2_tapsell_icon") == 1) {
            RelativeLayout tsi = this.callback.adParent.findViewById(R.id.tapsell_star_layout);
            if (tsi != null) {
                tsi.setVisibility(View.VISIBLE);
            }
            RateStarView tsa = this.callback.adParent.findViewById(R.id.tapsell_install);
            if (tsa != null) {
                tsa.setStrokeEnabled(false);
                tsa.setFullColor(Color.parseColor("#ffc600"));
                tsa.setEmptyColor(Color.parseColor("#a0a0a0"));
            }
        } else {
            ld = this.callback.adParent.findViewById(R.id.tapsell_text_layout);
            if (ld != null) {
                LinearLayout.LayoutParams ldp = new LinearLayout.LayoutParams(0, -2);
                ldp.weight = 29.0f;
                ld.setLayoutParams(ldp);
            }
        }
        if (this.callback.activity.prefs.getConfigInt(this.callback.activity.getApplicationContext(), "v2_tapsell_sponsored") == 1) {
            RelativeLayout tai = this.callback.adParent.findViewById(R.id.tapsell_ad_layout);
            if (tai != null) {
                tai.setVisibility(View.VISIBLE);
            }
        } else {
            // Without the sponsored label the text column gains one weight unit. Only the weight
            // is copied from its current params, so with both flags off the weight goes 29 then 29
            // + 1 = 30.
            ld = this.callback.adParent.findViewById(R.id.tapsell_text_layout);
            if (ld != null) {
                LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(0, -2);
                LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams)ld.getLayoutParams();
                nlp.weight = clp.weight + 1.0f;
                ld.setLayoutParams(nlp);
            }
        }
        // The loaded animations are kept on MainActivity fields as well as attached to the icon
        // and title views.
        if (this.callback.activity.prefs.getConfigInt(this.callback.activity.getApplicationContext(), "v2_tapsell_next_anim") == 1) {
            this.callback.activity.fastAnimation = AnimationUtils.loadAnimation(this.callback.activity.getApplicationContext(), R.anim.blinkanim);
            this.callback.activity.leftIconView.setAnimation(this.callback.activity.fastAnimation);
        }
        if (this.callback.activity.prefs.getConfigInt(this.callback.activity.getApplicationContext(), "v2_tapsell_title_anim") == 1) {
            this.callback.activity.slowAnimation = AnimationUtils.loadAnimation(this.callback.activity.getApplicationContext(), R.anim.bounce);
            this.callback.activity.leftLabel.setAnimation(this.callback.activity.slowAnimation);
        }
    }
}
