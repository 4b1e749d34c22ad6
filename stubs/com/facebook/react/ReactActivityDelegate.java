// Stand-in for React Native's ReactActivityDelegate (the native host cannot load here): starts
// the main component on a root view with the launch options as initial props, and shows it.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final ReactActivity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    /** The delegate's context. */
    protected Context getContext() {
        return activity;
    }

    /** The launch options, handed to the main component as initial props. */
    protected Bundle getLaunchOptions() {
        return null;
    }

    /** Whether React renders concurrently; this stand-in has no renderer to give it to. */
    protected boolean isConcurrentRootEnabled() {
        return false;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    protected void onCreate(Bundle savedInstanceState) {
        ReactRootView rootView = createRootView();
        rootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), mainComponentName, getLaunchOptions());
        activity.setContentView(rootView);
    }

    /**
     * Builds the instance manager if none exists yet; React Native resumes only an existing one.
     */
    protected void onResume() {
        getReactNativeHost().getReactInstanceManager().onHostResume(activity);
    }
}
