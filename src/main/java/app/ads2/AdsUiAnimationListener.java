package app.ads2;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import ir.pelravik.AdView;

public class AdsUiAnimationListener implements Animation.AnimationListener {
    public final AdView view;
    public final String text;

    public AdsUiAnimationListener(AdView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.imgAdIcon.setVisibility(View.GONE);
        view.clearRoundBack();
        view.textAreaRoot.setBackgroundColor(Color.TRANSPARENT);
        view.setBackgroundColor(Color.TRANSPARENT);
        AnimationSet show = AnimationFactory.createShowAnimation();
        view.textAreaRoot.startAnimation(show);
        view.makeAdsUi(text);
    }
}
