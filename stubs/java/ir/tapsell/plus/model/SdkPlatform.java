package ir.tapsell.plus.model;

/**
 * Stand-in for Tapsell Plus's host platforms.
 */
public enum SdkPlatform {
    Android, Unity
}
