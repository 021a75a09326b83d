/*
 * Binds the first ad response into the week screen's native banner, then restyles the bound views
 * from remote config values. WeekActivity$7.onResponse posts it to the UI thread, and it reads the
 * activity, banner manager, zone id and parent layout from that callback. Several views and both
 * animations are stored back into fields of the activity, so the activity and this code share
 * those references once it has run. Config switches decide whether the rating row and the
 * sponsored label are shown; when they are off, the button area is widened by layout weight
 * instead.
 */
package com.app.weatherclock;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.views.RateStarView;

public class AdBindRunnable implements Runnable {

    public final WeekActivity$7 adCallback;
    /**
     * Responses passed to the callback. Only element 0 is bound, so the array must hold at least
     * one entry or the first line of run throws.
     */
    public final String[] responses;

    public AdBindRunnable(WeekActivity$7 weekActivity$7, String[] ss) {
        this.adCallback = weekActivity$7;
        this.responses = ss;
    }

    @Override
    public void run() {
        // Binding comes first, so the title copy, styling and visibility changes below all act on
        // views inside adParent after the ad has been bound into them.
        TapsellNativeBannerManager.bindAd(this.adCallback.activity, this.adCallback.bannerViewManager, this.adCallback.zoneId, responses[0]);
        Typeface tapTypeFace = Typeface.createFromAsset(this.adCallback.activity.getAssets(), "yekan.ttf");
        Typeface iransans = Typeface.createFromAsset(this.adCallback.activity.getAssets(), "iransansblack.ttf");
        TextView adTitle = (TextView) this.adCallback.adParent.findViewById(R.id.ad_title);
        // The ad_body view and the spinner label are kept in activity fields rather than locals.
        // The animations at the end attach to these same references.
        this.adCallback.activity.pulseTextA = (TextView) this.adCallback.adParent.findViewById(R.id.ad_body);
        this.adCallback.activity.spinnerLabel = (TextView) this.adCallback.adParent.findViewById(R.id.ad_spinnerlabel);
        LinearLayout info = (LinearLayout) this.adCallback.adParent.findViewById(R.id.ad_info);
        RelativeLayout nextColorParent = (RelativeLayout) this.adCallback.adParent.findViewById(R.id.buttonlayout);
        this.adCallback.activity.pulseIconA = (ImageView) this.adCallback.adParent.findViewById(R.id.ad_icon);
        // Each colour comes from a config string. Color.parseColor throws IllegalArgumentException
        // for a value that is not a valid colour, which ends the run before the remaining views
        // are styled.
        this.adCallback.activity.pulseTextA.setTextColor(Color.parseColor(this.adCallback.activity.prefs.getConfigString(this.adCallback.activity.getApplicationContext(), "v2_tapsell_title_color_10")));
        this.adCallback.activity.spinnerLabel.setTextColor(Color.parseColor(this.adCallback.activity.prefs.getConfigString(this.adCallback.activity.getApplicationContext(), "v2_tapsell_desc_color_10")));
        info.setBackgroundColor(Color.parseColor(this.adCallback.activity.prefs.getConfigString(this.adCallback.activity.getApplicationContext(), "v2_tapsell_back_color_10")));
        nextColorParent.setBackgroundColor(Color.parseColor(this.adCallback.activity.prefs.getConfigString(this.adCallback.activity.getApplicationContext(), "v2_tapsell_next_back_color_10")));
        // The bound ad title is copied into the ad_body view, which then uses the iransans face.
        // The description label always gets the yekan face.
        if (adTitle.getText() != null) {
            this.adCallback.activity.pulseTextA.setText(adTitle.getText().toString());
            this.adCallback.activity.pulseTextA.setTypeface(iransans);
        }
        this.adCallback.activity.spinnerLabel.setTypeface(tapTypeFace);
        ViewCompat.setElevation(this.adCallback.activity.pulseTextA, 1.0f);
        // When this config value is 1, the rating row is shown with fixed full and empty star
        // colours and no stroke. Any other value leaves the row as laid out and gives the button
        // area zero width with weight 29, so it takes its width from its weight share of the row.
        if (this.adCallback.activity.prefs.getConfigInt(this.adCallback.activity.getApplicationContext(), "v2_tapsell_icon") == 1) {
            RelativeLayout tapRate = (RelativeLayout) this.adCallback.adParent.findViewById(R.id.ad_rate_parent);
            if (tapRate != null) {
                tapRate.setVisibility(RelativeLayout.VISIBLE);
            }
            RateStarView rateStarView = (RateStarView) this.adCallback.adParent.findViewById(R.id.ad_rate);
            if (rateStarView != null) {
                rateStarView.setStrokeEnabled(false);
                rateStarView.setFullColor(Color.parseColor("#ffc600"));
                rateStarView.setEmptyColor(Color.parseColor("#a0a0a0"));
            }
        } else {
            LinearLayout linearLayout = (LinearLayout) this.adCallback.adParent.findViewById(R.id.ad_button_parent);
            if (linearLayout != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 29.0f;
                linearLayout.setLayoutParams(params);
            }
        }
        // The same pattern applies to the sponsored label. When it is off, the button area grows
        // by one weight unit instead of showing the label.
        if (this.adCallback.activity.prefs.getConfigInt(this.adCallback.activity.getApplicationContext(), "v2_tapsell_sponsored") == 1) {
            RelativeLayout tapSpons = (RelativeLayout) this.adCallback.adParent.findViewById(R.id.ad_sponsored_parent);
            if (tapSpons != null) {
                tapSpons.setVisibility(RelativeLayout.VISIBLE);
            }
        } else {
            LinearLayout linearLayout = (LinearLayout) this.adCallback.adParent.findViewById(R.id.ad_button_parent);
            if (linearLayout != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                // This adds one to whatever weight the button area already has. With both switches
                // off it goes from 29 to 30; with the icon switch on it grows from the weight set
                // in its layout. The cast requires the current params to be
                // LinearLayout.LayoutParams.
                params.weight = ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).weight + 1;
                linearLayout.setLayoutParams(params);
            }
        }
        // The animations are loaded into activity fields and assigned to the icon and the copied
        // title. setAnimation only attaches each one to its view.
        if (this.adCallback.activity.prefs.getConfigInt(this.adCallback.activity.getApplicationContext(), "v2_tapsell_next_anim") == 1) {
            this.adCallback.activity.fadeInAnimation = AnimationUtils.loadAnimation(this.adCallback.activity.getApplicationContext(), R.anim.fade_in_tap);
            this.adCallback.activity.pulseIconA.setAnimation(this.adCallback.activity.fadeInAnimation);
        }
        if (this.adCallback.activity.prefs.getConfigInt(this.adCallback.activity.getApplicationContext(), "v2_tapsell_title_anim") == 1) {
            this.adCallback.activity.fadeOutAnimation = AnimationUtils.loadAnimation(this.adCallback.activity.getApplicationContext(), R.anim.fade_out_tap);
            this.adCallback.activity.pulseTextA.setAnimation(this.adCallback.activity.fadeOutAnimation);
        }
    }
}
