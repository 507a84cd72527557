/*
 * Wraps a reconciliation as a Runnable: the state machine and terminal delegate are stored at
 * construction, and run() passes the delegate to reconciliate on the executing thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.reconciliation.ReconciliationStateMachine;

final class ReconciliationTask implements Runnable {

    private ReconciliationStateMachine stateMachine;

    private TerminalDelegate delegate;

    ReconciliationTask(PaymentAdministrationService service, ReconciliationStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.reconciliate(delegate);
    }
}
