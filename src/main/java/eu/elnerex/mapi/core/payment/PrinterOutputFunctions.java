/*
 * Static receipt-printing entry points that each take a PrinterOutputDelegate and a receipt or
 * e-receipt request. Every body is empty, so neither argument is read and nothing reaches the
 * delegate.
 */
package eu.elnerex.mapi.core.payment;

public final class PrinterOutputFunctions {
   /**
    * Null for either argument causes no failure, because neither argument is touched.
    */
   public static void printEReceipt(eu.elnerex.mapi.core.payment.PrinterOutputDelegate printerOutputDelegate, EReceiptRequest eReceiptRequest) {
   }

   public static void printCustomerReceipt(eu.elnerex.mapi.core.payment.PrinterOutputDelegate printerOutputDelegate, PaymentReceipt paymentReceipt) {
   }

   public static void printMerchantReceipt(eu.elnerex.mapi.core.payment.PrinterOutputDelegate printerOutputDelegate, PaymentReceipt paymentReceipt) {
   }

   public static void printReceiptCopy(eu.elnerex.mapi.core.payment.PrinterOutputDelegate printerOutputDelegate, PaymentReceipt paymentReceipt) {
   }
}
