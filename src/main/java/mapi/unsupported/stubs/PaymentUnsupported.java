/*
 * Static fallbacks for PaymentApi operations; each discards its arguments and calls this class's
 * own unsupported(), which throws UnsupportedOperationException with the MAPIError.UNSUPPORTED
 * description. No delegate is notified, and the class holds no state.
 */
package mapi.unsupported.stubs;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.PaymentApi;
import eu.elnerex.mapi.core.api.request.FinancialAdviceRequest;
import eu.elnerex.mapi.core.api.request.PreAuthorisationRequest;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/** Default unsupported implementations for {@link eu.elnerex.mapi.core.api.PaymentApi}. */
public final class PaymentUnsupported {

    /**
     * Nothing is aborted; the call only throws.
     */
    public static void abort(PaymentApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        unsupported();
    }

    public static void abortOnNewConnection(PaymentApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        unsupported();
    }

    public static void financialAdvice(PaymentApi api, ExternalTerminal terminal, FinancialAdviceRequest financialAdviceRequest, TokenDelegate delegate) {
        unsupported();
    }

    public static void flexo(PaymentApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        unsupported();
    }

    /**
     * Payment and delegate go unused, so a null payment still produces
     * UnsupportedOperationException rather than NullPointerException.
     */
    public static void payment(PaymentApi api, ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
        unsupported();
    }

    public static void preAuthorisation(PaymentApi api, ExternalTerminal terminal, PreAuthorisationRequest preAuthorisationRequest, TokenDelegate delegate) {
        unsupported();
    }

    public static void reservation(PaymentApi api, ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
        unsupported();
    }

    /**
     * It never returns normally, so any statement after a call to it is never reached at run time.
     */
    public static void unsupported() {
        throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
    }
}
