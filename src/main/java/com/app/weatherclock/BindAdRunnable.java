/*
 * Runs on the UI thread after a native banner response arrives. It binds the first response id
 * into the prepared banner views, then restyles the bound template from values read through the
 * activity's SettingsStore. It writes titleView, descriptionView, iconView and both animation
 * fields back onto the MapActivity so that clearAnimations can cancel them later. Two config flags
 * decide whether the rating row and the install button are shown; when a flag is off,
 * button_parent's layout weight is changed instead.
 */
package com.app.weatherclock;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.views.RateStarView;

public class BindAdRunnable implements Runnable {
    private final TapsellBannerCallback callback;
    /**
     * Response ids from the ad request. Only index 0 is read, so the array must hold at least one
     * entry.
     */
    private final String[] responses;

    public BindAdRunnable(TapsellBannerCallback callback, String[] responses) {
        this.callback = callback;
        this.responses = responses;
    }

    @Override
    public void run() {
        // Binding runs before the lookups below, so text read from the template afterwards
        // reflects the bound ad.
        TapsellNativeBannerManager.bindAd(callback.activity, callback.nativeBannerViewManager,
                callback.tapsellZoneId,
                responses[0]);

        // Both typefaces are loaded from assets on every run, and createFromAsset throws if a font
        // file is missing.
        Typeface descTf = Typeface.createFromAsset(callback.activity.getAssets(), "yekan.ttf");
        Typeface titleTf = Typeface.createFromAsset(callback.activity.getAssets(), "iransansblack.ttf");

        final TextView callToActionText = (TextView) callback.adParent.findViewById(R.id.call_to_action_text);
        // These are stored on the activity rather than kept local so clearAnimations can reach the
        // views after this runnable has finished.
        callback.activity.titleView = (TextView) callback.adParent.findViewById(R.id.title_text);
        callback.activity.descriptionView = (TextView) callback.adParent.findViewById(R.id.description_text);
        LinearLayout titleLayout = (LinearLayout) callback.adParent.findViewById(R.id.title_layout);
        RelativeLayout callToActionLayout = (RelativeLayout) callback.adParent.findViewById(R.id.call_to_action_layout);

        callback.activity.iconView = (ImageView) callback.adParent.findViewById(R.id.icon_image_view);

        // Each colour is a config string passed to Color.parseColor, which throws
        // IllegalArgumentException for text that is not a colour such as #RRGGBB. Every one of
        // these four keys must therefore hold a valid colour.
        callback.activity.titleView.setTextColor(Color.parseColor(callback.activity.setdb.getConfigString(
                callback.activity.getApplicationContext(), "v2_tapsell_title_color_2")));
        callback.activity.descriptionView.setTextColor(Color.parseColor(callback.activity.setdb.getConfigString(
                callback.activity.getApplicationContext(), "v2_tapsell_desc_color_2")));
        titleLayout.setBackgroundColor(Color.parseColor(callback.activity.setdb.getConfigString(
                callback.activity.getApplicationContext(), "v2_tapsell_back_color_2")));
        callToActionLayout.setBackgroundColor(Color.parseColor(callback.activity.setdb.getConfigString(
                callback.activity.getApplicationContext(), "v2_tapsell_next_back_color_2")));


        // The title view is given the call-to-action label's text and the heavy typeface.
        if (callToActionText.getText() != null) {
            callback.activity.titleView.setText(callToActionText.getText().toString());
            callback.activity.titleView.setTypeface(titleTf);
        }
        callback.activity.descriptionView.setTypeface(descTf);
        // ViewCompat.setElevation takes pixels, so this lifts the title by 1 px.
        ViewCompat.setElevation(callback.activity.titleView, 1);

        // A value of 1 reveals the rating row and restyles its stars without a stroke. Any other
        // value gives button_parent zero width and a weight of 29, so its width comes from the
        // weight alone.
        if (callback.activity.setdb.getConfigInt(callback.activity.getApplicationContext(), "v2_tapsell_icon") == 1) {
            RelativeLayout rateLayout = (RelativeLayout) callback.adParent.findViewById(R.id.rate_layout);

            if (rateLayout != null) {
                rateLayout.setVisibility(View.VISIBLE);
            }

            RateStarView rateStarView = (RateStarView) callback.adParent.findViewById(R.id.rate_star_view);
            if (rateStarView != null) {
                rateStarView.setStrokeEnabled(false);
                rateStarView.setFullColor(Color.parseColor("#ffc600"));
                rateStarView.setEmptyColor(Color.parseColor("#a0a0a0"));
            }
        } else {
            LinearLayout buttonParent = (LinearLayout) callback.adParent.findViewById(R.id.button_parent);
            if (buttonParent != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 29;
                buttonParent.setLayoutParams(layoutParams);
            }
        }

        // The sponsored flag works the same way for the install button. When the flag is off,
        // button_parent's current weight grows by 1. With the icon flag also off, the weight goes
        // from 29 to 30; with the icon flag on, it starts from the template's own weight.
        if (callback.activity.setdb.getConfigInt(callback.activity.getApplicationContext(), "v2_tapsell_sponsored") == 1) {
            RelativeLayout installLayout = (RelativeLayout) callback.adParent.findViewById(R.id.install_button_layout);

            if (installLayout != null) {
                installLayout.setVisibility(View.VISIBLE);
            }
        } else {
            LinearLayout buttonParent = (LinearLayout) callback.adParent.findViewById(R.id.button_parent);
            if (buttonParent != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = ((LinearLayout.LayoutParams) buttonParent.getLayoutParams()).weight + 1;
                buttonParent.setLayoutParams(layoutParams);
            }
        }

        // Both animations are kept on the activity so clearAnimations can cancel them in onPause.
        if (callback.activity.setdb.getConfigInt(callback.activity.getApplicationContext(), "v2_tapsell_next_anim") == 1) {
            callback.activity.nextIconAnimation = AnimationUtils.loadAnimation(callback.activity.getApplicationContext(), R.anim.split_anim);
            callback.activity.iconView.setAnimation(callback.activity.nextIconAnimation);
        }
        if (callback.activity.setdb.getConfigInt(callback.activity.getApplicationContext(), "v2_tapsell_title_anim") == 1) {
            callback.activity.titleAnimation = AnimationUtils.loadAnimation(callback.activity.getApplicationContext(), R.anim.split_anim2);
            callback.activity.titleView.setAnimation(callback.activity.titleAnimation);
        }
    }
}
