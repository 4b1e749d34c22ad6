// Stand-in for React Native's Promise (the native bridge cannot load here): the answer to a call
// from JavaScript.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String message);

    void reject(String message, Throwable throwable);
}
