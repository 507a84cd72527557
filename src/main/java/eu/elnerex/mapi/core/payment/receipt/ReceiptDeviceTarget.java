package eu.elnerex.mapi.core.payment.receipt;

/**
 * Which receipt an additional receipt text goes on; the description is the device target's protocol name.
 */
public enum ReceiptDeviceTarget {
    CUSTOMER_RECEIPT("Printer"),
    MERCHANT_RECEIPT("PrinterReceipt");

    private final String description;

    ReceiptDeviceTarget(String description) {
        this.description = description;
    }

    public String description() {
        return description;
    }
}
