/*
 * Keeps the React application context it is constructed with in a final field that only the
 * constructor sets.
 */
package cn.fenmenia.bluetooth;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The Bluetooth service state that BluetoothPackage shares between its three modules.
 */
public class BluetoothService {
    private final ReactApplicationContext reactContext;

    public BluetoothService(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }
}
