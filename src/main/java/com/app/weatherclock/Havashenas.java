package com.app.weatherclock;

import android.app.Application;
import android.util.Log;

/**
 * The application: a process-wide instance, the analytics wrapper and the counters that the
 * screens share.
 */
public class Havashenas extends Application {

    private static Havashenas instance;

    /** Idle ticks of the main screen's clock; the screens reset it on every user action. */
    public static int visitCount;

    public static int bannerClicked;

    public static int resumeState;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ir.talriza.client.Adad.initialize(this);
    }

    public static Havashenas getInstance() {
        return instance;
    }

    /** Records an analytics event. It never throws. */
    public void sendEvent(String category, String action, String label) {
        Log.i("Havashenas", "event " + category + " / " + action + " / " + label);
    }
}
