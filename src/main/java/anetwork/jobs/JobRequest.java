package anetwork.jobs;

import android.content.Context;

import org.json.JSONObject;

/**
 * One handler job to be scheduled with the JobManager, built by its Builder.
 */
public final class JobRequest {

    public final Context context;
    public final String tag;
    public final JSONObject extras;
    public final long startDelay;
    public final long endDelay;

    public JobRequest(Builder builder) {
        this.context = builder.context;
        this.tag = builder.tag;
        this.extras = builder.extras;
        this.startDelay = builder.startDelay;
        this.endDelay = builder.endDelay;
    }

    /**
     * Schedules the job; returns its id.
     */
    public String schedule() {
        return JobManager.getInstance().scheduleHandlerJob(tag, context, extras, startDelay, endDelay, false);
    }

    public static final class Builder {
        public final Context context;
        public final String tag;
        public JSONObject extras;
        public long startDelay;
        public long endDelay;

        public Builder(Context context, String tag) {
            this.context = context;
            this.tag = tag;
        }

        public Builder setExtras(JSONObject extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Delay before the first run, in milliseconds.
         */
        public Builder setStartDelay(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        /**
         * Delay before a rescheduled run, in milliseconds.
         */
        public Builder setEndDelay(long endDelay) {
            this.endDelay = endDelay;
            return this;
        }

        public JobRequest build() {
            return new JobRequest(this);
        }
    }
}
