// Stand-in for the Cielo terminal's printer SDK (not served here): told how each print went.
package cielolistener;

public interface PrinterListener {
    void onSuccess();

    void onNoPaper();

    void onError(Throwable error);
}
