/*
 * Tests PrinterModule's receipt printing under Robolectric, with each test launching a fresh
 * activity and reading the same NF-Ce JSON fixture. The Epson path is checked through the printer
 * job it builds and the result it puts on the activity before finishing it; the Cielo and K2 paths
 * through what the backends recorded and the promise outcome. Malformed JSON, an empty port and a
 * failed print callback must each produce a specific message.
 */
package com.zalnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.facebook.react.bridge.ReactApplicationContext;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cieloprint.PrinterManager;
import reader.ReaderManager;

@RunWith(RobolectricTestRunner.class)
public class PrinterModuleTest {
    /**
     * The Epson target string; the same device path is the one DevicePrinterTest's USB printer
     * uses.
     */
    private static final String PORT = "USB:/dev/bus/usb/001/002";

    private MainActivity activity;
    private PrinterModule module;
    private String receipt;

    @Before
    public void launch() throws Exception {
        activity = LaunchApp.launch(LaunchApp.launchIntent(null, null, null), true);
        module = (PrinterModule) LaunchApp.module("PrinterModule");
        // Read relative to the working directory, so the tests must run from the module root.
        receipt = new String(Files.readAllBytes(Paths.get("src/test/resources/nfce.json")), StandardCharsets.UTF_8);
    }

    private String result() {
        // Throws NullPointerException if the module has not set a result on the activity yet.
        return shadowOf(activity).getResultIntent().getStringExtra("result");
    }

    @Test
    public void epsonReceiptIsSentToThePortThenTheActivityCloses() {
        // The Answer is not checked; the outcome is read from the activity result.
        module.printEpsonNFCe(receipt, PORT, new LaunchApp.Answer());

        Printer printer = PrinterModule.mPrinter;
        assertEquals(PORT, printer.getTarget());
        // The printer is disconnected again once the job is built.
        assertFalse(printer.isConnected());
        String job = String.join("", printer.getJob());
        assertTrue(job.contains("12.345.678/0001-90 Mercado Exemplo\n"));
        // "Dinheiro" (8 characters) plus 51 spaces plus "50,00" (5) makes a 64-column line with
        // the amount right-aligned.
        assertTrue(job.contains("Dinheiro" + " ".repeat(51) + "50,00\n"));
        assertTrue(job.contains("Protocolo de Autorização:141230000012345\n"));
        assertTrue(job.contains("addSymbol[http://www.fazenda.pr.gov.br/nfce/qrcode?p="));
        assertEquals("Impressão OK", result());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void epsonFailuresCloseTheActivityWithTheirMessage() {
        // A module built on a separate context is given an empty port; the launched activity must
        // still not be finishing afterwards.
        new PrinterModule(new ReactApplicationContext(activity.getApplication())).printEpsonNFCe(receipt, "", new LaunchApp.Answer());
        assertFalse(activity.isFinishing());

        // Truncated JSON makes the message start with the conversion-error prefix followed by the
        // parser's text.
        module.printEpsonNFCe("{\"emitente\":", PORT, new LaunchApp.Answer());
        assertTrue(result(), result().startsWith("Erro ao converter json: "));

        // Feeding the print callback code 4 directly produces the generic failure message.
        module.onPtrReceive(PrinterModule.mPrinter, 4, new PrinterStatusInfo(), null);
        assertEquals("Erro ao realizar a impressão!", result());

        module.printEpsonNFCe(receipt, "", new LaunchApp.Answer());
        assertEquals("Erro ao realizar a impressão!", result());
        // After the empty-port failure the printer is left disconnected.
        assertFalse(PrinterModule.mPrinter.isConnected());
    }

    @Test
    public void cieloReceiptIsPrintedLineByLineThenTheQrCode() {
        // The manager's printed list is shared across tests, so only entries added after this
        // index belong to this call.
        int before = PrinterManager.getPrinted().size();
        LaunchApp.Answer answer = new LaunchApp.Answer();

        module.printNFCeCielo(receipt, answer);

        List<String> printed = PrinterManager.getPrinted();
        List<Map<String, Integer>> printedAttributes = PrinterManager.getAttributes();
        List<String> lines = printed.subList(before, printed.size());
        List<Map<String, Integer>> attributes = printedAttributes.subList(before, printedAttributes.size());
        // The header line uses align 0 and typeface 1, while item lines below use align 1 and
        // typeface 8.
        assertEquals("12.345.678/0001-90", lines.get(0));
        assertEquals(Integer.valueOf(0), attributes.get(0).get("key_attributes_align"));
        assertEquals(Integer.valueOf(1), attributes.get(0).get("key_attributes_typeface"));
        int item = lines.indexOf("001     Arroz 5kg");
        assertEquals(Integer.valueOf(1), attributes.get(item).get("key_attributes_align"));
        assertEquals(Integer.valueOf(8), attributes.get(item).get("key_attributes_typeface"));
        // The QR code is the third entry from the end, its content ends with "|2|2|1|ABC", it is
        // printed at size 250, and the tax line follows it.
        int qrCode = lines.size() - 3;
        assertTrue(lines.get(qrCode).endsWith("|2|2|1|ABC"));
        assertEquals(Integer.valueOf(250), attributes.get(qrCode).get("qrcode_size"));
        assertEquals("Tributos Totais Incidentes", lines.get(qrCode + 1));
        assertEquals("Impressão realizada com sucesso", answer.resolved);
    }

    @Test
    public void k2ReceiptReachesTheTerminalsPrinterService() {
        LaunchApp.Answer answer = new LaunchApp.Answer();

        module.printNFCeK2(receipt, answer);

        // Decoded as ISO-8859-1, so accented text such as "NÃO" arrives as one byte per character.
        String sent = new String(ReaderManager.getInstance().getReader().getSentData(), StandardCharsets.ISO_8859_1);
        assertTrue(sent.startsWith("12.345.678/0001-90 Mercado Exemplo\nRua das Flores, 100\n"));
        assertTrue(sent.contains("CONSUMIDOR NÃO IDENTIFICADO\n"));
        // The last value line is followed by three empty lines.
        assertTrue(sent.endsWith("5,12\n\n\n\n"));
        assertEquals("Impressão realizada com sucesso", answer.resolved);
    }

    @Test
    public void cieloAndK2RejectBadJson() {
        LaunchApp.Answer cielo = new LaunchApp.Answer();
        LaunchApp.Answer k2 = new LaunchApp.Answer();

        // "[]" is valid JSON but not an object, so both paths reject with the same
        // JSONException-based message and resolve nothing.
        module.printNFCeCielo("[]", cielo);
        module.printNFCeK2("[]", k2);

        assertTrue(cielo.rejected, cielo.rejected.startsWith("Erro ao realizar impressão (org.json.JSONException"));
        assertEquals(cielo.rejected, k2.rejected);
        assertNull(cielo.resolved);
        assertNull(k2.resolved);
    }
}
