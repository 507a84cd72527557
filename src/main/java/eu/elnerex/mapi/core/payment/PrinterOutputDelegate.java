/*
 * Printer callbacks for the caller to implement. Each default forwards the receipt or e-receipt
 * request to a PrinterOutputFunctions helper, with this as the first argument.
 */
package eu.elnerex.mapi.core.payment;

public interface PrinterOutputDelegate {

    default void printCustomerReceiptAndSignature(PaymentReceipt receipt) {
        PrinterOutputFunctions.printCustomerReceipt(this, receipt);
    }

    default void printMerchantReceiptAndSignature(PaymentReceipt receipt) {
        PrinterOutputFunctions.printMerchantReceipt(this, receipt);
    }

    /**
     * DCC offers go to the receipt-copy helper rather than to a dedicated one.
     */
    default void printDccOffer(PaymentReceipt receipt) {
        PrinterOutputFunctions.printReceiptCopy(this, receipt);
    }

    default void eReceipt(EReceiptRequest request) {
        PrinterOutputFunctions.printEReceipt(this, request);
    }

}
