package anetwork.jobs;

import android.content.Context;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public abstract class Job implements Callable<JobResult> {
    public JSONObject extras;
    public Context context;

    @Override
    public JobResult call() throws Exception {
        return execute();
    }

    /*
     Runs the task and returns its result
    */
    public JobResult execute() throws Exception {
        /*
         Complete the task with result SUCCESS or FAILURE or RESCHEDULE
        */
        return onRun();
    }

    /*
     Called by the JobManager to provide a Context.
    */
    public void setContext(Context context) {
        this.context = context;
    }

    /*
    Called before onRun method executed by the Job Manager in preparation for the task.
    */
    public abstract void onPrepare() throws Exception;

    /*
     Called by the JobManager once the job is executed. All the task performed complete should be
      performed in this method!
    */
    public abstract JobResult onRun() throws Exception;

    /*
     Called by the JobManager when the onRun() method has completed the task.
  */
    public abstract void onFinish() throws Exception;


    public void onError(Exception e) {
    }

    /*
         Called when the job ends with SUCCESS
   */
    public abstract void onSuccess();

    /*
     Called when the job ends with RESCHEDULE
   */
    public abstract void onReschedule();

    public abstract void onFailure();

    /*
     Called after the job ran, whether it failed or not; use it to reset or release any resources
    */
    public abstract void onCleanup();

    /*
    Returns the extras given when the job was scheduled, as a JSON object.
  */
    public JSONObject getExtras() {
        return this.extras;
    }

    /*
     Sets the extras before running the Job.
    */
    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public Context getContext() {
        return this.context;
    }

    public void setJobId(String jobId) {

    }
}
