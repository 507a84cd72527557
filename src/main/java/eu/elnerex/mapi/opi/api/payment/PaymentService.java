/*
 * Routes each deprecated OPI payment call to a terminal-specific service chosen from the
 * terminal's type. OPI_NL types go to the service returned by the nl PaymentService's instance
 * method, and OPI_DE types go to the de one. Calls with core PaymentApi signatures, which take
 * core delegates such as TerminalDelegate or TokenDelegate, are handed to PaymentUnsupported.
 * cardRead, paymentAfterCardRead and the shorter de-delegate payment forms go through
 * OpiPaymentApiForwarder. Those payment forms come back into this object's five-argument payment,
 * so each de-delegate payment overload ends in the same dispatch. No fields are kept; every call
 * resolves its target anew through instance.
 */
package eu.elnerex.mapi.opi.api.payment;

import mapi.unsupported.stubs.PaymentUnsupported;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.request.FinancialAdviceRequest;
import eu.elnerex.mapi.core.api.request.PreAuthorisationRequest;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.SocketMode;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.PaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.de.payment.CardReadDelegate;
import eu.elnerex.mapi.opi.nl.payment.administration.OpiNlPaymentAdministrationDelegate;

@Deprecated
public class PaymentService implements OpiPaymentApi {

    @Override
    public void abort(ExternalTerminal terminal,
                      TerminalDelegate delegate) {
        // Core-delegate form: the call is handed to PaymentUnsupported with this service as the
        // api, like the other TerminalDelegate and TokenDelegate overloads here.
        PaymentUnsupported.abort(this, terminal, delegate);
    }

    @Override
    public void abortOnNewConnection(final ExternalTerminal terminal,
                                     final TerminalDelegate delegate) {
        PaymentUnsupported.abortOnNewConnection(this, terminal, delegate);
    }

    @Override
    public void cardRead(ExternalTerminal terminal,
                         CardReadDelegate delegate) {
        // The forwarder's cardRead throws UnsupportedOperationException before the delegate is
        // used.
        OpiPaymentApiForwarder.cardRead(this, terminal, delegate);
    }

    @Override
    public void financialAdvice(ExternalTerminal terminal,
                                FinancialAdviceRequest serviceRequest,
                                TokenDelegate delegate) {
        PaymentUnsupported.financialAdvice(this, terminal, serviceRequest, delegate);
    }

    @Override
    public void flexo(ExternalTerminal terminal,
                      TerminalDelegate delegate) {
        PaymentUnsupported.flexo(this, terminal, delegate);
    }

    @Override
    public void payment(ExternalTerminal terminal,
                        Payment payment,
                        PaymentDelegate delegate) {
        PaymentUnsupported.payment(this, terminal, payment, delegate);
    }

    @Override
    public void paymentAfterCardRead(ExternalTerminal terminal,
                                     Payment payment,
                                     eu.elnerex.mapi.opi.de.payment.PaymentDelegate delegate) {
        OpiPaymentApiForwarder.paymentAfterCardRead(this, terminal, payment, delegate);
    }

    @Override
    public void preAuthorisation(ExternalTerminal terminal,
                                 PreAuthorisationRequest tokenServiceRequest,
                                 TokenDelegate tokenServiceDelegate) {
        PaymentUnsupported.preAuthorisation(this, terminal, tokenServiceRequest, tokenServiceDelegate);
    }

    @Override
    public void reservation(ExternalTerminal terminal,
                            Payment payment,
                            PaymentDelegate delegate) {
        PaymentUnsupported.reservation(this, terminal, payment, delegate);
    }

    @Override
    public void abort(final ExternalTerminal terminal,
                      final PaymentAdministrationDelegate delegate) {
        // Passes the call on unchanged to the service matched from terminal.terminalType(); a type
        // outside the four OPI_NL and OPI_DE values makes instance throw
        // UnsupportedOperationException.
        instance(terminal.terminalType()).abort(terminal, delegate);
    }

    @Override
    public void abortOnNewConnection(final ExternalTerminal terminal,
                                     final eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate) {
        instance(terminal.terminalType()).abortOnNewConnection(terminal, delegate);
    }

    @Override
    public void financialAdvice(final ExternalTerminal terminal,
                                final eu.elnerex.mapi.opi.api.payment.request.FinancialAdviceRequest serviceRequest,
                                final TokenServiceDelegate delegate) {
        instance(terminal.terminalType()).financialAdvice(terminal, serviceRequest, delegate);
    }

    @Override
    public void payment(ExternalTerminal terminal,
                        Payment payment,
                        CardCircuit cardCircuit,
                        eu.elnerex.mapi.opi.de.payment.PaymentDelegate delegate) {
        // Trace: payment(t, p, c, d) calls OpiPaymentApiForwarder.payment, which calls
        // this.payment(t, p, c, d, SocketMode.SINGLE), and that overload dispatches on t's type.
        OpiPaymentApiForwarder.payment(this, terminal, payment, cardCircuit, delegate);
    }

    @Override
    public void preAuthorisation(ExternalTerminal terminal,
                                 eu.elnerex.mapi.opi.api.payment.request.PreAuthorisationRequest tokenServiceRequest,
                                 TokenServiceDelegate tokenServiceDelegate) {
        instance(terminal.terminalType()).preAuthorisation(terminal, tokenServiceRequest, tokenServiceDelegate);
    }

    @Override
    public void reservation(ExternalTerminal terminal,
                            Payment payment,
                            eu.elnerex.mapi.opi.api.payment.response.PaymentDelegate delegate) {
        instance(terminal.terminalType()).reservation(terminal, payment, delegate);
    }

    @Override
    public void abort(final ExternalTerminal terminal,
                      final eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate) {
        // The terminal chooses the implementation and is passed on together with the delegate.
        instance(terminal.terminalType()).abort(terminal, delegate);
    }

    /**
     * Every de-delegate payment overload ends here, and the socket mode and card circuit chosen or
     * defaulted upstream reach the selected service unchanged.
     */
    @Override
    public void payment(final ExternalTerminal terminal,
                        final Payment payment,
                        final CardCircuit cardCircuit,
                        final eu.elnerex.mapi.opi.de.payment.PaymentDelegate delegate,
                        final SocketMode socketMode) {
        instance(terminal.terminalType()).payment(terminal, payment, cardCircuit, delegate, socketMode);
    }

    @Override
    public void abort(final eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate) {
        // With no terminal given, the target is fixed through ATTENDED_OPI_NL; UNATTENDED_OPI_NL
        // maps to the same service in instance, so either value selects it.
        instance(ExternalTerminal.TerminalType.ATTENDED_OPI_NL).abort(delegate);
    }

    @Override
    public void payment(final ExternalTerminal terminal,
                        final Payment payment,
                        final eu.elnerex.mapi.opi.de.payment.PaymentDelegate delegate) {
        // Reaches the five-argument overload through the forwarder with a null card circuit and
        // SocketMode.SINGLE.
        OpiPaymentApiForwarder.payment(this, terminal, payment, delegate);
    }

    @Override
    public void abort(final OpiNlPaymentAdministrationDelegate delegate) {
        instance(ExternalTerminal.TerminalType.ATTENDED_OPI_NL).abort(delegate);
    }

    @Override
    public void payment(final ExternalTerminal terminal,
                        final Payment payment,
                        final eu.elnerex.mapi.opi.de.payment.PaymentDelegate delegate,
                        final SocketMode socketMode) {
        // Through the forwarder this becomes the five-argument call, with a null card circuit and
        // the caller's socket mode.
        OpiPaymentApiForwarder.payment(this, terminal, payment, delegate, socketMode);
    }

    @Override
    public void payment(final ExternalTerminal terminal,
                        final Payment payment,
                        final eu.elnerex.mapi.opi.nl.payment.PaymentDelegate delegate) {
        // The nl-delegate form goes straight to the selected service, without passing through the
        // forwarder.
        instance(terminal.terminalType()).payment(terminal, payment, delegate);
    }

    @Override
    public void payment(final ExternalTerminal terminal,
                        final eu.elnerex.mapi.opi.api.payment.request.Payment paymentRequest,
                        final eu.elnerex.mapi.opi.api.payment.response.PaymentDelegate delegate) {
        // ATTENDED and UNATTENDED are turned away before dispatch with the same exception and
        // message that instance raises for unmatched types, so only the four OPI_NL and OPI_DE
        // types continue.
        if (ExternalTerminal.TerminalType.ATTENDED.equals(terminal.terminalType())
                || ExternalTerminal.TerminalType.UNATTENDED.equals(terminal.terminalType())) {
            throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
        }
        instance(terminal.terminalType()).payment(terminal, paymentRequest, delegate);
    }

    /**
     * Both OPI_NL variants share one service and both OPI_DE variants share another. Every other
     * type throws UnsupportedOperationException with the UNSUPPORTED description, and a null type
     * makes the enum switch throw NullPointerException.
     */
    private OpiPaymentApi instance(final ExternalTerminal.TerminalType terminalType) {
        switch (terminalType) {
            case ATTENDED_OPI_NL:
            case UNATTENDED_OPI_NL:
                return eu.elnerex.mapi.opi.nl.payment.PaymentService.instance();

            case ATTENDED_OPI_DE:
            case UNATTENDED_OPI_DE:
                return eu.elnerex.mapi.opi.de.payment.PaymentService.instance();

            default:
                throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
        }
    }

}
