package anetwork.jobs;

/**
 * Creates the job that belongs to a tag.
 */
public abstract class JobCreator {
  public abstract Job create(String tag);
}
