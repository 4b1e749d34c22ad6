/*
 * Holds a pending byte-array list and a permission state that starts at Unknown, and offers only a
 * no-argument constructor.
 */
package printer;

import java.util.LinkedList;
import java.util.List;

class PrinterSession {
  private final List<byte[]> pending = new LinkedList<>();

  public PrinterSession() {}

  public enum PermissionStatus {
    Unknown,
    Requested,
    Granted,
    Denied
  }

  private PermissionStatus state = PermissionStatus.Unknown;

}
