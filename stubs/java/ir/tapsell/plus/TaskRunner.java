package ir.tapsell.plus;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tapsell Plus's task runner: the task runs later on the main looper.
 */
public class TaskRunner {
    public static void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
