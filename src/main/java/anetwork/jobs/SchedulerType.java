/*
 * Names the two scheduling back ends, an in-process Handler or the system alarm clock, and maps a
 * stored name back to its constant.
 */
package anetwork.jobs;

public enum SchedulerType {

    HANDLER, ALARM_MANAGER;

    public static SchedulerType fromName(String name) {

        // Null, empty and unmatched names throw; matching is exact and case-sensitive.
        if (name == null) throw new RuntimeException("String name is null");
        if (!name.isEmpty()) {
            SchedulerType[] executionTypes = values();
            for (SchedulerType et : executionTypes) {
                if (et.name().equals(name)) return et;
            }
        }
        throw new RuntimeException("Unknown name for SchedulerType type provided");
    }

}
