/*
 * Outcome callback for a transport connection attempt, reporting either onSuccess or onFailure.
 */
package printer;

interface ConnectCallback {
  void onSuccess();

  void onFailure();
}
