// Stand-in for React Native's ReactApplicationContext (the native bridge cannot load here): the
// application context, with the activity that is resumed.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
    private Activity currentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Only records the activity; no lifecycle listeners are told, unlike React Native.
     */
    public void onHostResume(Activity activity) {
        this.currentActivity = activity;
    }
}
