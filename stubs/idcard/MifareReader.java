// Stand-in for the terminal's Mifare card reader interface (a device service, not served here).
package idcard;

import android.os.IInterface;
import android.os.RemoteException;

public interface MifareReader extends IInterface {
    String DESCRIPTOR = "idcard.MifareReader";

    int detectCard(byte[] cardType, byte[] cardId) throws RemoteException;

    int authenticate(int block, byte[] key) throws RemoteException;

    int readBlock(int block, byte[] data) throws RemoteException;

    int halt(int timeout) throws RemoteException;
}
