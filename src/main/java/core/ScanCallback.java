/*
 * A one-method interface, so callers can pass a lambda per scan.
 */
package core;

/**
 * Receives the data of each scan.
 */
public interface ScanCallback {
    void onScan(String data);
}
