package app.ads2;

import ir.pelravik.AppWall$3;
import ir.pelravik.PopupListener;

public class PopupShowTask implements Runnable {
    public PopupShowTask(AppWall$3 outer) {
    }

    @Override
    public void run() {
        PopupListener listener = AdWall.sharedListener;
        if (listener != null) {
            listener.AdShow();
        }
    }
}
