package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.core.payment.PrinterOutputDelegate;
import eu.elnerex.mapi.core.payment.TerminalOutputDelegate;
import eu.elnerex.mapi.core.machine.CustomerSignatureCallback;
import eu.elnerex.mapi.core.machine.InputCommandCallback;

import java.util.List;

/**
 * Combines the core payment delegate with error, printer and terminal output callbacks. The
 * deprecated methods are older result and input hooks kept alongside it.
 */
public interface PaymentDelegate
    extends
        eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate,
        ErrorDelegate, PrinterOutputDelegate, TerminalOutputDelegate {
    @Deprecated
    void onPaymentSuccess(PaymentResultDE paymentResult);

    @Deprecated
    void onPaymentError(PaymentResultDE paymentResult);

    @Deprecated
    void drawCustomerSignature(CustomerSignatureCallback callback);

    @Deprecated
    void inputCommand(List<String> textLines, String actionCode, int timeout, InputCommandCallback callback);

    /**
     * The SignatureAsked argument is the handle the receiver calls back through.
     */
    void askCustomerSignature(SignatureAsked signatureAsked);

    interface SignatureAsked {
        void signatureAsked();
    }
}
