/*
 * Pairs an int code with the message; the code is fixed at construction, and DevicePrinterTest
 * expects -500 when a model cannot cut.
 */
package core;

/**
 * A printer failure with its numeric code. Unchecked, as the printers throw it without a throws
 * clause.
 */
public class PrinterException extends RuntimeException {
    private final int code;

    public PrinterException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
