// Stand-in for React Native's ReactNativeHost (the native host cannot load here): builds the
// instance manager once, from the app's packages.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    /**
     * Builds from the packages and main module alone; React Native's builder also applies
     * developer support.
     */
    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages(), getJSMainModuleName());
        }
        return reactInstanceManager;
    }

    protected abstract List<ReactPackage> getPackages();

    /** The JS main module's name. */
    protected abstract String getJSMainModuleName();

    /** Whether developer support is on. */
    public abstract boolean getUseDeveloperSupport();
}
