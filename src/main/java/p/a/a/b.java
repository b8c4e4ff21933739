/*
 * Declares a binder interface with two boolean-returning remote calls and a client proxy, a_2,
 * that marshals them. The proxy writes the interface token and argument into a pooled Parcel,
 * sends a synchronous transaction with code 2 or 3, rethrows any remote exception, and reads an
 * int reply as the result.
 */
package p.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface b extends IInterface {
    boolean P5(long value) throws RemoteException;

    boolean T1(p.a.a.a callback) throws RemoteException;

    abstract class a extends Binder implements b {
        public static final int d = 0;

        // Client-side proxy that sends each call as a binder transaction to the remote service.
        public static class a_2 implements b {
            public IBinder d;

            public a_2(IBinder d) {
                this.d = d;
            }

            @Override
            public boolean P5(long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The receiving side checks this token before reading arguments, so it must
                    // match on both ends.
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(value);
                    d.transact(2, data, reply, 0);
                    reply.readException();
                    // Any nonzero int means true; a reply of 1 returns true, 0 returns false.
                    return (reply.readInt() != 0);
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public boolean T1(p.a.a.a callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The cast requires callback to be an instance of that nested type; any other
                    // implementation throws ClassCastException here.
                    data.writeStrongBinder((p.a.a.a.a_2) callback);
                    d.transact(3, data, reply, 0);
                    reply.readException();
                    return (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return d;
            }
        }
    }
}
