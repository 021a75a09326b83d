package ir.tapsell.plus;

/**
 * Stand-in for Tapsell Plus's native ad holder (no ad is ever shown in it).
 */
public class AdHolder {
    AdHolder() {
    }
}
