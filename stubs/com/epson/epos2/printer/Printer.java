// Stand-in for the Epson ePOS2 printer SDK (a device driver, not served here). It keeps the text
// and each command, in order, as the printed job; connects to the target it is given; and on send
// hands the job to the receive listener. Commands a, b and f keep the names that the app calls.
package com.epson.epos2.printer;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Printer {
    public static final int PARAM_DEFAULT = -2;

    private final List<String> job = new ArrayList<>();
    private ReceiveListener receiveListener;
    private String target;
    private boolean connected;

    public Printer(int series, int lang, Context context) {
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        this.receiveListener = listener;
    }

    public void addText(String text) throws Epos2Exception {
        job.add(text);
    }

    public void a(int value) throws Epos2Exception {
        command("a", value);
    }

    public void b(int value) throws Epos2Exception {
        command("b", value);
    }

    public void addSymbol(String data, int type, int level, int width, int height, int size) throws Epos2Exception {
        command("addSymbol", data, type, level, width, height, size);
    }

    public void addTextAlign(int align) throws Epos2Exception {
        command("addTextAlign", align);
    }

    public void f(int value) throws Epos2Exception {
        command("f", value);
    }

    public void addTextStyle(int reverse, int underline, int emphasis, int color) throws Epos2Exception {
        command("addTextStyle", reverse, underline, emphasis, color);
    }

    private void command(String name, Object... arguments) {
        job.add(name + Arrays.toString(arguments));
    }

    /**
     * Ignores the timeout; any non-empty target connects, and no device is reached.
     */
    public void connect(String target, int timeout) throws Epos2Exception {
        if (target == null || target.isEmpty()) {
            throw new Epos2Exception("No target to connect to");
        }
        this.target = target;
        this.connected = true;
    }

    /** Sends the job to the connected printer. */
    public void sendData(int timeout) throws Epos2Exception {
        if (!connected) {
            throw new Epos2Exception("Not connected");
        }
        // Calls the listener at once on this thread with code 0 and an empty status, where the
        // Epson SDK reports later from its own thread.
        if (receiveListener != null) {
            receiveListener.onPtrReceive(this, 0, new PrinterStatusInfo(), null);
        }
    }

    public void disconnect() throws Epos2Exception {
        connected = false;
    }

    public List<String> getJob() {
        return job;
    }

    public String getTarget() {
        return target;
    }

    public boolean isConnected() {
        return connected;
    }
}
