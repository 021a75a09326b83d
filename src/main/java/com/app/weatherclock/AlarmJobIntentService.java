/*
 * Runs the background step of a repeating hourly alarm. AlarmReceiver hands each alarm broadcast
 * to onHandleWork. That method starts NotifService when notifications are enabled and it is not
 * already running, then books the next alarm one hour ahead, so each firing schedules the
 * following one.
 */
package com.app.weatherclock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.JobIntentService;

import app.quake.ui.SettingsStore;

public class AlarmJobIntentService extends JobIntentService {

    public SettingsStore settings = new SettingsStore();

    /**
     * Every enqueue uses job ID 1000, because JobIntentService expects one fixed ID per service
     * class.
     */
    public static void enqueueAlarmWork(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, AlarmJobIntentService.class, 1000, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        // A zero from getNotifEnabled means notifications are off; any other value allows the
        // start.
        if (!isNotifServiceRunning()&&(settings.getNotifEnabled(this)!=0)) {
            try {
                Intent intent1 = new Intent(this, NotifService.class);
                // From API 26 a service start from the background must use startForegroundService,
                // which requires the started service to call startForeground soon after.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent1);
                } else {
                    startService(intent1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Rescheduling sits in its own try, so the next alarm is still booked when starting the
        // service threw.
        try {
            AlarmReceiver.scheduleAlarm(false, this);
            stopSelf();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Matches NotifService's class name against the running services; if the lookup throws, the
     * result is false.
     */
    public final boolean isNotifServiceRunning() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (NotifService.class.getName().equals(
                        service.service.getClassName())) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
