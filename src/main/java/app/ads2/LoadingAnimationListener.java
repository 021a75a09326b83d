package app.ads2;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import ir.pelravik.AdView;

public class LoadingAnimationListener implements Animation.AnimationListener {
    public final AdView view;

    public LoadingAnimationListener(AdView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.loadindRoot.setBackgroundDrawable(view.roundBack());
        view.textAreaRoot.setBackgroundColor(Color.TRANSPARENT);
        view.setBackgroundColor(Color.TRANSPARENT);
        AnimationSet show = AnimationFactory.createShowAnimation();
        view.textAreaRoot.startAnimation(show);
        view.imgAd.setVisibility(View.GONE);
        view.textAreaRoot.setVisibility(View.VISIBLE);
        view.txtHeader.setVisibility(View.GONE);
        view.txtDescriptionSwitcher.setVisibility(View.GONE);
        view.txtMessage.setText("لطفا صبر کنید - adserver.example");
    }
}
