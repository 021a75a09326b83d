package ad.gms.play.services.internal.messaging;

import com.google.android.gms.internal.cloudmessaging.zzb;

/**
 * Stand-in for Google Play services' default cloud-messaging factory, the one zza starts with.
 */
public class DefaultMessagingFactory implements zzb {
    public DefaultMessagingFactory(Object unused) {
    }
}
