package ir.talriza.client.reborn;

import android.content.Context;

/**
 * One ad load, told apart from the others by its controller id: the action of the local broadcasts its jobs and
 * its player send.
 */
public abstract class Task extends LocalReceiver {

    public final String controllerId;
    public boolean loaded;
    /**
     * Id of the last job submitted for this task.
     */
    public String jobId;

    public Task(String action) {
        super(action);
        this.controllerId = action;
    }

    public void start(Context context) {
        start(context, null);
    }

    public abstract void start(Context context, Integer retryDelaySeconds);

    /**
     * The load step that start ends with; a subclass loads its ad here.
     */
    public void run2(Context context, Integer attempt) {
    }

    public abstract void show(Context context);

    public void submitJob(String jobId) {
        this.jobId = jobId;
    }
}
