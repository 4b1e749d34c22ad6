/*
 * Finds a USB printer-class device, obtains permission to use it, claims its first interface and
 * writes bytes to its output endpoint. connect stores the callback, then either claims the device
 * at once when permission is already held or requests permission and claims the device from the
 * result broadcast. A denial or a missing device reports onFailure, and a claim reports onSuccess.
 * write returns -1 until a claim has found an output endpoint, then sends data in one bulk
 * transfer or in chunks.
 */
package printer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Collection;

public final class UsbTransport implements Transport {

	private UsbDeviceConnection connection;
	private UsbInterface usbInterface;
	private UsbEndpoint inEndpoint;
	private UsbEndpoint outEndpoint;

	private ConnectCallback callback;

	private BroadcastReceiver permissionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action must match the one used for the PendingIntent in connect, or the
			// permission result is not handled.
			if ("br.com.itfast.itfast_it4r.USB_PERMISSION".equals(intent.getAction())) {
				// Here this is the receiver object, so the lock serializes only this receiver's
				// own handling.
				synchronized (this) {
					UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (device != null) {
							claimDevice(context, device);
						}
					} else {
						callback.onFailure();
					}
				}
			}
		}

	};

	/**
	 * Returns the first attached device whose class is defined per interface and whose interface 0
	 * has the printer class, or null when none matches.
	 */
	private final UsbDevice findPrinterDevice(Context context) {
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

		Collection<UsbDevice> deviceList = manager.getDeviceList().values();
		for (UsbDevice device : deviceList) {
			if (device.getDeviceClass() == UsbConstants.USB_CLASS_PER_INTERFACE
					&& device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
				return device;
			}
		}

		return null;
	}

	private final void claimDevice(Context context, UsbDevice device) {
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		// Only interface 0 is used; when it has several endpoints in one direction, the last one
		// found is kept.
		this.usbInterface = device.getInterface(0);
		for (int i = 0; i < this.usbInterface.getEndpointCount(); i++) {
			UsbEndpoint endpoint = this.usbInterface.getEndpoint(i);
			if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
				this.inEndpoint = endpoint;
			} else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
				this.outEndpoint = endpoint;
			}
		}
		this.connection = manager.openDevice(device);
		// The true argument forces the claim, detaching any kernel driver that holds the
		// interface.
		this.connection.claimInterface(this.usbInterface, true);
		this.callback.onSuccess();
	}

	@Override
	public void connect(Context context, ConnectCallback callback) {
		this.callback = callback;
		UsbDevice printerDevice = findPrinterDevice(context);
		if (printerDevice == null) {
			callback.onFailure();
			return;
		}

		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		// When permission is already held the claim is synchronous, so onSuccess runs before
		// connect returns.
		if(usbManager.hasPermission(printerDevice)) {
			claimDevice(context, printerDevice);
			return;
		}
		PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("br.com.itfast.itfast_it4r.USB_PERMISSION"), 0);
		IntentFilter filter = new IntentFilter("br.com.itfast.itfast_it4r.USB_PERMISSION");
		// The receiver is registered before the request, so the permission result broadcast can be
		// handled.
		context.registerReceiver(permissionReceiver, filter);
		usbManager.requestPermission(printerDevice, permissionIntent);
	}

	@Override
	public int write(byte[] data) {
		// Each bulk transfer may block for up to 6000 ms.
		int timeout = 6000;
		if (this.outEndpoint == null) {
			return -1;
		} else {
			int dataSize = data.length;
			int byteSum = 0;
			// Payloads under 1024 bytes go in one transfer, and its result, a byte count or a
			// negative error, is returned as is; exactly 1024 bytes take the chunked path.
			if (dataSize < 1024) {
				byteSum = this.connection.bulkTransfer(this.outEndpoint, data, dataSize, timeout);
			} else {
				// Sends the data in chunks of at most 1024 bytes
				int sentBytes = 0;
				int maxByteWrite = 1024;
				// maxByteWrite stays 1024 ahead of sentBytes because both grow by the bytes
				// acknowledged, so each chunk starts at the first unsent byte; a 2500-byte payload
				// goes as 1024, 1024 and 452 bytes, and a partial transfer resumes where it
				// stopped.
				while (sentBytes < dataSize) {
					byte[] auxByteArray = new byte[1024];
					int auxByteIndex = 0;

					for (int readIndex = sentBytes; readIndex < maxByteWrite && readIndex != dataSize; ++readIndex) {
						auxByteArray[auxByteIndex] = data[readIndex];
						++auxByteIndex;
					}

					int bytesRead = this.connection.bulkTransfer(this.outEndpoint, auxByteArray, auxByteIndex, timeout);
					byteSum += bytesRead;
					// A zero or negative transfer result returns at once with that result, not
					// with the running total.
					if (bytesRead <= 0) {
						return bytesRead;
					}

					sentBytes += bytesRead;
					maxByteWrite += bytesRead;

					try {
						// Pauses 20 ms between chunks; an interruption returns -1 even when some
						// bytes were already sent.
						Thread.sleep(20L);
					} catch (Exception e) {
						return -1;
					}
				}
			}

			return byteSum;
		}
	}

}
