/*
 * Names the two ways a job runs, once or repeating, and maps a stored name back to its constant.
 */
package anetwork.jobs;

public enum ExecutionType {

    ONE_OFF, PERIODIC;

    public static ExecutionType fromName(String name) {

        // Null, empty and unmatched names all throw; matching is exact and case-sensitive.
        if (name == null) throw new RuntimeException("String name is null");
        if (!name.isEmpty()) {
            ExecutionType[] executionTypes = values();
            for (ExecutionType et : executionTypes) {
                if (et.name().equals(name)) return et;
            }
        }
        throw new RuntimeException("Unknown name for execution type provided");
    }

}
