/*
 * Eleven constants; DevicePrinter takes one to choose how it prints, cuts and scans.
 */
package core;

/**
 * The terminal models that DevicePrinter tells apart.
 */
public enum PrinterModel {
    DESCONHECIDO,
    V2,
    V2_PRO,
    D2S,
    D2_MINI,
    T2S,
    T2_MINI,
    K2,
    K2_MINI,
    L2s,
    L2Ks
}
