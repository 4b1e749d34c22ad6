/*
 * Buffers receipt text through addText and hands the whole buffer to a DevicePrinter for the
 * chosen model when print is called.
 */
package tectoy;

import android.content.Context;

import core.PrinterModel;
import printer.DevicePrinter;

/**
 * Collects the text of one receipt and prints it on the terminal's printer in one go.
 */
public class TecToyPrinter {
    private final DevicePrinter printer;
    /**
     * Grows across addText calls until print empties it.
     */
    private final StringBuilder text = new StringBuilder();

    public TecToyPrinter(PrinterModel model, Context context) {
        this.printer = new DevicePrinter(context, model);
    }

    public void addText(String text) {
        this.text.append(text);
    }

    /**
     * Prints all the text added since the last print. Returns false when the printer did not take
     * all of it.
     */
    public boolean print() {
        boolean printed = printer.print(text.toString());
        // The buffer is cleared whether or not printing succeeded, so text that failed is not sent
        // again with the next receipt.
        text.setLength(0);
        return printed;
    }
}
