/*
 * Wraps retrieval of the last ticket as a Runnable: the state machine and terminal delegate are
 * stored at construction, and run() passes the delegate to retrieveLastTicket on the executing
 * thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.ticket.RetrieveLastTicketStateMachine;

final class RetrieveLastTicketTask implements Runnable {

    private RetrieveLastTicketStateMachine stateMachine;

    private TerminalDelegate delegate;

    RetrieveLastTicketTask(PaymentAdministrationService service, RetrieveLastTicketStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.retrieveLastTicket(delegate);
    }
}
