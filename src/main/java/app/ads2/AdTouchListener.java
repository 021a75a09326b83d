package app.ads2;

import android.view.MotionEvent;
import android.view.View;

import ir.pelravik.AdView;

public class AdTouchListener implements View.OnTouchListener {
    public final AdView view;

    public AdTouchListener(AdView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            view.adClick();
        }
        return false;
    }
}
