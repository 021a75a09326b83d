package app.ads2;

import ir.pelravik.AdView;

public class AdRequestTask2 implements Runnable {
    public final AdView view;

    public AdRequestTask2(AdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestAd(view.context);
    }
}
