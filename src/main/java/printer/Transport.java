/*
 * Byte transport contract: connect reports its result through the callback, and write returns the
 * number of bytes sent.
 */
package printer;

import android.content.Context;

interface Transport {
  void connect(Context context, ConnectCallback callback);

  int write(byte[] bytes);
}
