// Stand-in for the Epson ePOS2 printer SDK (a device driver, not served here): its error.
package com.epson.epos2;

public class Epos2Exception extends Exception {
    public Epos2Exception(String message) {
        super(message);
    }
}
