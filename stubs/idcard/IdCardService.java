// Stand-in for the terminal's ID card service interface (a device service, not served here),
// reached through a binder; it hands out the Mifare card reader.
package idcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Carries one binder call that fetches the Mifare reader: Proxy sends it, and Stub answers it with
 * whatever getMifareReader gives.
 */
public interface IdCardService extends IInterface {
    String DESCRIPTOR = "com.sunmi.idcardservice.IDCardServiceAidl";

    MifareReader getMifareReader() throws RemoteException;

    abstract class Stub extends Binder implements IdCardService {
        static final int TRANSACTION_GET_MIFARE_READER = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_GET_MIFARE_READER) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            MifareReader reader = getMifareReader();
            reply.writeNoException();
            reply.writeStrongBinder(reader == null ? null : reader.asBinder());
            return true;
        }

        public static class Proxy implements IdCardService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** The reader must live in this process: the stand-in has no proxy for it. */
            @Override
            public MifareReader getMifareReader() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_GET_MIFARE_READER, data, reply, 0);
                    reply.readException();
                    IBinder binder = reply.readStrongBinder();
                    // A binder from another process answers queryLocalInterface with null, so the
                    // caller then gets null rather than a reader.
                    return binder == null ? null : (MifareReader) binder.queryLocalInterface(MifareReader.DESCRIPTOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
