/*
 * A one-method interface, so callers can pass a lambda.
 */
package core;

/**
 * Receives the text read from a card.
 */
public interface DataCallback {
    void onData(String data);
}
