package ir.talriza.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hand-written Binder client for the Google Play services advertising ID interface. The interface
 * token and the transaction codes must match the service.
 */
final class AdvertisingIdServiceProxy implements IInterface {
    
    private IBinder remote;

    public AdvertisingIdServiceProxy(IBinder remote)
    {
        this.remote = remote;
    }
    public final String getAdvertisingId() throws RemoteException
    {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
            localParcel1.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            remote.transact(1, localParcel1, localParcel2, 0);
            // readException rethrows a failure on the remote side before the reply is read.
            localParcel2.readException();
            String str = localParcel2.readString();
            return str;
        }
        finally
        {
            // The parcels are recycled even when the transaction throws.
            localParcel2.recycle();
            localParcel1.recycle();
        }
    }
    public final boolean setLimitAdTracking(boolean flag) throws RemoteException
    {
        boolean limitAdTracking;
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
            localParcel1.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // The flag is sent as an int. The reply int is read back as a boolean, where any
            // nonzero value means true.
            localParcel1.writeInt(flag ? 1 : 0);
            remote.transact(2, localParcel1, localParcel2, 0);
            localParcel2.readException();
            if (localParcel2.readInt() != 0)
                limitAdTracking = true; 
            else
                limitAdTracking = false;
            return limitAdTracking;
        }finally {
            localParcel2.recycle();
            localParcel1.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

}
