// Stand-in for React Native's ViewManager (no renderer runs here); the app registers none.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
