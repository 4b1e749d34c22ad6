// Stand-in for React Native's ReactInstanceManager (the JS engine and bridge cannot load here):
// creates the React context and every package's native modules, keyed by name, and makes the
// resumed activity the context's current activity.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final String jsMainModuleName;

    /**
     * Builds all modules now; React Native waits for the JS context to start.
     */
    ReactInstanceManager(Context context, List<ReactPackage> packages, String jsMainModuleName) {
        this.reactContext = new ReactApplicationContext(context);
        this.jsMainModuleName = jsMainModuleName;
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                // A repeated name replaces the earlier module; React Native throws unless override
                // is allowed.
                nativeModules.put(module.getName(), module);
            }
            reactPackage.createViewManagers(reactContext);
        }
    }

    public Map<String, NativeModule> getNativeModules() {
        return nativeModules;
    }

    public String getJSMainModuleName() {
        return jsMainModuleName;
    }

    public void onHostResume(Activity activity) {
        reactContext.onHostResume(activity);
    }
}
