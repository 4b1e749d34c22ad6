/*
 * Registers three native modules with the React Native bridge and no view managers. All three are
 * built around one BluetoothService, which is created here from the application context.
 */
package cn.fenmenia.bluetooth;

import cn.fenmenia.bluetooth.escpos.RNBluetoothEscposPrinterModule;
import cn.fenmenia.bluetooth.tsc.RNBluetoothTscPrinterModule;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BluetoothPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A single service instance is built per call and handed to every module, so the three modules
    // work on the same object.
    BluetoothService service = new BluetoothService(reactContext);
    return Arrays.<NativeModule>asList(
            new RNBluetoothManagerModule(reactContext,service),
            new RNBluetoothEscposPrinterModule(reactContext,service),
            new RNBluetoothTscPrinterModule(reactContext,service));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // The package contributes no native views.
    return Collections.emptyList();
  }

}
