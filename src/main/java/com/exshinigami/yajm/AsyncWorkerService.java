package com.exshinigami.yajm;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import anetwork.jobs.JobManager;

/**
 * Runs the jobs that HandlerJob and AlarmJobScheduler start, one at a time off the main thread. The JobManager
 * hears each result through a local broadcast, registered here once per process.
 */
public class AsyncWorkerService extends IntentService {

    public static boolean receiverRegistered;

    public AsyncWorkerService() {
        super("AsyncWorkerService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (AsyncWorkerService.class) {
            if (!receiverRegistered) {
                LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(JobManager.getInstance(),
                        new IntentFilter("com.exshinigami.yajm.JOB_MANAGER"));
                receiverRegistered = true;
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "com.exshinigami.yajm.ACTION.ASYNC_WORKER_SERVICE".equals(intent.getAction())) {
            JobManager.getInstance().runFromBundle(getApplicationContext(), intent.getExtras());
        }
    }
}
