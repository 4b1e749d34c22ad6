// Stand-in for React Native's ReactApplication (the native host cannot load here).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
