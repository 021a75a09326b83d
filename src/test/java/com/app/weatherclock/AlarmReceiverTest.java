package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import app.quake.ui.SettingsStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The scheduled refresh: MainActivity books the alarm, the alarm's broadcast reaches AlarmReceiver,
 * which hands the work to AlarmJobIntentService; the job starts NotifService and books the next hour.
 */
@RunWith(AppTestRunner.class)
public class AlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    private Intent fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("android.intent.action.ALARM", broadcast.getAction());
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        return broadcast;
    }

    @Test
    public void theAlarmRunsTheJobWhichStartsTheNotificationAndBooksTheNextHour() {
        AlarmReceiver.scheduleAlarm(true, app);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.allowWhileIdle);
        assertTrue(System.currentTimeMillis() - alarm.triggerAtTime < 1000);

        Intent broadcast = fire(alarm);
        JobInfo job = shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1000);
        assertEquals(AlarmJobIntentService.class.getName(), job.getService().getClassName());

        Robolectric.buildService(AlarmJobIntentService.class).create().get().onHandleWork(broadcast);
        assertEquals(NotifService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        long ahead = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 3590000 && ahead <= 3600000);
        assertNull("one alarm at a time", shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void withNotificationsOffTheJobOnlyBooksTheNextHour() {
        new SettingsStore().setNotifEnabled(app, 0);
        AlarmJobIntentService job = Robolectric.buildService(AlarmJobIntentService.class).create().get();
        job.onHandleWork(new Intent(app, AlarmReceiver.class).setAction("android.intent.action.ALARM"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
