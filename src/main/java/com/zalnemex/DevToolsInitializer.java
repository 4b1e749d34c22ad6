/*
 * Offers a static initialize hook, called from MainApplication.onCreate with the context and
 * instance manager. Its body is empty.
 */
package com.zalnemex;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class DevToolsInitializer {
    // Does nothing in this build.
    public static void initialize(Context context, ReactInstanceManager reactInstanceManager) {
    }
}
