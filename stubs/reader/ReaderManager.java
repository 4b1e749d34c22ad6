// Stand-in for the terminal's printer service SDK (a device service, not served here). Each
// connect opens a new link to the terminal's printer and hands it to the listener at once.
package reader;

import android.content.Context;

public class ReaderManager {
    private static final ReaderManager instance = new ReaderManager();
    private Reader reader;

    public static ReaderManager getInstance() {
        return instance;
    }

    public synchronized boolean connect(Context context, ReaderListener listener) throws ReaderException {
        reader = new Reader();
        listener.onConnected(reader);
        return true;
    }

    public synchronized boolean isAvailable(Reader reader) throws ReaderException {
        return reader != null;
    }

    /** The link opened by the last connect. */
    public synchronized Reader getReader() {
        return reader;
    }
}
