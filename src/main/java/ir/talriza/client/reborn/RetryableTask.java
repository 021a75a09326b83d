/*
 * Task that tracks in-progress and failed flags and retries itself with a growing delay.
 * handleError computes a backoff, stores it in both delay fields and restarts through retry, until
 * ten retries have been made.
 */
package ir.talriza.client.reborn;

import android.content.Context;

import lib.core.util.Logger;

public abstract class RetryableTask extends Task implements RetryListener {
    public long retryDelay = 1000L;
    public long baseDelay = 1000L;
    public boolean inProgress = false;
    public int retryCount = 0;
    public boolean failed = false;


    public RetryableTask(String action) {
        super(action);
    }


    /**
     * Starting clears the in-progress and failed flags, then runs the load step.
     */
    public void start(Context context, Integer retryDelaySeconds) {
        if (!registered) {
            register(context);
        }
        inProgress = false;
        failed = false;
        run2(context, retryDelaySeconds);
    }


    public void handleError(Context context, Throwable error) {
        long b = computeBackoff(retryCount);

        // The post-increment compares the old count, so errors seen at counts 0 through 9 retry
        // and the eleventh error only logs.
        if (retryCount++ < 10) {
            retryDelay = b;
            baseDelay = b;

            retry(context);
        } else {
            Logger.info("SAMPLE_SDK", getClass().getSimpleName() + " - reached retry limit: " + b);
        }
    }

    public long computeBackoff(int n) {
        // Caps the factor at 3600000 before multiplying by 10 and adding 10000; for example, a
        // factor of 1000 yields 20000.
        return Math.min(DeviceInfo.backoffFactor(n), 3600000L) * 10L + 10000L;
    }

    public void setDelaySeconds(int seconds) {
        // Converts seconds to milliseconds, so 5 gives 5000; zero or a negative value falls back
        // to 1000.
        retryDelay = (seconds > 0) ? seconds * 1000 : 1000L;
        baseDelay = retryDelay;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void retry(Context context) {
        inProgress = false;
        failed = false;
        start(context, (Integer) null);
    }

    public boolean isFailed() {
        return failed;
    }
}
