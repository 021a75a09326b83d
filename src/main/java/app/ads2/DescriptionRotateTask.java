package app.ads2;

import android.text.Html;

import ir.pelravik.AdView;

public class DescriptionRotateTask implements Runnable {
    public final AdView view;

    public DescriptionRotateTask(AdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.mainAdModel.description != null && view.mainAdModel.altDescription != null) {
            if (view.replaceDesc) {
                view.txtDescriptionSwitcher.setText(Html.fromHtml(view.mainAdModel.description));
            } else {
                view.txtDescriptionSwitcher.setText(Html.fromHtml(view.mainAdModel.altDescription));
            }
            view.replaceDesc = !view.replaceDesc;
            view.handler.postDelayed(this, 7000L);
        }
    }
}
