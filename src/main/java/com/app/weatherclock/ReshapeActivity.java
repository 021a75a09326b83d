/*
 * Offers the same hint text in two forms, first as written and then passed through
 * TextFormatter.reshape, and records whichever one the user taps. onCreate schedules a logo spin
 * one second later through the shared handler. Either click sets the reshape mode to 0 for the
 * plain text or 1 for the reshaped text, cancels any pending spin and clears the animation. It
 * then sets the show-reshape flag to 0 and opens HelpActivity for a result with request code 0.
 */
package com.app.weatherclock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.quake.ui.SettingsStore;
import app.quake.ui.TextFormatter;

public class ReshapeActivity extends Activity{
    public ImageView logoImage;
    public TextView firstHint;
    public TextView secondHint;
    public SettingsStore prefs = new SettingsStore();
    /**
     * Created while the activity is constructed on the UI thread, so posted runnables run on the
     * main looper and may touch views.
     */
    public final Handler handler = new Handler();

    /**
     * Waits 1000 ms, then spins the logo through 20000 degrees over 300000 ms about its centre.
     * The decelerate interpolator, set last, is the one that applies.
     */
    public void startDelayedSpin() {
         handler.postDelayed(new Runnable() {
             @Override
             public void run() {
                RotateAnimation anim = new RotateAnimation(0, 20000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setDuration(300000);
                anim.setFillAfter(true);
                logoImage.startAnimation(anim);
            }
        }, 1000);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reshape);
        logoImage = (ImageView) findViewById(R.id.loadingImage);
        firstHint = (TextView) findViewById(R.id.firstHint);
        secondHint = (TextView) findViewById(R.id.secondHint);

        startDelayedSpin();
        firstHint.setText("روی این متن کلیک کنید");
        secondHint.setText(TextFormatter.reshape("روی این متن کلیک کنید"));

        firstHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.setReshapeMode(ReshapeActivity.this, 0);
                // Removing all pending callbacks stops a spin that has not started yet, so a tap
                // within the first second is not followed by the animation starting after
                // clearAnimation.
                handler.removeCallbacksAndMessages(null);
                logoImage.clearAnimation();
                prefs.setShowReshape(ReshapeActivity.this, 0);
                Intent i = new Intent(ReshapeActivity.this, HelpActivity.class);
                startActivityForResult(i, 0);
            }
        });

         secondHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.setReshapeMode(ReshapeActivity.this, 1);
                handler.removeCallbacksAndMessages(null);
                logoImage.clearAnimation();
                prefs.setShowReshape(ReshapeActivity.this, 0);
                Intent i = new Intent(ReshapeActivity.this, HelpActivity.class);
                startActivityForResult(i, 0);
            }
        });
    }
}
