/*
 * Exposes a React Native native module under a fixed name and keeps the BluetoothService it is
 * constructed with, so several modules can be handed one instance.
 */
package cn.fenmenia.bluetooth;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNBluetoothManagerModule extends ReactContextBaseJavaModule {
    /**
     * getName returns this string, so it is the key JavaScript and the module lookups in AppTest
     * and LaunchApp use; renaming it breaks both.
     */
    private static final String MODULE_NAME = "RNBluetoothManagerModule";
    private final BluetoothService bluetoothService;

    public RNBluetoothManagerModule(ReactApplicationContext reactContext, BluetoothService bluetoothService) {
        super(reactContext);
        this.bluetoothService = bluetoothService;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
