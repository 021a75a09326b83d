/*
 * Holds a RetryableTask and a TaskFactory and exposes the task's lifecycle. Both start overloads
 * and the isDone and hasFailed checks delegate to the task, while onEvent and onMessage are empty
 * hooks for subclasses.
 */
package ir.talriza.client.reborn;

import android.content.Context;

public abstract class AdController {
    public RetryableTask task;
    public TaskFactory callback;

    public void onEvent(int eventType) {
    }

    public void start(Context context) {
        task.start(context);
    }

    public void start(Context context, Integer retryDelaySeconds) {
        task.start(context, retryDelaySeconds);
    }

    public void onMessage(String message) {
    }

    public void setTask(RetryableTask task) {
        this.task = task;
    }

    public void setCallback(TaskFactory factory) {
        this.callback = factory;
    }

    public RetryableTask getTask() {
        return task;
    }


    /**
     * Done means the task is not in progress. setTask must come first, because this method,
     * hasFailed and both start methods dereference task.
     */
    public boolean isDone() {
        return !task.isInProgress();
    }

    public boolean hasFailed() {
        return task.isFailed();
    }

}
