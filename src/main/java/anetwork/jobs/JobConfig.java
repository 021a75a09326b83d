package anetwork.jobs;

/**
 * Fixed settings of the job manager.
 */
public final class JobConfig {

    /**
     * A job that runs longer is cancelled and counts as failed; the video download job needs the most time.
     */
    public static long getJobTimeoutMillis() {
        return 180000L;
    }

    public static boolean isLoggingEnabled() {
        return false;
    }
}
