package eu.elnerex.mapi.core.payment;

/**
 * Final with only static members; it cannot be subclassed.
 */
public final class PaymentCallbacks {

    public static void dispatchPaymentResult(BasePaymentDelegate delegate, PaymentResult result) {
    }

    @Deprecated
    public static void dispatchPaymentResultLegacy(BasePaymentDelegate delegate, PaymentResult result) {
    }

}
