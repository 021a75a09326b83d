package ir.tapsell.plus.core.adnetwork;

/**
 * Stand-in for Tapsell Plus's request callback type a network's request check receives.
 */
public interface AdRequestCallback2 {
}
