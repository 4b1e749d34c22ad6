// Stand-in for the terminal's scanner service interface (a device service, not served here),
// reached through a binder.
package scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Carries one binder call, stop, with no arguments or result: Proxy sends it, and Stub runs stop
 * where it is served.
 */
public interface ScanService extends IInterface {
    String DESCRIPTOR = "com.sunmi.scanner.IScanInterface";

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements ScanService {
        static final int TRANSACTION_STOP = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_STOP) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            stop();
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements ScanService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_STOP, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
