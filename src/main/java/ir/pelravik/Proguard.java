package ir.pelravik;

/**
 * Marker for the SDK's public classes.
 */
public interface Proguard {
}
