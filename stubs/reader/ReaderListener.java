// Stand-in for the terminal's printer service SDK (a device service, not served here): told when
// the printer link comes and goes.
package reader;

public interface ReaderListener {
    void onConnected(Reader reader);

    void onDisconnected();
}
