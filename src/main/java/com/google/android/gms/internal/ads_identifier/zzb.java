/*
 * A Binder that also implements IInterface, with both overrides throwing NoSuchMethodError: asking
 * it for its binder or sending it any transaction fails at once instead of returning.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ad.gms.play.services.internal.identifier.BinderDelegate;

public class zzb extends Binder implements IInterface {

    private static BinderDelegate zzc = null;

    @Override
    public IBinder asBinder() {
        throw new NoSuchMethodError();
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw new NoSuchMethodError();
    }
}
