package eu.elnerex.mapi.core.payment;

/**
 * All methods take a PaymentReceipt except eReceipt, which takes an EReceiptRequest.
 */
public interface PrinterOutputDelegate {

    void printCustomerReceiptAndSignature(PaymentReceipt receipt);

    void printMerchantReceiptAndSignature(PaymentReceipt receipt);

    void printDccOffer(PaymentReceipt receipt);

    void eReceipt(EReceiptRequest request);

}
