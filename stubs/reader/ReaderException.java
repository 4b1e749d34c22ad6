// Stand-in for the terminal's printer service SDK (a device service, not served here): its error.
package reader;

public class ReaderException extends Exception {
    public ReaderException(String message) {
        super(message);
    }
}
