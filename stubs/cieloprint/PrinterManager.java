// Stand-in for the Cielo terminal's printer SDK (not served here). The terminal's paper is one
// list for the whole process: each printed line is kept with a copy of its attributes, and each
// QR code with its alignment and size.
package cieloprint;

import android.content.Context;

import cielolistener.PrinterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinterManager {
    private static final List<String> printed = new ArrayList<>();
    private static final List<Map<String, Integer>> attributes = new ArrayList<>();

    public PrinterManager(Context context) {
    }

    public void printText(String text, Map<String, Integer> textAttributes, PrinterListener listener) {
        print(text, new HashMap<>(textAttributes), listener);
    }

    public void printQrCode(String text, int align, int size, PrinterListener listener) {
        Map<String, Integer> qrAttributes = new HashMap<>();
        qrAttributes.put("key_attributes_align", align);
        qrAttributes.put("qrcode_size", size);
        print(text, qrAttributes, listener);
    }

    private static synchronized void print(String text, Map<String, Integer> lineAttributes, PrinterListener listener) {
        printed.add(text);
        attributes.add(lineAttributes);
        listener.onSuccess();
    }

    public static synchronized List<String> getPrinted() {
        return new ArrayList<>(printed);
    }

    public static synchronized List<Map<String, Integer>> getAttributes() {
        return new ArrayList<>(attributes);
    }
}
