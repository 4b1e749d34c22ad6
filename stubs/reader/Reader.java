// Stand-in for the terminal's printer service SDK (a device service, not served here): the link
// to the printer. It keeps the bytes it was sent and counts the cuts.
package reader;

import android.os.RemoteException;

import java.io.ByteArrayOutputStream;

public class Reader {
    /** Told when the printer has carried out a command. */
    public interface Callback {
        void onDone();
    }

    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private int cuts;

    public synchronized void sendRawData(byte[] data, Callback callback) throws RemoteException {
        sent.write(data, 0, data.length);
        done(callback);
    }

    public synchronized void cutPaper(Callback callback) throws RemoteException {
        cuts++;
        done(callback);
    }

    private static void done(Callback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }

    public synchronized byte[] getSentData() {
        return sent.toByteArray();
    }

    public synchronized int getCutCount() {
        return cuts;
    }
}
