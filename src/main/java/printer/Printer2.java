/*
 * Printer contract: print sends text and reports success, and cut triggers paper cutting.
 */
package printer;

public interface Printer2 {

  boolean print(String text);

  void cut();
}
