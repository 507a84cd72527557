package cz.mivebex.orchestrator.api.response;

/**
 * Outcome of a barcode scan. ScanBarcodeRes requires one, while its scanned value may be null.
 */
public enum ScanStatus {

    /**
     * Operation finished successfully.
     */
    OK,

    /**
     * Scanner is already scanning.
     */
    BUSY,

    /**
     * No barcode has been scanned within timeout.
     */
    TIMEOUT,

    /**
     * Scanning has been cancelled by user.
     */
    CANCELLED,

    /**
     * Scanner is not available on this device.
     */
    NOT_AVAILABLE
}
