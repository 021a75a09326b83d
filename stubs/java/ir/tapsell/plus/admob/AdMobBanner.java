package ir.tapsell.plus.admob;

import ir.tapsell.plus.core.adnetwork.ZoneHandler;

/**
 * Stand-in for Tapsell Plus's AdMob banner handler, absent from the tree (AdMobNetwork attaches it
 * to banner zones; banner requests are answered by the TapsellPlus stand-in itself).
 */
public class AdMobBanner extends ZoneHandler {
}
