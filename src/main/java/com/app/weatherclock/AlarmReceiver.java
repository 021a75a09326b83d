/*
 * Owns a single alarm that re-arms itself. scheduleAlarm cancels the pending broadcast and books a
 * new one for now or an hour later. onReceive forwards each firing to AlarmJobIntentService, which
 * calls scheduleAlarm again.
 */
package com.app.weatherclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmJobIntentService.enqueueAlarmWork(context, intent);
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createAlarmIntent(context));
    }

    /**
     * Every call builds the same intent with request code 0; FLAG_CANCEL_CURRENT cancels any
     * earlier PendingIntent for it before returning a new one.
     */
    public static PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("android.intent.action.ALARM");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void scheduleAlarm(boolean instantly, Context context) {
        cancelAlarm(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Trigger time is wall-clock milliseconds: instantly gives now, otherwise now plus 3600000
        // ms, so a call at 10:00:00 fires at 11:00:00.
        long currentTime = System.currentTimeMillis() + (instantly ? 0 : 3600000);
        // RTC_WAKEUP wakes the device at the trigger time. The exact setter is chosen by API
        // level, and from API 23 the alarm may also fire while the device is idle in Doze.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, currentTime, createAlarmIntent(context));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, currentTime, createAlarmIntent(context));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentTime, createAlarmIntent(context));
        }
    }
}
