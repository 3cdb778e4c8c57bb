/*
 * Binder client for the Play services advertising id interface. Each call writes the interface
 * token and arguments into a Parcel, then transacts by code. It rethrows any exception the service
 * wrote, then reads the result. Code FIRST_CALL_TRANSACTION returns the id string; the next code
 * sends a boolean as an int and returns the reply int as a boolean.
 */
package ir.talriza.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

final class AdvertisingIdServiceProxy implements IInterface {
    
    private IBinder remote;

    public AdvertisingIdServiceProxy(IBinder remote)
    {
        this.remote = remote;
    }
    public final String getAdvertisingId() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // readException throws if the service reported an exception, before any result is
            // read.
            reply.readException();
            return reply.readString();
        }
        finally
        {
            // Both parcels are recycled in finally on every path, including a failed transact.
            reply.recycle();
            data.recycle();
        }
    }
    public final boolean setLimitAdTracking(boolean flag) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // true is written as 1 and false as 0; a nonzero reply is read back as true.
            data.writeInt(flag ? 1 : 0);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        }finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

}
