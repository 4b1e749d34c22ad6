// Stand-in for the terminal's status lamp service interface (a device service, not served here),
// reached through a binder. The app only binds it.
package statuslamp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface StatusLampService extends IInterface {
    String DESCRIPTOR = "com.sunmi.statuslampmanager.IStateLamp";

    abstract class Stub extends Binder implements StatusLampService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements StatusLampService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
