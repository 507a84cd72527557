/*
 * Routes each TerminalApi administration call by the terminal's type. Every public method reads
 * terminal.terminalType(), gets that dialect's administration service from instance and forwards
 * the same arguments to the method of the same name. No state is kept and nothing is returned;
 * outcomes reach the delegate through the dialect service, and an unsupported type throws to the
 * caller instead.
 */
package eu.elnerex.mapi.api;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.TerminalApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/**
 * The SDK's terminal administration entry point: each call goes to the administration service of
 * the terminal's dialect. A type without a service here is refused with MAPIError.UNSUPPORTED.
 */
public class TerminalService implements TerminalApi {

    @Override
    public void cardCircuits(ExternalTerminal terminal, TerminalDelegate delegate) {
        instance(terminal.terminalType()).cardCircuits(terminal, delegate);
    }

    @Override
    public void periodClosing(ExternalTerminal terminal, TerminalDelegate delegate) {
        instance(terminal.terminalType()).periodClosing(terminal, delegate);
    }

    @Override
    public void readMifareUID(ExternalTerminal terminal, TokenDelegate delegate) {
        // Takes a TokenDelegate, unlike the other calls here, because the answer is a token.
        instance(terminal.terminalType()).readMifareUID(terminal, delegate);
    }

    @Override
    public void recoverPayment(ExternalTerminal terminal, String paymentId, TerminalDelegate delegate) {
        // paymentId is passed on unchecked; any validation happens in the dialect service.
        instance(terminal.terminalType()).recoverPayment(terminal, paymentId, delegate);
    }

    @Override
    public void repeatLastMessage(ExternalTerminal terminal, TerminalDelegate delegate) {
        instance(terminal.terminalType()).repeatLastMessage(terminal, delegate);
    }

    @Deprecated
    @Override
    public void reprintLastTicket(ExternalTerminal terminal, TerminalDelegate delegate) {
        // Still forwarded like the others despite the deprecation.
        instance(terminal.terminalType()).reprintLastTicket(terminal, delegate);
    }

    @Override
    public void retrieveLastTicket(ExternalTerminal terminal, TerminalDelegate delegate) {
        instance(terminal.terminalType()).retrieveLastTicket(terminal, delegate);
    }

    @Override
    public void status(ExternalTerminal terminal, TerminalDelegate delegate) {
        instance(terminal.terminalType()).status(terminal, delegate);
    }

    @Override
    public void ticketReprintPeriodClosing(ExternalTerminal terminal, TerminalDelegate delegate) {
        instance(terminal.terminalType()).ticketReprintPeriodClosing(terminal, delegate);
    }

    @Override
    public void transactionOverview(ExternalTerminal terminal, TerminalDelegate delegate) {
        instance(terminal.terminalType()).transactionOverview(terminal, delegate);
    }

    /**
     * Pairs attended and unattended variants onto one service. For example, UNATTENDED_OPI_CH
     * gives opi.ch's PaymentAdministrationService.
     */
    private TerminalApi instance(ExternalTerminal.TerminalType terminalType) {
        // A null type throws NullPointerException from the enum switch.
        switch (terminalType) {
            case ATTENDED_OPI_NL:
            case UNATTENDED_OPI_NL:
                // The NL and DE services sit in a payment.administration subpackage and the CH one
                // directly in opi.ch, so moving any of these classes means editing its path here.
                return eu.elnerex.mapi.opi.nl.payment.administration.PaymentAdministrationService.instance();

            case ATTENDED_OPI_DE:
            case UNATTENDED_OPI_DE:
                return eu.elnerex.mapi.opi.de.payment.administration.PaymentAdministrationService.instance();

            case ATTENDED_OPI_CH:
            case UNATTENDED_OPI_CH:
                return eu.elnerex.mapi.opi.ch.PaymentAdministrationService.instance();

            default:
                // Any other TerminalType constant ends here with only UNSUPPORTED's text as the
                // message.
                throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
        }
    }
}
