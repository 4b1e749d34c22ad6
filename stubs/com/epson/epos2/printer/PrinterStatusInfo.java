// Stand-in for the Epson ePOS2 printer SDK (a device driver, not served here): the status a
// printer reports with a finished job. The app reads none of it.
package com.epson.epos2.printer;

public class PrinterStatusInfo {
}
