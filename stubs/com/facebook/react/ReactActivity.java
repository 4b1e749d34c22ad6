// Stand-in for React Native's ReactActivity (the native host cannot load here): hands its
// lifecycle to the delegate.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * Forwards only create and resume; React Native also forwards pause and destroy.
 */
public abstract class ReactActivity extends Activity {
    private final ReactActivityDelegate delegate = createReactActivityDelegate();

    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }
}
