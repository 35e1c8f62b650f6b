/*
 * Client-side binder plumbing for a custom tabs service. asInterface turns an IBinder into an
 * ICustomTabsService: either an implementation in the same process, or a Proxy that marshals each
 * call into a Parcel transaction on the stored binder. newSession and warmup each write the
 * interface token and one argument, then transact. They then read the remote exception status and
 * an int, where nonzero becomes true.
 */
package android.support.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomTabsService extends IInterface {
  abstract class Stub extends Binder implements ICustomTabsService {
    /**
     * Returns null for a null binder. queryLocalInterface finds an implementation in this process,
     * so its calls skip marshalling; any other binder is wrapped in a Proxy.
     */
    public static ICustomTabsService asInterface(IBinder binder) {
      if (binder == null)
        return null;
      IInterface iInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
      return iInterface != null && iInterface instanceof ICustomTabsService ? (ICustomTabsService) iInterface : new Proxy(binder);
    }


    public static class Proxy implements ICustomTabsService {

      public IBinder mRemote;

      public Proxy(IBinder iBinder) {
        this.mRemote = iBinder;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public boolean newSession(ICustomTabsCallback callback) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();

        boolean hasExtra;

        try {
          obtain.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          obtain.writeStrongBinder(callback.asBinder());
          // The transaction code and the order of writes must match what the service side reads.
          // With flags 0 the call blocks until the reply parcel is filled.
          this.mRemote.transact(3, obtain, obtain2, 0);
          obtain2.readException();
          if (obtain2.readInt() != 0) {
            hasExtra = true;
          } else {
            hasExtra = false;
          }
          return hasExtra;

        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      public boolean warmup(long time) {
        try {
          Parcel obtain = Parcel.obtain();
          Parcel obtain2 = Parcel.obtain();

          boolean hasExtra;
          try {
            obtain.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            obtain.writeLong(time);
            this.mRemote.transact(2, obtain, obtain2, 0);
            obtain2.readException();
            if (obtain2.readInt() != 0) {
              hasExtra = true;
            } else {
              hasExtra = false;
            }
          } finally {
            obtain2.recycle();
            obtain.recycle();
          }
          return hasExtra;
        } catch (Throwable thrown) {
          // warmup declares no RemoteException, so one thrown by transact leaves unchanged through
          // sneakyThrow instead of being wrapped.
          throw sneakyThrow(thrown);
        }
      }

      // Rethrows any throwable, checked or not, without declaring it.
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }
  }

  boolean newSession(ICustomTabsCallback callback) throws RemoteException;

  boolean warmup(long time);
}
