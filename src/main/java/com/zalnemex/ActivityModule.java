/*
 * Exposes close to JavaScript, which finishes the current activity with RESULT_OK and an Intent
 * whose "result" extra holds the given string. This passes the string back to whichever activity
 * started this one for a result.
 */
package com.zalnemex;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ActivityModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "ActivityModule";

    public ActivityModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @ReactMethod
    public void close(String result) {

        Activity currentActivity = getCurrentActivity();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", result);
        // setResult must come before finish so the result is attached when the activity ends.
        currentActivity.setResult(Activity.RESULT_OK, returnIntent);
        // RESULT_OK is -1 and is concatenated directly after the text, so close("abc") logs
        // "Result: abc-1".
        Log.d("Activity", "Result: " + result +  Activity.RESULT_OK);
        currentActivity.finish();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
