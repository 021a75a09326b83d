package com.google.ads.mediation.admob;

/**
 * Stand-in for AdMob's mediation adapter class, the key of a request's network extras.
 */
public class AdMobAdapter {
}
