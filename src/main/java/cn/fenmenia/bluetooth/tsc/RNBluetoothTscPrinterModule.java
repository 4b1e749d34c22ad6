/*
 * Exposes a React Native native module under a fixed name and keeps the BluetoothService passed to
 * its constructor; AppTest requires that object to be identical to the one the other Bluetooth
 * modules hold.
 */
package cn.fenmenia.bluetooth.tsc;

import cn.fenmenia.bluetooth.BluetoothService;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNBluetoothTscPrinterModule extends ReactContextBaseJavaModule {
    /**
     * getName returns this, and AppTest's expected module set spells it out, so changing it means
     * updating that test.
     */
    private static final String MODULE_NAME = "RNBluetoothTscPrinterModule";
    private final BluetoothService bluetoothService;

    public RNBluetoothTscPrinterModule(ReactApplicationContext reactContext, BluetoothService bluetoothService) {
        super(reactContext);
        this.bluetoothService = bluetoothService;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
