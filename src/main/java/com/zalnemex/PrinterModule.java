/*
 * Turns an NFC-e invoice, passed from React Native as a JSON string, into a printed receipt on one
 * of three printer backends. The Epson path queues commands in a static ePOS2 Printer, connects,
 * sends, and reports the outcome asynchronously by finishing the current Activity. The
 * PrinterManager path issues one styled print call per line and settles the Promise when done. The
 * TecToyPrinter path builds whole text blocks, prints them, then settles the Promise. All three
 * read the same JSON keys and use the space-padding helpers to line up columns in fixed-width
 * text.
 */
package com.zalnemex;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cielolistener.PrinterListener;
import cieloprint.PrinterManager;
import core.PrinterException;
import core.PrinterModel;
import tectoy.TecToyPrinter;

/**
 * Implementing ReceiveListener lets this instance be registered as the ePOS2 result callback, so
 * onPtrReceive runs after the Epson job finishes. The fields below persist between bridge calls.
 */
public class PrinterModule extends ReactContextBaseJavaModule implements ReceiveListener {

    private static final String MODULE_NAME = "PrinterModule";
    /**
     * Static and replaced on every printEpsonNFCe call, so a second call made before the first
     * job's callback would overwrite the reference.
     */
    public static Printer mPrinter;
    private ReactApplicationContext context;

    // Cielo
    private PrinterManager printerManager;
    /**
     * Together with printerManager this is assigned only inside printNFCeCielo, and CieloPrintText
     * and CieloPrintQrCode dereference both, so they must only run after that method has created
     * them.
     */
    private PrinterListener printerListener;
    /**
     * The three style maps are rewritten by setStyles on every CieloPrintText call. Only the align
     * entry differs between them.
     */
    private HashMap<String, Integer> alignCenter = new HashMap<>();
    private HashMap<String, Integer> alignLeft = new HashMap<>();
    private HashMap<String, Integer> alignRight = new HashMap<>();

    /**
     * Recreated on every printNFCeK2 call.
     */
    private TecToyPrinter tecToy;


    public PrinterModule(ReactApplicationContext con) {
        super(con);
        context = con;
    }

    // Método para imprimir o qrcode utilizando a Cielo
    private void CieloPrintQrCode(String qrcode, Integer qrSize) {
        // Relies on printerManager and printerListener being set, which printNFCeCielo does before
        // its first call here.
        printerManager.printQrCode(qrcode, 0, qrSize, printerListener);
    }

    // Método para imprimir texto utilizando a Cielo
    private void CieloPrintText(String text, Map<String, Integer> align, Integer typeFace, Integer text_size, Integer margin_left) {
        // Empty text is skipped, so no style update or print call happens for it. A null text
        // throws NullPointerException here.
        if (!text.equals("")) {
            // The align maps are shared fields, so the typeface, size and margin must be written
            // into them just before they are handed to printText.
            setStyles(typeFace, text_size, margin_left);
            printerManager.printText(text, align, printerListener);
        }
    }

    /**
     * Splits text.length() + 3 into a high byte (index 0) and a low byte (index 1). The zero
     * checks produce the same value as the shift and mask would.
     */
    public static char[] maiorMenorByte(String text) {
        char[] tamByte = new char[2];
        // Example: a 300-character text gives 303, so index 0 is 303 >> 8 = 1 and index 1 is 303 &
        // 0xFF = 47.
        if (((text.length() + 3) >> 8) == 0) {
            tamByte[0] = 0;
        } else {
            tamByte[0] = (char) ((text.length() + 3) >> 8);
        }
        if (((text.length() + 3) & 0xFF) == 0) {
            tamByte[1] = 0;
        } else {
            tamByte[1] = (char) ((text.length() + 3) & 0xFF);
        }
        return tamByte;
    }

    /**
     * Left-pads text with spaces to width tam, which right-aligns it in a fixed-width column. If
     * text is already tam characters or longer, it is returned unchanged.
     */
    private String preencheEspaco(Integer tam, String text) {
        // Negative when text is longer than tam. The loop then runs zero times and no truncation
        // happens. Example: tam 8 with "12.50" gives 3 spaces followed by "12.50".
        Integer falta = tam - text.length();
        String espaco = "";
        for (int i = 0; i < falta; i++) {
            espaco += " ";
        }
        return espaco + text;
    }

    /**
     * Mirror of preencheEspaco that appends the spaces, which left-aligns text in a column of
     * width tam. Longer text passes through unchanged.
     */
    private String preencheEspacoDireita(Integer tam, String text) {

        Integer falta = tam - text.length();
        String espaco = "";
        for (int i = 0; i < falta; i++) {
            espaco += " ";
        }
        return text + espaco;
    }

    /**
     * Writes the same typeface, size and left margin into all three maps, so whichever map the
     * caller picks has the current settings. Only the align value is fixed per map: 1 for
     * alignLeft, 0 for alignCenter and 2 for alignRight.
     */
    private void setStyles(Integer typeFaceInt, Integer text_sizeInt, Integer margin_leftInt) {
        alignLeft.put("key_attributes_align", 1);
        alignLeft.put("key_attributes_typeface", typeFaceInt);
        alignLeft.put("key_attributes_textsize", text_sizeInt);
        alignLeft.put("key_attributes_marginleft", margin_leftInt);

        alignCenter.put("key_attributes_align", 0);
        alignCenter.put("key_attributes_typeface", typeFaceInt);
        alignCenter.put("key_attributes_textsize", text_sizeInt);
        alignCenter.put("key_attributes_marginleft", margin_leftInt);

        alignRight.put("key_attributes_align", 2);
        alignRight.put("key_attributes_typeface", typeFaceInt);
        alignRight.put("key_attributes_textsize", text_sizeInt);
        alignRight.put("key_attributes_marginleft", margin_leftInt);
    }

    /**
     * Reports a result by finishing the current Activity with RESULT_OK and the message in the
     * "result" extra. The Epson path uses this instead of its Promise.
     */
    public void close(String text) {
        Activity activity = getCurrentActivity();
        // With no current Activity nothing is reported and the message is lost.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result", text);
        activity.setResult(Activity.RESULT_OK, intent);
        Log.d("Activity", "Result: " + text + Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Builds the string given to TecToyPrinter as the QR code payload. The code text is preceded
     * by the two length bytes from maiorMenorByte.
     */
    String gerarQrCode(String code) {
        StringBuffer retorno = new StringBuffer();
        retorno.append("");
        retorno.append("");
        char[] tamByte = maiorMenorByte(code);
        // The low byte (index 1) goes before the high byte (index 0), so the length is written
        // low-order first.
        retorno.append("" + tamByte[1] + "" + tamByte[0] + "" + code + "");
        retorno.append("");
        return retorno.toString();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public void onPtrReceive(final Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {
        try {

            // Disconnects before calling close, so the connection opened in printEpsonNFCe is
            // released before the Activity finishes.
            printerObj.disconnect();
            // code 0: the printer printed the whole job
            close(code == 0 ? "Impressão OK" : "Erro ao realizar a impressão!");
        } catch (Epos2Exception e) {
            // If disconnecting fails, the Activity is still finished with the error message.
            e.printStackTrace();
            Log.d("EPSON", "Erro: " + e.getMessage());
            close("Erro ao realizar a impressão!");
        }
    }

    @ReactMethod
    public void printEpsonNFCe(String infoNFCe, String porta, Promise promessa) {
        try {
            // A fresh Printer is created per call and stored in the static field that
            // onPtrReceive's caller can reach.
            mPrinter = new Printer(5, 0, context);
            // The listener must be registered before sendData, or the job result would never reach
            // onPtrReceive and the Activity would not be closed.
            mPrinter.setReceiveEventListener(this);
            StringBuilder sb = new StringBuilder();

            // Any missing key or malformed JSON throws JSONException. That is handled at the end
            // by closing the Activity with the parse message.
            JSONObject json = new JSONObject(infoNFCe);
            JSONObject emitente = json.getJSONObject("emitente");
            JSONObject endereco = emitente.getJSONObject("endereco");

            // ePOS2 alignment 1 centers the header. The style call with a 1 in third position
            // switches emphasis on for the issuer lines.
            mPrinter.addTextAlign(1);
            mPrinter.b(1);
            mPrinter.addTextStyle(0, 0, 1, 0);
            mPrinter.f(1);

            sb.append("" + emitente.getString("") + " " + emitente.getString("nomeFantasia") + "\n");
            sb.append(endereco.getString("logradouro") + " , " + endereco.getString("numero") + " " + endereco.getString("bairro") + " " + endereco.getString("descricaoCidade") + " - " + endereco.getString("descricaoEstado") + "\n");
            sb.append("" + emitente.getString("inscricaoEstadual") + "\n");

            // Each block is queued with addText and the builder is then cleared, so the next block
            // does not repeat text already queued.
            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());

            mPrinter.addTextStyle(0, 0, 0, 0);
            mPrinter.f(1);

            sb.append("Documento Auxiliar da Nota Fiscal de Consumidor Eletronica\n");
            sb.append("EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL\n");

            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());

            // Emission type "9" adds the contingency notice in emphasis, then switches emphasis
            // off again.
            if (json.getString("tipoEmissao").equals("9")) {
                mPrinter.addTextStyle(0, 0, 1, 0);
                sb.append("EMITIDA EM CONTINGENCIA\n");
                mPrinter.addText(sb.toString());
                sb.delete(0, sb.length());
                mPrinter.addTextStyle(0, 0, 0, 0);
            }
            // The pending-authorization line appears only for type "9" with an empty authorization
            // protocol.
            if (json.getString("tipoEmissao").equals("9") && json.getString("protocoloAutorizacao").isEmpty()) {
                sb.append("Pendente de autorização\n");
                mPrinter.addText(sb.toString());
                sb.delete(0, sb.length());
            }
            mPrinter.f(0);
            sb.append("");
            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());
            mPrinter.f(1);
            // Alignment 0 left-aligns the item table, so the space padding lines up its columns.
            mPrinter.addTextAlign(0);


            sb.append("Código   Descrição\n");
            // Right-aligns the column title within 41 characters.
            sb.append("" + preencheEspaco(41, "Vl. Total") + "\n");

            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());
            mPrinter.f(0);

            sb.append("");
            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());

            JSONArray itens = json.getJSONArray("itens");

            // Each item takes two lines: the code padded to 8 columns followed by the description,
            // then the quantity and values line.
            for (int j = 0; j < itens.length(); j++) {
                JSONObject item = itens.getJSONObject(j);

                mPrinter.f(1);
                sb.append(preencheEspacoDireita(8, item.getString("codigo")) + " " + item.getString("descricao") + "\n");
                // When each value fits its width, the line is 2 + 6 + 4 + 10 + 42 = 64 characters.
                // A two-letter unit such as "UN" becomes " UN ", which is exactly 4 characters, so
                // it gets no padding.
                sb.append("  " + preencheEspacoDireita(6, item.getString("quantidade")) + preencheEspaco(4, " " + item.getString("descricaoUnidade") + " ") + preencheEspacoDireita(10, " " + item.getString("valorUnitario")) + preencheEspaco(42, item.getString("valorTotal")) + "\n");

                mPrinter.addText(sb.toString());
                sb.delete(0, sb.length());
            }

            mPrinter.f(0);
            sb.append("");
            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());
            mPrinter.f(1);


            JSONObject totais = json.getJSONObject("totais");

            // Each label plus its padding adds up to 64 columns: 20 + 44, 14 + 50, and below 16 +
            // 48 and 15 + 49. This right-aligns the amounts on a 64-character line.
            sb.append("Qtde. Total de Itens" + preencheEspaco(44, totais.getString("quantidadeItens")) + "\n");
            sb.append("Valor Total R$" + preencheEspaco(50, totais.getString("valorTotal")) + "\n");

            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());

            mPrinter.addTextStyle(0, 0, 1, 0);
            sb.append("Valor à Pagar R$" + preencheEspaco(48, totais.getString("valorPagar")) + "\n");

            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());

            mPrinter.addTextStyle(0, 0, 0, 0);

            JSONArray pagamentos = json.getJSONArray("pagamentos");
            sb.append("Forma Pagamento" + preencheEspaco(49, "Valor Pago R$") + "\n");

            // Only code "01" gets a named label. The padding width 64 minus the label length keeps
            // the amount right-aligned at column 64.
            for (int i = 0; i < pagamentos.length(); i++) {
                JSONObject pag = pagamentos.getJSONObject(i);
                String descricao = pag.getString("descricao");
                String formaPag = "";
                if (descricao.equals("01")) {
                    formaPag = "Dinheiro";
                } else if (descricao.equals("17")) {
                    formaPag = "";
                } else {
                    formaPag = "";
                }

                sb.append(formaPag + preencheEspaco((64 - formaPag.length()), pag.getString("valor")) + "\n");

                mPrinter.addText(sb.toString());
                sb.delete(0, sb.length());
            }
            mPrinter.f(0);

            sb.append("");
            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());
            // Switches back to centered text for the access-key block.
            mPrinter.addTextAlign(1);
            mPrinter.f(1);
            sb.append("Consulte pela chave de acesso em:\n");
            sb.append("http://www.fazenda.pr.gov.br/nfce/consulta\n" + json.getString("chaveAcesso") + "\n");
            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());
            mPrinter.f(0);

            sb.append("");
            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());
            mPrinter.f(1);


            // The contingency and pending notices are repeated near the footer with the same
            // conditions as in the header.
            if (json.getString("tipoEmissao").equals("9")) {
                mPrinter.addTextStyle(0, 0, 1, 0);
                sb.append("EMITIDA EM CONTINGENCIA\n");
                mPrinter.addText(sb.toString());
                sb.delete(0, sb.length());
            }
            if (json.getString("tipoEmissao").equals("9") && json.getString("protocoloAutorizacao").isEmpty()) {
                sb.append("Pendente de autorização\n");
                mPrinter.addText(sb.toString());
                sb.delete(0, sb.length());
            }
            mPrinter.f(0);

            mPrinter.addTextStyle(0, 0, 1, 0);
            sb.append("CONSUMIDOR NÃO IDENTIFICADO\n");

            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());

            mPrinter.addTextStyle(0, 0, 0, 0);
            mPrinter.f(1);


            sb.append("NFC-e n°: " + json.getString("numeroNota") + " Série " + json.getString("serie") + " " + json.getString("dataEmissao") + "\n");
            // Protocol and authorization date lines are printed only when a protocol is present.
            if (!json.getString("protocoloAutorizacao").isEmpty()) {
                sb.append("Protocolo de Autorização:" + json.getString("protocoloAutorizacao") + "\n");
                sb.append("Data de autorização:" + json.getString("dataAutorizacao") + "\n");
            }
            sb.append("EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL\n");

            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());

            String qrCode = json.getString("qrCode");

            // Queues the qrCode string from the JSON as an ePOS2 symbol. The numeric arguments are
            // passed as fixed values.
            mPrinter.addSymbol(qrCode, 3, 9, 5, 5, 0);

            sb.append("\nTributos Totais Incidentes(Lei Federal 12.741/12):R$" + json.getString("totalTributos") + "\n");

            mPrinter.addText(sb.toString());
            sb.delete(0, sb.length());


            mPrinter.a(1);


            // Connecting happens only after the whole job is queued, so a bad port is detected
            // after the JSON has been fully processed.
            try {
                Log.d("EPSON", "printEpsonNFCe porta: " + porta);
                mPrinter.connect(porta, Printer.PARAM_DEFAULT);

            } catch (Exception e) {
                Log.d("EPSON", "printEpsonNFCe: " + e + e.getMessage());
                // On connection failure the Activity is closed with an error, and the return stops
                // sendData from being called on an unconnected printer.
                close("Erro ao realizar a impressão!");
                return;
            }

            // Starts transmission. The outcome arrives later in onPtrReceive, which disconnects
            // and closes the Activity.
            mPrinter.sendData(Printer.PARAM_DEFAULT);
        } catch (Epos2Exception e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error closes the Activity with the parser message appended.
            close("Erro ao converter json: " + e.getMessage());
        }
    }

    @ReactMethod
    public void printNFCeCielo(String infoNFCe, Promise promessa) {
        // The margin, sizes and typeface codes are reused for every line. The monospaced face is
        // used for the table, so that space padding aligns.
        Integer leftMargin = 20;
        Integer font1Size = 18;
        Integer font2Size = 18;
        Integer monospacedSize = 20;
        Integer font1 = 0;
        Integer font2 = 1;
        Integer monospaced = 8;
        // Column budget for the monospaced lines. Padding widths below are derived as lineSize
        // minus the label length.
        Integer lineSize = 36;

        try {
            Log.d("CIELO", "instanciando PrinterManager");
            // A new manager and listener are created per call. The helper methods read them from
            // the fields.
            printerManager = new PrinterManager(context);

            Log.d("CIELO", "instanciando PrinterListener");
            // The callbacks only log, so paper-out or print errors are not reported back to
            // JavaScript.
            printerListener = new PrinterListener() {
                @Override
                public void onSuccess() {
                    Log.d("CIELO", "print success!");
                }

                @Override
                public void onNoPaper() {
                    Log.d("CIELO", "printer without paper");
                }

                @Override
                public void onError(Throwable error) {
                    Log.d("CIELO", String.format("printer error -> %s", error.getMessage()));
                }
            };

            // All arrays and objects are read before printing starts, so a missing section rejects
            // the Promise before anything is printed.
            JSONObject json = new JSONObject(infoNFCe);
            JSONObject emitente = json.getJSONObject("emitente");
            JSONObject endereco = emitente.getJSONObject("endereco");
            JSONObject totais = json.getJSONObject("totais");
            JSONArray itens = json.getJSONArray("itens");
            JSONArray pagamentos = json.getJSONArray("pagamentos");

            CieloPrintText("" + emitente.getString(""), alignCenter, font2, font2Size, leftMargin);
            CieloPrintText(emitente.getString("nomeFantasia"), alignCenter, font2, font2Size, leftMargin);

            CieloPrintText(endereco.getString("logradouro") + ", " + endereco.getString("numero"), alignCenter, font1, font1Size, leftMargin);
            CieloPrintText(endereco.getString("bairro") + " " + endereco.getString("descricaoCidade") + " - " + endereco.getString("descricaoEstado"), alignCenter, font1, font1Size, leftMargin);
            CieloPrintText("" + emitente.getString("inscricaoEstadual"), alignCenter, font1, font1Size, leftMargin);
            CieloPrintText("Documento Auxiliar da Nota Fiscal de Consumidor Eletronica", alignCenter, font1, font1Size, leftMargin);
            CieloPrintText("EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL", alignCenter, font1, font1Size, leftMargin);

            if (json.getString("tipoEmissao").equals("9")) {
                CieloPrintText("EMITIDA EM CONTINGENCIA", alignCenter, font2, font2Size, leftMargin);
            }

            if (json.getString("tipoEmissao").equals("9") && json.getString("protocoloAutorizacao").isEmpty()) {
                CieloPrintText("Pendente de autorização", alignCenter, font2, font2Size, leftMargin);
            }

            // The column headings use the left-aligned map with the monospaced face, matching the
            // item lines below.
            CieloPrintText("Código  Descricao", alignLeft, monospaced, monospacedSize, leftMargin);
            CieloPrintText("", alignLeft, monospaced, monospacedSize, leftMargin);

            for (int j = 0; j < itens.length(); j++) {
                JSONObject item = itens.getJSONObject(j);
                CieloPrintText(preencheEspacoDireita(8, item.getString("codigo")) + item.getString("descricao"), alignLeft, monospaced, monospacedSize, leftMargin);
                // When each value fits, the line is 2 + 10 + 3 + 10 + 11 = 36 characters, which
                // equals lineSize.
                CieloPrintText("  " + preencheEspacoDireita(10, item.getString("quantidade")) + preencheEspacoDireita(3, item.getString("descricaoUnidade")) + preencheEspaco(10, item.getString("valorUnitario")) + preencheEspaco(11, item.getString("valorTotal")), alignLeft, monospaced, monospacedSize, leftMargin);
            }

            CieloPrintText("" + preencheEspaco(lineSize - 14, totais.getString("quantidadeItens")), alignLeft, monospaced, monospacedSize, leftMargin);
            // The 11-character label plus lineSize - 11 = 25 padded columns gives 36. For example,
            // "25.00" gets 20 leading spaces.
            CieloPrintText("Vl Total R$" + preencheEspaco(lineSize - 11, totais.getString("valorTotal")), alignLeft, monospaced, monospacedSize, leftMargin);
            CieloPrintText("" + preencheEspaco(lineSize - 13, totais.getString("valorPagar")), alignLeft, monospaced, monospacedSize, leftMargin);


            CieloPrintText("Forma Pagto" + preencheEspaco(lineSize - 11, "Valor Pago R$"), alignLeft, monospaced, monospacedSize, leftMargin);

            for (int i = 0; i < pagamentos.length(); i++) {
                JSONObject pag = pagamentos.getJSONObject(i);
                String descricao = pag.getString("descricao");
                String formaPag = "";
                // "01" prints as "Dinheiro". Codes other than "01" and "17" are printed as the raw
                // code.
                if (descricao.equals("01")) {
                    formaPag = "Dinheiro";
                } else if (descricao.equals("17")) {
                    formaPag = "";
                } else {
                    formaPag = descricao;
                }
                // Label plus padding fills lineSize columns, right-aligning the amount. A label
                // longer than 36 characters gives no padding.
                CieloPrintText(formaPag + preencheEspaco(lineSize - formaPag.length(), pag.getString("valor")), alignLeft, monospaced, monospacedSize, leftMargin);
            }

            CieloPrintText("Consulte pela chave de acesso em:", alignCenter, font1, 18, leftMargin);
            CieloPrintText("http://fazenda.pr.gov.br/nfce/consulta", alignCenter, font1, 18, leftMargin);
            CieloPrintText(json.getString("chaveAcesso"), alignCenter, font1, 18, leftMargin);

            if (json.getString("tipoEmissao").equals("9")) {
                CieloPrintText("EMITIDA EM CONTINGENCIA", alignCenter, font1, font1Size, leftMargin);
            }

            if (json.getString("tipoEmissao").equals("9") && json.getString("protocoloAutorizacao").isEmpty()) {
                CieloPrintText("Pendente de autorização", alignCenter, font1, font1Size, leftMargin);
            }

            CieloPrintText("CONSUMIDOR NÃO IDENTIFICADO", alignCenter, font2, font2Size, leftMargin);

            CieloPrintText("NFC-e n°: " + json.getString("numeroNota") + " Série " + json.getString("serie") + " " + json.getString("dataEmissao"), alignCenter, font1, font1Size, leftMargin);
            if (!json.getString("protocoloAutorizacao").isEmpty()) {
                CieloPrintText("Protocolo de Autorizacao: " + json.getString("protocoloAutorizacao"), alignCenter, font1, font1Size, leftMargin);
                CieloPrintText("Data de autorizacao: " + json.getString("dataAutorizacao"), alignCenter, font1, font1Size, leftMargin);
            }

            CieloPrintText("EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL", alignCenter, font1, font1Size, leftMargin);

            String qrCode = json.getString("qrCode");

            // The QR content comes from the JSON unchanged. The 250 is the size argument passed
            // through CieloPrintQrCode.
            CieloPrintQrCode(qrCode, 250);

            CieloPrintText("Tributos Totais Incidentes", alignCenter, font1, 18, leftMargin);

            // The four trailing line breaks are printed after the tax amount.
            CieloPrintText("Lei Federal 12.741/12): R$" + json.getString("totalTributos") + "\n\n\n\n", alignCenter, font1, 18, leftMargin);

            Log.e("CIELO", "sucesso");
            // The Promise resolves once every print call has been issued. It does not wait for the
            // listener callbacks.
            promessa.resolve("Impressão realizada com sucesso");

        } catch (Exception e) {
            // Any exception, including JSON errors and errors thrown by the print calls, rejects
            // the Promise with the cause.
            Log.e("CIELO", "Erro ao processar NFC-e", e);
            promessa.reject("Erro ao realizar impressão", e);
        }
    }


    @ReactMethod
    public void printNFCeK2(String stringnfc, Promise promessa) {
        try {

            // Parsing errors surface as JSONException and reject the Promise without printing.
            JSONObject json = new JSONObject(stringnfc);
            JSONObject emitente = json.getJSONObject("emitente");
            JSONObject endereco = emitente.getJSONObject("endereco");


            // Builds the header as one string. The other sections follow the same pattern and are
            // sent to the printer together at the end.
            String cabecalho = "" + emitente.getString("") + " " + emitente.getString("nomeFantasia") + "\n";
            cabecalho += endereco.getString("logradouro") + ", " + endereco.getString("numero") + "\n" + endereco.getString("bairro");
            cabecalho += " " + endereco.getString("descricaoCidade") + " - " + endereco.getString("descricaoEstado") + "\n";
            cabecalho += "" + emitente.getString("inscricaoEstadual") + "";
            cabecalho += "Documento Auxiliar da Nota Fiscal de Consumidor Eletronica\n";
            cabecalho += "EMITIDA EM AMBIENTE DE HOMOLOGACAO - \nSEM VALOR FISCAL\n";

            if (json.getString("tipoEmissao").equals("9")) {
                cabecalho += "";
            }
            if (json.getString("tipoEmissao").equals("9") && json.getString("protocoloAutorizacao").isEmpty()) {
                cabecalho += "Pendente de autorização\n";
            }

            cabecalho += "";
            cabecalho += "";
            // Column headings for a 48-character line. "Vl. Total" is right-aligned within 22
            // characters.
            String colunas = "Código   Descricao  \n   Qtde   Un   Vl. Unit   " + preencheEspaco(22, "Vl. Total") + "\n";

            String itensString = "";
            colunas += "";
            JSONArray itens = json.getJSONArray("itens");

            for (int j = 0; j < itens.length(); j++) {
                JSONObject item = itens.getJSONObject(j);
                itensString += preencheEspacoDireita(8, item.getString("codigo")) + item.getString("descricao") + "\n";
                // Quantity and unit are right-aligned in 8 and 4 columns. The unit price is not
                // padded, so the total's column shifts with its length.
                itensString += preencheEspaco(8, item.getString("quantidade")) + preencheEspaco(4, item.getString("descricaoUnidade")) + "   " + item.getString("valorUnitario") + preencheEspaco(28, item.getString("valorTotal")) + "\n";
            }

            JSONObject totais = json.getJSONObject("totais");
            // The "\n" is inside the padded value, so it counts toward the width. With valorTotal
            // "25.00", the line below gets 34 - 6 = 28 spaces, giving 47 visible characters before
            // the break.
            String totaisString = "Qtde. Total de Itens" + preencheEspaco(28, totais.getString("quantidadeItens") + "\n");
            totaisString += "Valor Total R$" + preencheEspaco(34, totais.getString("valorTotal") + "\n");
            totaisString += "Valor à Pagar R$" + preencheEspaco(32, totais.getString("valorPagar") + "\n");
            totaisString += "Forma Pagamento" + preencheEspaco(33, "Valor Pago R$\n");


            JSONArray pagamentos = json.getJSONArray("pagamentos");

            // The payment label is always empty here, so each amount is simply right-aligned in 48
            // characters, including its line break.
            for (int i = 0; i < pagamentos.length(); i++) {
                JSONObject pag = pagamentos.getJSONObject(i);
                String descricao = pag.getString("descricao");
                String formaPag = "";
                if (descricao.equals("01")) {
                    formaPag = "";
                } else if (descricao.equals("17")) {
                    formaPag = "";
                } else {
                    formaPag = "";
                }
                totaisString += formaPag + preencheEspaco((48 - formaPag.length()), pag.getString("valor") + "\n");
            }
            totaisString += "";

            String adicionais = "";
            adicionais += "";
            adicionais += "Consulte pela chave de acesso em:\n";
            adicionais += "http://fazenda.pr.gov.br/nfce/consulta\n";
            adicionais += json.getString("chaveAcesso") + "\n";
            adicionais += "";

            if (json.getString("tipoEmissao").equals("9")) {
                adicionais += "";
            }
            if (json.getString("tipoEmissao").equals("9") && json.getString("protocoloAutorizacao").isEmpty()) {
                adicionais += "Pendente de autorização\n";
            }

            adicionais += "";
            String consumidor = "";
            consumidor += "";
            consumidor += "CONSUMIDOR NÃO IDENTIFICADO\n\n";
            consumidor += "";
            String nota = "" + json.getString("numeroNota") + " Série " + json.getString("serie") + " " + json.getString("dataEmissao") + "\n";
            if (!json.getString("protocoloAutorizacao").isEmpty()) {
                nota += "Protocolo de Autorizacao: " + json.getString("protocoloAutorizacao") + "\n";
                nota += "Data de autorizacao: " + json.getString("dataAutorizacao") + "\n";
            }
            nota += "EMITIDA EM AMBIENTE DE HOMOLOGACAO - \nSEM VALOR FISCAL";

            // The QR payload is wrapped with length bytes by gerarQrCode, then printed through
            // addText like ordinary text.
            String qrCode = gerarQrCode(json.getString("qrCode"));
            String tributos = "" + json.getString("totalTributos") + "\n\n\n\n";

            // Each section is logged before printing, which shows the exact text sent to the
            // printer.
            Log.d("PrinterModule", "" + cabecalho);
            Log.d("PrinterModule", "" + colunas);
            Log.d("PrinterModule", "" + itensString);
            Log.d("PrinterModule", "" + "");
            Log.d("PrinterModule", "" + totaisString);
            Log.d("PrinterModule", "" + adicionais);
            Log.d("PrinterModule", "" + consumidor);
            Log.d("PrinterModule", "" + nota);
            Log.d("PrinterModule", "" + "\n");
            Log.d("PrinterModule", "" + qrCode);
            Log.d("PrinterModule", "" + tributos);

            // The printer object is created only after every string has been built, so JSON errors
            // never reach the device.
            tecToy = new TecToyPrinter(PrinterModel.K2, context);

            // Sections are queued in receipt order. print sends them all at once.
            tecToy.addText(cabecalho);
            tecToy.addText(colunas);
            tecToy.addText(itensString);
            tecToy.addText("");
            tecToy.addText(totaisString);


            tecToy.addText(adicionais);
            tecToy.addText(consumidor);
            tecToy.addText(nota);
            tecToy.addText("");
            tecToy.addText(qrCode);

            tecToy.addText(tributos);

            // A PrinterException here is caught below and rejects the Promise.
            tecToy.print();

            // Resolves only after print returns without throwing.
            promessa.resolve("Impressão realizada com sucesso");


        } catch (JSONException | PrinterException e) {
            // Both JSON and printer errors are logged and reject the Promise with the original
            // exception.
            Log.d("PrinterModule", "Erro ao realizar impressão: " + e.getMessage());
            promessa.reject("Erro ao realizar impressão", e);
        }
    }


}
