/*
 * Runs after a Tapsell native ad arrives: it binds the first response into the template that
 * SettingsActivity inflated, then restyles that template from remote config. Colors, the icon
 * panel, the sponsored label, the text weight and two optional animations are all driven by config
 * keys. The views and animations it finds are stored back on the activity, so that stopAnimations
 * can later cancel what was started here. It reads everything through the SettingsNativeAdCallback
 * it is given, so it must run on the UI thread after that callback's fields are set.
 */
package com.app.weatherclock;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.views.RateStarView;

public class TapsellAdRunnable implements Runnable {
    public final SettingsNativeAdCallback callback;
    public final String[] responses;

    public TapsellAdRunnable(SettingsNativeAdCallback callback, String[] responses) {
        this.callback = callback;
        this.responses = responses;
    }

    public void run() {
        // Only the first response is bound; any others in the array are ignored.
        TapsellNativeBannerManager.bindAd(callback.activity, callback.nativeBannerViewManager, callback.zoneId, responses[0]);
        Typeface faFont = Typeface.createFromAsset(callback.activity.getAssets(), "yekan.ttf");
        Typeface enFont = Typeface.createFromAsset(callback.activity.getAssets(), "iransansblack.ttf");
        TextView bannerTitle = (TextView) callback.adParent.findViewById(R.id.ad_inline_title);
        callback.activity.nativeTitleView = (TextView) callback.adParent.findViewById(R.id.ad_content_view);
        callback.activity.adDescriptionView = (TextView) callback.adParent.findViewById(R.id.ad_content_description);
        LinearLayout infoLayout = (LinearLayout) callback.adParent.findViewById(R.id.ad_info_panel);
        RelativeLayout imageLayout = (RelativeLayout) callback.adParent.findViewById(R.id.ad_image_parent);
        callback.activity.nativeImageView = (ImageView) callback.adParent.findViewById(R.id.ad_cover_image);
        // Each color comes from a config string; a value Color.parseColor cannot read throws and
        // stops the rest of the styling.
        callback.activity.nativeTitleView.setTextColor(Color.parseColor(callback.activity.preferences.getConfigString(callback.activity.getApplicationContext(), "v2_tapsell_title_color_8")));
        callback.activity.adDescriptionView.setTextColor(Color.parseColor(callback.activity.preferences.getConfigString(callback.activity.getApplicationContext(), "v2_tapsell_desc_color_8")));
        infoLayout.setBackgroundColor(Color.parseColor(callback.activity.preferences.getConfigString(callback.activity.getApplicationContext(), "v2_tapsell_back_color_8")));
        imageLayout.setBackgroundColor(Color.parseColor(callback.activity.preferences.getConfigString(callback.activity.getApplicationContext(), "v2_tapsell_next_back_color_8")));
        // Copies the SDK-filled inline title into the content view so it shows in the bold font.
        if (bannerTitle.getText() != null) {
            callback.activity.nativeTitleView.setText(bannerTitle.getText().toString());
            callback.activity.nativeTitleView.setTypeface(enFont);
        }
        callback.activity.adDescriptionView.setTypeface(faFont);
        ViewCompat.setElevation(callback.activity.nativeTitleView, 1.0f);
        // When the icon flag is 1, the icon panel and star rating are shown. Otherwise the text
        // column is given weight 29 so it fills the space the icon would use.
        if (callback.activity.preferences.getConfigInt(callback.activity.getApplicationContext(), "v2_tapsell_icon") == 1) {
            RelativeLayout iconContainer = (RelativeLayout) callback.adParent.findViewById(R.id.ad_image_container_parent);
            if (iconContainer != null) {
                iconContainer.setVisibility(View.VISIBLE);
            }
            RateStarView rateStarView = (RateStarView) callback.adParent.findViewById(R.id.ad_star_view);
            if (rateStarView != null) {
                rateStarView.setStrokeEnabled(false);
                rateStarView.setFullColor(Color.parseColor("#ffc600"));
                rateStarView.setEmptyColor(Color.parseColor("#a0a0a0"));
            }
        } else {
            LinearLayout iconContainer = (LinearLayout) callback.adParent.findViewById(R.id.ad_text_parent);
            if (iconContainer != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2);
                layoutParams.weight = 29.0f;
                iconContainer.setLayoutParams(layoutParams);
            }
        }
        // Without the sponsored label, the text column grows by one weight unit. For example, with
        // the icon also off, 29 becomes 30.
        if (callback.activity.preferences.getConfigInt(callback.activity.getApplicationContext(), "v2_tapsell_sponsored") == 1) {
            RelativeLayout sponsoredLayout = (RelativeLayout) callback.adParent.findViewById(R.id.ads_sponsored_text);
            if (sponsoredLayout != null) {
                sponsoredLayout.setVisibility(View.VISIBLE);
            }
        } else {
            LinearLayout sponsoredLayout = (LinearLayout) callback.adParent.findViewById(R.id.ad_text_parent);
            if (sponsoredLayout != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2);
                layoutParams.weight = ((LinearLayout.LayoutParams) sponsoredLayout.getLayoutParams()).weight + 1.0f;
                sponsoredLayout.setLayoutParams(layoutParams);
            }
        }
        // The animations are kept on the activity so that onPause can cancel them through
        // stopAnimations.
        if (callback.activity.preferences.getConfigInt(callback.activity.getApplicationContext(), "v2_tapsell_next_anim") == 1) {
            callback.activity.nextAnimation = AnimationUtils.loadAnimation(callback.activity.getApplicationContext(), R.anim.transition_next_left_to_right);
            callback.activity.nativeImageView.setAnimation(callback.activity.nextAnimation);
        }
        if (callback.activity.preferences.getConfigInt(callback.activity.getApplicationContext(), "v2_tapsell_title_anim") == 1) {
            callback.activity.titleAnimation = AnimationUtils.loadAnimation(callback.activity.getApplicationContext(), R.anim.transition_title_left_to_right);
            callback.activity.nativeTitleView.setAnimation(callback.activity.titleAnimation);
        }
    }
}
