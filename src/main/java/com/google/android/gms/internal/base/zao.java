/*
 * zaa() returns the volatile zab, which starts as a DefaultBaseFactory built with null.
 */
package com.google.android.gms.internal.base;

import ad.gms.play.services.internal.base.DefaultBaseFactory;

public final class zao {

    private static final zam zaa = new DefaultBaseFactory(null);

    private static volatile zam zab = zaa;

    public static zam zaa() {
        return zab;
    }
}
