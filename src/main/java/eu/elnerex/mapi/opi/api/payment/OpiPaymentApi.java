/*
 * Declares the deprecated OPI payment operations on top of PaymentApi: aborts, card reads,
 * payments, pre-authorisations, financial advice and reservations. Each takes the target terminal,
 * except two abort forms, and a delegate that receives the outcome. Overloads share names but
 * differ in delegate and request types drawn from the de, nl, administration and api.payment
 * packages, so the argument types alone pick the variant that runs. An implementation may route a
 * call to a terminal-specific service, as PaymentService does, or reject it through
 * OpiPaymentApiForwarder.
 */
package eu.elnerex.mapi.opi.api.payment;

import eu.elnerex.mapi.core.api.PaymentApi;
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

@Deprecated
public interface OpiPaymentApi extends PaymentApi {

    @Deprecated
    void abort(ExternalTerminal terminal,
               PaymentAdministrationDelegate delegate);

    @Deprecated
    void abort(ExternalTerminal terminal,
               eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate);

    /**
     * Takes no terminal, so an implementation must choose its target without one; PaymentService
     * sends it to the service for ATTENDED_OPI_NL.
     */
    @Deprecated
    void abort(eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate);

    @Deprecated
    void abort(final OpiNlPaymentAdministrationDelegate delegate);

    @Deprecated
    void abortOnNewConnection(ExternalTerminal terminal,
                              eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate);

    @Deprecated
    void cardRead(ExternalTerminal terminal,
                  CardReadDelegate delegate);

    @Deprecated
    void financialAdvice(ExternalTerminal terminal,
                         FinancialAdviceRequest serviceRequest,
                         TokenServiceDelegate delegate);

    /**
     * The four-argument form with a card circuit; in PaymentService it reaches the five-argument
     * form through OpiPaymentApiForwarder, with SocketMode.SINGLE filled in.
     */
    @Deprecated
    void payment(ExternalTerminal terminal,
                 Payment payment,
                 CardCircuit cardCircuit,
                 PaymentDelegate delegate);

    /**
     * The fullest payment form, into which the shorter de-delegate overloads funnel; the card
     * circuit arrives as null when the caller used an overload without one.
     */
    @Deprecated
    void payment(ExternalTerminal terminal,
                 Payment payment,
                 CardCircuit cardCircuit,
                 PaymentDelegate delegate,
                 final SocketMode socketMode);

    @Deprecated
    void payment(ExternalTerminal terminal,
                 Payment payment,
                 PaymentDelegate delegate);

    @Deprecated
    void payment(ExternalTerminal terminal,
                 Payment payment,
                 PaymentDelegate delegate,
                 final SocketMode socketMode);

    @Deprecated
    void payment(ExternalTerminal terminal,
                 Payment payment,
                 eu.elnerex.mapi.opi.nl.payment.PaymentDelegate delegate);

    /**
     * Uses the api.payment request and response types instead of the core Payment, so the whole
     * exchange goes through those classes.
     */
    @Deprecated
    void payment(ExternalTerminal terminal,
                 eu.elnerex.mapi.opi.api.payment.request.Payment paymentRequest,
                 eu.elnerex.mapi.opi.api.payment.response.PaymentDelegate delegate);

    /**
     * PaymentService rejects this through the forwarder, which throws
     * UnsupportedOperationException.
     */
    @Deprecated
    void paymentAfterCardRead(ExternalTerminal terminal,
                              Payment payment,
                              PaymentDelegate delegate);

    @Deprecated
    void preAuthorisation(ExternalTerminal terminal,
                          PreAuthorisationRequest tokenServiceRequest,
                          TokenServiceDelegate tokenServiceDelegate);

    @Deprecated
    void reservation(ExternalTerminal terminal,
                     Payment payment,
                     eu.elnerex.mapi.opi.api.payment.response.PaymentDelegate delegate);

}
