/*
 * Callback with a single method taking an integer state code and a string-keyed map of details.
 */
package cn.fenmenia.bluetooth;

import java.util.Map;

public interface BluetoothServiceListener {

    void onBluetoothServiceStateChanged(int state,Map<String ,Object> infoMap);
}
