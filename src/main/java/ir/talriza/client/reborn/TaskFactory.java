package ir.talriza.client.reborn;

/**
 * Marks the callback an AdController is given.
 */
public interface TaskFactory {
}
