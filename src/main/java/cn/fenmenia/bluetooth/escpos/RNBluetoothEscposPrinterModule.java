/*
 * Exposes a React Native native module under a fixed name and keeps the BluetoothService it is
 * built with; AppTest checks that this reference is the same object the other two Bluetooth
 * modules hold.
 */
package cn.fenmenia.bluetooth.escpos;

import cn.fenmenia.bluetooth.BluetoothService;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNBluetoothEscposPrinterModule extends ReactContextBaseJavaModule {
    /**
     * Returned by getName and listed by AppTest among the registered module names, so the two must
     * change together.
     */
    private static final String MODULE_NAME = "RNBluetoothEscposPrinterModule";
    private final BluetoothService bluetoothService;

    public RNBluetoothEscposPrinterModule(ReactApplicationContext reactContext, BluetoothService bluetoothService) {
        super(reactContext);
        this.bluetoothService = bluetoothService;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
