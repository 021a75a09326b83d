/*
 * Schedules work on the system alarm clock, where each alarm fires a PendingIntent that starts
 * AsyncWorkerService with the job's extras and an action. schedule() takes a request code from
 * JobUtils.nextId() and then arms either a single wakeup alarm or a repeating one. cancel()
 * rebuilds a matching PendingIntent from the request code to stop it. For periodic jobs the extras
 * bundle is written to before the intent is built, so the request code travels both in the intent
 * and in the bundle the caller goes on to save.
 */
package anetwork.jobs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.exshinigami.yajm.AsyncWorkerService;

public class AlarmJobScheduler {

    public final Context context;
    public final ExecutionType type;
    public final long intervalMillis;
    public final long flexMillis;
    public final Bundle extras;
    public String action;

    public AlarmManager alarmManager;

    public AlarmJobScheduler(Context context, ExecutionType type, long intervalMillis, long flexMillis, Bundle extras, String jobId) {
        // Uses the default worker-service action, which is the same one cancel() matches.
        this(context, type, intervalMillis, flexMillis, extras, "com.exshinigami.yajm.ACTION.ASYNC_WORKER_SERVICE", jobId);
    }

    public AlarmJobScheduler(Context context, ExecutionType type, long intervalMillis, long flexMillis, Bundle extras,
                             String action, String jobId) {

        this.context = context;
        this.type = type;
        this.intervalMillis = intervalMillis;
        this.flexMillis = flexMillis;
        this.extras = extras;
        this.action = action;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Matches only alarms whose intent used the default action and the same request code, because
     * PendingIntent matching ignores extras.
     */
    public static void cancel(Context context, int requestId) {
        JobUtils.cancelPendingService(context, AsyncWorkerService.class, "com.exshinigami.yajm.ACTION.ASYNC_WORKER_SERVICE", requestId);
    }

    public int schedule() {
        int requestId;
        switch (type) {
            case ONE_OFF:
                // The low 32 bits of the counter become the request code. For a one-off job this
                // code is not written into the extras and is only returned.
                requestId = ((int) JobUtils.nextId());
                scheduleOneOff(requestId);
                break;
            case PERIODIC:

                // A repeating alarm keeps firing by itself, so it is armed only once. The id and
                // the flag go into extras first so they ride in the intent. A later call with the
                // flag already set arms nothing and returns 0.
                if (!extras.getBoolean(JobManager.PERIODIC_ALREADY_SCHEDULED)) {
                    requestId = (int) JobUtils.nextId();
                    extras.putInt(JobManager.TAG_ALARM_JOB_REQUEST_ID, requestId);
                    extras.putBoolean(JobManager.PERIODIC_ALREADY_SCHEDULED, true);
                    schedulePeriodic(requestId);
                } else {
                    requestId = 0;
                }
                break;
            default:
                throw new RuntimeException("undefined execution type");
        }
        return requestId;

    }

    public final void scheduleOneOff(int requestId) {
        Intent intent = new Intent(context, AsyncWorkerService.class);
        intent.setAction(this.action);
        intent.putExtras(extras);
        PendingIntent pendingIntent = PendingIntent.getService(context,
                requestId,
                intent,
                PendingIntent.FLAG_ONE_SHOT);
        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device; intervalMillis is the
        // delay before the single firing, so 60000 fires one minute from now.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMillis,
                pendingIntent);
    }

    public final void schedulePeriodic(int requestId) {
        Intent intent = new Intent(context, AsyncWorkerService.class);
        intent.setAction(this.action);
        intent.putExtras(extras);
        PendingIntent pendingIntent = PendingIntent.getService(context,
                requestId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Here intervalMillis is the delay before the first firing and flexMillis is the repeat
        // period. FLAG_UPDATE_CURRENT lets a PendingIntent with the same code carry the newest
        // extras.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMillis,
                flexMillis, pendingIntent);

    }


}
