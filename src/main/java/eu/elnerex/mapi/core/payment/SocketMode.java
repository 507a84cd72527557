package eu.elnerex.mapi.core.payment;

/**
 * Where the terminal sends its device requests (printer, display) during a request: back over the
 * same socket (SINGLE), or over a second connection to the POS (DUAL).
 */
public enum SocketMode {
    SINGLE,
    DUAL
}
