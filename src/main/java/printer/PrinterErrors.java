/*
 * Logs a RemoteException's message under the given tag and returns, without throwing, a
 * PrinterException carrying the given code and message.
 */
package printer;

import android.os.RemoteException;
import android.util.Log;

import core.PrinterException;

public final class PrinterErrors {

  public static PrinterException toPrinterException(
      RemoteException cause,
      String loggingTag,
      int code,
      String message
  ) {
    Log.e(loggingTag, String.valueOf(cause.getMessage()));
    return new PrinterException(code, message);
  }
}
