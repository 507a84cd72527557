/*
 * Declares terminal queries and maintenance operations on an ExternalTerminal, each returning void
 * and reporting through a delegate.
 */
package eu.elnerex.mapi.core.api;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

public interface TerminalApi {

    void cardCircuits(
            ExternalTerminal externalTerminal,
            TerminalDelegate terminalDelegate);


    void periodClosing(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);


    /**
     * The only method in this interface that reports through a TokenDelegate rather than a
     * TerminalDelegate.
     */
    void readMifareUID(ExternalTerminal externalTerminal, TokenDelegate tokenDelegate);


    /**
     * Identifies the payment to recover by a String ID, passed between the terminal and the
     * delegate.
     */
    void recoverPayment(
            ExternalTerminal externalTerminal,
            String paymentId,
            TerminalDelegate terminalDelegate);


    void repeatLastMessage(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);


    /**
     * Deprecated; it has the same parameters as retrieveLastTicket.
     */
    @Deprecated
    void reprintLastTicket(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);


    void retrieveLastTicket(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);


    void status(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);


    void ticketReprintPeriodClosing(
            ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);


    void transactionOverview(
            ExternalTerminal externalTerminal,
            TerminalDelegate terminalDelegate);
}
