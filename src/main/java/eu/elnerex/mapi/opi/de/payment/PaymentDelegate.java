/*
 * Payment callback interface for the DE variant that merges the core payment delegate with error,
 * printer-output and terminal-output callbacks. Each default method passes itself and its
 * arguments to a static helper in PaymentDelegateCallbacks or SignatureAskedCallbacks, so an
 * implementer gets these callbacks without overriding them.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.core.payment.PrinterOutputDelegate;
import eu.elnerex.mapi.core.payment.TerminalOutputDelegate;
import eu.elnerex.mapi.core.machine.CustomerSignatureCallback;
import eu.elnerex.mapi.core.machine.InputCommandCallback;

import java.util.List;

public interface PaymentDelegate
    extends
        eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate,
        ErrorDelegate, PrinterOutputDelegate, TerminalOutputDelegate {
    @Deprecated
    default void onPaymentSuccess(PaymentResultDE paymentResult) {
        PaymentDelegateCallbacks.notifyPaymentSuccess(this, paymentResult);
    }

    @Deprecated
    default void onPaymentError(PaymentResultDE paymentResult) {
        PaymentDelegateCallbacks.notifyPaymentError(this, paymentResult);
    }

    @Deprecated
    default void drawCustomerSignature(CustomerSignatureCallback callback) {
        PaymentDelegateCallbacks.notifyCustomerSignature(this, callback);
    }

    @Deprecated
    default void inputCommand(List<String> textLines, String actionCode, int timeout, InputCommandCallback callback) {
        PaymentDelegateCallbacks.notifyInputCommand(this, textLines, actionCode, timeout, callback);
    }

    /**
     * The only default here not marked deprecated; it passes the signature request object on
     * unchanged.
     */
    default void askCustomerSignature(SignatureAsked signatureAsked) {
        PaymentDelegateCallbacks.notifySignatureAsked(this, signatureAsked);
    }

    /**
     * Type of the object passed to askCustomerSignature; its default signatureAsked hands itself
     * to SignatureAskedCallbacks.
     */
    interface SignatureAsked {
        default void signatureAsked() {
            SignatureAskedCallbacks.notifySignatureAsked(this);
        }
    }
}
