/*
 * Static hooks that give a BasePaymentAdministrationDelegate a PaymentAdministrationResult,
 * through one current and one deprecated method with the same parameters; both bodies are empty.
 */
package eu.elnerex.mapi.core.payment;

public final class PaymentAdministrationCallbacks {

    public static void dispatchAdministrationResult(BasePaymentAdministrationDelegate delegate, PaymentAdministrationResult result) {
    }

    @Deprecated
    public static void dispatchAdministrationResultLegacy(BasePaymentAdministrationDelegate delegate, PaymentAdministrationResult result) {
    }

}
