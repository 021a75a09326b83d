package ad.gms.play.services.internal.base;

import com.google.android.gms.internal.base.zam;

/**
 * Stand-in for Google Play services' default base factory, the one zao starts with.
 */
public class DefaultBaseFactory implements zam {
    public DefaultBaseFactory(Object unused) {
    }
}
