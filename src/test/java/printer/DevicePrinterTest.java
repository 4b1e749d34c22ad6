package printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import core.PrinterException;
import core.PrinterModel;
import reader.ReaderManager;
import scanner.ScanService;

@RunWith(RobolectricTestRunner.class)
public class DevicePrinterTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Reads a private field declared directly on the object's class; inherited fields are not
     * found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A USB printer: interface class 7 with one bulk OUT endpoint. */
    private static UsbDevice usbPrinter() {
        // Subclass 1 and protocol 2 are given to the constructor, and the one endpoint is an OUT
        // bulk endpoint with 64-byte packets.
        UsbInterface printerInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        printerInterface.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(UsbConstants.USB_DIR_OUT | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 0);
        configuration.setInterfaces(new UsbInterface[] {printerInterface});
        // The device path matches the port PrinterModuleTest passes to the Epson printer.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, "maker", "printer", "1.0",
                new UsbConfiguration[] {configuration}, "serial", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    @Test
    public void textLongerThanOneChunkReachesTheK2UsbPrinterWhole() throws Exception {
        // The device is added with permission granted before DevicePrinter is built, since the
        // connection must already be present in its usb field right after construction.
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usbPrinter(), true);
        DevicePrinter printer = new DevicePrinter(context, PrinterModel.K2);
        UsbDeviceConnection connection = (UsbDeviceConnection) field(field(printer, "usb"), "connection");
        DataInputStream out = new DataInputStream(shadowOf(connection).getOutgoingDataStream());
        StringBuilder text = new StringBuilder();
        // Appends "linha 0\n", "linha 1\n" and so on until the text reaches at least 2500
        // characters, enough to span several writes.
        for (int i = 0; text.length() < 2500; i++) {
            text.append("linha ").append(i).append('\n');
        }
        byte[] received = new byte[text.length()];
        // readFully blocks until exactly text.length() bytes have been read, and the thread starts
        // before print so the outgoing data is drained while print writes it.
        Thread reader = new Thread(() -> {
            try {
                out.readFully(received);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        reader.start();

        assertTrue(printer.print(text.toString()));

        // If the reader has not finished within 10 seconds, the array comparison below fails
        // rather than the test hanging.
        reader.join(10000);
        assertArrayEquals(text.toString().getBytes(StandardCharsets.ISO_8859_1), received);
        // No bytes reached the printer service, so the USB path replaced it instead of being used
        // alongside it.
        assertEquals(0, ReaderManager.getInstance().getReader().getSentData().length);
    }

    @Test
    public void cutIsRefusedOnUnsupportedModelsAndPassedToTheServiceOnOthers() {
        // Each of these five models must throw a PrinterException with code -500; fail() catches a
        // model that returns normally.
        for (PrinterModel model : new PrinterModel[] {PrinterModel.DESCONHECIDO, PrinterModel.V2,
                PrinterModel.V2_PRO, PrinterModel.D2S, PrinterModel.D2_MINI}) {
            try {
                new DevicePrinter(context, model).cut();
                fail(model + " cut");
            } catch (PrinterException e) {
                assertEquals(-500, e.getCode());
            }
        }

        new DevicePrinter(context, PrinterModel.T2S).cut();

        // The single supported cut is counted once by the printer service.
        assertEquals(1, ReaderManager.getInstance().getReader().getCutCount());
    }

    @Test
    public void scannerStopsAfterAScanBroadcastWithData() {
        boolean[] stopped = {false};
        // Binding to the scanner component returns this stub, whose stop() only records that it
        // was called.
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName("com.sunmi.scanner", "ScanService"), new ScanService.Stub() {
                    @Override
                    public void stop() {
                        stopped[0] = true;
                    }
                });
        // Constructing an L2s binds the scanner service; idling the main looper delivers the
        // connection.
        new DevicePrinter(context, PrinterModel.L2s);
        ShadowLooper.idleMainLooper();

        context.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED"));
        ShadowLooper.idleMainLooper();
        // A scan broadcast without a "data" extra must leave the scanner running.
        assertEquals(false, stopped[0]);

        context.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "7891234567895"));
        ShadowLooper.idleMainLooper();
        // Only a broadcast carrying a code stops the scanner.
        assertTrue(stopped[0]);
    }
}
