/*
 * Static fallbacks that delegate implementations can call. The identification step and the two
 * signature steps call proceed on the callback at once, so the transaction continues without
 * waiting for anyone. The e-receipt acknowledgement does nothing.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.Callback;
import eu.elnerex.mapi.core.payment.EReceiptRequest;

/**
 * Contains default implementations of various {@link PaymentDelegate} methods.
 */
public final class PaymentDelegateDefaults {

    public static void proceedCustomerIdentification(PaymentDelegate delegate, Callback callback) {
        callback.proceed();
    }

    public static void proceedCustomerSignature(PaymentDelegate delegate, Callback callback) {
        callback.proceed();
    }

    public static void proceedMerchantSignature(PaymentDelegate delegate, Callback callback) {
        callback.proceed();
    }

    public static void acknowledgeEReceipt(PaymentDelegate delegate, EReceiptRequest eReceiptRequest) {}
}
