/*
 * Carries a job from scheduling to its result. A bundle of typed parameters is built, given a job
 * id, handed to HandlerJob or AlarmJobScheduler, and saved as JSON in JobStorage. When a run is
 * requested, runFromBundle reloads the saved copy, skips it if canceled, finds a Job through the
 * registered JobCreators and runs its callbacks, with onRun on a pool thread under a timeout. The
 * result goes out as a local broadcast, which onReceive turns into a reschedule or a final cancel.
 * The singleton, creator list, executor and handler-job cache are static and shared by all
 * callers.
 */
package anetwork.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class JobManager extends BroadcastReceiver {
    /**
     * These are bundle keys. bundleFromJson restores only these keys, with the types putJobParams
     * gives them, so any new key needs an entry there too.
     */
    public final static String TAG_ALARM_JOB_REQUEST_ID = "alarm_manager_request_id";
    public final static String EXECUTION_TYPE = "exe_type";
    public final static String TAG = "tag";
    public final static String START_DELAY = "start_delay";
    public final static String END_DELAY = "end_delay";
    public final static String IS_PERSISTABLE = "persist";
    public final static String IS_NETWORK_REQUIRED = "network_req";
    public final static String JOB_RESULT = "job_result";
    public static final String PERIODIC_ALREADY_SCHEDULED = "periodic_already_scheduled";
    public static final String JOB_SCHEDULED = "job_scheduled";
    public static final String CANCELED = "canceled";
    public static final String SCHEDULER_TYPE = "scheduler_type";
    public static final String JOB_ID = "job_id";
    public static final String EXTRAS = "extras";
    /**
     * All Job Creators must register here
     */
    public static final List<JobCreator> jobCreators = new ArrayList<>();
    /**
     * executor has thread pool to run each job in a sub threads
     */
    public final static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Maps a job id to its HandlerJob so cancelJob can reach the posted callbacks. Only
     * startHandlerJob adds entries and only cancelHandlerJob removes them.
     */
    public static final Map<String, Object> handlerJobs = new HashMap<>();
    /**
     * singleton instance, volatile for double-checked locking
     */
    public static volatile JobManager instance;

    @SuppressWarnings("all")
    public static JobManager getInstance() {
        // The unlocked first check skips the lock once the instance exists, and the second check
        // inside the lock stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (JobManager.class) {
                if (instance == null) {
                    instance = new JobManager();
                }
            }
        }
        return instance;
    }

    public static void addJobCreator(JobCreator jobCreator) {
        // Creators are tried in the order they were added, and the first one to return a non-null
        // Job wins.
        jobCreators.add(jobCreator);
    }

    /**
     * Caution: the job must finish within the configured timeout otherwise exceptions occurs
     */
    public final JobResult runWithTimeout(Job job) throws Exception {
        // call() runs onRun on a pool thread, and get waits at most the configured timeout.
        Future<JobResult> jobResultFuture = executor.submit(job);
        try {
            return jobResultFuture.get(JobConfig.getJobTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // On a timeout, an interruption or an exception from onRun, the task is interrupted
            // and the cause is wrapped, so executeJob records FAILURE.
            jobResultFuture.cancel(true);
            throw new Exception(e);
        }
    }


    public Object getCachedObject(String key) {
        return handlerJobs.get(key);
    }

    public final String getJobId(Bundle extras) {
        return extras.getString(JOB_ID);
    }

    public String scheduleHandlerJob(String tag, Context context, JSONObject extras, long startDelay, long endDelay, boolean isNetworkRequired) {
        return buildAndSchedule(tag, context, extras, ExecutionType.ONE_OFF, SchedulerType.HANDLER, startDelay, endDelay, false, isNetworkRequired);
    }

    public final String buildAndSchedule(String tag, Context context, JSONObject extras, ExecutionType executionType, SchedulerType schedulerType, long startDelay, long endDelay,
                                    boolean isPersistable, boolean isNetworkRequired) {
        Bundle bundle = new Bundle();
        // A fresh bundle has no JOB_ID, so scheduleJob generates one.
        putJobParams(bundle, tag, executionType, schedulerType, startDelay, endDelay, isPersistable, isNetworkRequired, extras);
        return scheduleJob(context, bundle);
    }

    public void runFromBundle(Context context, Bundle extras) {
        // The stored copy, not the passed bundle, drives the run; the passed bundle only supplies
        // JOB_ID. A job with nothing stored is skipped silently.
        Bundle currentExtras = loadJobBundle(context, extras);
        if (currentExtras == null) return;
        if (handleCanceled(context, currentExtras)) return;
        executeJob(context, currentExtras);
    }

    public final void startAlarmJob(Context context, Bundle extras, ExecutionType type, long start, long end, String jobId) {
        // start becomes the delay before the first alarm and end becomes the repeat period. The
        // returned request code is dropped, since a periodic one is already kept in extras.
        new AlarmJobScheduler(context, type, start, end, extras, jobId)
                .schedule();
    }

    public final void startHandlerJob(Context context, Bundle extras, String jobId) {
        HandlerJob hJob = HandlerJob.schedule(context, extras);
        if (hJob != null) {
            // The job is cached only when schedule posted something; a null return leaves any
            // earlier cache entry in place.
            handlerJobs.put(jobId, hJob);
        }
    }

    public void cancelJob(Context context, String jobId) {
        JobStorage storage = new JobStorage(JobPreferences
                .getPreferences(context));
        // Nothing is cancelled unless the job was saved. If the stored copy cannot be parsed, the
        // method returns before anything is removed.
        String json = storage.load(jobId);
        if (json != null) {
            Bundle bundle = JobUtils.bundleFromJson(json);
            if (bundle == null) return;
            SchedulerType schedulerType = SchedulerType.fromName(bundle.getString(SCHEDULER_TYPE));
            switch (schedulerType) {
                case HANDLER:
                    Object obj = handlerJobs.get(jobId);
                    if (obj instanceof HandlerJob) cancelHandlerJob((HandlerJob) obj, jobId);
                    break;
                case ALARM_MANAGER:
                    // cancelAlarmJob saves a copy flagged CANCELED, but the remove below comes
                    // after it, so the entry ends up gone either way.
                    cancelAlarmJob(context, json);
                    break;
            }
            storage.remove(jobId);
        } else {
            JobUtils.log("YAJM", "Job id does not exist");
        }
    }

    public final void putJobParams(Bundle bundle, String tag, ExecutionType executionType, SchedulerType schedulerType, long startDelay, long endDelay,
                              boolean isPersistable, boolean isNetworkRequired, JSONObject extras) {
        bundle.putString(TAG, tag);
        bundle.putString(EXECUTION_TYPE, executionType.name());
        bundle.putString(SCHEDULER_TYPE, schedulerType.name());
        bundle.putLong(START_DELAY, startDelay);
        bundle.putLong(END_DELAY, endDelay);
        bundle.putBoolean(IS_PERSISTABLE, isPersistable);
        bundle.putBoolean(IS_NETWORK_REQUIRED, isNetworkRequired);
        bundle.putString(JOB_RESULT, JobResult.UNKNOWN.name());
        // The status flags start clear so that scheduleJob saves the bundle on its first pass.
        bundle.putBoolean(JOB_SCHEDULED, false);
        bundle.putBoolean(CANCELED, false);
        bundle.putBoolean(PERIODIC_ALREADY_SCHEDULED, false);
        // Extras travel as a JSON string; a job scheduled without them gets an empty object in
        // executeJob.
        if (extras != null) bundle.putString(EXTRAS, extras.toString());
    }

    public final void cancelHandlerJob(HandlerJob hJob, String jobId) {
        // Deactivating first means a callback that still runs after removeCallbacks does nothing.
        hJob.deactivate();
        HandlerJob.cancel(hJob);
        handlerJobs.remove(jobId);
    }

    public HandlerJob getHandlerJob(String jobId) {
        return (HandlerJob) getCachedObject(jobId);
    }

    public final String generateJobId() {
        // A random UUID with its hyphens stripped, giving 32 hex characters.
        return UUID.randomUUID()
                .toString()
                .replace("-", "");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Only the action that broadcastResult sends is handled.
            if (intent.getAction()
                    .equals("com.exshinigami.yajm.JOB_MANAGER")) {
                handleResult(context, intent.getExtras());
            }
        }
    }

    public String scheduleJob(Context context, Bundle extras) {
        String jobId = extras.getString(JOB_ID);
        // An existing id is kept, so a reschedule reuses the same stored entry and cache key.
        if (jobId == null || jobId.isEmpty()) {
            jobId = generateJobId();
            extras.putString(JOB_ID, jobId);
        }
        SchedulerType schedulerType = SchedulerType.fromName(extras.getString(SCHEDULER_TYPE));

        switch (schedulerType) {
            case HANDLER:
                startHandlerJob(context, extras, jobId);
                break;
            case ALARM_MANAGER:
                ExecutionType executionType = ExecutionType.fromName(extras.getString(EXECUTION_TYPE));
                // These values are unboxed into the long parameters of startAlarmJob.
                Long startDelay = (Long) extras.get(START_DELAY);
                Long endDelay = (Long) extras.get(END_DELAY);
                startAlarmJob(context, extras, executionType, startDelay, endDelay, jobId);
                break;
            default:
                throw new RuntimeException("unknown Scheduler type");
        }

        // The bundle is saved only on the first pass. JOB_SCHEDULED is set before saving so the
        // stored copy records it, and any request code AlarmJobScheduler wrote above is included.
        // A reschedule from handleResult arrives with JOB_SCHEDULED true, so the stored copy is
        // not rewritten.
        if (!extras.getBoolean(JOB_SCHEDULED)) {
            extras.putBoolean(JOB_SCHEDULED, true);
            JobStorage storage = new JobStorage(JobPreferences.getPreferences(context));
            storage.save(jobId, extras);
        }

        return jobId;
    }


    public String scheduleAlarmJob(String tag, Context context, JSONObject extras, long startDelay, long endDelay, boolean isNetworkRequired) {
        return buildAndSchedule(tag, context, extras, ExecutionType.ONE_OFF, SchedulerType.ALARM_MANAGER, startDelay, endDelay, false, isNetworkRequired);
    }

    public final boolean cancelAlarmJob(Context context, String bundleAsJson) {
        if (bundleAsJson != null) {
            Bundle bundle = JobUtils.bundleFromJson(bundleAsJson);
            if (bundle == null) return false;
            String jobId = bundle.getString(JOB_ID);
            // A missing request id reads as 0.
            AlarmJobScheduler.cancel(context, bundle.getInt(TAG_ALARM_JOB_REQUEST_ID));
            JobStorage storage = new JobStorage(JobPreferences
                    .getPreferences(context));
            // The copy is kept but flagged, so a run that still fires is dropped by
            // handleCanceled, which then removes the entry.
            bundle.putBoolean(CANCELED, true);
            bundle.putBoolean(JOB_SCHEDULED, false);
            storage.save(jobId, bundle);
            return true;
        }
        return false;
    }

    public final String loadStoredJson(Context context, String jobId) {
        JobStorage storage = new JobStorage(JobPreferences.getPreferences(context));
        return storage.load(jobId);
    }

    public final boolean handleCanceled(Context context, Bundle extras) {
        // A canceled job is removed from storage here, on its next run, instead of being executed.
        if (extras.getBoolean(CANCELED)) {
            JobUtils.log("JobManager", "Scheduler canceled");
            new JobStorage(JobPreferences
                    .getPreferences(context))
                    .remove(getJobId(extras));
            return true;
        }
        return false;
    }

    public final Bundle loadJobBundle(Context context, Bundle bundle) {
        String id = getJobId(bundle);
        // A missing id throws, while an id with nothing stored gives null.
        if (id == null) throw new RuntimeException("Job Id is null");
        return loadBundleById(context, id);
    }

    public final Bundle loadBundleById(Context context, String jobId) {
        String json = loadStoredJson(context, jobId);
        return json == null ? null : JobUtils.bundleFromJson(json);
    }

    public final void executeJob(Context context, Bundle extras) {
        Job job = null;
        String tag = extras.getString(TAG);
        // A missing or empty tag throws before any creator is asked.
        if (tag == null || tag.isEmpty()) throw new RuntimeException("Job tag is not valid");

        for (JobCreator creator : jobCreators) {
            job = creator.create(tag);
            if (job != null) {
                break;
            }
        }
        // No creator recognised the tag, which is also the case when jobCreators is empty.
        if (job == null)
            throw new RuntimeException("Can't create job with this tag -> " + tag);
        else {
            job.setContext(context);
            job.setJobId(extras.getString(JOB_ID));
            JSONObject jsonObject;
            try {
                String extrasJson = extras.getString(EXTRAS);
                // jobs scheduled without extras get an empty object
                jsonObject = extrasJson == null ? new JSONObject() : new JSONObject(extrasJson);
            } catch (JSONException e) {
                throw new RuntimeException("wrong json");
            }
            job.setExtras(jsonObject);
            JobResult jobResult;
            try {
                // onPrepare and onFinish run on the calling thread, and if onPrepare throws, onRun
                // never starts.
                job.onPrepare();
                jobResult = runWithTimeout(job);
                job.onFinish();
            } catch (Exception e) {
                // Any exception in these three steps becomes FAILURE, and onError receives it.
                jobResult = JobResult.FAILURE;
                job.onError(e);
            } finally {
                // onCleanup runs after success and failure alike, and before the result callback.
                job.onCleanup();
            }

            // Exactly one result callback runs. If onRun returns UNKNOWN, this throws after
            // cleanup and no broadcast is sent.
            if (jobResult.equals(JobResult.SUCCESS)) {
                job.onSuccess();
            } else if (jobResult.equals(JobResult.RESCHEDULE)) {
                job.onReschedule();
            } else if (jobResult.equals(JobResult.FAILURE)) {
                job.onFailure();
            } else {
                throw new RuntimeException("Unknown job result");
            }
            extras.putString(JOB_RESULT, jobResult.name());
            // The result is written into the bundle the broadcast carries, so handleResult can
            // read it.
            broadcastResult(context, extras);
        }
    }

    public final void broadcastResult(Context context, Bundle extras) {
        Intent intent = new Intent("com.exshinigami.yajm.JOB_MANAGER");
        intent.putExtras(extras);
        // LocalBroadcastManager delivers only within this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public final void handleResult(Context context, Bundle extras) {
        String typeName = extras.getString(EXECUTION_TYPE);
        ExecutionType executionType = ExecutionType.fromName(typeName);
        String jobResultName = extras.getString(JOB_RESULT);
        JobResult jobResult = JobResult.fromName(jobResultName);
        // A one-off SUCCESS cancels the job. RESCHEDULE, or any result from a PERIODIC job,
        // schedules it again under the same id. Anything else, meaning FAILURE or UNKNOWN on a
        // one-off job, also cancels. For example, a PERIODIC alarm job that failed is marked
        // RESCHEDULE; because its stored PERIODIC_ALREADY_SCHEDULED is true, schedule() arms no
        // new alarm and the repeating one keeps running.
        if (jobResult.equals(JobResult.SUCCESS) && !executionType.equals(ExecutionType.PERIODIC)) {
            jobResultName = JobResult.SUCCESS.name();
        } else if (jobResult.equals(JobResult.RESCHEDULE) || executionType.equals(ExecutionType.PERIODIC)) {
            jobResultName = JobResult.RESCHEDULE.name();
            extras.putString(JOB_RESULT, jobResultName);
            scheduleJob(context, extras);
            return;
        } else {
            jobResultName = JobResult.FAILURE.name();
        }
        extras.putString(JOB_RESULT, jobResultName);
        // cancelJob removes the stored entry, so later runs of this id find nothing and are
        // skipped.
        cancelJob(context, extras.getString(JOB_ID));
    }
}
