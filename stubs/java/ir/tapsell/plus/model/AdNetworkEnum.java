package ir.tapsell.plus.model;

/**
 * Stand-in for Tapsell Plus's ad networks: its own (TAPSELL) and AdMob.
 */
public enum AdNetworkEnum {
    TAPSELL, AD_MOB
}
