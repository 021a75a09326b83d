/*
 * zza() returns the volatile zzb, which starts as the DefaultMessagingFactory held in the constant
 * zza.
 */
package com.google.android.gms.internal.cloudmessaging;

import ad.gms.play.services.internal.messaging.DefaultMessagingFactory;

public final class zza {

    private static final zzb zza = new DefaultMessagingFactory(null);

    private static volatile zzb zzb = zza;

    public static zzb zza() {
        return zzb;
    }
}
