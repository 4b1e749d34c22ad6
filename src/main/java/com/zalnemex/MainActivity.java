/*
 * Hosts the React Native UI in one activity that renders the JavaScript component "componente"
 * through a nested delegate. The delegate turns the launching intent's "operation" and "data"
 * extras into launch options, which become the root component's initial props. It uses the
 * non-Fabric root view with concurrent root off. On Android 11 and later it opens the
 * all-files-access settings screen whenever that permission is missing.
 */
package com.zalnemex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "componente";
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new MainActivityDelegate(this, getMainComponentName());
  }

  public static class MainActivityDelegate extends ReactActivityDelegate {

    private final Activity activity;
    /**
     * Stays null when the intent carries no extras. The root component then starts with no initial
     * props.
     */
    private Bundle launchOptions = null;

    public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
        super(activity, mainComponentName);
        this.activity = activity;
    }

    @Override
    protected ReactRootView createRootView() {
        ReactRootView rootView = new ReactRootView(getContext());

        // Picks the non-Fabric renderer, in line with MainApplication turning the new architecture
        // off.
        rootView.setIsFabric(false);

        return rootView;
    }

    @Override
    protected Bundle getLaunchOptions() {
        // The base delegate reads this while loading the app, so it has to be set before
        // super.onCreate runs.
        return launchOptions;
    }

    @Override
    protected boolean isConcurrentRootEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Launch options are built before super.onCreate because the base onCreate loads the app
        // and reads getLaunchOptions at that point.
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            launchOptions = new Bundle();
            // Missing keys give null strings, so extras with only "operation" yield data null.
            // "login" is always false.
            launchOptions.putString("operation", extras.getString("operation"));
            launchOptions.putString("data", extras.getString("data"));
            launchOptions.putBoolean("login", false);
        }

        super.onCreate(savedInstanceState);

        // Inicia a Activity para solicitar a permissão de acesso total
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent requestIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                requestIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                // Fires on each create while the permission is missing, and nothing waits for the
                // user's choice.
                activity.startActivity(requestIntent);
            }
        }
    }
  }
}
