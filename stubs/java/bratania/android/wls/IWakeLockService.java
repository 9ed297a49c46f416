// Stand-in for the maker's binder interface of WakeLockService, written by hand like AIDL output:
// listeners register for the service's state. Only in-process binding is supported.
package bratania.android.wls;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWakeLockService extends IInterface {

    void registerEventListener(IWakeLockServiceEventListener listener) throws RemoteException;

    void unregisterEventListener(IWakeLockServiceEventListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IWakeLockService {

        private static final String DESCRIPTOR = IWakeLockService.class.getName();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local service object behind {@code binder}; {@code null} for {@code null}.
         */
        public static IWakeLockService asInterface(IBinder binder) {
            return binder == null ? null : (IWakeLockService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
