package com.google.android.gms.internal.cloudmessaging;

/**
 * Stand-in for a Google Play services internal: the messaging factory type that zza holds.
 */
public interface zzb {
}
