package app.ads2;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import ir.pelravik.AdView;

public class TextAdAnimationListener implements Animation.AnimationListener {
    public final AdView view;
    public final String text;

    public TextAdAnimationListener(AdView view, String text) {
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
        AnimationSet show = AnimationFactory.createShowAnimation();
        view.textAreaRoot.startAnimation(show);
        view.makeTextAdUi(text);
    }
}
