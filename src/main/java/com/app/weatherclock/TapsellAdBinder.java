/*
 * Binds the first ad of a Tapsell response into the template prepared by showTapsellBanner, then
 * restyles it from config. It touches views found under the callback's adParent, so it must run on
 * the UI thread; TapsellAdRequestCallback ensures this through runOnUiThread. Colours come from
 * the v2_tapsell config strings, and Color.parseColor throws IllegalArgumentException on a
 * malformed value. The title and next-icon views, along with any animations, are written into
 * AirMapActivity's fields so that stopAnimations can cancel them on pause.
 */
package com.app.weatherclock;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.views.RateStarView;

public class TapsellAdBinder implements Runnable {

    public final TapsellAdRequestCallback callback;
    public final String[] ads;

    public TapsellAdBinder(TapsellAdRequestCallback base,String[] baseAds){
        callback = base;
        ads = baseAds;
    }

    @Override
    public void run() {
        // Only ads[0] is bound, so an empty array throws ArrayIndexOutOfBoundsException here
        // before any styling.
        TapsellNativeBannerManager.bindAd(callback.activity, callback.nativeBannerViewManager, callback.tapsellZoneId, ads[0]);
        Typeface myCustomFont = Typeface.createFromAsset(callback.activity.getAssets(), "yekan.ttf");
        Typeface boldyekan = Typeface.createFromAsset(callback.activity.getAssets(), "iransansblack.ttf");
        // The SDK fills R.id.title; its text is copied below into ad_title, which gets the bold
        // font.
        TextView adTitle = callback.adParent.findViewById(R.id.title);
        callback.activity.tapsellTitleView = callback.adParent.findViewById(R.id.ad_title);
        callback.activity.tapsellDescView = callback.adParent.findViewById(R.id.desc);
        LinearLayout layout = callback.adParent.findViewById(R.id.ad_info);
        RelativeLayout actionLayout = callback.adParent.findViewById(R.id.ad_action_layout);
        callback.activity.tapsellNextIcon = callback.adParent.findViewById(R.id.action_icon);
        callback.activity.tapsellTitleView.setTextColor(Color.parseColor(callback.activity.appConfig.getConfigString(callback.activity.getApplicationContext(),"v2_tapsell_title_color_16")));
        callback.activity.tapsellDescView.setTextColor(Color.parseColor(callback.activity.appConfig.getConfigString(callback.activity.getApplicationContext(),"v2_tapsell_desc_color_16")));
        layout.setBackgroundColor(Color.parseColor(callback.activity.appConfig.getConfigString(callback.activity.getApplicationContext(),"v2_tapsell_back_color_16")));
        actionLayout.setBackgroundColor(Color.parseColor(callback.activity.appConfig.getConfigString(callback.activity.getApplicationContext(),"v2_tapsell_next_back_color_16")));

        if (adTitle.getText() != null) {
            callback.activity.tapsellTitleView.setText(adTitle.getText().toString());
            callback.activity.tapsellTitleView.setTypeface(boldyekan);
        }
        callback.activity.tapsellDescView.setTypeface(myCustomFont);
        ViewCompat.setElevation(callback.activity.tapsellTitleView, 1);

        // With the icon flag off, info_layout gets a zero-width layout with a fixed weight of 29
        // in place of the icon.
        if (callback.activity.appConfig.getConfigInt(callback.activity.getApplicationContext(), "v2_tapsell_icon") == 1) {
            RelativeLayout iconLayout = callback.adParent.findViewById(R.id.ad_icon);
            if (iconLayout != null) {
                iconLayout.setVisibility(View.VISIBLE);
            }
            final RateStarView rateStarView = (RateStarView) callback.adParent.findViewById(R.id.rateStar);
            if (rateStarView != null) {
                rateStarView.setStrokeEnabled(false);
                rateStarView.setFullColor(Color.parseColor("#ffc600"));
                rateStarView.setEmptyColor(Color.parseColor("#a0a0a0"));
            }
        } else {
            LinearLayout titleLayout = callback.adParent.findViewById(R.id.info_layout);
            if (titleLayout != null) {
                LinearLayout.LayoutParams weightTitleLayout = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                weightTitleLayout.weight = 29;
                titleLayout.setLayoutParams(weightTitleLayout);
            }
        }

        if (callback.activity.appConfig.getConfigInt(callback.activity.getApplicationContext(), "v2_tapsell_sponsored") == 1) {
            RelativeLayout sponsoredLayout = callback.adParent.findViewById(R.id.ad_sponsored_layout);
            if (sponsoredLayout != null) {
                sponsoredLayout.setVisibility(View.VISIBLE);
            }

        } else {
            LinearLayout titleLayout = callback.adParent.findViewById(R.id.info_layout);
            if (titleLayout != null) {
                LinearLayout.LayoutParams originalLayout =
                        (LinearLayout.LayoutParams) titleLayout
                                .getLayoutParams();
                // Adds one to whatever weight is in place. Example: with both the icon and
                // sponsored flags off, the weight goes from 29 to 30.
                LinearLayout.LayoutParams weightTitleLayout = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                weightTitleLayout.weight = originalLayout.weight + 1;
                titleLayout.setLayoutParams(weightTitleLayout);
            }
        }

        // setAnimation ties the animation to the view. The reference kept in the activity lets
        // onPause cancel it.
        if (callback.activity.appConfig.getConfigInt(callback.activity.getApplicationContext(), "v2_tapsell_next_anim") == 1) {
            callback.activity.nextAnimation = AnimationUtils.loadAnimation(callback.activity.getApplicationContext(), R.anim.shake_next_tapsell);
            callback.activity.tapsellNextIcon.setAnimation(callback.activity.nextAnimation);
        }

        if (callback.activity.appConfig.getConfigInt(callback.activity.getApplicationContext(), "v2_tapsell_title_anim") == 1) {
            callback.activity.titleAnimation = AnimationUtils.loadAnimation(callback.activity.getApplicationContext(), R.anim.shake_next_tapsell_title);
            callback.activity.tapsellTitleView.setAnimation(callback.activity.titleAnimation);
        }
    }
}
