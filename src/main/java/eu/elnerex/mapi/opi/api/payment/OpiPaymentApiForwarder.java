/*
 * Supplies static default behaviour for the deprecated OpiPaymentApi calls, each taking the api to
 * act on as its first argument. Three payment overloads bridge into the five-argument api.payment
 * by filling in SocketMode.SINGLE, a null card circuit, or both, so shorter call forms end in one
 * implementation method. Every other method calls unsupported, which throws
 * UnsupportedOperationException carrying the UNSUPPORTED error description. Callers therefore see
 * the same failure for any operation not bridged here.
 */
package eu.elnerex.mapi.opi.api.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.SocketMode;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.PaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.api.payment.request.FinancialAdviceRequest;
import eu.elnerex.mapi.opi.api.payment.request.PreAuthorisationRequest;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.de.payment.CardReadDelegate;
import eu.elnerex.mapi.opi.de.payment.PaymentDelegate;
import eu.elnerex.mapi.opi.nl.payment.administration.OpiNlPaymentAdministrationDelegate;

public final class OpiPaymentApiForwarder {

    /**
     * Does not use api, terminal or delegate; it throws through unsupported, as do all the other
     * non-bridging methods below.
     */
    @Deprecated
    public static void abort(final OpiPaymentApi api,
                             final ExternalTerminal terminal,
                             final PaymentAdministrationDelegate delegate) {
        unsupported();
    }

    @Deprecated
    public static void abortOnNewConnection(final OpiPaymentApi api,
                                            final ExternalTerminal terminal,
                                            final eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate) {
        unsupported();
    }

    @Deprecated
    public static void abort(final OpiPaymentApi api,
                             final eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate) {
        unsupported();
    }

    @Deprecated
    public static void abort(final OpiPaymentApi api, final OpiNlPaymentAdministrationDelegate delegate) {
        unsupported();
    }

    /**
     * Because this ends in unsupported, PaymentService.cardRead always throws, and the delegate is
     * never called.
     */
    @Deprecated
    public static void cardRead(final OpiPaymentApi api,
                                final ExternalTerminal terminal,
                                final CardReadDelegate delegate) {
        unsupported();
    }

    @Deprecated
    public static void financialAdvice(final OpiPaymentApi api,
                                       final ExternalTerminal terminal,
                                       final FinancialAdviceRequest serviceRequest,
                                       final TokenServiceDelegate delegate) {
        unsupported();
    }

    @Deprecated
    public static void payment(final OpiPaymentApi api,
                               final ExternalTerminal terminal,
                               final Payment payment,
                               final CardCircuit cardCircuit,
                               final PaymentDelegate delegate) {
        // Fixes the socket mode to SINGLE and passes the card circuit through unchanged; with
        // PaymentService as api, the call comes back into its five-argument payment, which
        // dispatches on the terminal type.
        api.payment(terminal, payment, cardCircuit, delegate, SocketMode.SINGLE);
    }

    /**
     * Ends in unsupported; in PaymentService the five-argument form is implemented directly and
     * does not pass through this helper.
     */
    @Deprecated
    public static void payment(final OpiPaymentApi api,
                               final ExternalTerminal terminal,
                               final Payment payment,
                               final CardCircuit cardCircuit,
                               final PaymentDelegate delegate,
                               final SocketMode socketMode) {
        unsupported();
    }

    @Deprecated
    public static void payment(final OpiPaymentApi api,
                               final ExternalTerminal terminal,
                               final Payment payment,
                               final PaymentDelegate delegate) {
        // Example: payment(api, t, p, d) becomes api.payment(t, p, null, d, SocketMode.SINGLE), so
        // the implementation reached must accept a null card circuit.
        api.payment(terminal, payment, null, delegate, SocketMode.SINGLE);
    }

    @Deprecated
    public static void payment(final OpiPaymentApi api,
                               final ExternalTerminal terminal,
                               final Payment payment,
                               final PaymentDelegate delegate,
                               final SocketMode socketMode) {
        // Same as the overload above, except that it keeps the caller's socket mode; only the card
        // circuit defaults to null.
        api.payment(terminal, payment, null, delegate, socketMode);
    }

    /**
     * Takes an nl PaymentDelegate under the name payment2 and throws through unsupported.
     */
    @Deprecated
    public static void payment2(final OpiPaymentApi api,
                                final ExternalTerminal terminal,
                                final Payment payment,
                                final eu.elnerex.mapi.opi.nl.payment.PaymentDelegate delegate) {
        unsupported();
    }

    /**
     * Ends in unsupported, so PaymentService.paymentAfterCardRead throws as well.
     */
    @Deprecated
    public static void paymentAfterCardRead(final OpiPaymentApi api,
                                            final ExternalTerminal terminal,
                                            final Payment payment,
                                            final PaymentDelegate delegate) {
        unsupported();
    }

    @Deprecated
    public static void preAuthorisation(final OpiPaymentApi api,
                                        final ExternalTerminal terminal,
                                        final PreAuthorisationRequest tokenServiceRequest,
                                        final TokenServiceDelegate tokenServiceDelegate) {
        unsupported();
    }

    @Deprecated
    public static void reservation(final OpiPaymentApi api,
                                   final ExternalTerminal terminal,
                                   final Payment payment,
                                   final eu.elnerex.mapi.opi.api.payment.response.PaymentDelegate delegate) {
        unsupported();
    }

    /**
     * Never returns normally, and the message always comes from
     * MAPIError.UNSUPPORTED.description().
     */
    public static void unsupported() {
        throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
    }

}
