/*
 * Connects to a scanner service and forwards each scanned code to scanCallback. The constructor
 * starts and binds the service, whose handle arrives asynchronously in serviceConnection, and
 * registers a receiver for the scan-result broadcast. Each broadcast whose data extra is non-empty
 * goes to the callback if one is set, and the scanner is then told to stop if the service is
 * bound.
 */
package printer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import core.ScanCallback;
import scanner.ScanService;

class ScannerLink {
  private ScanService scannerService;

  private Context context;

  /**
   * Package-private and never set in this class; while it is null, received codes are dropped.
   */
  ScanCallback scanCallback;
  private ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      if (service == null) {
        scannerService = null;
      } else {
        IInterface iface = service.queryLocalInterface("com.sunmi.scanner.IScanInterface");
        scannerService = iface != null && iface instanceof ScanService
            ? (ScanService) iface : new ScanService.Stub.Proxy(service);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      scannerService = null;
    }
  };

  private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String data = intent.getStringExtra("data");
      // Broadcasts with a missing or empty data extra are ignored, and the scanner is not stopped
      // for them.
      if (data == null || data.isEmpty()) return;
      if (scanCallback != null) {
        scanCallback.onScan(data);
      }
      try {
        // The handle is null until binding completes or after a disconnect, so stop is skipped
        // then; a RemoteException is only printed.
        if (scannerService != null)
          scannerService.stop();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  };

  public ScannerLink(Context context) {
    this.context = context;
    Intent intent = new Intent();
    intent.setPackage("com.sunmi.scanner");
    intent.setAction("com.sunmi.scanner.IScanInterface");
    // The service is started as well as bound, so its lifetime does not rest on this binding
    // alone.
    context.startService(intent);
    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    registerDataReceiver();
  }

  private void registerDataReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED");
    this.context.registerReceiver(dataReceiver, filter);
  }

}
