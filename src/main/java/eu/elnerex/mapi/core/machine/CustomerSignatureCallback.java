package eu.elnerex.mapi.core.machine;

/**
 * Receives the customer's drawn signature (image bytes).
 */
public interface CustomerSignatureCallback {
    void signature(byte[] signature);
}
