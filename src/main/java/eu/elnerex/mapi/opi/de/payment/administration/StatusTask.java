/*
 * Wraps a status query as a Runnable: the status state machine and delegate are stored at
 * construction, and run() passes the delegate to status on the executing thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.status.StatusStateMachine;

final class StatusTask implements Runnable {

    private StatusStateMachine stateMachine;

    private TerminalDelegate delegate;

    StatusTask(PaymentAdministrationService service, StatusStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.status(delegate);
    }
}
