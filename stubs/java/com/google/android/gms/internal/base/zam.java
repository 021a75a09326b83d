package com.google.android.gms.internal.base;

/**
 * Stand-in for a Google Play services internal: the factory type that zao holds.
 */
public interface zam {
}
