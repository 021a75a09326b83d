package app.ads2;

import android.view.View;

import ir.pelravik.AdView;

public class AdDisplayTask implements Runnable {
    public final AdView view;
    public final String text;

    public AdDisplayTask(AdView view, String text) {
        this.view = view;
        this.text = text;
    }

    public static AdView getView(AdDisplayTask task) {
        return task.view;
    }

    @Override
    public void run() {
        AdView v = view;
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new AdClickListener2(this));

        // types 2 and 4 are shown as text ads, 1 and 3 as image ads
        if (v.mainAdModel.adType == 2 || v.mainAdModel.adType == 4) {
            v.textAds(text);
        } else if (v.mainAdModel.adType == 1 || v.mainAdModel.adType == 3) {
            v.imageAds(text);
        }
    }
}
