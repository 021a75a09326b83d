package app.ads2;

import ir.pelravik.AdView;

public class ClickRunnerTask implements Runnable {
    public final AdView view;

    public ClickRunnerTask(AdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Thread worker = new Thread(new ClickResultTask(this));
        worker.start();
    }

    public static AdView getView(ClickRunnerTask task) {
        return task.view;
    }
}
