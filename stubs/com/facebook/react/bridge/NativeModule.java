// Stand-in for React Native's NativeModule (the native bridge cannot load here).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
