package app.ads2;

import ir.pelravik.AppWall$3;
import ir.pelravik.PopupListener;

public class PopupCancelTask implements Runnable {
    public PopupCancelTask(AppWall$3 outer) {
    }

    @Override
    public void run() {
        PopupListener listener = AdWall.sharedListener;
        if (listener != null) {
            listener.AdCancel();
        }
    }
}
