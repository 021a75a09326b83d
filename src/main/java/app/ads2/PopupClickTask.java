package app.ads2;

import ir.pelravik.AppWall$3;
import ir.pelravik.PopupListener;

public class PopupClickTask implements Runnable {
    public final AppWall$3 wall;

    public PopupClickTask(AppWall$3 wall) {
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
            listener.AdClick();
        }
    }
}
