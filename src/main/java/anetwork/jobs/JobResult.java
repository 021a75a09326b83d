/*
 * Lists the outcomes a job run can report, with UNKNOWN as the value before any run, and maps a
 * name back to its constant.
 */
package anetwork.jobs;

public enum JobResult {

    SUCCESS, RESCHEDULE, FAILURE, UNKNOWN;

    public static JobResult fromName(String name) {

        // Null, empty and unknown names all throw, so a bundle without JOB_RESULT cannot be
        // parsed.
        if (name == null) throw new RuntimeException("String name is null");
        if (!name.isEmpty()) {
            JobResult[] jobResults = values();
            for (JobResult jr : jobResults) {
                if (jr.name().equals(name)) return jr;
            }
        }
        throw new RuntimeException("Unknown name for JobResult type provided");
    }

}
