/*
 * Drives a device's printer according to the PrinterModel passed in, and on some models also its
 * scanner, USB link, status lamp and card reader. The constructor connects to the reader service,
 * whose callback stores the printer link and sets status; a K2 also opens a USB transport, whose
 * callback sets permissionGranted. print and cut then choose a path by model and by that flag: USB
 * writes on a K2 with permission, otherwise raw data or a cut request over the stored link,
 * failing with PrinterException when no link is present. A background thread started from the
 * card-service connection polls for Mifare cards and hands their text to the listener.
 */
package printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.nfc.NfcAdapter;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import core.DataCallback;
import core.PrinterException;
import core.PrinterModel;
import idcard.IdCardService;
import idcard.MifareReader;
import reader.Reader;
import reader.ReaderException;
import reader.ReaderListener;
import reader.ReaderManager;
import statuslamp.StatusLampService;

public class DevicePrinter implements Printer2 {

	public static int STATUS_NONE = 0;
	public static int STATUS_READY = 1;
	public static int STATUS_OK = 2;
	public static int STATUS_DISCONNECTED = 3;
	private static final String[] BINARY_NIBBLES = {
			"0000", "0001", "0010", "0011",
			"0100", "0101", "0110", "0111",
			"1000", "1001", "1010", "1011",
			"1100", "1101", "1110", "1111"
	};
	/**
	 * Holds one of the STATUS_ constants: READY after construction, NONE when connecting or the
	 * availability check fails, OK when the link is available, DISCONNECTED after the link drops.
	 */
	public int status;
	/**
	 * Static, so one bound lamp service handle is shared by all instances; only lampConnection
	 * sets or clears it.
	 */
	private static StatusLampService statusLamp;

	private final Context context;
	private PrinterSession session;
	private final PrinterModel model;

	/**
	 * Receives card text from the polling thread; polling starts from the card-service connection
	 * only if this is already set.
	 */
	DataCallback listener;
	private Reader printerLink;
	private ScannerLink scanner = null;
	private NfcAdapter nfcAdapter = null;
	private Socket socket = null;
	private DataOutputStream outStream = null;
	private DataInputStream inStream = null;
	private Transport usb = null;
	private String lastText = "";
	private IdCardService idCardService;
	private MifareReader mifareReader;

	/**
	 * Becomes true only when the USB transport reports success; on a K2 it decides whether print
	 * and cut use USB or the reader link.
	 */
	private boolean permissionGranted = false;

	public DevicePrinter(Context context, PrinterModel model) {
		this.status = STATUS_READY;
		this.context = context;
		this.model = model;
		// The anonymous callback fields are already assigned here, because field initializers run
		// before the constructor body.
		this.initPrinter(this.context);

		if (PrinterModel.V2_PRO == model
				|| PrinterModel.L2s == model
				|| PrinterModel.L2Ks == model
				|| PrinterModel.K2 == model
				|| PrinterModel.K2_MINI == model
				|| PrinterModel.T2_MINI == model) {
			this.scanner = new ScannerLink(context);
		}

		if (PrinterModel.K2 == model) {
			usb = new UsbTransport();
			// Success may arrive synchronously when permission is already held, or later through a
			// permission broadcast, so permissionGranted can still be false after construction.
			usb.connect(context, usbConnectionCallback);
		}

		if (PrinterModel.K2 == model || PrinterModel.K2_MINI == model) {
			Intent intent = new Intent();
			intent.setPackage("com.sunmi.statuslampmanager");
			intent.setAction("com.sunmi.statuslamp.service");
			// The lamp handle arrives asynchronously in lampConnection once binding completes.
			context.bindService(intent, lampConnection, Context.BIND_AUTO_CREATE);
		}

		session = new PrinterSession();
	}

	private ReaderListener deviceCallback = new ReaderListener(){

		@Override
		public void onConnected(Reader link) {
			// Stored first because updateStatus sends its empty payloads through this field, not
			// through its parameter.
			printerLink = link;
			updateStatus(printerLink);
		}

		@Override
		public void onDisconnected() {
			printerLink = null;
			status = STATUS_DISCONNECTED;
		}

	};

	private ServiceConnection lampConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service == null) {
				statusLamp = null;
			} else {
				// A local interface is used directly when the service runs in this process;
				// otherwise calls go through a proxy over the binder.
				IInterface iface = service.queryLocalInterface("com.sunmi.statuslampmanager.IStateLamp");
				statusLamp = iface != null && iface instanceof StatusLampService
						? (StatusLampService) iface : new StatusLampService.Stub.Proxy(service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			statusLamp = null;
		}
	};

	private ConnectCallback usbConnectionCallback = new ConnectCallback() {
		@Override
		public void onSuccess() {
			Log.d("ACMEPOS", "Comunica\u00e7\u00e3o iniciada com sucesso");
			permissionGranted = true;
		}

		@Override
		public void onFailure() {
			Log.e("ACMEPOS", "Erro ao iniciar comunica\u00e7\u00e3o");
			permissionGranted = false;
		}
	};

	/**
	 * Stores the card service and its Mifare reader, then starts polling only when a listener is
	 * set; any exception during setup is printed and swallowed.
	 */
	private ServiceConnection idCardConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("ACMEPOS", "Servi\u00e7o NFC K2 iniciado");
			try {
				if (service == null) {
					idCardService = null;
				} else {
					IInterface iface = service.queryLocalInterface("com.sunmi.idcardservice.IDCardServiceAidl");
					idCardService = iface != null && iface instanceof IdCardService
							? (IdCardService) iface : new IdCardService.Stub.Proxy(service);
				}
				Log.d("ACMEPOS", "NFC K2 id card conectado");
				if (idCardService != null) {
					mifareReader = idCardService.getMifareReader();
					Log.d("ACMEPOS", " NFC K2 solicitando Mifare card");
					if (listener != null) {
						startCardReading();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("ACMEPOS", "service disconnect.");
			mifareReader = null;
			idCardService = null;
		}
	};

	private void updateStatus(Reader printerLink) {
		boolean status;
		try {
			status = ReaderManager.getInstance().isAvailable(printerLink);
		} catch (ReaderException e) {
			e.printStackTrace();
			status = false;
		}
		// A ReaderException during the availability check counts as unavailable and gives NONE.
		this.status = status ? STATUS_OK : STATUS_NONE;
		try {
			// Three empty payloads with no callback; a RemoteException here is only printed and
			// leaves the status already set.
			this.printerLink.sendRawData(new byte[]{}, null);
			this.printerLink.sendRawData(new byte[]{}, null);
			this.printerLink.sendRawData(new byte[]{}, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	// Position of the first matching byte; -1 when it is absent
	private int indexOf(byte[] data, byte value) {
		for (int i = 0; i < data.length; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	// Part of the text between the given positions, limited to the text's own bounds
	private static String section(String value, int start, int end) {
		// Both bounds are clamped, so bad positions give a short or empty result instead of an
		// exception: for a 5-character text, (-1, 3) gives the first three characters and (7, 9)
		// gives an empty string.
		int to = Math.max(0, Math.min(end, value.length()));
		int from = Math.max(0, Math.min(start, to));
		return value.substring(from, to);
	}

	// Polls for a Mifare card and passes the text stored between the 0x02 and 0xFE markers to the listener
	private void startCardReading() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Runs until the reader throws or the thread is interrupted; each round waits
					// one second before trying to detect a card.
					while (true) {
						byte[] cardType = new byte[1];
						byte[] cardId = new byte[4];
						String text = "";
						Thread.sleep(1000L);
						if (mifareReader.detectCard(cardType, cardId) == 0) {
							// Reads at most 16 blocks, numbered 4 to 19, stopping early on a read
							// error or an end marker.
							for (int i = 0; i < 16; i++) {
								byte[] authKey = new byte[10];
								authKey[0] = -1;
								authKey[1] = -1;
								authKey[2] = -1;
								authKey[3] = -1;
								authKey[4] = -1;
								authKey[5] = -1;
								int block = i + 4;
								// The authenticate result is only logged; reading goes on whatever
								// it returns.
								Log.d("ACMEDEV-rfAuth", String.valueOf(mifareReader.authenticate(block, authKey)));
								byte[] blockData = new byte[17];
								if (mifareReader.readBlock(block, blockData) != 0) {
									break;
								}
								String part;
								// A block with the 0x02 start marker contributes from two
								// positions after it, either up to the 0xFE end marker, which ends
								// the card, or to the block's end; with the start at index 1 and
								// the end at 9, characters 3 to 8 are kept.
								if (indexOf(blockData, (byte) 2) >= 0) {
									if (indexOf(blockData, (byte) -2) >= 0) {
										text = text + section(new String(blockData), indexOf(blockData, (byte) 2) + 2,
												indexOf(blockData, (byte) -2));
										break;
									}
									Log.d("ACMEDEV", "NO SEGUNDO CASO");
									String blockText = new String(blockData);
									part = section(blockText, indexOf(blockData, (byte) 2) + 2, blockText.length());
								} else {
									// A block with no start marker and a zero first byte is
									// skipped when byte 6 is nonzero, and otherwise ends the read.
									if (blockData[0] == 0) {
										if (blockData[6] != 0) {
											continue;
										}
										break;
									}
									// Otherwise the block contributes up to the end marker, or all
									// 17 bytes when there is none, and reading moves on to the
									// next block.
									if (indexOf(blockData, (byte) -2) >= 0) {
										part = section(new String(blockData), 0, indexOf(blockData, (byte) -2));
									} else {
										part = new String(blockData);
									}
								}
								text = text + part;
							}
							// The collected text, which may be empty, is passed on once the block
							// loop ends.
							listener.onData(text);
							mifareReader.halt(10);
							// Spins until the card is no longer detected, so a card left on the
							// reader is reported once.
							while (mifareReader.detectCard(cardType, cardId) == 0) {}
						}
					}
				} catch (RemoteException | InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void cut() {
		// Models in this list always fail with code -500.
		if (this.model == PrinterModel.DESCONHECIDO
				|| this.model == PrinterModel.V2
				|| this.model == PrinterModel.V2_PRO
				|| this.model == PrinterModel.D2S
				|| this.model == PrinterModel.D2_MINI) {

			throw new PrinterException(-500, "Dispositivo n\u00e3o suportado");
		} else if (this.model == PrinterModel.T2S || this.model == PrinterModel.T2_MINI || this.model == PrinterModel.K2_MINI || !permissionGranted) {
			if (printerLink == null) {
				throw new PrinterException(-560, "Erro ao acionar a guilhotina");
			}
			try {
				printerLink.cutPaper(null);
			} catch (RemoteException e) {
				throw PrinterErrors.toPrinterException(e, "ACMEPOS", -560, "Erro ao acionar a guilhotina");
			}
		} else if (this.model == PrinterModel.K2) {
			this.usb.write(new byte[]{});
		} else {
			throw new PrinterException(-560, "Erro ao acionar a guilhotina");
		}
	}

	@Override
	public boolean print(String text) {
		try {
			if (PrinterModel.K2 == this.model) {
				// A K2 with USB permission writes two empty buffers and then the text, and checks
				// the write count against the character count; these match when every byte is
				// sent, because ISO-8859-1 encodes one byte per character.
				if(permissionGranted) {
					this.usb.write(new byte[]{});
					this.usb.write(new byte[]{});
					int out = usb.write(text.getBytes("iso8859_1"));
					int in = text.length();
					// For example, a 10-character text reported as 8 bytes sent, or as -1 when no
					// output endpoint was claimed, returns false instead of throwing.
					if (out != in) {
						Log.e("ACMEDEV - USB", "Nem todos os bytes enviados foram recebidos pela impressora");
						return false;
					}
					return true;
				}
				// Without USB permission a K2 falls back to the reader link, also sending two
				// empty payloads before the text.
				if (printerLink == null) {
					throw new PrinterException(-511, "Erro ao realizar impressao");
				}
				printerLink.sendRawData(new byte[]{}, null);
				printerLink.sendRawData(new byte[]{}, null);
				printerLink.sendRawData(text.getBytes("iso8859_1"), null);
			} else if (printerLink == null) {
				throw new PrinterException(-511, "Erro ao realizar impressao");
			} else {
				printerLink.sendRawData(text.getBytes("iso8859_1"), null);
			}
		} catch (RemoteException | UnsupportedEncodingException e) {
			Log.e("ACMEPOS", String.valueOf(e.getMessage()));
			throw new PrinterException(-511, "Erro ao realizar impressao");
		}
		return true;
	}



	/**
	 * A false result from connect sets NONE; after a successful connect, deviceCallback updates
	 * the status when the link arrives.
	 */
	public void initPrinter(Context context) {
		try {
			if(!ReaderManager.getInstance().connect(context, deviceCallback))
				status = STATUS_NONE;
		} catch (ReaderException e) {
			e.printStackTrace();
			status = STATUS_NONE;
		}
	}
}
