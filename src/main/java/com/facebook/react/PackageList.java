/*
 * Builds the package list the React Native host registers, which here holds only a new
 * BluetoothPackage on each call.
 */
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

import cn.fenmenia.bluetooth.BluetoothPackage;

/**
 * The autolinked packages. MainApplication appends its own packages to the list, so each call
 * gives a new mutable list.
 */
public class PackageList {

    /**
     * The host argument is accepted but not stored or used.
     */
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new BluetoothPackage());
        return packages;
    }
}
