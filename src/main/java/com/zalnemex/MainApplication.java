/*
 * Configures the React Native host for the process: autolinked packages plus three local ones,
 * "index" as the JS entry module, developer support off and the new architecture off. onCreate
 * first initializes SoLoader and then hands the instance manager to DevToolsInitializer.
 */
package com.zalnemex;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost reactNativeHost =
      new DefaultReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // PackageList supplies the autolinked packages, and the local packages are appended
            // after them.
            List<ReactPackage> packages = new PackageList(this).getPackages();

            packages.add(new SharedFilePackage());
            packages.add(new ActivityPackage());
            packages.add(new PrinterPackage());

            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected boolean isNewArchEnabled() {
            return false;
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
     SoLoader.init(this, /* native exopackage */ false);
    // getReactInstanceManager creates the manager on first use, so it must run after SoLoader is
    // ready.
    DevToolsInitializer.initialize(this, getReactNativeHost().getReactInstanceManager());
  }
}
