// Stand-in for the Epson ePOS2 printer SDK (a device driver, not served here): told when the
// printer has taken a job.
package com.epson.epos2.printer;

public interface ReceiveListener {
    void onPtrReceive(Printer printer, int code, PrinterStatusInfo status, String printJobId);
}
