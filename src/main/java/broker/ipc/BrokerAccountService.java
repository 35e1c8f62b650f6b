/*
 * Defines a binder interface with one call that sends a Bundle to another process and gets a
 * Bundle back. Callers turn a raw IBinder into the interface through Stub.asInterface. That method
 * returns the local object when the binder lives in the caller's process and otherwise wraps it in
 * Proxy, which marshals each call through Parcels.
 */
package broker.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface BrokerAccountService
        extends IInterface {
    public abstract Bundle callService(Bundle paramBundle)
            throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements BrokerAccountService {
        public static BrokerAccountService asInterface(IBinder paramIBinder) {
            if (paramIBinder == null) {
                return null;
            }
            // queryLocalInterface gives a non-null object only for a binder in this process that
            // registered the descriptor. The instanceof check keeps a mismatched local object from
            // being cast.
            Object localObject = paramIBinder.queryLocalInterface("com.microsoft.aad.adal.IBrokerAccountService");
            if ((localObject != null) && ((localObject instanceof BrokerAccountService))) {
                return (BrokerAccountService) localObject;
            }
            return new Proxy(paramIBinder);
        }

        public static class Proxy
                implements BrokerAccountService {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public Bundle callService(Bundle args)
                    throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.microsoft.aad.adal.IBrokerAccountService");
                    // A 1 or 0 flag comes before the Bundle so a null argument can cross the
                    // binder. The reply uses the same layout.
                    if (args != null) {
                        request.writeInt(1);
                        args.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    this.remote.transact(5, request, reply, 0);

                    // readException must run before the result is read, because it rethrows an
                    // exception written by the remote side ahead of the reply flag and Bundle.
                    reply.readException();

                    Bundle localBundle;
                    if (0 != reply.readInt()) {
                        localBundle = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        localBundle = null;
                    }
                    return localBundle;
                } finally {
                    // Both parcels come from the shared pool through obtain, so they are returned
                    // on every path, including a thrown RemoteException.
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }
}
