package app.ads2;

import ir.pelravik.AppWall$3;
import ir.pelravik.PopupListener;

public class PopupFailTask implements Runnable {
    public final AppWall$3 wall;

    public PopupFailTask(AppWall$3 wall) {
        this.wall = wall;
    }

    @Override
    public void run() {
        try {
            AdWall.getDialog(wall.this$0).dismiss();
        } catch (Exception ignored) {
        }
        PopupListener listener = AdWall.sharedListener;
        if (listener != null) {
            listener.AdFailed();
        }
    }
}
