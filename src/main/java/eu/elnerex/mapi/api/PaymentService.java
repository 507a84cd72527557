/*
 * Routes each PaymentApi call by the terminal's type. Every public method reads
 * terminal.terminalType(), asks instance for the matching dialect service and forwards its own
 * arguments unchanged to the method of the same name there. The class keeps no state, and each
 * call looks the service up again through that dialect's static instance().
 */
package eu.elnerex.mapi.api;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.PaymentApi;
import eu.elnerex.mapi.core.api.request.FinancialAdviceRequest;
import eu.elnerex.mapi.core.api.request.PreAuthorisationRequest;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/**
 * The SDK's payment entry point: each call goes to the payment service of the terminal's dialect.
 * A type without a service here is refused with MAPIError.UNSUPPORTED.
 */
public class PaymentService implements PaymentApi {

    @Override
    public void abort(ExternalTerminal terminal, TerminalDelegate delegate) {
        // Results reach the delegate only through the dialect service. Nothing is caught here, so
        // an unsupported type reaches the caller as a thrown exception rather than as a delegate
        // callback.
        instance(terminal.terminalType()).abort(terminal, delegate);
    }

    @Override
    public void abortOnNewConnection(ExternalTerminal terminal, TerminalDelegate delegate) {
        instance(terminal.terminalType()).abortOnNewConnection(terminal, delegate);
    }

    @Override
    public void financialAdvice(ExternalTerminal terminal, FinancialAdviceRequest request, TokenDelegate delegate) {
        instance(terminal.terminalType()).financialAdvice(terminal, request, delegate);
    }

    @Override
    public void flexo(ExternalTerminal terminal, TerminalDelegate delegate) {
        instance(terminal.terminalType()).flexo(terminal, delegate);
    }

    @Override
    public void payment(ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
        instance(terminal.terminalType()).payment(terminal, payment, delegate);
    }

    @Override
    public void preAuthorisation(ExternalTerminal terminal, PreAuthorisationRequest request, TokenDelegate delegate) {
        instance(terminal.terminalType()).preAuthorisation(terminal, request, delegate);
    }

    @Override
    public void reservation(ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
        instance(terminal.terminalType()).reservation(terminal, payment, delegate);
    }

    /**
     * Attended and unattended variants of a dialect share one service. For example,
     * ATTENDED_OPI_DE and UNATTENDED_OPI_DE both give the opi.de PaymentService.
     */
    private PaymentApi instance(ExternalTerminal.TerminalType terminalType) {
        // A null type makes the enum switch throw NullPointerException before any case is tried.
        switch (terminalType) {
            case ATTENDED_OPI_NL:
            case UNATTENDED_OPI_NL:
                return eu.elnerex.mapi.opi.nl.payment.PaymentService.instance();

            case ATTENDED_OPI_DE:
            case UNATTENDED_OPI_DE:
                return eu.elnerex.mapi.opi.de.payment.PaymentService.instance();

            case ATTENDED_OPI_CH:
            case UNATTENDED_OPI_CH:
                return eu.elnerex.mapi.opi.ch.PaymentService.instance();

            default:
                // Any other TerminalType constant lands here. The exception carries only
                // UNSUPPORTED's text, not the MAPIError constant itself.
                throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
        }
    }
}
