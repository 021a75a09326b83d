package app.quake.ui;

import android.content.Context;

import com.app.weatherclock.AlarmReceiver;

/**
 * Keeps the hourly background chain booked while the notification service runs: each start books
 * the next alarm an hour ahead.
 */
public class KeepAlive {
    public Context context;

    public KeepAlive(Context context) {
        this.context = context;
    }

    public void start() {
        AlarmReceiver.scheduleAlarm(false, context);
    }
}
