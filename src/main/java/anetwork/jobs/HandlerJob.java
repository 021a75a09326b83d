/*
 * Runs a job without the alarm clock by posting itself to a Handler. When it runs while active, it
 * starts AsyncWorkerService with its extras, and a periodic job then reposts itself after
 * END_DELAY. schedule() reuses the instance cached in JobManager under the same job id, so
 * cancelling through that cache reaches the posted callbacks. The active flag makes a run that is
 * already queued do nothing.
 */
package anetwork.jobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.exshinigami.yajm.AsyncWorkerService;

public class HandlerJob implements Runnable {

    public final static Class serviceClass = AsyncWorkerService.class;
    public final Context context;
    public final Bundle extras;
    /**
     * new Handler() binds to the Looper of the thread that constructs this job, so that thread
     * must have one, and the callbacks run on it.
     */
    public final Handler handler = new Handler();

    public boolean active;

    public HandlerJob(Context context, Bundle extras) {
        // Keeps the application context so a waiting job does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.extras = extras;
        this.active = false;

    }


    public static HandlerJob schedule(Context context, Bundle bundle) {
        HandlerJob hJob = null;
        String jobId = bundle.getString(JobManager.JOB_ID);
        // A cached instance keeps its own extras, and the bundle passed in is then only read for
        // the delays and flags below.
        hJob = JobManager.getInstance()
                .getHandlerJob(jobId);
        if (hJob == null) hJob = new HandlerJob(context, bundle);

        long startDelay = bundle.getLong(JobManager.START_DELAY);
        String jobResultName = bundle.getString(JobManager.JOB_RESULT);
        JobResult jobResult = JobResult.fromName(jobResultName);
        // When the flag is already set nothing is posted and null is returned, so the caller does
        // not cache anything.
        if (!bundle.getBoolean(JobManager.PERIODIC_ALREADY_SCHEDULED)) {

            Handler handler = hJob.handler;
            if (!jobResult.equals(JobResult.RESCHEDULE)) {
                hJob.setActive(true);

                if (startDelay <= 0) {
                    handler.post(hJob);
                } else {
                    handler.postDelayed(hJob, startDelay);
                }
            } else {
                // A rescheduled run waits END_DELAY instead of START_DELAY, and the passed
                // bundle's result is reset to UNKNOWN. The active flag is left as it is.
                bundle.putString(JobManager.JOB_RESULT, JobResult.UNKNOWN.name());
                handler.postDelayed(hJob, bundle.getLong(JobManager.END_DELAY));
            }
            return hJob;
        }
        return null;
    }

    public static void cancel(HandlerJob hJob) {
        hJob.handler.removeCallbacks(hJob);
    }

    public void deactivate() {
        this.active = false;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void run() {
        // Each run starts the service with the default action, and only PERIODIC jobs are
        // reposted, so a one-off job runs once.
        if (active) {
            Intent intent = new Intent(context, serviceClass);
            intent.setAction("com.exshinigami.yajm.ACTION.ASYNC_WORKER_SERVICE");
            intent.putExtras(extras);
            context.startService(intent);

            ExecutionType executionType = ExecutionType.fromName(extras.getString(JobManager.EXECUTION_TYPE));
            long endDelay = extras.getLong(JobManager.END_DELAY);
            boolean jobScheduled = extras.getBoolean(JobManager.JOB_SCHEDULED);

            if (executionType.equals(ExecutionType.PERIODIC)) {
                handler.postDelayed(this, endDelay);
                if (!jobScheduled) {
                    extras.putBoolean(JobManager.PERIODIC_ALREADY_SCHEDULED, true);
                }
            }
        } else {
            JobUtils.log("HANDLER_WORKER", "Job canceled");
        }

    }
}
