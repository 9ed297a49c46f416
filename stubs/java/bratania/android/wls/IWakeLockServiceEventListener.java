// Stand-in for the maker's binder interface of WakeLockService listeners, written by hand like
// AIDL output: the service reports its state (-2 running, -1 idle) and messages. In-process only.
package bratania.android.wls;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

public interface IWakeLockServiceEventListener extends IInterface {

    void onStateChanged(int newState) throws RemoteException;

    void onMessage(Message msg) throws RemoteException;

    abstract class Stub extends Binder implements IWakeLockServiceEventListener {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
